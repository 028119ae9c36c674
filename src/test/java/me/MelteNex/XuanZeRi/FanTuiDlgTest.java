/*
 * Tests the reverse lookup: FanTuiDlg is started with four pillars in the "ganzhi" extra, 查找 fills
 * a list of matching moments, and every listed moment is charted again with CXuanKongDay to check
 * that it gives the same pillars. find keeps the last dialog and its rows in dlg and lines. chart
 * reuses that dialog as the Context once one exists, so the order of find and chart calls only
 * changes which activity is used.
 */
package me.MelteNex.XuanZeRi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 择吉判断：FanTuiDlg 直接以四柱启动（即从注册检查之后开始）。
 */
@RunWith(RobolectricTestRunner.class)
public class FanTuiDlgTest {
    /**
     * Parses a row such as "1984年02月04日23时09分" into 1984, 02, 04, 23, 09; rows without 分 leave
     * group 5 null, which counts as minute 0.
     */
    private static final Pattern LINE = Pattern.compile("(\\d+)年(\\d+)月(\\d+)日(\\d+)时(?:(\\d+)分)?");
    private FanTuiDlg dlg;
    private final List<String> lines = new ArrayList<>();

    // 以 ganzhi 启动，点“查找”，收下各行
    private void find(short[] gz) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), FanTuiDlg.class).putExtra("ganzhi", gz);
        dlg = Robolectric.buildActivity(FanTuiDlg.class, it).setup().get();
        dlg.findViewById(R.id.BtoFtFind).performClick();
        lines.clear();
        ListAdapter a = ((ListView) dlg.findViewById(R.id.LstFtDate)).getAdapter();
        // Each adapter item is a map whose "ItemText" entry is the displayed row.
        for (int i = 0; i < a.getCount(); i++) lines.add(((Map<?, ?>) a.getItem(i)).get("ItemText").toString());
    }

    private short[] chart(float jingdu, int... d) {
        // CXuanKongDay needs an activity; before the first find, a bare FanTuiDlg is built for it.
        CXuanKongDay xk = new CXuanKongDay(dlg != null ? dlg : Robolectric.buildActivity(FanTuiDlg.class).setup().get());
        xk.m_scrWid = 100;
        xk.m_scrHei = 100;
        TKeInput in = new TKeInput();
        // Clears the input first, so only the longitude and the five date fields come from the
        // caller.
        in.ZeroData();
        in.jingdu = jingdu;
        for (int i = 0; i < 5; i++) in.date[i] = (short) d[i];
        // Run returns false on failure and leaves the reason in m_errMsg, which becomes the assert
        // message.
        assertTrue(xk.m_errMsg, xk.Run(in));
        short[] gz = new short[4];
        xk.LetGanZhi(gz);
        return gz;
    }

    // 每一行的时刻排出盘来，四柱都须与所选的相同
    private void assertAllGive(short[] gz, float jingdu) {
        // An empty list would pass the loop without checking anything, so at least one row is
        // required.
        assertTrue(lines.size() > 0);
        for (String s : lines) {
            Matcher mt = LINE.matcher(s);
            assertTrue(s, mt.matches());
            int[] d = new int[5];
            for (int i = 0; i < 5; i++) d[i] = mt.group(i + 1) == null ? 0 : Integer.parseInt(mt.group(i + 1));
            assertArrayEquals(s, gz, chart(jingdu, d));
        }
    }

    @Test
    public void chartMomentListedAndTapOpensInputDlgInMain() {
        main m = Phone.startMain().get();
        short[] d = {1999, 6, 15, 10, 20};
        // Writes the moment into the shared input, then calls onActivityResult with Ret_Pai so
        // main charts it as if InputDlg had returned.
        System.arraycopy(d, 0, main.g_data.ke.date, 0, 5);
        m.onActivityResult(main.Ret_Pai, main.Ret_Pai, null);
        short[] gz = main.m_ganZhi.clone();

        find(gz);
        // The hour pillar is a sexagenary number: its stem is n % 10 and its branch n % 12, so 13
        // gives stem 3 and branch 1.
        String sHour = Global.Tiangan[gz[3] % 10] + Global.Dizhi[gz[3] % 12] + "时";
        assertEquals(sHour, ((Spinner) dlg.findViewById(R.id.SpnFtHour)).getSelectedItem());
        assertTrue(((RadioButton) dlg.findViewById(R.id.RdoFtNan)).isChecked());
        // Rows pad fields with zeros and leave out minutes, so 10:20 is listed as 10时.
        int i = lines.indexOf("1999年06月15日10时");
        assertTrue(lines.toString(), i >= 0);
        assertAllGive(gz, 120);

        ((RadioButton) dlg.findViewById(R.id.RdoFtNv)).setChecked(true);
        ((ListView) dlg.findViewById(R.id.LstFtDate)).performItemClick(null, i, i);
        assertEquals(main.Ret_FanTui, shadowOf(dlg).getResultCode());
        Intent ret = shadowOf(dlg).getResultIntent();
        // The row has no minutes, so the returned date carries minute 0.
        assertArrayEquals(new short[]{1999, 6, 15, 10, 0}, ret.getShortArrayExtra("date"));

        // 结果交给 main，main 以此打开输入对话框，排盘得原来的四柱
        m.onActivityResult(main.Ret_FanTui, main.Ret_FanTui, ret);
        Intent in = shadowOf(m).getNextStartedActivityForResult().intent;
        InputDlg inp = Robolectric.buildActivity(InputDlg.class, in).setup().get();
        assertEquals(10, ((Spinner) inp.findViewById(R.id.SpnH)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) inp.findViewById(R.id.SpnMin)).getSelectedItemPosition());
        assertTrue(((RadioButton) inp.findViewById(R.id.RdoNv)).isChecked());
        inp.findViewById(R.id.BtoPai).performClick();
        shadowOf(m).receiveResult(in, shadowOf(inp).getResultCode(), shadowOf(inp).getResultIntent());
        assertArrayEquals(gz, main.m_ganZhi);
    }

    @Test
    public void liChunSplitsZiShiAndImpossibleCombinationsToast() {
        // 1984年立春在2月4日23:19：同一子时，之前为癸亥年乙丑月，之后为甲子年丙寅月
        short[] gz = chart(120, 1984, 2, 5, 0, 30);
        find(gz);
        assertTrue(lines.toString(), lines.contains("1984年02月05日00时"));
        assertAllGive(gz, 120);
        // Keeps the day and hour pillars but fixes year and month; the match falls on 4 Feb at
        // 23:09, so rows with minutes must also be listed and must chart back correctly.
        short[] gz2 = {0, 2, gz[2], gz[3]};
        find(gz2);
        assertTrue(lines.toString(), lines.contains("1984年02月04日23时09分"));
        assertAllGive(gz2, 120);

        // 甲年无甲寅月；时干与日干不配
        short[][] bad = {{1, 51, gz[2], gz[3]}, {gz[0], gz[1], gz[2], (short) ((gz[3] + 12) % 60)}};
        for (short[] b : bad) {
            // Reset, so that the toast read below is the one from this pass.
            ShadowToast.reset();
            find(b);
            assertEquals(0, lines.size());
            assertEquals("1900-2100年间没有合这四柱的日期！", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void localTimeSettingShiftsDayAndHourPillars() {
        // 地方时：东经90度比北京时间晚两小时，日柱、时柱按地方时
        RuntimeEnvironment.getApplication().getSharedPreferences("xa_xuanzeri", 0).edit().putInt("idate", 2).commit();
        // g_data is static and shared with other tests, so the longitude is set back to 120 at the
        // end.
        main.g_data.ke.jingdu = 90;
        short[] gz = chart(90, 2000, 1, 1, 1, 30);
        find(gz);
        assertTrue(lines.toString(), lines.contains("2000年01月01日02时"));
        assertAllGive(gz, 90);
        main.g_data.ke.jingdu = 120;
    }
}
