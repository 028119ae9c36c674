package me.MelteNex.XuanZeRi;

/**
 * Plain holder; a fresh instance has isOld 0, which marks new data.
 */
class TRecordMark {
	int id;
	byte isOld;
	//为 0时是新数据
//	为 1时是老数据
}
