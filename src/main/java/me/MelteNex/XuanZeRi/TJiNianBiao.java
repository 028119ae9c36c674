package me.MelteNex.XuanZeRi;

/**
 * Plain table row; the strings start null until they are assigned.
 */
class TJiNianBiao {
	short y;	//年份：公元xx年
	String huangDi;	//皇帝
	short iY;
	String nianHao;	//年号
	short iCount;
	String chaoDai;	//朝代
	String chaoHao;	//超号
}
