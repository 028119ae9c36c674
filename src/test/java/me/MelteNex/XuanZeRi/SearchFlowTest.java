/*
 * Tests the day-search dialogs without going through main's registration check. Each dialog is
 * built from its intent, and its result is handed back the way the app passes it. SearchItemDlg
 * and NumCombinDlg write straight into main.m_sIn, so presets, number sets and checkboxes are
 * checked as fields there. The second test chains SearchKeDlg, MoreInputDlg and SearchItemDlg,
 * runs the year search, taps a hit, and passes it to main for charting.
 */
package me.MelteNex.XuanZeRi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static me.MelteNex.XuanZeRi.R.id.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** 日课搜索：从注册检查之后开始，直接启动各对话框，结果按程序的路径交回 */
@RunWith(RobolectricTestRunner.class)
public class SearchFlowTest {
    private static void idle() {
        // Runs pending main-looper work, such as spinner selection callbacks and dialog button
        // handlers, before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> c, Intent it) {
        // Fails early when the intent names an activity other than the one about to be built.
        assertEquals(c.getName(), it.getComponent().getClassName());
        T a = Robolectric.buildActivity(c, it).setup().get();
        idle();
        return a;
    }

    /** 直接启动（如 SearchKeDlg 在 GetInputData 之后） */
    private static <T extends Activity> T open(Class<T> c) {
        return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    private static void click(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    private static boolean on(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    /** 点数字组合按钮，打开它启动的 NumCombinDlg */
    private static NumCombinDlg numDlg(SearchItemDlg d, int bto, int index) {
        // Checks NumberIndex before opening the dialog, 0 for qi and 1 for yun, so a button tied
        // to the wrong set fails here.
        d.findViewById(bto).performClick();
        Intent it = shadowOf(d).getNextStartedActivity();
        assertEquals(index, it.getIntExtra("NumberIndex", -1));
        return open(NumCombinDlg.class, it);
    }

    @Test
    public void searchItemPresetsNumbersConditionsAndClear() {
        Phone.startMain();
        // These fields must survive the preset conditions below. bFanYin is set so the test can
        // show that the presets clear it.
        TSearchKeInputEx s = main.m_sIn;
        s.iYear = 2024;
        s.shengNian = 1990;
        s.shan = 5;
        s.iLong[0] = 3;
        s.bFanYin = 1;
        SearchItemDlg d = open(SearchItemDlg.class);
        assertTrue(on(d, chkBiFanYin));

        // 现成吉格 1..6：各只设一个条件，计数 1，年份、山、龙神保留
        Spinner spn = d.findViewById(SpnJiKeCond);
        int[] box = {chkQiTongShu, chkQiHe10, chkQiHeCheng, chkYunTongShu, chkYunHe10, chkYunTong};
        // Preset p checks only box p-1. qiCount*10+yunCount packs both counts, so 10 means one qi
        // condition (presets 1-3) and 1 means one yun condition (presets 4-6).
        for (int p = 1; p <= 6; p++) {
            spn.setSelection(p);
            idle();
            for (int i = 0; i < 6; i++) assertEquals(i == p - 1, on(d, box[i]));
            assertEquals(p <= 3 ? 10 : 1, s.qiCount * 10 + s.yunCount);
        }
        assertTrue(!on(d, chkBiFanYin) && s.iYear == 2024 && s.shengNian == 1990 && s.shan == 5 && s.iLong[0] == 3);

        // 气数：拆成单个数字，0 丢掉
        NumCombinDlg n = numDlg(d, BtoQiNumber, 0);
        ((EditText) n.findViewById(Combin_EdtNum)).setText("35  70 9");
        // The text 35  70 9 yields the digits 3,5,7,0,9. The 0 is dropped and the six slots are
        // padded, giving {3,5,7,9,0,0} with a count of 4.
        click(n, Combin_BtoOk);
        assertArrayEquals(new byte[] {3, 5, 7, 9, 0, 0}, s.qiNum.iNum);
        // 运数：数字按钮最多 6 个，按顺序
        n = numDlg(d, BtoYunNumber, 1);
        // Seven presses: the seventh, 6, is refused with a toast, which leaves 8,1,2,3,4,5.
        click(n, Combin_Bto8, Combin_Bto1, Combin_Bto2, Combin_Bto3, Combin_Bto4, Combin_Bto5, Combin_Bto6);
        assertEquals("最多只支持6个数字！", ShadowToast.getTextOfLatestToast());
        click(n, Combin_ChkOrder, Combin_BtoOk);
        assertArrayEquals(new byte[] {8, 1, 2, 3, 4, 5}, s.yunNum.iNum);
        assertTrue(s.yunNum.iNumCount == 6 && s.yunNum.bOrder && s.qiNum.iNumCount == 4 && !s.qiNum.bOrder);
        // 再开气数：显示已存数字，清除后确定即无数字
        n = numDlg(d, BtoQiNumber, 0);
        EditText e = n.findViewById(Combin_EdtNum);
        // Reopening shows the stored qi digits separated by single spaces.
        assertEquals("3 5 7 9", e.getText().toString());
        click(n, Combin_BtoClear);
        assertEquals("", e.getText().toString());
        click(n, Combin_BtoOk);
        assertEquals(0, s.qiNum.iNumCount);

        // 勾选框 → 字段，计数 = 勾的条数 + 有数字组合时 1
        click(d, chkQiHe5, chkQiHe15, chkBiChongZhu, chkAddShan, btoItemOk);
        // qiCount 2 is qiHe5 plus qiHe15, since the qi set was cleared. chkYunTong is still
        // checked from preset 6 and counts toward yunCount.
        assertEquals(SearchKeDlg.Ret_SearchRiKe_Ok, shadowOf(d).getResultCode());
        assertTrue(s.qiCount == 2 && s.yunCount == 2); // 运：一家骨肉 + 运数
        assertTrue(s.qiHe5 == 1 && s.qiHe15 == 1 && s.qiHe10 == 0 && s.yunTong == 1);
        assertTrue(s.bChongZhu == 1 && s.bAddShan == 1 && s.bFanYin == 0 && s.sKe == 0);

        // 清空：先问，取消不动，确定后全清，年份为今年、生年早 29 年
        d = open(SearchItemDlg.class);
        click(d, Search_BtoClear);
        // Cancel leaves the checkboxes and the six-digit yun set as they were.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(on(d, chkQiHe5) && s.yunNum.iNumCount == 6);
        click(d, Search_BtoClear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The expected years come from the current calendar, so this check follows the clock.
        // iLong[0] returns to -1.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(!on(d, chkQiHe5) && !on(d, chkYunTong) && !on(d, chkBiChongZhu) && s.qiHe5 == 0 && s.yunTong == 0);
        assertTrue(s.yunNum.iNumCount == 0 && s.iLong[0] == -1 && s.iYear == year && s.shengNian == year - 29);
    }

    @Test
    public void searchKeMoreInputSearchListAndTapRunsChart() {
        main m = Phone.startMain().get();
        // Menu item 1 starts SearchKeDlg for a result. Its intent is kept to pass the final result
        // back to main.
        m.MyOptionsMenu(1);
        Intent in = shadowOf(m).getNextStartedActivityForResult().intent;
        TSearchKeInputEx s = main.m_sIn;
        s.iYear = 2023; // 如 GetInputData 所存
        s.shengNian = 1985;
        s.shan = 7;
        s.gua = 1;
        SearchKeDlg k = open(SearchKeDlg.class, in);
        // The zuo shan spinner shows 7 and the gua spinner 1, packed as 71, so the dialog loads
        // shan and gua from m_sIn.
        assertEquals(71, ((Spinner) k.findViewById(SpnZuoShan2)).getSelectedItemPosition() * 10
                + ((Spinner) k.findViewById(SpnShanGua2)).getSelectedItemPosition());

        // 更多：经 g_input 进 MoreInputDlg（DataIndex 1），821 时抄回 m_in
        click(k, BtoMoreInputTwo);
        Intent mi = shadowOf(k).getNextStartedActivityForResult().intent;
        assertEquals(1, mi.getIntExtra("DataIndex", 0));
        assertEquals(-1, SearchKeDlg.g_input.iLong[0]);
        MoreInputDlg more = open(MoreInputDlg.class, mi);
        click(more, ChkLongGua);
        ((Spinner) more.findViewById(SpnLongShan)).setSelection(9);
        idle();
        click(more, BtoMoreOk);
        // MoreInputDlg's own result code is forwarded. After that, m_sIn.iLong[0] holds 9, the
        // long-shan position chosen.
        shadowOf(k).receiveResult(mi, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        assertEquals(9, s.iLong[0]);

        // SearchItemDlg 确定（1023）后 SearchKeDlg 查全年，命中列入 lstKe
        SearchItemDlg d = open(SearchItemDlg.class);
        click(d, chkYunTong, btoItemOk);
        // Ret_SearchRiKe_Ok as the request code, plus SearchItemDlg's result, starts the year
        // search. A null intent is enough.
        k.onActivityResult(SearchKeDlg.Ret_SearchRiKe_Ok, shadowOf(d).getResultCode(), null);
        int hits = main.m_list.size();
        assertTrue(hits > 0);
        // The same hit count appears in both the title and the toast.
        String info = String.format("共找到符合条件的 %d条日课！", hits);
        assertTrue(info.contentEquals(k.getTitle()) && info.equals(ShadowToast.getTextOfLatestToast()));
        ListView lst = k.findViewById(lstKe);
        assertEquals(hits, lst.getAdapter().getCount());

        // 点一条：结果 100，g_data.ke 为那一时辰；交回 main 排盘，未注册年份固定 1999
        String hit = main.m_list.get(hits - 1);
        lst.performItemClick(null, hits - 1, hits - 1);
        assertEquals(main.Ret_Pai, shadowOf(k).getResultCode());
        TKeInput ke = main.g_data.ke;
        assertEquals(hit, String.format("%d：%04d年%02d月%02d日%02d时", hits, ke.date[0], ke.date[1], ke.date[2], ke.date[3]));
        // The minute field date[4] is 5. Shan, gua, birth year and long come from the search
        // input.
        assertTrue(ke.date[4] == 5 && ke.shan == 7 && ke.gua == 1 && ke.shengNian == 1985 && ke.iLong[0] == 9);
        short[] d5 = ke.date.clone();
        // Back in main, only the year changes, to 1999 for an unregistered copy. Shan and gua read
        // 0 after charting.
        shadowOf(m).receiveResult(in, shadowOf(k).getResultCode(), shadowOf(k).getResultIntent());
        d5[0] = 1999;
        assertArrayEquals(d5, ke.date);
        assertTrue(main.m_panFlag && ke.shan == 0 && ke.gua == 0 && main.m_txtShow.getText().toString().contains("1999"));
    }
}
