/*
 * Input record whose arrays are allocated once. CopyData writes another instance's values into
 * this object's own arrays rather than replacing them, and ZeroData resets them to fixed defaults
 * in place.
 */
package me.MelteNex.XuanZeRi;

class TKeInput {
	char[] name;
	short[] date;
	boolean nlorgl;
	boolean nlrun;
	short sheng;
	short shi;
	float jingdu;
	float weidu;
	boolean sex;
	int shengNian;
	char[]diname;
	short[] iLong;
	short[] iShui;
	int shan;
	int  gua;
	boolean bXiang;
	TKeInput() {
		name = new char[11];
		date = new short[5];
		diname = new char[151];
		iLong = new short[2];
		iShui = new short[2];
	}
	public void CopyData(TKeInput ke) {
		Global.ZeroCharArray(name);
		Global.StrCpy(name,ke.name);
		Global.ZeroCharArray(diname);
		Global.StrCpy(diname,ke.diname);
		// One loop of five covers date, and the i < 2 branch also copies the two-element iLong and
		// iShui.
		for(int i = 0;i < 5;i++) {
			date[i] = ke.date[i];
			if(i < 2) {
				iLong[i] = ke.iLong[i];
				iShui[i] = ke.iShui[i];
			}
		}
		nlorgl = ke.nlorgl;
		nlrun = ke.nlrun;
		sheng = ke.sheng;
		shi = ke.shi;
		jingdu = ke.jingdu;
		weidu = ke.weidu;
		sex = ke.sex;
		shengNian = ke.shengNian;
		shan = ke.shan;
		gua = ke.gua;
		bXiang = ke.bXiang;
	}
	/**
	 * Resets to fixed defaults rather than all zeros: date slots 1, iLong and iShui -1, jingdu
	 * 120, weidu 30, sex true and shengNian 1978.
	 */
	public void ZeroData() {
		Global.ZeroCharArray(name);
		Global.ZeroCharArray(diname);
		for(int i = 0;i < 5;i++) {
			date[i] = 1;
			if(i < 2) {
				iLong[i] = -1;
				iShui[i] = -1;
			}
		}
		nlorgl = false;
		nlrun = false;
		sheng = 0;
		shi = 0;
		jingdu = 120;
		weidu = 30;
		sex = true;
		shengNian = 1978;
		shan = 0;
		gua = 0;
		bXiang = false;
	}
}
