/*
 * Wraps a TKeInput with an id, three strings and five ints. CopyData copies into this object's own
 * TKeInput and array, sharing only String references.
 */
package me.MelteNex.XuanZeRi;

class TRecordData{
	TKeInput ke;
	int iId;
	String sClass;
	String sRemark;
	String sRemarkName;
	int[] iAddress;
	TRecordData() {
		ke = new TKeInput();
		iAddress = new int[5];
	}
	public void CopyData(TRecordData rd) {
		ke.CopyData(rd.ke);
		iId = rd.iId;
		sClass = rd.sClass;
		sRemark = rd.sRemark;
		sRemarkName = rd.sRemarkName;
		for(int i = 0;i < 5;i++) iAddress[i] = rd.iAddress[i];
	}
	/**
	 * Defaults: every iAddress slot is -1, and sClass, sRemark and sRemarkName get fixed
	 * placeholder texts.
	 */
	public void ZeroData() {
		ke.ZeroData();
		iId = 0;
		sClass = "临时保存";
		sRemark = "自己的评语";
		sRemarkName = "n";
		for(int i = 0;i < 5;i++) iAddress[i] = -1;
	}
}
