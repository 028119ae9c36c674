/*
 * Six-slot byte array with a count and a flag. ZeroData clears it, and CopyData copies every slot,
 * not only the first iNumCount.
 */
package me.MelteNex.XuanZeRi;

class TNumberSearch {
	byte[] iNum;
	byte iNumCount;
	boolean bOrder;
	TNumberSearch() {
		iNum = new byte[6];
	}
	public void ZeroData() {
		iNumCount = 0;
		for(int i = 0;i < iNum.length;i++) iNum[i] = 0;
		bOrder = false;
	}
	public void CopyData(TNumberSearch num) {
		iNumCount = num.iNumCount;
		int length = iNum.length;
		for(int i = 0;i < length;i++) iNum[i] = num.iNum[i];
		bOrder = num.bOrder;
	}
}
