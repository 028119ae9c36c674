/*
 * Plain field holder with no methods: two ints, two texts, a double date and two more ints.
 */
package me.MelteNex.XuanZeRi;

public class TCusTreeItem {
	int iId;
	String sParentText;
	String sText;
	double fDate;
	int iIcon;
	int iName;
}
