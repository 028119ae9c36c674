/*
 * Plain holder of eight byte fields. CopyData overwrites each of them with the values from another
 * instance, so the two objects share no state afterwards.
 */
package me.MelteNex.XuanZeRi;

class TBasicStruct {
/////////// 爻、神、卦的基本信息
	byte      iKind;
	byte      ganZhi;
	byte      iShang, iXia;
	byte      gua;
	byte      yun;
	
	byte      gong;
	byte      iYuanChen;
	////////////////////////////
	public void CopyData(TBasicStruct  A)
	{
		iKind = A.iKind;
		ganZhi = A.ganZhi;
		iShang = A.iShang;
		iXia = A.iXia;
		gua = A.gua;
		yun = A.yun;
		gong = A.gong;
		iYuanChen = A.iYuanChen;
	}
	
}
