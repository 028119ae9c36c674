/*
 * Plain holder of one boolean and three byte settings, with no methods.
 */
package me.MelteNex.XuanZeRi;

class TKeSet {
	boolean bRiGua;
	byte iJiaZi;
	byte iDate;
	byte iShanShow;
}
