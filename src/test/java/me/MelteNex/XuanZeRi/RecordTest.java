/*
 * Drives the case workflow through the app's activities. main saves a chart via SelectClassDlg,
 * RecordListDlg lists saved cases by class and hands a chosen id back, SelectClassDlg keeps class
 * changes across reopenings, and PingYu writes a remark into a stored case. Results between
 * activities are passed by hand with receiveResult or onActivityResult, in the order the app would
 * get them. State is shared through main's statics, such as g_record, g_data, g_dataId and the
 * chart fields, so each test starts with Phone.startMain.
 */
package me.MelteNex.XuanZeRi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 保存案例、案例列表、分类增删、评语，都经 main 接起来。
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    //列表第 i 行的文字
    private static String row(ListView lst, int i) {
        // A null convertView makes the adapter build a fresh row, so the text read is what
        // position i would show.
        View v = lst.getAdapter().getView(i, null, lst);
        return ((TextView) v.findViewById(R.id.textViewObj)).getText().toString();
    }

    private static ArrayList<String> rows(ListView lst) {
        ArrayList<String> a = new ArrayList<String>();
        for (int i = 0; i < lst.getAdapter().getCount(); i++) a.add(row(lst, i));
        return a;
    }

    private static void tap(ListView lst, int i) {
        // Passes i as both position and id, with a null view.
        lst.performItemClick(null, i, i);
    }

    /**
     * Stores the case straight through g_record and also appends its id to g_dataId, the id list
     * RecordListDlg draws its rows from in recordListFollowsStyleAndSort.
     */
    private static int save(String name, String cls, int year) {
        TRecordData d = new TRecordData();
        d.ZeroData();
        name.getChars(0, name.length(), d.ke.name, 0);
        d.ke.date[0] = (short) year;
        d.sClass = cls;
        int id = main.g_record.AddData(d);
        main.g_dataId.add(id);
        return id;
    }

    @Test
    public void saveListTapAndRerunThroughMain() {
        main m = Phone.startMain().get();
        // Clears the whole name array first so no chars from an earlier name remain past 张三.
        Global.ZeroCharArray(main.g_data.ke.name);
        "张三".getChars(0, 2, main.g_data.ke.name, 0);
        main.g_data.ke.date[1] = 5;
        // Ret_Pai as both request and result code makes main chart g_data and set m_panFlag.
        m.onActivityResult(main.Ret_Pai, main.Ret_Pai, new Intent());
        assertTrue(main.m_panFlag);
        // The pillars are kept so they can be compared after the case is read back and charted
        // again.
        short[] gz = main.m_ganZhi.clone();

        //保存 → SelectClassDlg → 5000
        m.MyOptionsMenu(3);
        // Menu item 3 starts SelectClassDlg for a result. Its intent is reused so the dialog runs
        // with what main sent.
        Intent sel = shadowOf(m).getNextStartedActivityForResult().intent;
        SelectClassDlg dlg = Robolectric.buildActivity(SelectClassDlg.class, sel).setup().get();
        // Saving with no class chosen returns 5000. When main receives that result, it stores
        // g_data and shows 保存成功！.
        dlg.findViewById(R.id.BtoClassSave).performClick();
        assertEquals(5000, shadowOf(dlg).getResultCode());
        shadowOf(m).receiveResult(sel, 5000, shadowOf(dlg).getResultIntent());
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        int id = main.GetMingId();
        TRecordData d = new TRecordData();
        assertTrue(main.g_record.ReadData(id, d));
        assertEquals("张三", new String(d.ke.name).trim());
        // With nothing picked, the case lands in 临时保存, the only class a fresh database lists in
        // classAddedAndDeletedStayAfterReopen.
        assertEquals("临时保存", d.sClass);

        //案例列表：分类行，点开后是案例
        Intent intent = new Intent(m, RecordListDlg.class);
        // The list opens with one row per class. Tapping the class row expands it, so the count
        // goes from 1 to 2.
        RecordListDlg lst = Robolectric.buildActivity(RecordListDlg.class, intent).setup().get();
        ListView lv = lst.findViewById(R.id.LstRecord);
        assertEquals("[临时保存]", rows(lv).toString());
        tap(lv, 0);
        assertEquals(2, lv.getAdapter().getCount());
        // The case row starts with the name and then the date. The year is 1999 because an
        // unregistered main fixes it when charting, as RegTest shows.
        assertTrue(row(lv, 1).startsWith("张三 1999年5月"));
        // Tapping a case row closes the list with Ret_PaiData and the case id in the selId extra.
        tap(lv, 1);
        assertTrue(lst.isFinishing());
        assertEquals(main.Ret_PaiData, shadowOf(lst).getResultCode());
        assertEquals(id, shadowOf(lst).getResultIntent().getIntExtra("selId", 0));

        //main 读回并重新排盘
        main.g_data.ke.name[0] = '李';
        // Name, chart flag, mark, shown text and pillars are all scrambled first, so each assert
        // below proves the reload restored that value.
        main.m_panFlag = false;
        main.m_mark.id = -1;
        main.m_txtShow.setText("");
        Arrays.fill(main.m_ganZhi, (short) -1);
        m.onActivityResult(main.Ret_PaiData, main.Ret_PaiData, shadowOf(lst).getResultIntent());
        assertEquals("张三", new String(main.g_data.ke.name).trim());
        assertEquals(id, main.GetMingId());
        assertTrue(main.m_panFlag);
        assertTrue(main.m_txtShow.getText().length() > 0);
        // m_mark.isOld reads 1 after a chart is loaded from the list.
        assertEquals(1, main.m_mark.isOld);
        assertArrayEquals(gz, main.m_ganZhi); //择吉判断取的是读回的四柱
    }

    @Test
    public void recordListFollowsStyleAndSort() {
        Phone.startMain();
        // Clearing g_dataId leaves only these three ids and 99. The list shows two class rows and
        // nothing for 99.
        main.g_dataId.clear();
        save("张三", "客户", 2001);
        save("李四", "朋友", 1999);
        save("王五", "客户", 2010);
        main.g_dataId.add(99); //不存在的 id 不列出
        RecordListDlg lst = Robolectric.buildActivity(RecordListDlg.class).setup().get();
        ListView lv = lst.findViewById(R.id.LstRecord);
        assertEquals("[客户, 朋友]", rows(lv).toString());
        // A class row toggles: the first tap opens 客户 with 张三 and 王五 below it, the second tap
        // folds it again, and neither tap closes the activity.
        tap(lv, 0);
        assertEquals(4, lv.getAdapter().getCount());
        assertTrue(row(lv, 1).startsWith("张三") && row(lv, 2).startsWith("王五"));
        tap(lv, 0);
        assertEquals(2, lv.getAdapter().getCount());
        assertFalse(lst.isFinishing());

        //风格：列表显示，姓氏升序（拼音）
        lst.getSharedPreferences("xa_xuanzeri", 0).edit().putInt("uisize", 12).commit();
        // RecordStyleDlg reads uisize 12 as sp, so the button text size is 12 times scaledDensity.
        lst.findViewById(R.id.BtoRecordStyle).performClick();
        Intent st = shadowOf(lst).getNextStartedActivityForResult().intent;
        RecordStyleDlg sd = Robolectric.buildActivity(RecordStyleDlg.class, st).setup().get();
        TextView ok = sd.findViewById(R.id.BtoOk);
        assertEquals(12 * sd.getResources().getDisplayMetrics().scaledDensity, ok.getTextSize(), 0.01);
        ((Spinner) sd.findViewById(R.id.SpnStyle)).setSelection(1);
        ((Spinner) sd.findViewById(R.id.SpnSort)).setSelection(3);
        // With pinyin surnames Li, Wang and Zhang, the ascending order is 李四, 王五, 张三.
        ok.performClick();
        // Result code 1012 from the style dialog makes the list reload.
        shadowOf(lst).receiveResult(st, 1012, shadowOf(sd).getResultIntent());
        ArrayList<String> r = rows(lv);
        assertTrue(r.toString(), r.get(0).startsWith("李四") && r.get(1).startsWith("王五") && r.get(2).startsWith("张三"));

        //时间降序
        lst.getSharedPreferences("xa_xuanzeri", 0).edit().putInt("tree_sort", 1).commit();
        // tree_sort is written directly and 1012 is sent with an empty intent, so the list rereads
        // its order from preferences, not from the result intent.
        shadowOf(lst).receiveResult(st, 1012, new Intent());
        r = rows(lv);
        assertTrue(r.toString(), r.get(0).startsWith("王五 2010") && r.get(1).startsWith("张三 2001") && r.get(2).startsWith("李四 1999"));
        tap(lv, 2);
        // The third row, 李四, was saved second, so its selId is 2.
        assertEquals(2, shadowOf(lst).getResultIntent().getIntExtra("selId", 0));
    }

    @Test
    public void classAddedAndDeletedStayAfterReopen() {
        Phone.startMain();
        SelectClassDlg dlg = Robolectric.buildActivity(SelectClassDlg.class).setup().get();
        View layNew = dlg.findViewById(R.id.LayoutClassNew);
        Spinner spn = dlg.findViewById(R.id.SpnClassSelect);
        // The new-class panel stays hidden until the add button is pressed.
        assertEquals(View.GONE, layNew.getVisibility());
        dlg.findViewById(R.id.BtoClassAdd).performClick();
        assertEquals(View.VISIBLE, layNew.getVisibility());
        ((EditText) dlg.findViewById(R.id.EdtClassIn)).setText("客户");
        dlg.findViewById(R.id.BtoNewClassOk).performClick();
        // Confirming 客户 puts it in the spinner beside 临时保存.
        assertEquals(2, spn.getCount());
        dlg.findViewById(R.id.BtoNewClassCancel).performClick();
        assertEquals(View.GONE, layNew.getVisibility());
        // A freshly built dialog also lists two classes, so the new class is stored and not only
        // held in this spinner.
        SelectClassDlg again = Robolectric.buildActivity(SelectClassDlg.class).setup().get();
        assertEquals(2, ((Spinner) again.findViewById(R.id.SpnClassSelect)).getCount());

        //删除“临时保存”：先问，取消不删，确定才删
        spn.setSelection(0);
        dlg.findViewById(R.id.BtoClassDel).performClick();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        ad.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main looper so the dialog's button handling finishes before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, spn.getCount());
        dlg.findViewById(R.id.BtoClassDel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除完成！", ShadowToast.getTextOfLatestToast());

        // A new dialog now lists only 客户, so 临时保存 itself can be deleted.
        again = Robolectric.buildActivity(SelectClassDlg.class).setup().get();
        Spinner spn2 = again.findViewById(R.id.SpnClassSelect);
        assertEquals(1, spn2.getCount());
        assertEquals("客户", spn2.getItemAtPosition(0));
    }

    @Test
    public void pingYuWritesRemarkIntoSavedCase() {
        main m = Phone.startMain().get();
        int id = save("张三", "客户", 2001);
        m.getSharedPreferences("xa_xuanzeri", 0).edit().putInt("uisize", 12).commit();
        // The saved case's id reaches PingYu through the mingId extra.
        Intent intent = new Intent(m, PingYu.class).putExtra("mingId", id);
        PingYu py = Robolectric.buildActivity(PingYu.class, intent).setup().get();
        EditText edt = py.findViewById(R.id.EdtPingYu);
        assertEquals(12 * py.getResources().getDisplayMetrics().scaledDensity, edt.getTextSize(), 0.01);
        // The apostrophe is dropped on save: 宜'动土 is stored as 宜动土.
        edt.setText("宜'动土");
        py.findViewById(R.id.BtoRet).performClick();
        assertEquals("历史记录评语，保存更新完成！", ShadowToast.getTextOfLatestToast());
        TRecordData d = new TRecordData();
        assertTrue(main.g_record.ReadData(id, d));
        assertEquals("宜动土", d.sRemark);
        // The remark also reaches the file read by main's ReadRemarkFile, followed by a newline.
        assertEquals("宜动土\n", m.ReadRemarkFile());
    }
}
