/*
 * Plain holder of thirteen int fields, with no methods or defaults beyond zero.
 */
package me.MelteNex.XuanZeRi;

class TPicPanRect {
	int iWidth;
	int iRight;
	int iLeft;
	int iHeight;
	int iFontSize;
	int iSelRc;
	int iFirst;
	int iGe;
	int iRowSpacing;
	int wWid;
	int wHei;
	int iTop;
	int iBottom;
}
