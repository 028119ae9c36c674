/*
 * Groups fixed-size arrays that the constructor allocates once, including three TGuaXiang objects,
 * so no array or gua slot is null after construction. The scalar byte fields start at zero.
 */
package me.MelteNex.XuanZeRi;

class TGuaInfo {
	short[] Gz;
	byte[] liuShen;
	byte[][] zYao;
	byte[][] bYao;
	byte[][] wuShen;
	TGuaXiang []gua;
	int [][]fuShen;
	byte [] riKong;
	byte [] guaYin;
	byte guaShen;
	byte nianMing;
	byte yong;
	byte yFlag;
	byte yZhi;
	byte dongCount;
	public TGuaInfo() {
		Gz = new short[5];
		liuShen = new byte[6];
		zYao = new byte[3][6];
		bYao = new byte[3][6];
		wuShen = new byte[2][5];
		gua = new  TGuaXiang[3];
		fuShen = new int[2][2];
		riKong = new byte[2];
		guaYin = new byte[2];
		for(int i = 0;i < 3;i++) {
			gua[i] = new TGuaXiang();
		}
	}
}
