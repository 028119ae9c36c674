/*
 * Plain holder of nine double fields with no methods or defaults beyond zero.
 */
package me.MelteNex.XuanZeRi;

class TEarTwoPoint {
	double x, y, z;
	double W, J;
	double R1, R2;
	double D;
}
