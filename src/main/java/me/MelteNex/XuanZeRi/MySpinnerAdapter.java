/*
 * ArrayAdapter for spinners whose closed view and drop-down rows are both built from
 * simple_spinner_item, centred, coloured g_iColor and given a height of twice the text size.
 */
package me.MelteNex.XuanZeRi;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MySpinnerAdapter extends ArrayAdapter<String> {

	public Context context;
	public String[] items = new String[0];
	/**
	 * Callers such as MoreInputDlg set this after construction and before setAdapter; 0 keeps the
	 * layout's text size, and g_iColor starts as black.
	 */
	public int g_iTextSize = 0;
	public int g_iColor = Color.BLACK;

	public MySpinnerAdapter(Context context , int resource, String[] objects) {
		super(context, resource, objects);
		items = objects;
		this.context = context;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(items[position]);

		// 居中
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(g_iColor);
		if (g_iTextSize > 0)
			tv.setTextSize(g_iTextSize);
		// getTextSize is in pixels, so a 16 sp size on a screen with scaled density 2.0 gives 32
		// px and a 64 px row; the height follows any size set just above.
		tv.setHeight((int)(tv.getTextSize() * 2.0f));

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(items[position]);

		// 居中
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(g_iColor);
		if(g_iTextSize>0)
			tv.setTextSize(g_iTextSize);
		tv.setHeight((int)(tv.getTextSize() * 2.0f));
		return convertView;
	}
}
