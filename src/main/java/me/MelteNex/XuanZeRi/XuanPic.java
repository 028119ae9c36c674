package me.MelteNex.XuanZeRi;

import android.content.Context;
import android.view.View;

// SKELETON: compile placeholder, to be replaced (issue 5).
public class XuanPic extends View {
	public XuanPic(Context context) { super(context); }
}
