/*
 * Five byte fields plus a seven-char array and a two-byte array, both allocated at construction.
 */
package me.MelteNex.XuanZeRi;

class TGuaXiang {
	char[] yao;
	byte gIndex;
	byte index;
	byte ying;
	byte shi;
	byte wXing;
	byte[] cGua;
	TGuaXiang() {
		yao = new char[7];
		cGua = new byte[2];
	}
}
