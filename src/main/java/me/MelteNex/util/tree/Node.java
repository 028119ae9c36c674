/*
 * Generic tree node holding display content, a TCusTreeItem and its children. Level and expand
 * state are package-visible so the adapter can read and toggle them, and every node starts
 * collapsed.
 */
package me.MelteNex.util.tree;

import java.util.ArrayList;
import java.util.List;

import me.MelteNex.XuanZeRi.TCusTreeItem;

/**
 * 树的一个节点：显示的内容、节点数据，有子节点的是分类行，可以展开和收起。
 */
public class Node<T> {
	private T m_object;           //节点显示的内容
	private TCusTreeItem m_data;  //节点数据
	int m_iLevel = 0;             //层次，根为0
	boolean m_bExpand = false;    //是否展开
	List<Node<T>> m_children = new ArrayList<Node<T>>();

	public Node(T object, TCusTreeItem data) {
		m_object = object;
		m_data = data;
	}

	public T getObject() {
		return m_object;
	}

	public TCusTreeItem Get_Data() {
		return m_data;
	}

	//添加子节点
	public void AddChild(Node<T> child) {
		// Only the direct child's level is set; descendants already attached to it keep their
		// earlier levels.
		child.m_iLevel = m_iLevel + 1;
		m_children.add(child);
	}
}
