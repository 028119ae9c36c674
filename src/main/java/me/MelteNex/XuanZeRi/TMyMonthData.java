/*
 * Plain holder of five int fields, with no methods or defaults beyond zero.
 */
package me.MelteNex.XuanZeRi;

class TMyMonthData {
	int y;
	int m;
	int Bd0;
	int Bdn;
	int dn;
}
