/*
 * Help screen: it loads the raw help resource into a text view, hides the share button, and sets
 * up three buttons. One opens a web page in an external viewer, one opens ShowQrCodeDlg and one
 * closes the screen. Text sizes follow the saved uisize. ShareApkFile builds an ACTION_SEND intent
 * that offers a package's installed APK file through a chooser. It uses a FileProvider URI on API
 * 24 and later and a plain file URI on earlier versions.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;

public class SoftHelpDlg extends Activity implements View.OnClickListener{

	private TextView 	TxtHelp;
	private Button		BtoClose, BtoShare, BtoCode, BtoHome;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softhelp);
		
		BtoClose = (Button)findViewById(R.id.BtoHelpOk); 
		TxtHelp = (TextView)findViewById(R.id.TxtHelp); 
		BtoClose.setOnClickListener(this);
		/////////////////
		BtoShare = (Button)findViewById(R.id.BtoShare); 
		BtoShare.setVisibility(View.GONE);
		/////////////////////
		BtoCode = (Button)findViewById(R.id.BtoQrCode); 
		BtoCode.setOnClickListener(this);
		
		BtoHome = (Button)findViewById(R.id.BtoHome); 
		BtoHome.setOnClickListener(this);
		//////////////////////////////
		ShowText(R.raw.help, TxtHelp);
		/////////////////////////////////////
		UiSetTextSize();
	}
	
	///////////////////////////////////////////////////////////////////
	
	@Override
	public void onClick(View v) {
		if (v == BtoHome){
			Intent  intent = new Intent();
			// Uses ACTION_VIEW with an http URI, so the system chooses an app such as a browser.
			// startActivity throws ActivityNotFoundException if no app can handle it.
			intent.setData(Uri.parse("http://www.softhome.example/DownAnd/And.html"));
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
		}
		if (v == BtoCode){
			Intent OpenQrCode = new Intent(SoftHelpDlg.this, ShowQrCodeDlg.class);
			startActivity(OpenQrCode);
		}
		if (v == BtoClose){
        	finish();
        }
	}
	///////////////////////
	
	private boolean ShareApkFile(String  SelPack)
	{
		ApplicationInfo   APRE;
		PackageManager    pm = this.getPackageManager();
		try {   
            // An unknown package name throws NameNotFoundException, and the method returns false.
            PackageInfo packageInfo = pm.getPackageInfo(SelPack, 0);
            APRE = packageInfo.applicationInfo;    
            // sourceDir is the path of the package's installed base APK.
            File   file = new File(APRE.sourceDir);   
            
            Intent intent = new Intent();   
            intent.setAction(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= 24) //当系统版本大于等于7.0 的时候，要求 分享文件需要进行授权
            {     
            	// Gives the receiving app read access to the content URI in the stream extra.
            	intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            	// The authority is the package name plus ".fileProvider" and must match a provider
            	// in the manifest. If it doesn't, getUriForFile throws IllegalArgumentException,
            	// which is caught, and the intent is sent without a stream.
            	String       AuthSS = SelPack + ".fileProvider";	
				try {
					Uri contentUri = FileProvider.getUriForFile(this, AuthSS, file);
					intent.putExtra(android.content.Intent.EXTRA_STREAM, contentUri);
				} catch(IllegalArgumentException e) {
					e.printStackTrace();
				}
            }
            else
          		intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));

            intent.setType("application/vnd.android.package-archive");//此处只限定发送安装包类型文件
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser is started from an activity context here; the NEW_TASK flag still lets
            // it start as a new task.
            startActivity(Intent.createChooser(intent, "Share to..."));

        } catch(PackageManager.NameNotFoundException e){
            return false;
        }
        // true means only that the chooser was started, not that the sharing finished.
        return true;
	}
	///////////////////////////////////////////////////
	private void  ShowText(int  ResNum, TextView  Txt)
	{	
		try (InputStream inputStream = this.getResources().openRawResource(ResNum)) { //读完或出错都关上
			// available() is taken as the whole length of the raw resource; the buffer is 10 bytes
			// longer.
			int iLen = inputStream.available();
			byte[]  input = new byte[iLen + 10];
			while(--iLen >= 0) input[iLen] = 0;
			inputStream.read(input);
			// Decodes with the platform default charset.
			String xa = new String(input);
			// Removes carriage returns, so CRLF line ends show as single line breaks.
			xa = xa.replace("\r", "");
			Txt.setText(xa);
		} catch (Exception e){
			// Any failure to open or read shows the missing-file message in place of the text.
			Txt.setText("文件丢失，无法读取！");
		}
	}
	
	///////////////////////////////////////////////////
	
	private void UiSetTextSize(){
		SharedPreferences  pDat = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);//读入配置的内容
		int iSize = pDat.getInt("uisize", 5);
		// 5 is the stored value for the default choice, so the layout's sizes are kept.
		if (iSize == 5)  return;
		
		TextView  Txt0 = (TextView)findViewById(R.id.TextViewShow0);
		TextView  Txt1 = (TextView)findViewById(R.id.TextViewShow1);
		TextView  Txt2 = (TextView)findViewById(R.id.TextViewShow2);
		
		float    iZiTi;
		iZiTi = iSize;
		Txt0.setTextSize(iZiTi);	
		Txt1.setTextSize(iZiTi);
		Txt2.setTextSize(iZiTi);
		BtoClose.setTextSize(iZiTi);	
		TxtHelp.setTextSize(iZiTi);	
		BtoHome.setTextSize(iZiTi);	
		BtoCode.setTextSize(iZiTi);	
		BtoShare.setTextSize(iZiTi);	
	}
	////////////////////////////////////////////////////////
}
