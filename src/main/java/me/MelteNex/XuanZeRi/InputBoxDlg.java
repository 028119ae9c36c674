/*
 * A dialog-style activity that asks for one line of text: onCreate reads title, hint and starting
 * value from the launching intent's InputBox_Title, InputBox_Hint and InputBox_Value extras. OK
 * puts the trimmed entry into that same intent as InputBox_Return and sets result code
 * InputBoxDlg_Ret; Cancel finishes without setting a result, so the caller gets
 * Activity.RESULT_CANCELED.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class InputBoxDlg extends Activity implements View.OnClickListener{
	/**
	 * Used as the result code instead of RESULT_OK, so callers must compare resultCode against
	 * this value.
	 */
	public final static int InputBoxDlg_Ret=181234;	
	
	private TextView 	TxtHint;
	private EditText 	EdtIn;
	private Button	 	BtoOk,
						BtoCancel;
	private int			m_iTextSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputbox);
		
		TxtHint=(TextView)findViewById(R.id.TextView_BoxHint);
		EdtIn=(EditText)findViewById(R.id.Edt_BoxInput);
		
		BtoOk =(Button)findViewById(R.id.Bto_BoxOk);
			  BtoOk.setOnClickListener(this);
		BtoCancel = (Button)findViewById(R.id.Bto_BoxCancel);
					BtoCancel.setOnClickListener(this);
		
		// Must follow the findViewById calls, since it sets sizes on all four widgets.
		UiSetTextSize();
		//Caption
		Intent it=getIntent();
		
		String strExtra = it.getStringExtra("InputBox_Title");
	
		// An empty extra leaves the layout's own title, hint or text in place.
		if(strExtra.length()>0){
			setTitle(strExtra);
		}
		//Input param 
		strExtra = it.getStringExtra("InputBox_Hint");
		if(strExtra.length()>0){
			TxtHint.setText(strExtra);
		}
		strExtra = it.getStringExtra("InputBox_Value");
		if(strExtra.length()>0){
			EdtIn.setText(strExtra);
		}		
	}
	//button onclick
	@Override
	public void onClick(View v) {
		if(v==BtoCancel){
			finish();
		}
		if(v==BtoOk){
			// The launching intent is reused as the result, so its input extras go back to the
			// caller along with InputBox_Return.
			Intent it=getIntent();
			String strData = EdtIn.getText().toString().trim();
			// Whitespace-only input counts as empty and keeps the dialog open.
			if(strData.length()==0){
				Toast.makeText(this, "请输入！", Toast.LENGTH_LONG).show();
				EdtIn.setFocusable(true);
				return ;
			}
			it.putExtra("InputBox_Return", strData);//返回结果
			setResult(InputBoxDlg_Ret, it);
			finish();
		}
		
	}
	private void UiSetTextSize(){
		SharedPreferences pre = this.getSharedPreferences(Global.PreName, MODE_PRIVATE);	
			m_iTextSize=0;
		// A stored 5, like a missing key, keeps the layout's sizes; any other value is applied in
		// sp to all four widgets.
		int iData = pre.getInt("uisize", 5);
		if(iData==5){
			return ;
		}
		m_iTextSize = iData;
		TxtHint.setTextSize(m_iTextSize);
		EdtIn.setTextSize(m_iTextSize);
		BtoOk.setTextSize(m_iTextSize);
		BtoCancel.setTextSize(m_iTextSize);
	}
}
