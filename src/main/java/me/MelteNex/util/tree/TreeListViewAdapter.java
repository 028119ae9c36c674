/*
 * Adapts a Tree to a ListView by flattening it into m_visible: the roots in order, each followed
 * by its children only when it is expanded. The constructor takes over the list's item-click
 * listener. A click on a row with children flips its expand flag and rebuilds m_visible; a click
 * on any other row goes to the registered listener, if there is one. Subclasses build each row in
 * getConvertView, and getView indents it by level.
 */
package me.MelteNex.util.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表：只列出根节点和已展开节点的子节点。点分类行（有子节点）展开或收起，点没有子节点的行回调 OnTreeNodeClickListener。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	public int g_iTextSize = 0;  //字体大小，0 为布局默认

	private Tree m_tree;
	private List<Node<T>> m_visible = new ArrayList<Node<T>>(); //当前显示的节点
	private OnTreeNodeClickListener<T> m_listener;

	public interface OnTreeNodeClickListener<T> {
		void onClick(Node<T> node, int position);
	}

	public TreeListViewAdapter(ListView tree, Context context, Tree datas) {
		mInflater = LayoutInflater.from(context);
		m_tree = datas;
		MakeVisible();

		// This replaces any item-click listener already set on the ListView.
		tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node<T> node = m_visible.get(position);
				if (node.m_children.size() > 0) { //分类行，展开或收起
					node.m_bExpand = !node.m_bExpand;
					MakeVisible();
					notifyDataSetChanged();
				} else if (m_listener != null) {
					m_listener.onClick(node, position);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener<T> listener) {
		m_listener = listener;
	}

	@SuppressWarnings("unchecked")
	private void MakeVisible() {
		m_visible.clear();
		for (Node<?> node : m_tree.m_roots) {
			// The cast is unchecked because Tree stores Node<?>.
			AddVisible((Node<T>) node);
		}
	}

	/**
	 * Depth-first, parent before children: roots A (expanded, with children a1 and a2) and B give
	 * [A, a1, a2, B].
	 */
	private void AddVisible(Node<T> node) {
		m_visible.add(node);
		if (node.m_bExpand) {
			for (Node<T> child : node.m_children) {
				AddVisible(child);
			}
		}
	}

	@Override
	public int getCount() {
		return m_visible.size();
	}

	@Override
	public Object getItem(int position) {
		return m_visible.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node<T> node = m_visible.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		//子节点按层次缩进，每层 20dp
		float density = convertView.getResources().getDisplayMetrics().density;
		// The left padding is 6dp plus 20dp per level, so a level-1 row at density 2 gets 52 px.
		convertView.setPadding((int) ((6 + node.m_iLevel * 20) * density), convertView.getPaddingTop(),
				convertView.getPaddingRight(), convertView.getPaddingBottom());
		return convertView;
	}

	public abstract View getConvertView(Node<T> node, int position, View view, ViewGroup parent);
}
