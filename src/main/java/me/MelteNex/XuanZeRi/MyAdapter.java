/*
 * Renders each node of a tree list as a row with an icon and its object text, for a
 * TreeListViewAdapter over String nodes.
 */
package me.MelteNex.XuanZeRi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import me.MelteNex.util.tree.Node;
import me.MelteNex.util.tree.Tree;
import me.MelteNex.util.tree.TreeListViewAdapter;

public class MyAdapter extends TreeListViewAdapter<String> {

	/**
	 * 
	 * 自定义 Adapter 方法中泛型的类型
	 * @param tree
	 *            列表控件
	 * @param context
	 *            上下文
	 * @param datas
	 *            树数据
	 * 
	 */
	public MyAdapter(ListView tree, Context context, Tree datas) {
		super(tree, context, datas);
	}

	/**
	 * Reuses the row view and its ViewHolder when the list passes one back, so findViewById runs
	 * only when a row is first inflated. The icon comes from the node data's iIcon, the ID text is
	 * always blank, and a null object leaves the text empty; the inherited g_iTextSize is applied
	 * only when positive and only to rows that have a name.
	 */
	@Override
	public View getConvertView(Node<String> node, int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_for_listview, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageViewIcon = (ImageView) view.findViewById(R.id.imageViewIcon);
			viewHolder.mTextViewId = (TextView) view.findViewById(R.id.textViewID);
			viewHolder.mTextViewObj = (TextView) view.findViewById(R.id.textViewObj);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 设置节点图标
		viewHolder.imageViewIcon.setImageResource(node.Get_Data().iIcon);
		/**
		 * 节点ID
		 */
		viewHolder.mTextViewId.setText("");

		/**
		 * 节点内容
		 */
		String name = node.getObject();
		if (name != null) {
			viewHolder.mTextViewObj.setText(name);
			if (g_iTextSize > 0)
				viewHolder.mTextViewObj.setTextSize(g_iTextSize);
		} else {
			viewHolder.mTextViewObj.setText("");
		}

		return view;
	}

	/**
	 * Caches the three child views of item_for_listview and is stored as the row's tag.
	 */
	private final class ViewHolder {
		ImageView imageViewIcon;
		public TextView mTextViewId;
		public TextView mTextViewObj;
	}

}
