/*
 * Lists the eight menu texts in a plain ListView and turns a tap into a result code; no data
 * intent is returned, and leaving with back sets no result.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 菜单：按 main.MyOptionsMenu 的顺序列出八项，点中第 n 项返回 Ret_Cus_Menu_One+n。
 */
public class CusMenuDlg extends Activity implements AdapterView.OnItemClickListener {
	private static final String[] m_menuStr = {"日课搜索", "选项", "保存案例", "文字界面",
			"择吉判断", "软件注册", "帮助", "退出"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView lstMenu = new ListView(this);
		lstMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, m_menuStr));
		lstMenu.setOnItemClickListener(this);
		setContentView(lstMenu);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The offset is the position plus one, so the first entry (position 0) returns
		// Ret_Cus_Menu_One+1 and the last returns Ret_Cus_Menu_One+8.
		setResult(main.Ret_Cus_Menu_One + position + 1);
		finish();
	}
}
