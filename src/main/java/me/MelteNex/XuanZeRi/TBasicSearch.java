/*
 * Plain holder of search conditions: seven boolean switches, a style byte and a count byte. init
 * clears every field to false or 0, and CopyData copies every field from another instance.
 */
package me.MelteNex.XuanZeRi;

class TBasicSearch {   //选课的、搜索任务的条件与模式
	boolean  tShu, hShu, hCheng, xTong, qYuan, dJie, sKe;
	byte      bStyle;
	byte     iCount;
	////////////////////////
	public void init()
	{
		tShu = false;
		hShu = false;
		hCheng = false;
		xTong = false;
		qYuan = false;
		dJie = false;
		sKe = false;
		bStyle = 0;
		iCount = 0;
	}
	/////////////////
	public void CopyData(TBasicSearch   A){
		tShu = A.tShu;
		hShu = A.hShu;
		hCheng = A.hCheng;
		xTong = A.xTong;
		qYuan = A.qYuan;
		dJie = A.dJie;
		sKe = A.sKe;
		bStyle = A.bStyle;
		iCount = A.iCount;
	}
}
