/*
 * Holds parallel qi and yun groups of byte settings, each with its own TNumberSearch and count,
 * plus byte flags and shared ints. ZeroData resets every field to defaults. CopyData copies every
 * field from another instance, writing the nested TNumberSearch objects and arrays in place rather
 * than replacing them. Keep both methods in step when adding a field.
 */
package me.MelteNex.XuanZeRi;

class TSearchKeInputEx {
	/**
	 * These are the qi fields; the yun fields below mirror them and add yunTong.
	 */
	byte qiTongShu;
	byte qiHe5;
	byte qiHe10;
	byte qiHe15;
	byte qiHeCheng;
	TNumberSearch qiNum;
	byte qiCount;
	byte yunTongShu;
	byte yunHe5;
	byte yunHe10;
	byte yunHe15;
	byte yunHeCheng;
	byte yunTong;
	TNumberSearch yunNum;
	byte yunCount;
	byte sKe;
	byte qYuan;
	byte bAddLong;
	byte bAddShui;
	byte bAddMing;
	byte bAddShan;
	byte bAddXiang;
	byte bChongShan;
	byte bChongShanSan;
	byte bChongZhu;
	byte bFuYin;
	byte bFanYin;
	int shengNian;
	int shan;
	int gua;
	int iYear;
	short[] iLong;
	short[] iShui;
	boolean bXiang;
	int iDate;
	TSearchKeInputEx() {
		qiNum = new TNumberSearch();
		yunNum = new TNumberSearch();
		iLong = new short[2];
		iShui = new short[2];
	}
	/**
	 * Nonzero defaults are shengNian 1982, iYear 2017, and iLong and iShui -1. Every other number
	 * is zero and bXiang is false.
	 */
	public void ZeroData() {
		qiTongShu = 0;
    qiHe5 = 0;
    qiHe10 = 0;
    qiHe15 = 0;
    qiHeCheng = 0;
    qiNum.ZeroData();
    qiCount = 0;
    yunTongShu = 0;
    yunHe5 = 0;
    yunHe10 = 0;
    yunHe15 = 0;
    yunHeCheng = 0;
    yunTong = 0;
    yunNum.ZeroData();
    yunCount = 0;
    sKe = 0;
    qYuan = 0;
    bAddLong = 0;
    bAddShui = 0;
    bAddMing = 0;
    bAddShan = 0;
    bAddXiang = 0;
    bChongShan = 0;
    bChongShanSan = 0;
    bChongZhu = 0;
    bFuYin = 0;
    bFanYin = 0;
    shengNian = 1982;
    shan = 0;
    gua = 0;
    iYear = 2017;
    iLong[0] = iLong[1] = -1;
    iShui[0] = iShui[1] = -1;
    bXiang = false;
    iDate = 0;
	}
	/**
	 * Copies into qiNum, yunNum, iLong and iShui rather than taking ke's references, so later
	 * edits to ke do not show through here.
	 */
	public void CopyData(TSearchKeInputEx ke) {
		qiTongShu = ke.qiTongShu;
    qiHe5 = ke.qiHe5;
    qiHe10 = ke.qiHe10;
    qiHe15 = ke.qiHe15;
    qiHeCheng = ke.qiHeCheng;
    qiNum.CopyData(ke.qiNum);
    qiCount = ke.qiCount;
    yunTongShu = ke.yunTongShu;
    yunHe5 = ke.yunHe5;
    yunHe10 = ke.yunHe10;
    yunHe15 = ke.yunHe15;
    yunHeCheng = ke.yunHeCheng;
    yunTong = ke.yunTong;
    yunNum.CopyData(ke.yunNum);
    yunCount = ke.yunCount;
    sKe = ke.sKe;
    qYuan = ke.qYuan;
    bAddLong = ke.bAddLong;
    bAddShui = ke.bAddShui;
    bAddMing = ke.bAddMing;
    bAddShan = ke.bAddShan;
    bAddXiang = ke.bAddXiang;
    bChongShan = ke.bChongShan;
    bChongShanSan = ke.bChongShanSan;
    bChongZhu = ke.bChongZhu;
    bFuYin = ke.bFuYin;
    bFanYin = ke.bFanYin;
    shengNian = ke.shengNian;
    shan = ke.shan;
    gua = ke.gua;
    iYear = ke.iYear;
    iDate = ke.iDate;
    for(int i = 0;i < 2;i++){
        iLong[i] = ke.iLong[i];
        iShui[i] = ke.iShui[i];
    }
    bXiang = ke.bXiang;
	}
}
