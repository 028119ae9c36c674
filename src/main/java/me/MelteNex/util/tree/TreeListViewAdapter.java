package me.MelteNex.util.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

// SKELETON: compile placeholder, to be replaced (issue 4).
public abstract class TreeListViewAdapter<T> {
	protected LayoutInflater mInflater;
	public int g_iTextSize;
	public TreeListViewAdapter(ListView tree, Context context, Tree datas) { mInflater = LayoutInflater.from(context); }
	public abstract View getConvertView(Node<T> node, int position, View view, ViewGroup parent);
}
