/*
 * Lets the user choose how the record tree is shown (grouped or as a list) and its sort order,
 * using two spinners preset from the "tree_style" and "tree_sort" preferences. OK saves both
 * positions to those preferences and also returns them as "TreeStyle" and "TreeSort" extras with
 * result code main.Ret_RecordStyle. Cancel closes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

public class RecordStyleDlg extends Activity implements View.OnClickListener {

    private Spinner SpnStyle;
    private Spinner SpnSort;
    private Button BtoOk;
    private Button BtoCancel;

    /**
     * Stays 0 when "uisize" is the default 5; otherwise holds that size.
     */
    private int m_iTextSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordstyle);

        SpnStyle = (Spinner) findViewById(R.id.SpnStyle);
        SpnSort = (Spinner) findViewById(R.id.SpnSort);

        BtoOk = (Button) findViewById(R.id.BtoOk);
        BtoCancel = (Button) findViewById(R.id.BtoCancel);

        BtoOk.setOnClickListener(this);
        BtoCancel.setOnClickListener(this);

        // Runs before SetComponent because both adapters copy m_iTextSize when they are built.
        UiSetTextSize();

        SetComponent();
    }

    private void SetComponent() {
        String[] styleList = {"分类显示", "列表显示"};
        MySpinnerAdapter adapter = new MySpinnerAdapter(RecordStyleDlg.this, android.R.layout.simple_spinner_item, styleList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize = m_iTextSize;
        SpnStyle.setAdapter(adapter);

        // Spinner positions index these arrays, e.g. sort position 2 is time ascending; the
        // positions themselves are what get stored and returned.
        String[] sortList = {"无排序", "时间降序（近-远）", "时间升序（远-近）", "姓氏升序（a-z）", "姓氏降序（z-a）"};
        MySpinnerAdapter adapter2 = new MySpinnerAdapter(RecordStyleDlg.this, android.R.layout.simple_spinner_item, sortList);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter2.g_iTextSize = m_iTextSize;
        SpnSort.setAdapter(adapter2);

        SharedPreferences sr = getSharedPreferences("xa_xuanzeri", Context.MODE_PRIVATE);
        //读取当前配置值
        SpnStyle.setSelection(sr.getInt("tree_style", 0));
        SpnSort.setSelection(sr.getInt("tree_sort", 0));
    }

    private void SaveSet(int Style, int Sort) {
        SharedPreferences sr = getSharedPreferences("xa_xuanzeri", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sr.edit();

        edit.putInt("tree_style", Style);
        edit.putInt("tree_sort", Sort);
        // commit writes synchronously, so the preferences are stored before onClick calls finish.
        edit.commit();
    }

    @Override
    public void onClick(View v) {
        if (v == BtoCancel) {
            finish();
        }

        if (v == BtoOk) {

            // The launching intent is reused for the result, so any extras it carried go back
            // along with the two new ones.
            Intent intent = getIntent();
            int iStyle = SpnStyle.getSelectedItemPosition();
            int iSort = SpnSort.getSelectedItemPosition();
            SaveSet(iStyle, iSort);
            intent.putExtra("TreeStyle", iStyle);/////TreeView的显示样式
            intent.putExtra("TreeSort", iSort);///////TreeView的排序

            RecordStyleDlg.this.setResult(main.Ret_RecordStyle, intent);
            finish();
        }
    }

    private void UiSetTextSize() {
        SharedPreferences sr = getSharedPreferences("xa_xuanzeri", Context.MODE_PRIVATE);
        m_iTextSize = 0;
        int iSize = sr.getInt("uisize", 5);
        if (iSize == 5) {
            return;
        }

        m_iTextSize = iSize;

        BtoOk.setTextSize(m_iTextSize);
        BtoCancel.setTextSize(m_iTextSize);
    }
}
