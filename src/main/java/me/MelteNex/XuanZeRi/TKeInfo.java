/*
 * Bundles a nine-flag enable array, four shorts with four matching TBasicStruct objects, and six
 * more named TBasicStruct objects, all allocated by the constructor. iEnabledTotal is a separate
 * byte that nothing here keeps in step with bEnabled.
 */
package me.MelteNex.XuanZeRi;

class TKeInfo {
        boolean []bEnabled;
        short []Gz;
        short zhuGz;
        short shanGz;
        short yuanChen;
        TBasicStruct[]GzEx;
        TBasicStruct shanEx;
        TBasicStruct zhuEx;
        TBasicStruct longEx;
        TBasicStruct shuiEx;
        TBasicStruct xiangEx;
        TBasicStruct yuanChenEx;
        byte iEnabledTotal;
        public TKeInfo() {
                bEnabled = new boolean[9];
                Gz = new short[4];
                GzEx = new TBasicStruct[4];
                shanEx = new TBasicStruct();
                zhuEx = new TBasicStruct();
                longEx = new TBasicStruct();
                shuiEx = new TBasicStruct();
                xiangEx = new TBasicStruct();
                yuanChenEx = new TBasicStruct();
                // Fill every GzEx slot, because new TBasicStruct[4] alone holds only nulls.
                for(int i = 0;i < 4;i++) GzEx[i] = new TBasicStruct();
        }
}
