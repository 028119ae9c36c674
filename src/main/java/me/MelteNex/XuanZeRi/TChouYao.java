/*
 * State allocated once: Init resets it in place, with iOriginRow set to -1, bShowYao false, and
 * iGua and iChou zeroed. rc is left unchanged.
 */
package me.MelteNex.XuanZeRi;

import android.graphics.Rect;

class TChouYao {
	short iOriginRow;
	boolean bShowYao;
	Rect rc;
	byte iGua;
	byte []iChou;
	TChouYao() {
		rc = new Rect();
		iChou = new byte[6];
	}
	void Init() {
		bShowYao = false;
		iOriginRow = -1;
		iGua = 0;
		for(int i = 0;i < 6;i++) iChou[i] = 0;
	}
}
