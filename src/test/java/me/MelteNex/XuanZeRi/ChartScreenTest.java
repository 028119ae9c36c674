/*
 * Robolectric tests that drive main's chart screen: the static main.m_view is measured at 720×1280
 * and then drawn to bitmaps or sent simulated taps, and each dialog is built from the Intent main
 * started. Results go back with receiveResult, which feeds main's onActivityResult. The tests
 * share static state such as main.m_view, main.m_xuanKong, main.g_data and Global.MyMenuHei, so a
 * screen has to be started before any tap or draw. A chart has to be made with newChart before the
 * chart, export or menu checks mean anything.
 */
package me.MelteNex.XuanZeRi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * 盘式界面：导航栏、新建排盘、点盘、上/下一日、菜单、设置、导出，都从 main 走。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartScreenTest {
    /**
     * A fixed screen size, so the bar button positions and pixel samples are the same every time.
     */
    private static final int W = 720, H = 1280;
    private static final int BAR = 0xFFCAE3F3; //导航按钮底色

    /**
     * Starts main and lays out its view at once, so the first tap hits known coordinates.
     */
    private static main start() {
        main m = Phone.startMain().get();
        size();
        return m;
    }

    /**
     * Every draw and tap calls this first, so hit-testing and drawing use the same bounds even
     * after a setting such as the menu height has changed.
     */
    private static void size() {
        main.m_view.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        main.m_view.layout(0, 0, W, H);
    }

    /**
     * Draws into an offscreen ARGB bitmap so the tests can read pixels instead of checking the
     * screen.
     */
    private static Bitmap draw() {
        size();
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        main.m_view.draw(new Canvas(b));
        return b;
    }

    /**
     * Sends a down and an up at the same point with the same timestamp and no move between them.
     */
    private static void tap(float x, float y) {
        size();
        long t = SystemClock.uptimeMillis();
        main.m_view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        main.m_view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** 点导航栏第 n 个按钮（0..4），返回它启动的 Intent */
    private static Intent bar(main m, int n) {
        // The bar has five equal buttons, so the centre is W/5*n + W/10; for n = 3 that is 144*3 +
        // 72 = 504, and y is half the bar, 25 at the default height of 50.
        tap(W / 5 * n + W / 10, Global.MyMenuHei / 2);
        // Returns null when the tap started nothing, as export does before any chart exists.
        return shadowOf(m).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // Checks that the Intent really targets c before building that activity from it.
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** 把对话框的结果交回调用者 */
    private static void back(Activity caller, Intent started, Activity dlg) {
        // Passes the dialog's result code and data to the caller, as if the started activity had
        // finished.
        shadowOf(caller).receiveResult(started, shadowOf(dlg).getResultCode(), shadowOf(dlg).getResultIntent());
    }

    /** 新建 → InputDlg（给定公历或农历日期）→ 排盘 → 结果交回 main */
    private static void newChart(main m, boolean bNong, int y, int mo, int d, int h) {
        // Spinner indexes are offsets: year minus 1900 (2023 → 123), month and day minus 1, hour
        // as is, minute 0.
        Intent in = bar(m, 0);
        InputDlg dlg = open(InputDlg.class, in);
        ((RadioButton) dlg.findViewById(bNong ? R.id.RdoNongLi : R.id.RdoGongLi)).setChecked(true);
        ((Spinner) dlg.findViewById(R.id.SpnY)).setSelection(y - 1900);
        ((Spinner) dlg.findViewById(R.id.SpnM)).setSelection(mo - 1);
        ((Spinner) dlg.findViewById(R.id.SpnD)).setSelection(d - 1);
        ((Spinner) dlg.findViewById(R.id.SpnH)).setSelection(h);
        ((Spinner) dlg.findViewById(R.id.SpnMin)).setSelection(0);
        dlg.findViewById(R.id.BtoPai).performClick();
        // Checks that 排盘 was accepted before the result is handed back; otherwise main would get a
        // failed result.
        assertEquals(main.Ret_Pai, shadowOf(dlg).getResultCode());
        back(m, in, dlg);
    }

    /**
     * Samples every third pixel in x and y from row top down, so the count is about one ninth of
     * the real number of differing pixels; a threshold of 2000 means about 18000 pixels.
     */
    private static int countNot(Bitmap b, int color, int top) {
        int n = 0;
        for (int y = top; y < H; y += 3)
            for (int x = 0; x < W; x += 3)
                if (b.getPixel(x, y) != color) n++;
        return n;
    }

    @Test
    public void navBarAndNewChartDrawAndFillText() {
        main m = start();
        Bitmap b = draw();
        assertEquals(50, Global.MyMenuHei); //默认 G_DefMenuHei
        assertEquals(BAR, b.getPixel(10, 10));
        // Counting starts at MyMenuHei, so the bar colour itself is not counted.
        assertEquals(0, countNot(b, Color.WHITE, Global.MyMenuHei)); //未排盘：栏下全是底色

        //未排盘时导出只给提示；案例、评语各开其窗
        assertNull(bar(m, 3));
        assertEquals("请先排一个正确的玄空择日盘！", ShadowToast.getTextOfLatestToast());
        assertEquals(RecordListDlg.class.getName(), bar(m, 1).getComponent().getClassName());
        Intent ping = bar(m, 2);
        assertEquals(PingYu.class.getName(), ping.getComponent().getClassName());
        // mingId -1 means no saved chart is linked.
        assertEquals(-1, ping.getIntExtra("mingId", 0));

        newChart(m, false, 2023, 6, 15, 10);
        assertTrue(main.m_panFlag);
        // The chart is drawn starting 2 pixels below the bar, the same yOff the taps use below.
        assertTrue(countNot(draw(), Color.WHITE, Global.MyMenuHei + 2) > 2000);
        //未注册：年份固定为 1999
        assertTrue(main.m_txtShow.getText().toString().contains("公历：1999年6月15日10时0分"));
    }

    @Test
    public void tapsOpenLiuYaoAndStepToNextDay() {
        main m = start();
        //农历 1999 正月十三 = 公历 1999-02-28；下一日须按公历走到 3 月 1 日
        newChart(m, true, 1999, 1, 13, 10);
        String s = main.m_txtShow.getText().toString();
        assertTrue(s, s.contains("公历：1999年2月28日10时0分"));
        Bitmap pan = draw();

        //第 5、6 行是卦名
        TPicPanRect k = main.m_xuanKong.m_keRc;
        // Chart rectangles are in chart coordinates; adding yOff turns them into view coordinates
        // for tap.
        int yOff = Global.MyMenuHei + 2;
        // The tap goes to row 8 of the chart, plus one row spacing, in the first column (half of
        // iGe).
        tap(k.iGe / 2, yOff + k.iTop + k.wHei * 8 + k.iRowSpacing);
        assertTrue(main.m_xuanKong.g_bShowYao);
        assertTrue(countNot(draw(), Color.WHITE, yOff) > 0);
        Rect r = main.m_xuanKong.g_yaoRc;
        assertFalse(r.isEmpty());
        // A tap at the centre of the hexagram box closes it.
        tap(r.centerX(), yOff + r.centerY()); //返回
        assertFalse(main.m_xuanKong.g_bShowYao);
        draw();

        Rect d = main.m_xuanKong.g_rcDate;
        // Taps at 3/8 of the date rectangle's width.
        tap(d.left + d.width() * 3 / 8, yOff + d.centerY()); //下一日
        s = main.m_txtShow.getText().toString();
        assertTrue(s, s.contains("公历：1999年3月1日10时0分"));
        // After the step the input is Gregorian, though the chart was entered as lunar.
        assertFalse(main.g_data.ke.nlorgl);
        assertTrue(main.m_panFlag);
        assertEquals(-1, main.GetMingId()); //作为新盘，未保存
    }

    @Test
    public void menuEntriesReachTheirCases() {
        main m = start();
        newChart(m, false, 1999, 5, 1, 8);
        String[] names = {"日课搜索", "选项", "保存案例", "文字界面", "择吉判断", "软件注册", "帮助", "退出"};
        Class<?>[] opens = {SearchKeDlg.class, SetDlg.class, SelectClassDlg.class, null, null,
                SoftRegDlg.class, SoftHelpDlg.class, null};
        // Each pass reopens the menu, picks item n-1 and expects result code Ret_Cus_Menu_One + n;
        // a null in opens means the item starts no activity.
        for (int n = 1; n <= 8; n++) {
            Intent in = bar(m, 4);
            CusMenuDlg dlg = open(CusMenuDlg.class, in);
            // The menu's ListView is the first child of the content root.
            ListView lv = (ListView) ((ViewGroup) dlg.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(8, lv.getCount());
            assertEquals(names[n - 1], lv.getItemAtPosition(n - 1));
            lv.performItemClick(null, n - 1, n - 1);
            assertEquals(main.Ret_Cus_Menu_One + n, shadowOf(dlg).getResultCode());
            back(m, in, dlg);
            Intent next = shadowOf(m).getNextStartedActivity();
            assertEquals(names[n - 1], opens[n - 1] == null ? null : opens[n - 1].getName(),
                    next == null ? null : next.getComponent().getClassName());
            // Text mode detaches m_view and attaches layoutMain; 复制 must copy exactly GetDecStr,
            // and 盘式 puts m_view back.
            if (n == 4) { //文字界面，再 复制、盘式
                assertNull(main.m_view.getParent());
                assertNotNull(main.layoutMain.getParent());
                m.findViewById(R.id.BtoCopyText).performClick();
                ClipboardManager cb = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
                assertEquals(main.m_xuanKong.GetDecStr(), cb.getPrimaryClip().getItemAt(0).getText().toString());
                m.findViewById(R.id.BtoRetTu).performClick();
                assertNotNull(main.m_view.getParent());
            }
            if (n == 5) assertEquals("请先注册！", ShadowToast.getTextOfLatestToast());
        }
        // The eighth item, 退出, finishes main.
        assertTrue(m.isFinishing());

        //返回键按两次退出
        main m2 = start();
        KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        m2.onKeyDown(KeyEvent.KEYCODE_BACK, k);
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(m2.isFinishing());
        m2.onKeyDown(KeyEvent.KEYCODE_BACK, k);
        assertTrue(m2.isFinishing());
    }

    @Test
    public void settingsHoldAfterRestart() {
        main m = start();
        Intent in = bar(m, 4);
        CusMenuDlg menu = open(CusMenuDlg.class, in);
        ((ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
        back(m, in, menu);
        Intent setIn = shadowOf(m).getNextStartedActivity();
        SetDlg set = open(SetDlg.class, setIn);
        ((Spinner) set.findViewById(R.id.SpnFontSize)).setSelection(30 - 6); //30号
        EditText hei = set.findViewById(R.id.EdtMenuHei);
        // 20 is below the allowed 30–400, so 确定 shows a toast and the dialog stays open.
        hei.setText("20");
        set.findViewById(R.id.BtoSet).performClick();
        assertEquals("导航栏高度，数字在 30-400之间！！", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());

        //选色：淡绿；取消则不返回
        set.findViewById(R.id.BtoBkColor).performClick();
        Intent colIn = shadowOf(set).getNextStartedActivity();
        BkColorDlg col = open(BkColorDlg.class, colIn);
        ViewGroup list = (ViewGroup) ((ViewGroup) col.findViewById(android.R.id.content)).getChildAt(0);
        // In the colour list the cancel button is the last child and 淡绿 is child 2.
        Button cancel = (Button) list.getChildAt(list.getChildCount() - 1);
        assertEquals("取消", cancel.getText().toString());
        Button green = (Button) list.getChildAt(2);
        assertTrue(green.getText().toString().startsWith("淡绿"));
        green.performClick();
        assertEquals(main.Ret_Set_BkColor, shadowOf(col).getResultCode());
        // The chosen colour comes back as the iBkColor extra; it is kept for the checks after
        // restart.
        int iGreen = shadowOf(col).getResultIntent().getIntExtra("iBkColor", 0);
        back(set, colIn, col);

        // 120 is within 30–400, so this time SetDlg returns Ret_Set_Ok.
        hei.setText("120");
        set.findViewById(R.id.BtoSet).performClick();
        assertEquals(main.Ret_Set_Ok, shadowOf(set).getResultCode());
        back(m, setIn, set);

        //再次启动：静态值回到初值，须从设置读回
        Global.MyMenuHei = 80;
        Global.BkColor = Global.BkColor_Def;
        main m2 = start();
        assertEquals(120, Global.MyMenuHei);
        assertEquals(iGreen, Global.BkColor);
        Bitmap b = draw();
        // y = 110 is below the old 80-pixel bar but inside the new 120-pixel one, so it only shows
        // bar colour if the saved height was read back.
        assertEquals(BAR, b.getPixel(10, 110));
        // The bottom-right corner has no chart yet, so it shows the background colour.
        assertEquals(iGreen, b.getPixel(W - 1, H - 1));
        newChart(m2, false, 1999, 5, 1, 8);
        draw();
        // The font size chosen before restart is used when the chart is laid out.
        assertEquals(30, main.m_xuanKong.m_keRc.iFontSize);
    }

    @Test
    public void exportWritesTextAndPicture() throws Exception {
        main m = start();
        newChart(m, false, 1999, 5, 1, 8);
        draw();
        Intent in = bar(m, 3);
        SelExportDlg dlg = open(SelExportDlg.class, in);
        ((CheckBox) dlg.findViewById(R.id.checkTxt)).setChecked(true);
        ((CheckBox) dlg.findViewById(R.id.checkPic)).setChecked(true);
        dlg.findViewById(R.id.buttonOkExport).performClick();
        back(m, in, dlg);

        // Export files are named from the trimmed chart name with the suffix _1, under
        // MelteNex_Export in g_sdPath.
        String name = new String(main.g_data.ke.name).trim();
        File dir = new File(main.g_sdPath + "MelteNex_Export");
        String txt = new String(Files.readAllBytes(new File(dir, name + "_1.txt").toPath()), "UTF-8");
        assertTrue(txt.contains("公历：1999年5月1日8时0分"));
        byte[] a = Files.readAllBytes(new File(dir, name + "_1.png").toPath());
        Bitmap png = BitmapFactory.decodeByteArray(a, 0, a.length);
        // The picture is as wide as the view it was drawn from.
        assertEquals(W, png.getWidth());
        assertTrue(countNot(png, Color.WHITE, 0) > 2000);
    }
}
