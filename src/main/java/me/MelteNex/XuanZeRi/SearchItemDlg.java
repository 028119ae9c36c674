/*
 * Lets the user set the criteria for a search for auspicious (吉) combinations by editing, in
 * place, the shared search-input object held in main.m_sIn. onCreate binds every checkbox and
 * button, applies the saved text size, fills a spinner of ready-made presets and copies the
 * current criteria into the checkboxes through ShowSearchCond. Picking a preset rewrites the
 * shared object and refreshes the checkboxes. Confirming copies every checkbox back into the
 * object, counts the active qi and yun criteria, and returns Ret_SearchRiKe_Ok to the caller.
 * Clearing zeroes the criteria but fills the year fields back in.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

// 查找吉课的条件设置对话框
public class SearchItemDlg extends Activity implements View.OnClickListener	
{
	/**
	 * The same object as main.m_sIn, not a copy, so every change made here is what the caller sees
	 * after this screen closes.
	 */
	private TSearchKeInputEx m_search;
	
	/**
	 * Qi criteria; on confirm, each ticked box here adds one to qiCount.
	 */
	private CheckBox chkQiShu;
	private CheckBox chkQi5;
	private CheckBox chkQi10;
	private CheckBox chkQi15;
	private CheckBox chkQiCheng;
	private CheckBox chkYunShu;
	/**
	 * Yun criteria; on confirm, each ticked box here adds one to yunCount.
	 */
	private CheckBox chkYun5;
	private CheckBox chkYun10;
	private CheckBox chkYun15;
	private CheckBox chkYunCheng;
	private CheckBox chkYunTong;
	private CheckBox chkShengKe;
	private CheckBox chkQinYuan;
	
	/**
	 * Extra conditions; saved as flags but not counted in qiCount or yunCount.
	 */
	private CheckBox ChkAddLong;
	private CheckBox ChkAddShui;
	private CheckBox ChkAddMing;
	private CheckBox ChkAddShan;
	private CheckBox ChkAddXiang;
	
	/**
	 * Conditions to avoid, saved as plain 1/0 flags.
	 */
	private CheckBox chkChongShan;
	private CheckBox chkSanSha;
	private CheckBox chkChongZhu;
	
	private CheckBox chkFuYin;
	private CheckBox chkFanYin;
	
	private Spinner spnJiKe;
	
	private Button btoOk;
	private Button btoCancel;
	private Button BtoClear;
	private Button BtoQiNum;
	private Button BtoYunNum;
	
	/**
	 * Counts spinner selection callbacks so the one fired when the adapter is first attached can
	 * be ignored; it is never reset.
	 */
	private int m_jiClick=0;
	/**
	 * Text size from preferences, or 0 when the default setting of 5 is in force; the spinner
	 * adapter receives it as well.
	 */
	private int  m_iTextSize=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.searchitem);
        
        setTitle("查找吉课需要等待一会儿。。。");
        setTitleColor(Color.GREEN);
        
        m_search=main.m_sIn;
        
        chkQiShu=(CheckBox)findViewById(R.id.chkQiTongShu);
        chkQi5=(CheckBox)findViewById(R.id.chkQiHe5);
        chkQi10=(CheckBox)findViewById(R.id.chkQiHe10);
        chkQi15=(CheckBox)findViewById(R.id.chkQiHe15);
        chkQiCheng=(CheckBox)findViewById(R.id.chkQiHeCheng);
        
        chkYunShu=(CheckBox)findViewById(R.id.chkYunTongShu);
        chkYun5=(CheckBox)findViewById(R.id.chkYunHe5);
        chkYun10=(CheckBox)findViewById(R.id.chkYunHe10);
        chkYun15=(CheckBox)findViewById(R.id.chkYunHe15);
        chkYunCheng=(CheckBox)findViewById(R.id.chkYunHeCheng);
        chkYunTong=(CheckBox)findViewById(R.id.chkYunTong);
        
        chkShengKe=(CheckBox)findViewById(R.id.chkShengKe);
        chkQinYuan=(CheckBox)findViewById(R.id.chkQinYuan);
        
        ChkAddMing=(CheckBox)findViewById(R.id.chkAddZhu);
        ChkAddShan=(CheckBox)findViewById(R.id.chkAddShan);
        ChkAddLong=(CheckBox)findViewById(R.id.chkAddLong);
        ChkAddShui=(CheckBox)findViewById(R.id.chkAddShui);
        ChkAddXiang=(CheckBox)findViewById(R.id.chkAddXiang);
        
        chkChongShan=(CheckBox)findViewById(R.id.chkBiChongShan);
        chkSanSha=(CheckBox)findViewById(R.id.chkBiChongSanSha);
        chkChongZhu=(CheckBox)findViewById(R.id.chkBiChongZhu);
        chkFuYin=(CheckBox)findViewById(R.id.chkBiFuYin);
        chkFanYin=(CheckBox)findViewById(R.id.chkBiFanYin);
        
        spnJiKe=(Spinner)findViewById(R.id.SpnJiKeCond);
        
        btoOk=(Button)findViewById(R.id.btoItemOk);
        btoCancel=(Button)findViewById(R.id.btoItemCancel);
        btoOk.setOnClickListener(this);
        btoCancel.setOnClickListener(this);
        
        BtoClear=(Button)findViewById(R.id.Search_BtoClear);
        BtoClear.setOnClickListener(this);
        
        BtoQiNum=(Button)findViewById(R.id.BtoQiNumber);
        BtoQiNum.setOnClickListener(this);
        BtoYunNum=(Button)findViewById(R.id.BtoYunNumber);
        BtoYunNum.setOnClickListener(this);
        
        // Must run after all views above are bound, since it resizes them, and before the adapter
        // is built, since the adapter reads m_iTextSize.
        UiSetTextSize();
                
        // Entry 0 is only a heading; entries 1 to 6 map to switch cases 0 to 5 in the listener
        // below.
        String[] items = {"【现成吉格】", "一卦纯清","四大格局", 
        		"合生成格","卦不出位","挨星合十","一家骨肉"};
        MySpinnerAdapter adapter=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item, items );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize=m_iTextSize;
        spnJiKe.setAdapter(adapter);
        spnJiKe.setSelection(-1);
        ShowSearchCond();
        
        spnJiKe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
        	public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) 
        	{ 
        		TSearchKeInputEx tmp;
        		
        		// 忽略初始化时触发的第一次选择
        		m_jiClick++;
        		if (m_jiClick==1) return;
        		if (position<1) return;
        			
        		// The presets start from zeroed criteria, so the site data (year, birth year,
        		// mountain, gua, dragon, water, facing flag) is saved in tmp and copied back after
        		// ZeroData.
        		tmp=new TSearchKeInputEx();
        		tmp.CopyData(m_search);
        		m_search.ZeroData();
        			
        		// Each preset sets exactly one criterion and a count of 1, e.g. position 2 "四大格局"
        		// gives case 1, so qiHe10=1 and qiCount=1, with all yun flags left at zero.
        		switch (position-1) 
        		{
        		case 0: m_search.qiTongShu=1; m_search.qiCount=1; break;
        		case 1: m_search.qiHe10=1; m_search.qiCount=1; break;
        		case 2: m_search.qiHeCheng=1; m_search.qiCount=1; break;
        		case 3: m_search.yunTongShu=1; m_search.yunCount=1; break;
        		case 4: m_search.yunHe10=1; m_search.yunCount=1; break;
        		case 5: m_search.yunTong=1; m_search.yunCount=1; break;
        		}
        		
        		m_search.iYear=tmp.iYear;
        		m_search.shengNian=tmp.shengNian;
        		m_search.shan=tmp.shan;
        		m_search.gua=tmp.gua;
        		m_search.iLong[0]=tmp.iLong[0];
        		m_search.iLong[1]=tmp.iLong[1];
        		m_search.iShui[0]=tmp.iShui[0];
        		m_search.iShui[1]=tmp.iShui[1];
        		m_search.bXiang=tmp.bXiang;
        		
        		ShowSearchCond();
        			
        		Toast.makeText(SearchItemDlg.this, 
        			"点击　开始查找　按钮就可以查找相应吉课了！", Toast.LENGTH_LONG).show();
        	}
             public void onNothingSelected(AdapterView<?> parent) {} 
         });
	}

	/**
	 * Copies the search flags into the checkboxes; a box is ticked only when its flag equals 1, so
	 * any other value shows as unticked.
	 */
	public void ShowSearchCond()
	{
		chkQiShu.setChecked(m_search.qiTongShu==1);
        chkQi5.setChecked(m_search.qiHe5==1);
        chkQi10.setChecked(m_search.qiHe10==1);
        chkQi15.setChecked(m_search.qiHe15==1);
        chkQiCheng.setChecked(m_search.qiHeCheng==1);
        
        chkYunShu.setChecked(m_search.yunTongShu==1);
        chkYun5.setChecked(m_search.yunHe5==1);
        chkYun10.setChecked(m_search.yunHe10==1);
        chkYun15.setChecked(m_search.yunHe15==1);
        chkYunCheng.setChecked(m_search.yunHeCheng==1);
        chkYunTong.setChecked(m_search.yunTong==1);
        
        chkShengKe.setChecked(m_search.sKe==1);
        chkQinYuan.setChecked(m_search.qYuan==1);
        
        ChkAddLong.setChecked(m_search.bAddLong==1);
        ChkAddShui.setChecked(m_search.bAddShui==1);
        ChkAddMing.setChecked(m_search.bAddMing==1);
        ChkAddShan.setChecked(m_search.bAddShan==1);
        ChkAddXiang.setChecked(m_search.bAddXiang==1);
        
        chkChongShan.setChecked(m_search.bChongShan==1);
        chkSanSha.setChecked(m_search.bChongShanSan==1);
        chkChongZhu.setChecked(m_search.bChongZhu==1);
        chkFuYin.setChecked(m_search.bFuYin==1);
        chkFanYin.setChecked(m_search.bFanYin==1);
	}

	@Override
	public void onClick(View v)
	{
		// These checks are separate ifs, not else-ifs, but each compares against a different
		// button, so only one branch runs per click.
		if (v==btoCancel) finish();
		
		// The qi and yun number buttons open the same NumCombinDlg, told apart by NumberIndex 0
		// (qi) or 1 (yun).
		if (v==BtoQiNum)
		{
			Intent intent=new Intent(SearchItemDlg.this, NumCombinDlg.class);
			intent.putExtra("NumberIndex",0);
			startActivity(intent);
		}
		
		if (v==BtoYunNum)
		{
			Intent intent=new Intent(SearchItemDlg.this, NumCombinDlg.class);
			intent.putExtra("NumberIndex",1);
			startActivity(intent);
		}
		
		if (v==btoOk)
		{
			// Disabled so the user cannot press again while the result is written and the activity
			// closes.
			btoOk.setEnabled(false);
			btoCancel.setEnabled(false);
				
			m_search.qiCount=0;
			m_search.qiTongShu=(byte) (chkQiShu.isChecked() ? 1:0);
			if (chkQiShu.isChecked()) m_search.qiCount++;
			
			m_search.qiHe5=(byte) (chkQi5.isChecked() ? 1:0);
			if (chkQi5.isChecked()) m_search.qiCount++;
			
			m_search.qiHe10=(byte) (chkQi10.isChecked() ? 1:0);
			if (chkQi10.isChecked()) m_search.qiCount++;
			
			m_search.qiHe15=(byte) (chkQi15.isChecked() ? 1:0);
			if (chkQi15.isChecked()) m_search.qiCount++;
			
			m_search.qiHeCheng=(byte) (chkQiCheng.isChecked() ? 1:0);
			if (chkQiCheng.isChecked()) m_search.qiCount++;
			// A number combination set in NumCombinDlg counts as one more qi criterion, whatever
			// its size; e.g. ticking chkQiShu and chkQi10 with qiNum holding 3 numbers gives
			// qiCount=3.
			if (m_search.qiNum.iNumCount>0) m_search.qiCount++;
			
			m_search.yunCount=0;
			m_search.yunTongShu=(byte) (chkYunShu.isChecked() ? 1:0);
			if (chkYunShu.isChecked()) m_search.yunCount++;
			
			m_search.yunHe5=(byte) (chkYun5.isChecked() ? 1:0);
			if (chkYun5.isChecked()) m_search.yunCount++;
			
			m_search.yunHe10=(byte) (chkYun10.isChecked() ? 1:0);
			if (chkYun10.isChecked()) m_search.yunCount++;
			
			m_search.yunHe15=(byte) (chkYun15.isChecked() ? 1:0);
			if (chkYun15.isChecked()) m_search.yunCount++;
			
			m_search.yunHeCheng=(byte) (chkYunCheng.isChecked() ? 1:0);
			if (chkYunCheng.isChecked()) m_search.yunCount++;
			
			m_search.yunTong=(byte) (chkYunTong.isChecked() ? 1:0);
			if (chkYunTong.isChecked()) m_search.yunCount++;
			// Same rule for yun: a non-empty yunNum adds exactly one to yunCount.
			if (m_search.yunNum.iNumCount>0) m_search.yunCount++;
			
			m_search.sKe=(byte) (chkShengKe.isChecked() ? 1:0);
			m_search.qYuan=(byte) (chkQinYuan.isChecked() ? 1:0);
			
			m_search.bAddLong=(byte) (ChkAddLong.isChecked() ? 1:0);
			m_search.bAddShui=(byte) (ChkAddShui.isChecked() ? 1:0);
			m_search.bAddMing=(byte) (ChkAddMing.isChecked() ? 1:0);
			m_search.bAddShan=(byte) (ChkAddShan.isChecked() ? 1:0);
			m_search.bAddXiang=(byte) (ChkAddXiang.isChecked() ? 1:0);
			
			m_search.bChongShan=(byte) (chkChongShan.isChecked() ? 1:0);
			m_search.bChongShanSan=(byte) (chkSanSha.isChecked() ? 1:0);
			m_search.bChongZhu=(byte) (chkChongZhu.isChecked() ? 1:0);
			m_search.bFuYin=(byte) (chkFuYin.isChecked() ? 1:0);
			m_search.bFanYin=(byte) (chkFanYin.isChecked() ? 1:0);
			
			// The caller knows the criteria were accepted only through this result code; Cancel
			// finishes without setting a result.
			setResult(SearchKeDlg.Ret_SearchRiKe_Ok);
			finish();
		}
		
		if (v==BtoClear)
		{
			// Asks for confirmation first; only the first button runs BtoClear_Click, and the
			// second just closes the dialog.
			AlertDialog dialog=new AlertDialog.Builder(this).create();
    			dialog.setTitle("清空条件");
    			dialog.setMessage("确定要清空所有输入的查找条件吗？");
    			dialog.setButton(DialogInterface.BUTTON1,"清空",
    				new DialogInterface.OnClickListener() 
    		{ 
    			public void onClick(DialogInterface dlg, int arg1) 
    			{ 
    				BtoClear_Click();
    			}				
    		});
		
			dialog.setButton(DialogInterface.BUTTON2,"取消",
				new DialogInterface.OnClickListener() 
        	{ 
				public void onClick(DialogInterface dlg, int arg1) 
				{ 
				}
				});
			dialog.show();
		}
	}

	/**
	 * ZeroData also wipes the year fields, so they are filled in again: iYear becomes the current
	 * year and shengNian is set 29 years earlier, e.g. a year of 100 gives 71.
	 */
	private void BtoClear_Click()
	{
		m_search.ZeroData();
		m_search.iYear=main.m_xuanKong.m_yiConn.GetNowYear();
		m_search.shengNian=m_search.iYear-29;
		ShowSearchCond();
	}
	
	/**
	 * Reads "uisize" from the "xa_xuanzeri" preferences, defaulting to 5; 5 means keep the
	 * layout's own sizes, and any other value is applied as the text size of every label, checkbox
	 * and button here.
	 */
	private void UiSetTextSize()
	{
		TextView tv;
		float  size;
		SharedPreferences prefs = this.getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);

		m_iTextSize=0;
		int uiSize=prefs.getInt("uisize", 5);
		if (uiSize==5) return;
		m_iTextSize=uiSize;
		
		tv=(TextView)findViewById(R.id.TextViewGuaQi);
        TextView tv1=(TextView)findViewById(R.id.TextViewGuaYun);
        TextView tv2=(TextView)findViewById(R.id.TextViewOther);
        TextView tv3=(TextView)findViewById(R.id.TextViewAddCond);
        TextView tv4=(TextView)findViewById(R.id.TextViewJiKeCond);
        TextView tv5=(TextView)findViewById(R.id.TextViewAvoid);
        
        // TextView.setTextSize(float) takes scaled-pixel units, so the stored number is used
        // directly as an sp size.
        size=uiSize;
        tv.setTextSize(size);
        tv1.setTextSize(size);
        tv2.setTextSize(size);
        tv3.setTextSize(size);
        tv4.setTextSize(size);
        tv5.setTextSize(size);
	    
        chkQiShu.setTextSize(size);
        chkQi5.setTextSize(size);
        chkQi10.setTextSize(size);
        chkQi15.setTextSize(size);
        chkQiCheng.setTextSize(size);
         
        chkYunShu.setTextSize(size);
        chkYun5.setTextSize(size);
        chkYun10.setTextSize(size);
        chkYun15.setTextSize(size);
        chkYunCheng.setTextSize(size);
        chkYunTong.setTextSize(size);
         
        chkShengKe.setTextSize(size);
        chkQinYuan.setTextSize(size);
         
        ChkAddMing.setTextSize(size);
        ChkAddShan.setTextSize(size);
        ChkAddLong.setTextSize(size);
        ChkAddShui.setTextSize(size);
        ChkAddXiang.setTextSize(size);
         
        chkChongShan.setTextSize(size);
        chkSanSha.setTextSize(size);
        chkChongZhu.setTextSize(size);
        chkFuYin.setTextSize(size);
        chkFanYin.setTextSize(size);
         
        btoOk.setTextSize(size);
        btoCancel.setTextSize(size);
        BtoQiNum.setTextSize(size);
        BtoYunNum.setTextSize(size);
        BtoClear.setTextSize(size);
	}
}
