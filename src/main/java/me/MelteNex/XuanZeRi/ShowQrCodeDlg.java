/*
 * Shows the QR-code layout with a single close button. The button's text size follows the saved
 * uisize unless it is the default value 5.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ShowQrCodeDlg extends Activity implements View.OnClickListener{

	private Button	BtoClose;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showqrcode);
		
		BtoClose = (Button)findViewById(R.id.BtoQrClose); 
		/////////////////////////////
		BtoClose.setOnClickListener(this);
		/////////////////////////////////////
		UiSetTextSize();
	}
	
	@Override
	public void onClick(View v) {
		if (v == BtoClose){
			finish();
		}
	}
	
	///////////////////////////////////////////////////
	
	private void UiSetTextSize(){
		SharedPreferences  pDat = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);//读入配置的内容
		int iSize = pDat.getInt("uisize", 5);
		// 5 is the stored value for the default choice, so the layout's size is kept.
		if (iSize == 5)  return;
		
		BtoClose.setTextSize(iSize);
	}
	////////////////////////////////////////////////////////
}
