/*
 * Lets the user enter a birth year, a search year and a shan/gua choice, runs a day search, lists
 * the hits and hands a picked one back to the caller. onCreate fills the form from the shared
 * main.m_sIn, and the search button stores the checked input back into it before opening
 * SearchItemDlg. When that screen returns Ret_SearchRiKe_Ok, Run_Search calls
 * main.m_xuanKong.SearchRiKe to refill main.m_list, which ShowKeDate turns into list rows. Tapping
 * a row makes RunKe parse its date into main.g_data.ke and close with main.Ret_Pai. The static
 * g_input carries iLong, iShui and bXiang to MoreInputDlg and back.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchKeDlg extends Activity implements View.OnClickListener {


	private  Button BtoOk;
	private  Button BtoCancel;
	private  Button BtoMore;
	private EditText edtShengNian;
	private EditText edtYear;
	private  Spinner SpnShan;
	private  Spinner SpnShanGua;
	private  ListView lstKe;

	public static  final  int Ret_SearchRiKe_Ok = 1023;

	/**
	 * Static so MoreInputDlg can read and write the extra fields without an intent; it is filled
	 * before that screen opens and read back in onActivityResult.
	 */
	public static TKeInput g_input = new TKeInput();
	private ArrayList<HashMap<String, Object>> listItem = null;

	private TSearchKeInputEx m_in;
	/**
	 * Counts shan spinner selection callbacks so ShanToGua can tell the first one, set up from
	 * saved input, from later user changes.
	 */
	private int m_shanCount = 0;
	/**
	 * Stays 0 unless a custom size is stored; passed to every adapter this screen builds.
	 */
	private int m_iTextSize = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchke);

		m_in = main.m_sIn;

		BtoOk = findViewById(R.id.btoSearchKe);
		BtoCancel = findViewById(R.id.btoRetKe);
		BtoOk.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);

		edtShengNian = findViewById(R.id.EdtShengNian2);
		edtYear = findViewById(R.id.edtSearchY);
		SpnShan = findViewById(R.id.SpnZuoShan2);
		SpnShanGua = findViewById(R.id.SpnShanGua2);

		BtoMore = findViewById(R.id.BtoMoreInputTwo);
		BtoMore.setOnClickListener(this);

		lstKe = findViewById(R.id.lstKe);
		
		// Runs after every view it resizes has been looked up.
		UiSetTextSize();

		// One label per entry of Global.C24shan, in the same order, so a spinner position equals
		// the index stored in m_in.shan.
		String[] as = new String[24];
		for (int i = 0; i < 24; i++)
		{
			as[i] = String.format("%s山", Global.C24shan[i]);
		}

		MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, as);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnShan.setAdapter(adapter);

		edtShengNian.setText(String.format("%d", m_in.shengNian));
		edtYear.setText(String.format("%d", m_in.iYear));
		// The gua spinner is not filled here; the selection callback fills it through ShanToGua.
		SpnShan.setSelection(m_in.shan);

		listItem = new ArrayList<>();
		ShowKeDate();

		lstKe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// Row positions match listItem indexes because ShowKeDate builds both from
				// main.m_list in order.
				if (position >= 0) {
					HashMap<String, Object> item = listItem.get(position);
					String str = String.valueOf(item.get("ItemText"));

					//显示当前排课
					RunKe(str);
				}
			}
		});

		SpnShan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The first callback makes the count 1, so ShanToGua keeps the stored gua; each
				// later change makes it 2 or more and resets the gua to the first entry.
				m_shanCount++;
				ShanToGua();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}

	/**
	 * Fills the shared main.g_data.ke from one list row plus the current search input, then closes
	 * so the caller can lay out that day.
	 */
	public void RunKe(String str) {
		TKeInput ke = main.g_data.ke;

		// Drops everything up to the full-width colon; with no colon, indexOf gives -1 and the
		// whole string is kept.
		int index = str.indexOf("：");
		str = str.substring(index + 1, str.length());

		// Fixed positions expect yyyy-MM-dd HH after the colon: characters 0-3, 5-6, 8-9 and
		// 11-12, skipping the separators.
		ke.date[0] = (short)Integer.parseInt(str.substring(0,4));
		ke.date[1] = (short)Integer.parseInt(str.substring(5,7));
		ke.date[2] = (short)Integer.parseInt(str.substring(8,10));
		ke.date[3] = (short)Integer.parseInt(str.substring(11,13));
		ke.date[4] = 5;
		ke.nlorgl = false;
		ke.nlrun = false;
		ke.shan = m_in.shan;
		ke.gua = m_in.gua;
		ke.shengNian = m_in.shengNian;

		for (int i = 0; i < 2; i++) {
			ke.iLong[i] = m_in.iLong[i];
			ke.iShui[i] = m_in.iShui[i];
		}
		ke.bXiang = m_in.bXiang;

		// Returns the launching intent unchanged; the data travels through main.g_data.ke, not
		// extras.
		setResult(main.Ret_Pai, getIntent());
		finish();
	}
	
	/**
	 * Rebuilds listItem from main.m_list; each row holds its 1-based number, the raw text and an
	 * icon, and RunKe later reads the text back.
	 */
	private void ShowKeDate() {
		listItem.clear();

		for (int i = 0; i < main.m_list.size(); i++) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("ItemTitle", i+1);
			map.put("ItemText", main.m_list.get(i));
			map.put("image", R.drawable.keli);
			listItem.add(map);
		}

		MyListItemAdapter adapter = new MyListItemAdapter(this, listItem,
				R.layout.list_item,
				new String[] {"ItemTitle", "ItemText","image"},
				new int[] {R.id.ItemTitle, R.id.ItemText, R.id.image});
		adapter.g_iTextSize = m_iTextSize;
	    lstKe.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		if (v == BtoCancel) {
			finish();
		}

		if (v == BtoOk) {

			// All three checks must pass; any failure stops before the input is read.
			if (!main.m_chkSoft.ChkNumA() || !main.m_chkSoft.ChkNumB() || !main.m_chkSoft.ChkNumC()) {
				Toast.makeText(this, "未注册，无法使用此功能！", Toast.LENGTH_LONG).show();

				return;
			}

			// GetInputData writes into m_in, which is main.m_sIn, so the search uses the values
			// just checked.
			if (GetInputData()) {
				Intent intent = new Intent(this, SearchItemDlg.class);
				startActivityForResult(intent, Ret_SearchRiKe_Ok);
			}
		}

		if (v == BtoMore) {
			for (int i = 0; i < 2; i++) {
				g_input.iLong[i] = m_in.iLong[i];
				g_input.iShui[i] = m_in.iShui[i];
			}
			g_input.bXiang = m_in.bXiang;

			Intent intent = new Intent(this, MoreInputDlg.class);
			intent.putExtra("DataIndex", 1);
			startActivityForResult(intent, main.Ret_MoreInput);
		}
	}
	
	/**
	 * The search runs on the UI thread; Ok and Cancel stay disabled until the list and title are
	 * refreshed. It always returns true.
	 */
	private boolean Run_Search() {
		BtoOk.setEnabled(false);
		BtoCancel.setEnabled(false);

		int k = main.m_xuanKong.SearchRiKe(main.m_sIn, main.m_list);
		String strInfo;
		if (k > 0) {
			// k is the number of hits; for k = 3 the title and toast show 3, and 0 or less gives
			// the no-result message.
			strInfo = String.format("共找到符合条件的 %d条日课！", k);
		} else {
			strInfo = "没有符合条件的日课！";
		}

		ShowKeDate();
		setTitle(strInfo);
		setTitleColor(0xff00ff00);
		Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();

		BtoOk.setEnabled(true);
		BtoCancel.setEnabled(true);

		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picks the branch by result code: the extra-input screen copies g_input back, and the
		// search-option screen starts the search.
		switch(resultCode) {
		case main.Ret_MoreInput:
			
			for (int i = 0; i < 2; i++) {
				m_in.iLong[i] = g_input.iLong[i];
				m_in.iShui[i] = g_input.iShui[i];
			}
			m_in.bXiang = g_input.bXiang;

			break;
			
		case Ret_SearchRiKe_Ok:
			Run_Search();
			break;
		}
	}
	
	/**
	 * Reads and range-checks the form into m_in; it returns false with a toast at the first bad
	 * field, and any fields it had already written to m_in stay written.
	 */
	private boolean GetInputData() {
		String strTime;

		strTime = edtShengNian.getText().toString().trim();
		if (strTime.length() == 0) {
			Toast.makeText(this, "生年不能为空", Toast.LENGTH_LONG).show();
			return false;
		}
		m_in.shengNian = (short)Integer.parseInt(strTime);
		// Birth year must lie in 1800-2200 inclusive; for example 1799 or 2201 is rejected.
		if (m_in.shengNian < 1800 || m_in.shengNian > 2200) {
			Toast.makeText(this, "出生年越界，请重新输入！", Toast.LENGTH_LONG).show();
			return false;
		}

		strTime = edtYear.getText().toString().trim();
		if (strTime.length() == 0) {
			Toast.makeText(this, "查找年份不能为空", Toast.LENGTH_LONG).show();
			return false;
		}

		m_in.iYear = (short)Integer.parseInt(strTime);
		// Search year must lie in 1900-2200 inclusive.
		if (m_in.iYear < 1900 || m_in.iYear > 2200) {
			Toast.makeText(this, "查找年份在1900-2200年之间！", Toast.LENGTH_LONG).show();
			return false;
		}

		m_in.shan = SpnShan.getSelectedItemPosition();
		m_in.gua = SpnShanGua.getSelectedItemPosition();
		
		return true;
	}

	/**
	 * Rebuilds the gua spinner from Global.ShanGua's row for the selected shan: up to four indexes
	 * into Global.C64gua, with -1 entries skipped, so a row holding two -1 values gives two
	 * choices.
	 */
	public void ShanToGua() {
		int shan_index;
		int gua_index;
		ArrayList<String> Gual = new ArrayList<>();

		shan_index = SpnShan.getSelectedItemPosition();

		Gual.clear();
		for (int j = 0; j < 4; j++) {
			gua_index = Global.ShanGua[shan_index][j];
			if (gua_index != -1) {
				Gual.add(Global.C64gua[gua_index]);
			}
		}

		String[] as = new String[Gual.size()];
		for (int i = 0; i < Gual.size(); i++)
		{
			as[i] = Gual.get(i);
		}

		MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, as);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnShanGua.setAdapter(adapter);

		if (m_shanCount > 1) {
			SpnShanGua.setSelection(0);
		} else {
			SpnShanGua.setSelection(main.m_sIn.gua);
		}
	}

	private void UiSetTextSize() {
		SharedPreferences read = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);

		m_iTextSize = 0;
		int uisize = read.getInt("uisize", 5);
		// 5 is both the default and the value that leaves layout sizes alone.
		if (uisize == 5)
			return;

		m_iTextSize = uisize;
		TextView tv1, tv2;

		tv1 = findViewById(R.id.TextViewShengNian2);
		tv2 = findViewById(R.id.textSearchY);

		tv1.setTextSize(uisize);
		tv2.setTextSize(uisize);

		edtShengNian.setTextSize(uisize);
		edtYear.setTextSize(uisize);

		BtoOk.setTextSize(uisize);
		BtoCancel.setTextSize(uisize);
		BtoMore.setTextSize(uisize);

	}
}
