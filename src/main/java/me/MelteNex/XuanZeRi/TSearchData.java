/*
 * Fixed char buffers of 11, 11, 21, 21 and 51 slots, plus byte and boolean fields and two shorts,
 * y1 and y2. ZeroData resets them all in place.
 */
package me.MelteNex.XuanZeRi;

class TSearchData {
	char[] name;
	char[] cname;
	char[] event;
	char[] cComment;
	char[] cKeyWord;
	boolean sex;
	short y1;
	short y2;
	short sheng;
	byte Iname;
	byte Icname;
	byte Ievent;
	byte iComment;
	boolean Bsex;
	boolean Bdate;
	TSearchData() {
		name = new char[11];
		cname = new char[11];
		event = new char[21];
		cComment = new char[21];
		cKeyWord = new char[51];
	}
	/**
	 * Defaults: y1 1950 and y2 2010, sex true, Bsex and Bdate false, and sheng and the byte fields
	 * zero.
	 */
	public void ZeroData() {
		Global.ZeroCharArray(name);
		Global.ZeroCharArray(cname);
		Global.ZeroCharArray(event);
		Global.ZeroCharArray(cComment);
		Global.ZeroCharArray(cKeyWord);
		sex = true;
		y1 = 1950;
		y2 = 2010;
		sheng = 0;
		Iname = 0;
		Icname = 0;
		Ievent = 0;
		iComment = 0;
		Bsex = false;
		Bdate = false;
	}
}
