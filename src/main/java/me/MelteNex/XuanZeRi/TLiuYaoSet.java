/*
 * Plain holder of two byte settings and one boolean, with no methods.
 */
package me.MelteNex.XuanZeRi;

class TLiuYaoSet {
	byte qianGua;
	byte iDate;
	boolean naGan;
}
