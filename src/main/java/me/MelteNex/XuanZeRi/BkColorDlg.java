/*
 * Shows one button for each preset light background colour, plus a cancel button, all built in
 * code in a vertical layout. The caller passes the current colour in the "iBkColor" extra. Tapping
 * a colour returns it in the same extra, and cancel finishes without setting a result.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 选盘面背景色：点色块返回 820 与 "iBkColor"；取消不返回。浅色，盘上黑字仍清楚。
 */
public class BkColorDlg extends Activity implements View.OnClickListener {
	private static final String[] m_colorName = {"白色", "米黄", "淡绿", "淡蓝", "淡粉", "浅灰"};
	private static final int[] m_color = {Color.WHITE, Color.rgb(0xFF, 0xF8, 0xDC), Color.rgb(0xE0, 0xF2, 0xE0),
			Color.rgb(0xE0, 0xEE, 0xFA), Color.rgb(0xFC, 0xE4, 0xEC), Color.rgb(0xEE, 0xEE, 0xEE)};
	private Button BtoCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Without the extra, the default colour is the one marked; a value that matches no table
		// entry marks no button.
		int iNow = getIntent().getIntExtra("iBkColor", Global.BkColor_Def);
		for (int n = 0; n < m_color.length; n++) {
			Button bto = new Button(this);
			bto.setText(m_color[n] == iNow ? m_colorName[n] + " ✓" : m_colorName[n]);
			bto.setTextColor(Color.BLACK);
			bto.setBackgroundColor(m_color[n]);
			// The tag carries the colour value itself, which onClick reads back, so no index
			// lookup is needed.
			bto.setTag(m_color[n]);
			bto.setOnClickListener(this);
			layout.addView(bto);
		}
		BtoCancel = new Button(this);
		BtoCancel.setText("取消");
		BtoCancel.setOnClickListener(this);
		layout.addView(BtoCancel);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		// Cancel skips setResult, so the caller sees the activity's default result code.
		if (v != BtoCancel) {
			Intent intent = new Intent();
			intent.putExtra("iBkColor", (Integer) v.getTag());
			setResult(main.Ret_Set_BkColor, intent);
		}
		finish();
	}
}
