/*
 * Registration screen. When the "reg" extra is true, both fields show an already-registered state
 * and OK just closes. Otherwise the screen shows main.m_chkSoft.Fsoftsn and accepts a 15-digit
 * code, which is put in Fregcode and checked by ChkNumA, ChkNumB and ChkNumC in turn. If all three
 * pass, the code is saved with WriteRegCode. OK then returns result 104 with the updated "reg"
 * flag. At start the screen asks for storage write permission; when it is granted, the screen
 * returns 11666 and closes.
 */
package me.MelteNex.XuanZeRi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.InputStream;

public class SoftRegDlg extends Activity implements View.OnClickListener{

	private TextView 	TxtSoftReg;
	private Button		BtoOk, BtoClose, BtoCopy, BtoPaste;
	private EditText	EdtSer, EdtReg;
	/**
	 * Registered state: read from the intent, set true when a code passes, and sent back under
	 * "reg".
	 */
	private boolean     m_bFlag;
	///////
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softreg);
	    ////////////////
		setTitle("天衡玄空择日 2.3.12 ");
		//////////////
		m_bFlag = this.getIntent().getBooleanExtra("reg", false);
		
		BtoOk = (Button)findViewById(R.id.BtoRegOk); 
		BtoClose = (Button)findViewById(R.id.BtoRegClose); 
		EdtSer = (EditText)findViewById(R.id.EdtSerNum);
		EdtReg = (EditText)findViewById(R.id.EdtRegNum);

		BtoCopy = (Button)findViewById(R.id.BtoSerCopy);
		BtoPaste = (Button)findViewById(R.id.BtoRegPaste);
		
		BtoOk.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		BtoCopy.setOnClickListener(this);
		BtoPaste.setOnClickListener(this);
		/////////////////////////////////////////
		if (m_bFlag){
			EdtSer.setText("已注册");
			EdtReg.setText("已注册");
		}
		else{
			EdtSer.setText(main.m_chkSoft.Fsoftsn);
		    EdtReg.setText("");
		}
		//////////////////
		TxtSoftReg = (TextView)findViewById(R.id.TxtSoftReg); 
		ShowText(R.raw.softreg, TxtSoftReg);
		
		/////////////////////////////////////
		UiSetTextSize();
		///////////////////////////
		if(!CheckPhonePremssion())
			EdtSer.setText("请打开需要的权限！");
	}
	
	/////////////////////////////////////////////////////////
	private void  ShowText(int  ResNum, TextView  Txt)
	{	
		try (InputStream inputStream = this.getResources().openRawResource(ResNum)) { //读完或出错都关上
			int iLen = inputStream.available();
			byte[]  input = new byte[iLen + 10];
			while(--iLen >= 0) input[iLen] = 0;
			inputStream.read(input);
			String xa = new String(input);
			xa = xa.replace("\r", "");
			Txt.setText(xa);
		} catch (Exception e){
			Txt.setText("文件丢失，无法读取！");
		}
	}
	
	
	/////////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		if (v == BtoClose) {
            setResult(0);
            finish();
		}
		if (v == BtoCopy) {
			//剪切板: 获得系统服务
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(EdtSer.getText().toString()); //设置内容到剪切板
			Toast.makeText(this, "系列号复制完成！", Toast.LENGTH_LONG).show();
		}
		if (v == BtoPaste) {
			// 剪切板: 获得系统服务
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence clipText = cmb.getText();
			// getText gives null for an empty clipboard. Pasted text is trimmed before it fills
			// the field.
			if (clipText != null)
				EdtReg.setText(clipText.toString().trim());
		}
		////
		if (v == BtoOk) {
			if (m_bFlag){
	            setResult(0);
	            finish();
	            return;
			}
			String    sRegNum = EdtReg.getText().toString().trim();
			
			// The length must be exactly 15, and then each character must be an ASCII digit. For
			// example, "12345678901234a" fails at index 14 with the digit message.
			if (sRegNum.length() == 15)
			{
				////////////
				for(int j = 0; j< 15; j++){
					if (sRegNum.charAt(j) < '0' || sRegNum.charAt(j) > '9'){
		    			Toast.makeText(this, "请输入数字。", Toast.LENGTH_LONG).show();
		    			return ;
					}
				}
				main.m_chkSoft.Fregcode = sRegNum;
				// The && short-circuits, so a later check runs only if the earlier ones passed. A
				// code that fails still goes on to result 104, with "reg" false and no message.
				if (main.m_chkSoft.ChkNumA() && main.m_chkSoft.ChkNumB() && main.m_chkSoft.ChkNumC()){
					////然后，保存注册号
					main.m_chkSoft.WriteRegCode(sRegNum);
					m_bFlag = true;
					Toast.makeText(this, "注册成功！", Toast.LENGTH_LONG).show();
				}
			}
			else{
    			Toast.makeText(this, "请输入注册号。", Toast.LENGTH_LONG).show();
    			return ;
			}
			////
			Intent intent = getIntent();
			intent.putExtra("reg", m_bFlag);
			//////////////////////////
            setResult(104, intent);
            finish();
		}
    }
	///////////////////////////////////////////////////
	
	private void UiSetTextSize(){
		// Mode 0 is the value of MODE_PRIVATE, so this opens the same preferences as the other
		// screens.
		SharedPreferences  pDat = getSharedPreferences("xa_xuanzeri", 0);//读入配置的内容
		int iSize = pDat.getInt("uisize", 5);
		if (iSize == 5)  return;
		
		TextView  Txt0 = (TextView)findViewById(R.id.TextViewXiLieHao);
		TextView  Txt1 = (TextView)findViewById(R.id.TextViewZhuCeHao);
		
		float    iZiTi;
		iZiTi = iSize;
		Txt0.setTextSize(iZiTi);	
		Txt1.setTextSize(iZiTi);
		TxtSoftReg.setTextSize(iZiTi);	
		BtoOk.setTextSize(iZiTi);	
		BtoClose.setTextSize(iZiTi);

		EdtSer.setTextSize(iZiTi);	
		EdtReg.setTextSize(iZiTi);	

		BtoCopy.setTextSize(iZiTi);	
		BtoPaste.setTextSize(iZiTi);	
	}
	////////////////////////////////////////////////////////
	
	private  boolean  CheckPhonePremssion()      //检查存储权限
	{
		int   IdRet;
		// If the permission is missing, the request is started and false is returned. The answer
		// arrives in onRequestPermissionsResult with request code 1314.
		IdRet = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);//检查有没有权限，授权对话框显示
		if (IdRet != PackageManager.PERMISSION_GRANTED) {
			///////////弹出授权窗口
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1314);
			return false;
		}
		
	    return true;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 1314: {
			// If request is cancelled, the result arrays are empty.
			boolean    Flag;
			// An empty result array means the request was cancelled, and that counts as denied.
			Flag = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
			
			if (Flag == false){
				Toast.makeText(this, "没有开启存储权限，将影响软件注册！", Toast.LENGTH_LONG).show();
			}
			else{ //当有权限时，重新初期
				Toast.makeText(this, "已经开启存储权限，请重启软件！", Toast.LENGTH_LONG).show();
	            // Result 11666 tells the caller that the storage permission has just been granted.
	            setResult(11666, this.getIntent());
	            finish();
			}
			return;
		}
		}
	}
}
