/*
 * Plain holder of four double fields and an int n, with no methods.
 */
package me.MelteNex.XuanZeRi;

class TTwo_Point {
	double A;
	double B;
	double R1;
	double R2;
	int n;
}
