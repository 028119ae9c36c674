/*
 * Plain holder of a year, month and day as three ints.
 */
package me.MelteNex.XuanZeRi;

class THuiLi_Date {
	int Hyear;
	int Hmonth;
	int Hday;
}
