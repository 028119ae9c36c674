/*
 * Lets the user choose a class name to save under and manage that list. onCreate loads names into
 * m_strClass through main.g_record.ReadClass and shows them in the spinner. Adding (through the
 * hidden new-name panel) and confirmed deletion both change m_strClass, rebuild the spinner and
 * then write the whole list with SaveClass. Save returns the selected name as the
 * "Select_Class_Name" extra with main.Ret_Select_Class.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SelectClassDlg extends Activity implements View.OnClickListener {
	
	//new
	private Button BtoNewOk;
	private Button BtoNewCancel;

	private EditText EdtIn;

	private Button BtoAdd;
	private Button BtoDel;
	private Button BtoOk;
	private Button BtoCancel;
	private Spinner SpnClass;

	private  LinearLayout LayoutNew;
	private  LinearLayout LayoutSave;

	/**
	 * Holds the class names in spinner order; AddClass keeps them unique, so indexOf finds the
	 * single match.
	 */
	private ArrayList<String> m_strClass = new ArrayList<>();

	/**
	 * Stays 0 unless a custom size is stored; given to the spinner adapter on each rebuild.
	 */
	private int m_iTextSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectclass);
		setTitle("选择类别保存：");
		
		EdtIn = findViewById(R.id.EdtClassIn);
		BtoNewOk = findViewById(R.id.BtoNewClassOk);
		BtoNewOk.setOnClickListener(this);
		BtoNewCancel = findViewById(R.id.BtoNewClassCancel);
		BtoNewCancel.setOnClickListener(this);

		BtoAdd = findViewById(R.id.BtoClassAdd);
		BtoAdd.setOnClickListener(this);
		BtoDel = findViewById(R.id.BtoClassDel);
		BtoDel.setOnClickListener(this);
		SpnClass = findViewById(R.id.SpnClassSelect);

		BtoOk = findViewById(R.id.BtoClassSave);
		BtoOk.setOnClickListener(this);
		BtoCancel = findViewById(R.id.BtoClassReturn);
		BtoCancel.setOnClickListener(this);

		LayoutNew = findViewById(R.id.LayoutClassNew);
		LayoutSave = findViewById(R.id.LayoutClassSave);

		UiSetTextSize();

		// The new-name panel starts hidden and is shown only by the Add button.
		LayoutNew.setVisibility(View.GONE);

		// On a failed read the spinner gets no adapter and the message from g_record is shown.
		if (!main.g_record.ReadClass(m_strClass)) {
			Toast.makeText(this, main.g_record.g_sInfo, Toast.LENGTH_LONG).show();
		} else {
			UpdateSpnClass();
		}
	}

	/**
	 * Sets the window to full width, content height and centered; it reads the real display height
	 * and quarters it when bNew is false.
	 */
	private void SetWindowHeight(boolean bNew) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		int h = dm.heightPixels;

		if (!bNew) {
			h = h / 4;
		}

		WindowManager.LayoutParams attr = SelectClassDlg.this.getWindow().getAttributes();
		attr.width = WindowManager.LayoutParams.MATCH_PARENT;//width
		attr.gravity = Gravity.CENTER;
		attr.height = WindowManager.LayoutParams.WRAP_CONTENT;//height

		getWindow().setAttributes(attr);
	}

	/**
	 * Builds a new adapter from the current list each time, so after an add or delete the spinner
	 * shows the new contents and selects the first entry; an empty list leaves nothing selected.
	 */
	private void UpdateSpnClass() {
		String[] as = new String[m_strClass.size()];
		MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, m_strClass.toArray(as));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnClass.setAdapter(adapter);

		if (SpnClass.getCount() > 0) {
			SpnClass.setSelection(0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == BtoCancel) {
			finish();
		}

		if (v == BtoOk) {

			String strName;
			strName = (String)SpnClass.getSelectedItem();
			Intent intent = getIntent();
			// An empty spinner gives null here, so the user must add a class before saving.
			if (strName == null) {
				Toast.makeText(this, "请选择一个类别！", Toast.LENGTH_LONG).show();
				return;
			}

			intent.putExtra("Select_Class_Name", strName);
			setResult(main.Ret_Select_Class, intent);
			finish();
		}

		if (v == BtoAdd) {
			LayoutNew.setVisibility(View.VISIBLE);
		}

		// The spinner is rebuilt and the list saved only when AddClass accepted the name.
		if (v == BtoNewOk && AddClass()) {
			UpdateSpnClass();
			SaveClassFile();
		}

		if (v == BtoNewCancel) {
			LayoutNew.setVisibility(View.GONE);
		}

		if (v == BtoDel) {
			// Deletion happens only after the confirm dialog's positive button; the negative
			// button just closes it.
			new AlertDialog.Builder(this).setMessage("确定删除类别：" + SpnClass.getSelectedItem() + "？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Dialog_DelClassButton_Ok();
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * The in-memory list and spinner change first; if SaveClass then fails, its error toast
	 * follows the done message and the list on screen no longer matches what was stored.
	 */
	private void Dialog_DelClassButton_Ok() {
		if (DeleteClass()) {
			UpdateSpnClass();
			Toast.makeText(this,  "删除完成！", Toast.LENGTH_LONG).show();
			SaveClassFile();
		}
	}
	
	private boolean SaveClassFile() {
		boolean bRet;

		bRet = main.g_record.SaveClass(m_strClass);
		if (!bRet) {
			Toast.makeText(this, main.g_record.g_sInfo, Toast.LENGTH_LONG).show();
		}

		return bRet;
	}

	/**
	 * Returns false when nothing is selected or the name is not in the list, so nothing is removed
	 * or saved.
	 */
	private boolean DeleteClass() {
		String strName;
		strName = (String)SpnClass.getSelectedItem();
		int k = m_strClass.indexOf(strName);
		if (k < 0)
			return false;

		m_strClass.remove(k);
		return true;
	}

	/**
	 * Trims the input and passes it through Global.CorrectStr with limit 10, then writes it back
	 * to the field so the user sees what was checked. Empty results, results over 10 characters
	 * and exact duplicates are rejected with a toast and leave the list unchanged.
	 */
	private boolean AddClass() {
		String str = EdtIn.getText().toString().trim();
		str = Global.CorrectStr(str, 10);
		EdtIn.setText(str);
		if (str.length() < 1 || str.length() > 10) {
			Toast.makeText(this, "请输入类别名，长度1-10个文字！", Toast.LENGTH_LONG).show();
			return false;
		}
		
		int k = m_strClass.indexOf(str);
		if (k >= 0) {
			Toast.makeText(this, "有同名类别名，请修改！", Toast.LENGTH_LONG).show();
			return false;
		}
		
		m_strClass.add(str);
		return true;
	}

	private void UiSetTextSize() {
		SharedPreferences read = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);

		m_iTextSize = 0;
		int uisize = read.getInt("uisize", 5);
		// The stored size 5, also the default, keeps layout sizes and leaves m_iTextSize at 0.
		if (uisize == 5)
			return;

		m_iTextSize = uisize;
		TextView tv1;

		tv1 = findViewById(R.id.TextClassTitle);
		tv1.setTextSize(uisize);

		EdtIn.setTextSize(uisize);
		BtoNewOk.setTextSize(uisize);
		BtoNewCancel.setTextSize(uisize);
		BtoAdd.setTextSize(uisize);
		BtoDel.setTextSize(uisize);
		BtoOk.setTextSize(uisize);
		BtoCancel.setTextSize(uisize);

	}
}
