/*
 * Shows one of two text views of the current chart, taken from main.m_xuanKong.GetPanString with
 * the spinner index (0 or 1). The starting index comes from the "selItem" extra. Each spinner
 * selection or press of the show button refreshes the text and records the index. The close button
 * returns that index under "selItem" with Ret_AutoDec, so the caller can reopen on the same view.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class ShowDecDlg extends Activity implements View.OnClickListener{

	private TextView 	TxtShow;
	private Spinner 	SpnSel;
	private Button		BtoShow,BtoClose;
	/**
	 * m_iTextSize stays 0 when the default size is chosen; otherwise it holds the saved uisize.
	 */
	private int         m_iTextSize = 0, m_selItem;
	///////
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showdec);
		
		m_selItem = this.getIntent().getIntExtra("selItem",0);
		
		SpnSel = (Spinner) findViewById(R.id.SpnSelDec);
		BtoShow = (Button) findViewById(R.id.BtoDec); 
		BtoClose = (Button) findViewById(R.id.BtoRetDec); 
		
		TxtShow = (TextView)findViewById(R.id.TxtShowDec);
		
		BtoShow.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		/////////////////////////
		
		UiSetTextSize();
		////////////////////////////
		String[] StrA = new String[]{"课盘信息", "课盘分析"};
		MySpinnerAdapter adapter= new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, StrA);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Read after UiSetTextSize has set m_iTextSize, so the adapter gets the chosen size;
		// moving this above that call would pass 0.
		adapter.g_iTextSize = m_iTextSize;
		SpnSel.setAdapter(adapter);
		SpnSel.setSelection(m_selItem);
		TxtShow.setText(main.m_xuanKong.GetPanString(m_selItem));
		
		SpnSel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	         public void onItemSelected(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
	        	 BtoShow_Click();
	        }
	        public void onNothingSelected(AdapterView<?> arg0) {
	        }
	      });
	}
	
	///////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		if (v == BtoClose) {
			Intent intent = getIntent();
			intent.putExtra("selItem", m_selItem);
			// The caller receives the last shown index together with Ret_AutoDec.
			setResult(main.Ret_AutoDec, intent);
			finish();
		} 
		if (v == BtoShow) {
			BtoShow_Click();
		}
    }
	
	private void BtoShow_Click(){
		// Keeping the index here is what makes the close button return the view last shown.
		m_selItem = SpnSel.getSelectedItemPosition();
		TxtShow.setText(main.m_xuanKong.GetPanString(m_selItem));
	}
	///////////////////////////////////////////////////
	
	private void UiSetTextSize(){
		SharedPreferences  pDat = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);//读入配置的内容
		// Reset first, so the default choice leaves 0 for the adapter.
		m_iTextSize = 0;
		int iSize = pDat.getInt("uisize", 5);
		if (iSize == 5)  return;
		m_iTextSize = iSize;
		
		BtoShow.setTextSize(iSize);
		BtoClose.setTextSize(iSize);
		TxtShow.setTextSize(iSize);
	}
	////////////////////////////////////////////////////////
}
