/*
 * Four TBasicSearch parts built once in the constructor, plus scalar fields. init resets only the
 * four parts and leaves bAll and the ints unchanged.
 */
package me.MelteNex.XuanZeRi;

class TSearchKeInput {
	TBasicSearch ri;
	TBasicSearch zhuRi;
	TBasicSearch zhuShan;
	TBasicSearch shanRi;
	byte bAll;
	int shengNian; 
	int shan;
	int gua;
	int iYear;
	int iDate;
	public TSearchKeInput() {
		ri = new TBasicSearch();
		zhuRi = new TBasicSearch();
		zhuShan = new TBasicSearch();
		shanRi = new TBasicSearch();
	}
	public void init() {
		ri.init();
		zhuRi.init();
		zhuShan.init();
		shanRi.init();
	}
	/**
	 * Copies into the existing TBasicSearch objects, so this instance keeps its own four parts
	 * instead of taking ke's.
	 */
	public void CopyData(TSearchKeInput ke) {
		ri.CopyData(ke.ri);
		zhuRi.CopyData(ke.zhuRi);
		zhuShan.CopyData(ke.zhuShan);
		shanRi.CopyData(ke.shanRi);
		bAll = ke.bAll;
		shengNian = ke.shengNian;
		shan = ke.shan;
		gua = ke.gua;
		iYear = ke.iYear;
		iDate = ke.iDate;
	}

}
