/*
 * Holds the root nodes in insertion order, which is the order the adapter lists them in; the list
 * is package-visible for TreeListViewAdapter.
 */
package me.MelteNex.util.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的数据：按顺序保存的根节点。
 */
public class Tree {
	List<Node<?>> m_roots = new ArrayList<Node<?>>();

	//添加根节点
	public void AddRoot(Node<?> node) {
		m_roots.add(node);
	}
}
