/*
 * Builds a two-level or flat tree of saved cases and shows it through MyAdapter. ShowList reads
 * every id in main.g_dataId with the batch reader and turns each readable record into a
 * TCusTreeItem. It then sorts the items by the stored tree_sort value and either adds each one as
 * a root (tree_style 1) or groups them under class rows. The style button opens RecordStyleDlg,
 * whose Ret_RecordStyle result makes ShowList rebuild everything from scratch, so class rows come
 * back collapsed.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import me.MelteNex.util.tree.Node;
import me.MelteNex.util.tree.Tree;
import me.MelteNex.util.tree.TreeListViewAdapter;

/**
 * 案例列表：列出 main.g_dataId 里的案例，按 RecordStyleDlg 保存的风格（分类/列表）和排序显示，
 * 点一个案例以 main.Ret_PaiData 返回它的 id（"selId"）。
 */
public class RecordListDlg extends Activity implements View.OnClickListener {

    private Button BtoStyle;
    private Button BtoRet;
    private ListView LstRecord;

    private int m_iTextSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordlist);
        setTitle("案例列表");

        BtoStyle = (Button) findViewById(R.id.BtoRecordStyle);
        BtoRet = (Button) findViewById(R.id.BtoRecordReturn);
        LstRecord = (ListView) findViewById(R.id.LstRecord);

        BtoStyle.setOnClickListener(this);
        BtoRet.setOnClickListener(this);

        // This runs before ShowList so the adapter receives the chosen text size.
        UiSetTextSize();

        ShowList();
    }

    //读出案例，按风格和排序建树
    private void ShowList() {
        SharedPreferences sr = getSharedPreferences("xa_xuanzeri", Context.MODE_PRIVATE);
        int iStyle = sr.getInt("tree_style", 0);
        // tree_sort values: 0 keeps g_dataId order, 1 is time descending, 2 time ascending, 3 name
        // ascending and 4 name descending.
        int iSort = sr.getInt("tree_sort", 0);

        ArrayList<TCusTreeItem> items = new ArrayList<TCusTreeItem>();
        TRecordData record = new TRecordData();
        // Batch_End is called only when Batch_Start succeeded; if it fails, the list is shown
        // empty.
        if (main.g_record.Batch_Start()) {
            for (int i = 0; i < main.g_dataId.size(); i++) {
                if (!main.g_record.Batch_ReadData(main.g_dataId.get(i), record))
                    continue; //已删除的
                TKeInput ke = record.ke;
                // fDate packs year to minute into one number, so 2024-02-04 16:27 becomes
                // 202402041627 and numeric order equals time order.
                TCusTreeItem item = new TCusTreeItem();
                item.iId = record.iId;
                item.sParentText = record.sClass;
                // trim drops leading and trailing characters up to U+0020, which includes NULs in
                // the name array.
                item.sText = String.format("%s %d年%d月%d日%d时%d分", new String(ke.name).trim(),
                        ke.date[0], ke.date[1], ke.date[2], ke.date[3], ke.date[4]);
                //年月日时分合成一个可比较的数
                item.fDate = ke.date[0] * 100000000.0 + ke.date[1] * 1000000 + ke.date[2] * 10000
                        + ke.date[3] * 100 + ke.date[4];
                item.iIcon = R.drawable.record_case;
                items.add(item);
            }
            main.g_record.Batch_End();
        }

        final Collator collator = Collator.getInstance(Locale.CHINA); //姓氏按拼音
        // Both sorts are stable, and descending order comes from reversing the ascending result
        // below.
        if (iSort == 1 || iSort == 2) { //按时间
            Collections.sort(items, new Comparator<TCusTreeItem>() {
                public int compare(TCusTreeItem a, TCusTreeItem b) {
                    return Double.compare(a.fDate, b.fDate);
                }
            });
        } else if (iSort == 3 || iSort == 4) { //按姓氏
            Collections.sort(items, new Comparator<TCusTreeItem>() {
                public int compare(TCusTreeItem a, TCusTreeItem b) {
                    // The comparison covers the whole row text: the name first, then the date
                    // text.
                    return collator.compare(a.sText, b.sText);
                }
            });
        }
        if (iSort == 1 || iSort == 4) { //降序
            Collections.reverse(items);
        }

        Tree tree = new Tree();
        ArrayList<String> classNames = new ArrayList<String>();
        ArrayList<Node<String>> classNodes = new ArrayList<Node<String>>();
        for (int i = 0; i < items.size(); i++) {
            TCusTreeItem item = items.get(i);
            Node<String> node = new Node<String>(item.sText, item);
            // Style 1 makes every case a root with no class rows; any other value groups the cases
            // by class.
            if (iStyle == 1) { //列表显示
                tree.AddRoot(node);
                continue;
            }
            //分类显示：分类行按第一次出现的顺序
            int k = classNames.indexOf(item.sParentText);
            // A class row is created the first time its name appears in the sorted list, so class
            // order follows the sort.
            if (k < 0) {
                TCusTreeItem classItem = new TCusTreeItem();
                classItem.sText = item.sParentText;
                classItem.iIcon = R.drawable.record_class;
                // Class rows carry an item with no id. Each has at least one child, so the adapter
                // toggles them instead of calling back.
                Node<String> classNode = new Node<String>(item.sParentText, classItem);
                tree.AddRoot(classNode);
                classNames.add(item.sParentText);
                classNodes.add(classNode);
                k = classNames.size() - 1;
            }
            classNodes.get(k).AddChild(node);
        }

        MyAdapter adapter = new MyAdapter(LstRecord, this, tree);
        adapter.g_iTextSize = m_iTextSize;
        adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener<String>() {
            @Override
            public void onClick(Node<String> node, int position) {
                Intent intent = getIntent();
                intent.putExtra("selId", node.Get_Data().iId);
                setResult(main.Ret_PaiData, intent);
                finish();
            }
        });
        LstRecord.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == BtoRet) {
            finish();
        }

        if (v == BtoStyle) {
            Intent intent = new Intent(this, RecordStyleDlg.class);
            startActivityForResult(intent, main.Ret_RecordStyle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including cancel, leaves the list as it is.
        if (resultCode == main.Ret_RecordStyle) { //风格或排序改了，重建列表
            ShowList();
        }
    }

    private void UiSetTextSize() {
        SharedPreferences sr = getSharedPreferences("xa_xuanzeri", Context.MODE_PRIVATE);
        int iSize = sr.getInt("uisize", 5);
        // 5 保持布局的字体大小
        if (iSize == 5) {
            return;
        }
        m_iTextSize = iSize;
        BtoStyle.setTextSize(iSize);
        BtoRet.setTextSize(iSize);
    }
}
