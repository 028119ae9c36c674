package me.MelteNex.XuanZeRi;

// SKELETON: compile placeholder, to be replaced by the real calendar (issue 3).
public class MYiDateEx {
	public double Cal2Julian(short[] date) { return 0; }
	public void Julian2Cal(double jd, short[] date) { }
	public boolean ChkDate(short[] date) { return true; }
	public void DateConvert(float jingdu, short[] date, byte iDate) { }
	public short EncGanZhi(short gan, short zhi) { return 0; }
	public void GetJieQiDate(short year, short n, boolean bJie, short[] date) { }
	public int GetNowYear() { return 2026; }
	public int GetRiZhu(short[] date) { return 0; }
	public int GetWeek(short[] date) { return 0; }
	public int GetYue_SanJieQi(short[] date, short[][] yiDat) { return 3; }
	public boolean Gong_Nong(short[] solar, short[] lunar) { return false; }
	public boolean Nong_Gong(short[] lunar, short[] solar, boolean bRun, StringBuffer errMsg) { return true; }
	public void IncDay(short[] date) { }
	public String NumToHz(int num) { return ""; }
	public double Round(double d, int n) { return d; }
}
