/*
 * Lets the user pick, for two independent slots (Long and Shui), one of 24 shan and one gua
 * belonging to that shan, plus a Xiang flag, and writes them into a shared TKeInput only when OK
 * passes GetInput. onCreate chooses which TKeInput to edit, applies the stored text size, fills
 * the shan spinners and loads the current values. It then attaches shan listeners that rebuild the
 * matching gua spinner through SpnShanSelect. A degree-minute bearing typed in InputBoxDlg is
 * turned into a shan and gua position by ParserZtd and Ztd_ShanGua in onActivityResult. The
 * per-slot arrays m_iSelShan and m_iOneSel decide whether a rebuilt gua spinner restores a saved
 * position or starts at 0.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MoreInputDlg extends Activity implements View.OnClickListener {

	private CheckBox ChkLong;
	private Button BtoLongZtd;
	private Spinner SpnLongShan;
	private Spinner SpnLongGua;
	private CheckBox ChkShui;
	private Button BtoShuiZtd;
	private Spinner SpnShuiShan;
	private Spinner SpnShuiGua;
	private CheckBox ChkXiang;
	private Button BtoOk;
	private Button BtoCancel;
	/**
	 * Edited in place; it is either main.g_data.ke or SearchKeDlg.g_input, so the values written
	 * by GetInput land directly in that shared object.
	 */
	private TKeInput m_input;
	/**
	 * Slot (0 Long, 1 Shui) whose bearing button was pressed last; onActivityResult uses it to
	 * pick which spinners to update.
	 */
	private int m_iBtoZtd;
	// 山首选择次数标记
	private int[] m_iSelShan = new int[2];
	// 首次选择山时的卦位置
	private int[] m_iOneSel = new int[2];
	// 字号
	private int m_iTextSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreinput);

		// DataIndex 0, which is also the default when the extra is missing, edits the main input;
		// any other value edits the search input.
		int iDataIndex = getIntent().getIntExtra("DataIndex", 0);
		if (iDataIndex == 0) {
			// 排盘输入信息
			m_input = main.g_data.ke;
		} else {
			// 检索排盘
			m_input = SearchKeDlg.g_input;
		}

		// 找到控件
		ChkLong = (CheckBox) findViewById(R.id.ChkLongGua);
		ChkLong.setOnClickListener(this);// 设置监听
		BtoLongZtd = (Button) findViewById(R.id.BtoLongZtd);
		BtoLongZtd.setOnClickListener(this);
		SpnLongShan = (Spinner) findViewById(R.id.SpnLongShan);
		SpnLongGua = (Spinner) findViewById(R.id.SpnLongGua);
		ChkShui = (CheckBox) findViewById(R.id.ChkShuiGua);
		ChkShui.setOnClickListener(this);
		BtoShuiZtd = (Button) findViewById(R.id.BtoShuiZtd);
		BtoShuiZtd.setOnClickListener(this);
		SpnShuiShan = (Spinner) findViewById(R.id.SpnShuiShan);
		SpnShuiGua = (Spinner) findViewById(R.id.SpnShuiGua);
		ChkXiang = (CheckBox) findViewById(R.id.ChkXiangGua);
		BtoOk = (Button) findViewById(R.id.BtoMoreOk);
		BtoOk.setOnClickListener(this);
		BtoCancel = (Button) findViewById(R.id.BtoMoreReturn);
		BtoCancel.setOnClickListener(this);

		// 获取设置中用户选择的字号
		UiSetTextSize();
		// 初始化
		ComponentInit();
		// 设置
		ComponentSet();

		// Listeners are attached only after ComponentSet has set the selections; when the first
		// selection callback for a slot arrives, m_iSelShan for it becomes 1 and the saved gua
		// from m_iOneSel is restored.
		SpnLongShan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				SpnShanSelect(0);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		SpnShuiShan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				SpnShanSelect(1);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Rebuilds the gua spinner of slot iKey (0 Long, 1 Shui) from its selected shan. The first
	 * four entries of Global.ShanGua for that shan are read, -1 entries are skipped, and each
	 * remaining index is turned into a name through Global.C64gua, giving at most four items.
	 */
	private void SpnShanSelect(int iKey) {
		List<String> lstGua = new ArrayList<String>();
		int i;

		// 选择山后自动跟着切换到山前卦
		m_iSelShan[iKey]++;

		Spinner cShan = SpnLongShan;
		Spinner cGua = SpnLongGua;
		if (iKey == 1) {
			cShan = SpnShuiShan;
			cGua = SpnShuiGua;
		}

		int id = cShan.getSelectedItemPosition();

		// 山的卦
		lstGua.clear();
		for (i = 0; i < 4; ++i) {
			if (Global.ShanGua[id][i] != -1)
				lstGua.add(Global.C64gua[Global.ShanGua[id][i]]);
		}
		String[] str = new String[lstGua.size()];
		for (i = 0; i < lstGua.size(); ++i) {
			str[i] = lstGua.get(i);
		}
		final MySpinnerAdapter adapter = new MySpinnerAdapter(this,
				android.R.layout.simple_spinner_item, str);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Set before setAdapter so rows rendered for the new adapter already use the size.
		adapter.g_iTextSize = m_iTextSize;
		cGua.setAdapter(adapter);

		// 选择山后自动跟着切换到山前卦
		if (m_iSelShan[iKey] > 1) {
			cGua.setSelection(0);
		} else {
			cGua.setSelection(m_iOneSel[iKey]);
		}
	}

	private void ComponentInit() {
		int i;

		//
		// 初始化控件内容
		//

		// 山下拉列表框
		String[] str = new String[24];
		for (i = 0; i < 24; ++i)
			str[i] = Global.C24shan[i] + "山";
		// A single adapter instance backs both shan spinners, so positions 0–23 match the shan
		// index stored in iLong[0] and iShui[0].
		final MySpinnerAdapter adapter1 = new MySpinnerAdapter(this,
				android.R.layout.simple_spinner_item, str);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter1.g_iTextSize = m_iTextSize;
		SpnLongShan.setAdapter(adapter1);
		SpnShuiShan.setAdapter(adapter1);
	}

	private void ComponentSet() {

		//
		// 设置控件
		//

		// 复位选择标记
		m_iSelShan[0] = 0;
		m_iSelShan[1] = 0;
		m_iOneSel[0] = 0;
		m_iOneSel[1] = 0;
		// 使能龙山首
		if (m_input.iLong[0] == -1) {
			ChkLong.setChecked(false);
			SwitchShanGua(0);
		} else {
			ChkLong.setChecked(true);
			SwitchShanGua(0);
			m_iOneSel[0] = m_input.iLong[1];
			SpnLongShan.setSelection(m_input.iLong[0]);
			SpnLongGua.setSelection(m_input.iLong[1]);
		}
		// 使能水山首
		if (m_input.iShui[0] == -1) {
			ChkShui.setChecked(false);
			SwitchShanGua(1);
		} else {
			ChkShui.setChecked(true);
			SwitchShanGua(1);
			m_iOneSel[1] = m_input.iShui[1];
			SpnShuiShan.setSelection(m_input.iShui[0]);
			SpnShuiGua.setSelection(m_input.iShui[1]);
		}
		// 是否启用兼用卦
		ChkXiang.setChecked(m_input.bXiang);
	}

	/**
	 * Enables the bearing button and both spinners of slot iKey exactly when its checkbox is
	 * checked; the spinner values stay in place while disabled.
	 */
	private void SwitchShanGua(int iKey) {
		Spinner cShan = SpnLongShan;
		Spinner cGua = SpnLongGua;
		Button cBto = BtoLongZtd;
		CheckBox cChk = ChkLong;

		if (iKey == 1) {
			cShan = SpnShuiShan;
			cGua = SpnShuiGua;
			cBto = BtoShuiZtd;
			cChk = ChkShui;
		}

		// 使能
		cBto.setEnabled(cChk.isChecked());
		cShan.setEnabled(cChk.isChecked());
		cGua.setEnabled(cChk.isChecked());
	}
	
	private void InputBox() {
		Intent dlg = new Intent(this, InputBoxDlg.class);
		dlg.putExtra("InputBox_Title", "输入周天度求坐山、坐山卦");
		dlg.putExtra("InputBox_Hint", "输入周天度(度-分)");
		dlg.putExtra("InputBox_Value", "");
		startActivityForResult(dlg, InputBoxDlg.InputBoxDlg_Ret);
	}

	/**
	 * Parses a bearing as degrees, optionally followed by one separator and minutes, and returns
	 * decimal degrees, or -1 when invalid. Separators are tried in the order space, '-', '+', '.',
	 * taking the first whose first occurrence is neither the first nor the last character. For
	 * example "18.12" splits at index 2 into 18 degrees and 12 minutes and returns 18.2, not
	 * 18.12.
	 */
	private float ParserZtd(String szZtd) {
		String[] SplitSign = { " ", "-", "+", "." };
		// 周天度和分的分隔符位置
		int iSplitSign = 0, i = 0;
		// 度
		int iDu = 0;
		// 分
		int iFen = 0;
		// 周天度
		float fZtd = 0f;

		// 查找周天度和分的分隔符
		for (iSplitSign = 0; iSplitSign < SplitSign.length; ++iSplitSign) {
			i = szZtd.indexOf(SplitSign[iSplitSign]);
			if (i > 0 && i < szZtd.length() - 1)
				break;
		}
		// 没有分隔符，整串都是度
		if (iSplitSign >= SplitSign.length)
			i = szZtd.length();

		// 尝试获取度
		try {
			iDu = Integer.parseInt(szZtd.substring(0, i));
			// 校验
			if (iDu < 0 || iDu > 360)
				return -1f;
		} catch (NumberFormatException e) {
			return -1f;
		}

		// 解析结束，只有度没有分
		if (i >= szZtd.length())
			return iDu;

		// 尝试获取分
		try {
			iFen = Integer.parseInt(szZtd.substring(i + 1, szZtd.length()));
			// 校验
			if (iFen < 0 || iFen >= 60)
				return -1f;
			// 度分转周天度
			fZtd = iDu + iFen / 60f;
			// 校验
			if (fZtd < 0f || fZtd >= 360f)
				return -1f;
			// 返回周天度
			return fZtd;
		} catch (NumberFormatException e) {
			return -1f;
		}
	}

	/**
	 * Converts a bearing string into a shan 0–23 (iShan[0]) and a gua spinner position 0–3
	 * (iGua[0]), returning false when ParserZtd rejects it. Shan 0 starts at 337.5 degrees and
	 * each shan covers 15 degrees; every three shan form a 45-degree group split into eight
	 * 5.625-degree slots.
	 */
	private boolean Ztd_ShanGua(String str, int[] iShan, int[] iGua) {
		float fZtd = 0f;
		float ff = 0f;
		int gua = 0;
		int shan = 0;

		// 解析周天度
		fZtd = ParserZtd(str);
		if (fZtd < 0f)
			return false;

		// 计算坐山
		float fShan = fZtd - 15f * 22.5f;
		if (fShan < 0f)
			fShan += 360f;

		// Example: "18-12" gives 18.2; 18.2 − 337.5 + 360 = 40.7, so shan = 2.
		shan = (int) (fShan / 15.0) % 24;
		// ff is the start of this shan's 45-degree group; shan / 3 is integer division, so for
		// shan 2 (group 0) ff = 337.5.
		ff = (shan / 3) * 45 + 15f * 22.5f;
		if (ff >= 360f)
			ff -= 360f;

		// 计算
		fZtd -= ff;
		if (fZtd < 0f)
			fZtd += 360f;

		// With the example, 18.2 − 337.5 + 360 = 40.7 degrees into the group, giving slot 7 (40.7
		// / 5.625 ≈ 7.2) and left = 2, the third shan of the group.
		gua = (int) (fZtd / 5.625f) % 8;

		int left = (int) (fZtd / 15f) % 3;

		int xx = 0;

		// Slots 0–1, 3–4 and 6–7 lie wholly inside one shan and map to positions 0,1 / 1,2 / 1,2;
		// slots 2 and 5 straddle a shan border, so left chooses between 2 or 0 and 3 or 0. The
		// example's slot 7 yields position 2.
		switch (gua) {
		case 0:
		case 1:
			xx = gua;
			break;
		case 2:
			if (left == 0)
				xx = 0 + 2;
			else
				xx = 0;
			break;
		case 3:
		case 4:
			xx = gua - 3 + 1;
			break;
		case 5:
			if (left == 1)
				xx = 3;
			else
				xx = 0;
			break;
		case 6:
		case 7:
			xx = (gua - 6) + 1;
			break;
		}

		// 坐山，0~23
		iShan[0] = shan;
		// 山匹配卦
		iGua[0] = xx;

		return true;
	}
	
	// 输入框返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of InputBoxDlg_Ret from the input box is accepted; the request code is not
		// checked.
		if (resultCode == InputBoxDlg.InputBoxDlg_Ret) {
			int[] iShan = new int[1];
			int[] iGua = new int[1];
			// 解析周天度输出坐山和山匹配卦
			String szInput = data.getStringExtra("InputBox_Return");
			// On a parse failure only the toast is shown and the spinners stay unchanged.
			if (!Ztd_ShanGua(szInput, iShan, iGua)) {
				Toast.makeText(this,
						"请输入合理的周天度，例如：18-12、18 12、18.12、18+12", Toast.LENGTH_LONG)
						.show();
				return;
			}

			// Both slots' counters are cleared so the next shan callback counts as a first call
			// and applies the m_iOneSel value set just below instead of position 0.
			m_iSelShan[0] = 0;
			m_iSelShan[1] = 0;

			m_iOneSel[0] = 0;
			m_iOneSel[1] = 0;

			m_iOneSel[m_iBtoZtd] = iGua[0];
			// 同一山不再回调选择事件：直接重建卦表并选卦
			if ((m_iBtoZtd == 0 ? SpnLongShan : SpnShuiShan).getSelectedItemPosition() == iShan[0]) SpnShanSelect(m_iBtoZtd);
			if (m_iBtoZtd == 0) {
				SpnLongShan.setSelection(iShan[0]);
			} else {
				SpnShuiShan.setSelection(iShan[0]);
			}
		}
	}

	private boolean GetInput() {
		//
		// 获取用户输入
		//
		if (!ChkLong.isChecked()) {
			// An unchecked slot only marks element 0 as -1; element 1 keeps its old value.
			m_input.iLong[0] = -1;
		} else {
			// getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) when nothing is
			// selected.
			if (SpnLongShan.getSelectedItemPosition() < 0) {
				Toast.makeText(this,
						"请选择龙卦！", Toast.LENGTH_LONG).show();
				SpnLongShan.setFocusable(true);
				return false;
			}
			// Values go into the shared TKeInput immediately; if the Shui check below returns
			// false, the Long values written here remain.
			m_input.iLong[0] = (short) SpnLongShan.getSelectedItemPosition();
			m_input.iLong[1] = (short) SpnLongGua.getSelectedItemPosition();
		}

		if (!ChkShui.isChecked()) {
			m_input.iShui[0] = -1;
		} else {
			if (SpnShuiShan.getSelectedItemPosition() < 0) {
				Toast.makeText(this,
						"请选择水卦！",
						Toast.LENGTH_LONG).show();
				SpnShuiShan.setFocusable(true);
				return false;
			}
			m_input.iShui[0] = (short) SpnShuiShan.getSelectedItemPosition();
			m_input.iShui[1] = (short) SpnShuiGua.getSelectedItemPosition();
		}
		m_input.bXiang = ChkXiang.isChecked();

		return true;
	}

	/**
	 * Checkbox clicks only toggle enabling; nothing reaches m_input until OK, and Cancel finishes
	 * without calling setResult.
	 */
	public void onClick(View v) {
		//
		// 点击
		//
		if (v == ChkLong)
			SwitchShanGua(0);
		if (v == ChkShui)
			SwitchShanGua(1);
		if (v == BtoLongZtd) {// 输入周天度
			m_iBtoZtd = 0;
			InputBox();
		}
		if (v == BtoShuiZtd) {// 输入周天度
			m_iBtoZtd = 1;
			InputBox();
		}

		if (v == BtoOk) {
			// On success the caller receives main.Ret_MoreInput with this activity's own launch
			// intent as data.
			if (GetInput()) {
				// 点击【确定】后，返回排盘输入界面，继续其它操作
				setResult(main.Ret_MoreInput,getIntent());
				// 关闭当前界面
				finish();
			}
		}
		if (v == BtoCancel) {
			// 关闭当前界面
			finish();
		}
	}
	
	//
	// 设置字号
	//
	private void UiSetTextSize() {
		// Reads the "uisize" preference; the default 5 means no override and leaves m_iTextSize at
		// 0, so the adapters keep their own sizes. Any other value is applied here to the
		// fixed-text widgets and is later passed to the spinner adapters.
		SharedPreferences reader = MoreInputDlg.this.getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);

		// 用户设置的字号
		m_iTextSize = 0;
		int iSize = reader.getInt("uisize", 5);

		if (iSize == 5)
			return;
		else
			m_iTextSize = iSize;

		ChkLong.setTextSize(iSize);
		BtoLongZtd.setTextSize(iSize);
		ChkShui.setTextSize(iSize);
		BtoShuiZtd.setTextSize(iSize);
		ChkXiang.setTextSize(iSize);
		BtoOk.setTextSize(iSize);
		BtoCancel.setTextSize(iSize);
	}
}
