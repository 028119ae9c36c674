/*
 * Plain holder of sixteen double fields and one String, with no methods.
 */
package me.MelteNex.XuanZeRi;

class THourAngle {
	double j;
	double x;
	double c;
	double s;
	double c2;
	double h;
	double h2;
	double z;
	double h3;
	double c3;
	double H0;
	double H;
	double H1;
	double H2;
	double H3;
	double H4;
	String sm;
}
