/*
 * Lets the user pick export kinds as a bit mask in main.m_iExport: bit 0 for text and bit 1 for
 * picture. onCreate sets the boxes from the mask, and Ok rebuilds it, so both checked gives 1 | 2
 * = 3. Ok reports main.Ret_Sel_Export only when at least one box is checked.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

public class SelExportDlg extends Activity implements View.OnClickListener {
	
	private CheckBox ChkTxt;
	private CheckBox ChkPic;
	private Button BtoOk;
	private Button BtoCancel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selexport);

		ChkTxt = findViewById(R.id.checkTxt);
		ChkPic = findViewById(R.id.checkPic);
		BtoOk = findViewById(R.id.buttonOkExport);
		BtoCancel = findViewById(R.id.buttonCancelExport);
		
		BtoOk.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);

		ChkTxt.setChecked((main.m_iExport & 1) == 1);
		ChkPic.setChecked((main.m_iExport >> 1 & 1) == 1);

		UiSetTextSize();
	}
	
	@Override
	public void onClick(View v) {
		if (v == BtoCancel) {
			finish();
		}
		
		if (v == BtoOk) {
			int iExport = (ChkTxt.isChecked() ? 1 : 0) | ((ChkPic.isChecked() ? 1 : 0) << 1);
			// The mask is stored before the zero check, so choosing nothing still saves 0.
			main.m_iExport = iExport;

			if (iExport == 0) {
				Toast.makeText(this, "没有选择导出类型！", Toast.LENGTH_LONG).show();
				return;
			}
			
			BtoOk.setEnabled(false);
			setResult(main.Ret_Sel_Export);
			finish();
			BtoOk.setEnabled(true);
		}
	}


	private void UiSetTextSize() 
	{
		SharedPreferences read = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
		int uisize = read.getInt("uisize", 5);
		// The stored size 5, also the default, keeps the layout's own text sizes.
		if (uisize == 5)
			return;

		TextView tv1;
		tv1 = findViewById(R.id.textViewExport);
		tv1.setTextSize(uisize);

		ChkTxt.setTextSize(uisize);
		ChkPic.setTextSize(uisize);

		BtoOk.setTextSize(uisize);
		BtoCancel.setTextSize(uisize);
	}
	
}
