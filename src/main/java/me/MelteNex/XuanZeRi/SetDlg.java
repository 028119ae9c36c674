/*
 * Settings screen: it fills spinners with fixed choices, loads the saved values from the
 * "xa_xuanzeri" preferences into them, and on the save button writes them back, updates some
 * Global fields and returns Ret_Set_Ok. The background colour is picked in a separate activity
 * started for a result. onActivityResult keeps the picked colour in m_iColor, and it is stored
 * only when the settings are saved. The cancel button closes the screen without setting a result.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class SetDlg extends Activity implements View.OnClickListener{
	
	private Spinner SpnDate, SpnPeiGua;
	private Button  BtoSet, BtoCancel;
	private CheckBox ChkRiGua;
	private Spinner SpnShanGua;
	private Spinner SpnUiFontSize, SpnFontSize;
	private Button  BtoBkColor;
	/**
	 * Background colour kept between the picker's result and the save; it starts from the stored
	 * "iBkColor".
	 */
	private int 	m_iColor;
	private EditText EdtMenuHei;
	private TextView TxtMenuHei;
	
	//////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		
		SpnDate = (Spinner) findViewById(R.id.SpnSelDate);
		SpnPeiGua = (Spinner) findViewById(R.id.SpnPeiGua);
		SpnShanGua = (Spinner) findViewById(R.id.SpnShanGuaShow);
		
		BtoSet = (Button)findViewById(R.id.BtoSet);
		BtoCancel = (Button)findViewById(R.id.BtoCancel);
		BtoBkColor = (Button)findViewById(R.id.BtoBkColor);
		
		BtoSet.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		BtoBkColor.setOnClickListener(this);
		
		ChkRiGua = (CheckBox) findViewById(R.id.ChkRiGua);
		
		{
			// The selected position is stored as "ijiazi", so the order of these entries fixes
			// what each saved number means.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add("乾坤离坎");
			adapter.add("姤复革蒙");
			SpnPeiGua.setAdapter(adapter);
		}
		////////////////////////////////////
		{
			// The selected position (0 or 1) is stored as "iShanShow".
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add("二十四山名");
			adapter.add("对应的干支");
			
			SpnShanGua.setAdapter(adapter);
		}
		///////////////////////
		{
			// The selected position (0 to 2) is stored as "idate".
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			adapter.add("北京时间");
			adapter.add("真太阳时");
			adapter.add("地方时　");
			
			SpnDate.setAdapter(adapter);
		}
		///////////////////////
		SpnFontSize = (Spinner)findViewById(R.id.SpnFontSize);
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Position p shows size p+6, so the entries run from 6 to 150 and "fontsize" is saved
			// as position+6 (position 4 gives 10).
			for(int i=6; i<=150; i++)
				adapter.add(String.format("%d号", i));
			SpnFontSize.setAdapter(adapter);
		}
		SpnUiFontSize = (Spinner)findViewById(R.id.SpnUiFontSize);
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// The default entry takes position 0 and "6号" is at position 1, so "uisize" is saved
			// as position+5 and 5 means default (position 3 gives 8).
			adapter.add("默认");
			for(int i=6; i<=150; i++)
				adapter.add(String.format("%d号", i));
			SpnUiFontSize.setAdapter(adapter);
		}
		///////////取首选项 的配置
		SharedPreferences  Dat = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);//读入配置的内容
		// This reverses the save mapping: uisize 5 (default) selects position 0, and 12 selects
		// position 7.
		SpnUiFontSize.setSelection(Dat.getInt("uisize", 5)-5);	
		// A stored size of 6 selects position 0. The default comes from Global.G_DefFontSize.
		SpnFontSize.setSelection(Dat.getInt("fontsize", Global.G_DefFontSize)-6);
		SpnDate.setSelection(Dat.getInt("idate", 0));
		SpnPeiGua.setSelection(Dat.getInt("ijiazi", 0));
		SpnShanGua.setSelection(Dat.getInt("iShanShow", 0));
		ChkRiGua.setChecked(Dat.getBoolean("bRiGua", false));
		// Used when the picker is opened and when the settings are saved, unless a picked colour
		// replaces it first.
		m_iColor = Dat.getInt("iBkColor", Global.BkColor_Def);
		////
		EdtMenuHei = (EditText)findViewById(R.id.EdtMenuHei);
		TxtMenuHei = (TextView)findViewById(R.id.TextViewMenuHei);
		// The height is shown as editable text and checked only when saving.
		EdtMenuHei.setText(String.format("%d", Dat.getInt("menuHei", Global.G_DefMenuHei)));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only result Ret_Set_BkColor carries a picked colour; any other result keeps the current one.
		if(resultCode == main.Ret_Set_BkColor){
			// Takes the colour the picker returned under "iBkColor". If that extra is missing, the
			// default colour is used.
			m_iColor = data.getIntExtra("iBkColor", Global.BkColor_Def);
		}
	}
	
	///////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		SharedPreferences  Dat = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
		if (v == BtoBkColor){ 
			Intent OpenBkColor = new Intent(SetDlg.this, BkColorDlg.class);
			// Passes the current colour so the picker starts from it; the answer comes back
			// through onActivityResult.
			OpenBkColor.putExtra("iBkColor", m_iColor);
			startActivityForResult(OpenBkColor, main.Ret_Set_BkColor);
		}
		if (v == BtoCancel) { //当没有保存的时，这里的关闭与直接关闭的作用一样。所以，不返回1
			finish();
		}
		if (v == BtoSet){
			// Nothing is stored until commit, so an early return below drops all of these puts.
			SharedPreferences.Editor Editor = Dat.edit();
			Editor.putInt("uisize", SpnUiFontSize.getSelectedItemPosition()+5);
			Editor.putInt("fontsize", SpnFontSize.getSelectedItemPosition()+6);
			Editor.putInt("idate", SpnDate.getSelectedItemPosition());
			Editor.putInt("ijiazi", SpnPeiGua.getSelectedItemPosition());
			Editor.putBoolean("bRiGua", ChkRiGua.isChecked());
			Editor.putInt("iShanShow", SpnShanGua.getSelectedItemPosition());
			Editor.putInt("iBkColor", m_iColor);
			Global.BkColor = m_iColor;
			////
			String  EdtString= EdtMenuHei.getText().toString().trim();
			// Empty and out-of-range heights show the same message and keep the screen open.
			if (EdtString.length() < 1){
				Toast.makeText(this, "导航栏高度，数字在 30-400之间！！", Toast.LENGTH_LONG).show();
				return;
			}
			int  xH = Integer.parseInt(EdtString);
			if (xH < 30 || xH > 400){
				Toast.makeText(this, "导航栏高度，数字在 30-400之间！！", Toast.LENGTH_LONG).show();
				return;
			}
			// Only a height from 30 to 400 inclusive reaches here: 30 passes and 29 is rejected.
			Editor.putInt("menuHei", xH);
			Global.MyMenuHei = xH;
			////
			Editor.commit();
			// Result Ret_Set_Ok tells the caller the settings were saved.
			setResult(main.Ret_Set_Ok, this.getIntent());
			finish();
		}
	}
	//////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////
	private void UiSetTextSize(){
		SharedPreferences  pDat = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);//读入配置的内容
		int iSize = pDat.getInt("uisize", 5);
		if (iSize == 5)  return;
		TextView  Txt0 = (TextView)findViewById(R.id.TextViewPanFont);
		TextView  Txt1 = (TextView)findViewById(R.id.TextViewUiFont);
		TextView  Txt2 = (TextView)findViewById(R.id.TextViewPeiGua);
		TextView  Txt3 = (TextView)findViewById(R.id.TextViewTime);
		float    iZiTi;
		
		iZiTi = iSize;
		Txt0.setTextSize(iZiTi);	
		Txt1.setTextSize(iZiTi);	
		Txt2.setTextSize(iZiTi);
		Txt3.setTextSize(iZiTi);
		
		BtoSet.setTextSize(iZiTi);
		BtoCancel.setTextSize(iZiTi);
		BtoBkColor.setTextSize(iZiTi);
		EdtMenuHei.setTextSize(iZiTi);
		TxtMenuHei.setTextSize(iZiTi);
	}
	
}
