/*
 * Holds two seven-char arrays that the constructor allocates, zero-filled until they are written.
 */
package me.MelteNex.XuanZeRi;

class TGlInfo {
	char zg[],bg[];
	TGlInfo() {
		zg = new char[7];
		bg = new char[7];
	}
}
