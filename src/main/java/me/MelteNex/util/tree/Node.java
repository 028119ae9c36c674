package me.MelteNex.util.tree;

// SKELETON: compile placeholder, to be replaced (issue 4).
public class Node<T> {
	public T getObject() { return null; }
	public me.MelteNex.XuanZeRi.TCusTreeItem Get_Data() { return null; }
}
