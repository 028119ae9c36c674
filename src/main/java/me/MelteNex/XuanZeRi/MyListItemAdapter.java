/*
 * Binds a list of maps to rows: keys in mFrom and view ids in mTo are paired by index, every pair
 * but the last filling a TextView and the last setting an ImageView background.
 */
package me.MelteNex.XuanZeRi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MyListItemAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context context;
	private List<? extends Map<String, ?>> mData;
	private int mResource;
	private String[] mFrom;
	private int[] mTo;
	/**
	 * Applied to every text view when positive; 0 keeps the layout's own size.
	 */
	public int g_iTextSize = 0;

	public MyListItemAdapter(Context context, List<? extends Map<String, ?>> mData, int mResource, String[] mFrom,
			int[] mTo) {
		this.context = context;
		this.mData = mData;
		this.mResource = mResource;
		this.mFrom = mFrom;
		this.mTo = mTo;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		View view = mLayoutInflater.inflate(mResource, parent, false);
		// 前面的控件是文本，最后一个是图片
		int count = mTo.length - 1;
		for (int i = 0; i < count; i++) {
			TextView v = (TextView) view.findViewById(mTo[i]);
			v.setText(mData.get(position).get(mFrom[i]).toString());
			if (g_iTextSize > 0)
				v.setTextSize(g_iTextSize);
		}
		ImageView v = (ImageView) view.findViewById(mTo[count]);
		// The last value's string form must be an integer resource id; otherwise parseInt throws
		// NumberFormatException.
		int id = Integer.parseInt(mData.get(position).get(mFrom[count]).toString());
		v.setBackgroundResource(id);
		return view;
	}

}
