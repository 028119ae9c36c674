/*
 * Tests InputDlg's flows with a spinner shadow that forwards setSelection to the framework code,
 * so selection callbacks follow it. Dialogs are built from the Intent their caller started, peeked
 * so it stays queued. back then takes that same Intent, hands over the dialog's result and idles
 * the main looper so any posted callbacks run. The tests cover parsing of 周天度 into mountain and
 * hexagram choices, MoreInputDlg writing iLong, iShui and bXiang into main.g_data.ke, the 此刻
 * button, rejection of an empty name, and the page that ShowDecDlg remembers.
 */
package me.MelteNex.XuanZeRi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsSpinner;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Date;

/**
 * 新建的周天度、更多、此刻、空姓名；文字界面的更多分析。
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InputFlowTest.PhoneSpinner.class, InputFlowTest.PhoneSpinner.OfSpinner.class})
public class InputFlowTest {

    /** 如真机：setSelection 只在布局后回调，选中项不变则不回调（Robolectric 原样还当场回调） */
    @Implements(AbsSpinner.class)
    public static class PhoneSpinner extends ShadowAbsSpinner {
        @RealObject
        AbsSpinner real;

        @Implementation
        @Override
        protected void setSelection(int position) {
            // @Direct runs AbsSpinner's own setSelection, bypassing the shadow's version.
            reflector(Real.class, real).setSelection(position);
        }

        /** 也登记 Spinner，免用同一沙盒里前面测试缓存的影子 */
        @Implements(Spinner.class)
        public static class OfSpinner extends PhoneSpinner {
        }

        @ForType(AbsSpinner.class)
        interface Real {
            @Direct
            void setSelection(int position);
        }
    }

    /** 按 bto（0 = 已启动），打开所启动的窗口 */
    private static <T extends Activity> T open(Activity caller, int bto, Class<T> c) {
        if (bto != 0) caller.findViewById(bto).performClick();
        // Peek leaves the Intent queued, so back can take it later with getNextStartedActivity;
        // each open must be followed by its back.
        Intent in = shadowOf(caller).peekNextStartedActivity();
        assertEquals(c.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(c, in).setup().get();
    }

    /** 把窗口的结果交回调用者 */
    private static void back(Activity caller, Activity dlg) {
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivity(),
                shadowOf(dlg).getResultCode(), shadowOf(dlg).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 像导航栏“新建”（XuanPic）一样打开 InputDlg */
    private static InputDlg newInput(main m) {
        // Started with request code Ret_Pai, so open with bto 0 finds it already queued.
        m.startActivityForResult(new Intent(m, InputDlg.class), main.Ret_Pai);
        return open(m, 0, InputDlg.class);
    }

    private static void pai(main m, InputDlg dlg) {
        dlg.findViewById(R.id.BtoPai).performClick();
        assertEquals(main.Ret_Pai, shadowOf(dlg).getResultCode());
        back(m, dlg);
    }

    /** 按“周天度”，输入 s，确定，结果交回 */
    private static void ztd(Activity caller, int bto, String s) {
        InputBoxDlg box = open(caller, bto, InputBoxDlg.class);
        ((EditText) box.findViewById(R.id.Edt_BoxInput)).setText(s);
        box.findViewById(R.id.Bto_BoxOk).performClick();
        back(caller, box);
    }

    // Returns the two selected positions as "first,second", such as "2,2".
    private static String sel(Activity a, int spn1, int spn2) {
        return ((Spinner) a.findViewById(spn1)).getSelectedItemPosition() + ","
                + ((Spinner) a.findViewById(spn2)).getSelectedItemPosition();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ztdAnswerBecomesShanAndGua() {
        InputDlg dlg = newInput(Phone.startMain().get());
        // 周天度 → 山,卦：22°40′ 丑山首卦（读作 22.4 度则是癸山）；18°12′ 癸山风雷益；
        // 5°40′ 子山山雷颐；0 度 子山坤为地（同一山，卦也须改）；337°30′ 壬山首卦
        String[] in = {"22.40", "18-12", "5 40", "0", "337+30"};
        // Each answer is the "mountain,hexagram" pair the input must select.
        String[] out = {"3,0", "2,2", "1,3", "1,2", "0,0"};
        for (int i = 0; i < in.length; i++) {
            ztd(dlg, R.id.BtoInputZtd, in[i]);
            assertEquals(in[i], out[i], sel(dlg, R.id.SpnZuoShan, R.id.SpnShanGua));
        }
        ztd(dlg, R.id.BtoInputZtd, "18+12");
        // "18+12" is accepted first; "18-60" is then rejected with a toast and the selection stays
        // at 2,2, which 排盘 writes as shan 2 and gua 2.
        ztd(dlg, R.id.BtoInputZtd, "18-60"); //分须小于 60
        assertEquals("请输入合理的周天度，例如：18-12、18 12、18.12、18+12", ShadowToast.getTextOfLatestToast());
        dlg.findViewById(R.id.BtoPai).performClick();
        assertEquals(2, main.g_data.ke.shan);
        assertEquals(2, main.g_data.ke.gua);
    }

    @Test
    public void moreInputSetsLongShuiXiangForTheChart() {
        main m = Phone.startMain().get();
        InputDlg dlg = newInput(m);
        MoreInputDlg more = open(dlg, R.id.BtoMoreInput, MoreInputDlg.class);
        more.findViewById(R.id.ChkLongGua).performClick();
        ztd(more, R.id.BtoLongZtd, "0");
        // 0 and 5°40′ fall in the same mountain, 1, but the hexagram must still change to 3.
        ztd(more, R.id.BtoLongZtd, "5 40"); //同一山
        assertEquals("1,3", sel(more, R.id.SpnLongShan, R.id.SpnLongGua));
        more.findViewById(R.id.ChkShuiGua).performClick();
        ztd(more, R.id.BtoShuiZtd, "18-12");
        assertEquals("2,2", sel(more, R.id.SpnShuiShan, R.id.SpnShuiGua));
        more.findViewById(R.id.ChkXiangGua).performClick();
        more.findViewById(R.id.BtoMoreOk).performClick();
        assertEquals(main.Ret_MoreInput, shadowOf(more).getResultCode());
        back(dlg, more);
        TKeInput ke = main.g_data.ke;
        assertArrayEquals(new short[]{1, 3}, ke.iLong);
        assertArrayEquals(new short[]{2, 2}, ke.iShui);
        assertTrue(ke.bXiang);
        pai(m, dlg);
        String s = main.m_txtShow.getText().toString();
        assertTrue(s, s.contains("子龙和日课的关系") && s.contains("癸水和日课的关系") && s.contains("朝向和日课关系"));

        // 再开：原选项复原；去掉水卦
        more = open(newInput(m), R.id.BtoMoreInput, MoreInputDlg.class);
        assertEquals("1,3", sel(more, R.id.SpnLongShan, R.id.SpnLongGua));
        more.findViewById(R.id.ChkShuiGua).performClick();
        more.findViewById(R.id.BtoMoreOk).performClick();
        // Unchecking the water hexagram and pressing OK writes -1 into iShui[0] of the same shared
        // record.
        assertEquals(-1, ke.iShui[0]);
    }

    @Test
    public void nowButtonAndEmptyName() {
        main m = Phone.startMain().get();
        TKeInput ke = main.g_data.ke;
        "北京-北京".getChars(0, 5, ke.diname, 0);
        String old = new String(ke.name) + new String(ke.diname);
        InputDlg dlg = newInput(m);
        dlg.findViewById(R.id.RdoNongLi).performClick();
        dlg.findViewById(R.id.ChkRun).performClick();
        ((Spinner) dlg.findViewById(R.id.SpnY)).setSelection(0);
        Date a = new Date();
        dlg.findViewById(R.id.BtoNow).performClick();
        Date b = new Date();
        EditText name = dlg.findViewById(R.id.EdtName);
        name.setText("?:"); //滤去文件名不能用的字符后为空
        dlg.findViewById(R.id.BtoPai).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(dlg.isFinishing());
        assertEquals(old, new String(ke.name) + new String(ke.diname)); //没通过不改共用的记录

        name.setText("张三");
        dlg.findViewById(R.id.BtoPai).performClick();
        // 此刻 fills today's Gregorian date and clears the lunar and leap choices set above.
        assertEquals(b.getYear() + 1900, ke.date[0]);
        assertFalse(ke.nlorgl || ke.nlrun);
        back(m, dlg);
        String s = main.m_txtShow.getText().toString(); //未注册：年份固定为 1999
        // The minute can tick between a and b, so either time may appear.
        assertTrue(s, s.contains(gong(a)) || s.contains(gong(b)));
    }

    private static String gong(Date d) {
        // Date months start at 0, hence the + 1.
        return String.format("公历：1999年%d月%d日%d时%d分", d.getMonth() + 1, d.getDate(), d.getHours(), d.getMinutes());
    }

    @Test
    public void moreAnalysisShowsBothPagesAndKeepsPage() {
        main m = Phone.startMain().get();
        TextView explain = main.layoutMain.findViewById(R.id.BtoOtherExplain);
        explain.performClick();
        assertEquals("请先排一个正确的玄空择日盘！", ShadowToast.getTextOfLatestToast());
        // Without a chart the button only shows a toast and starts nothing.
        assertNull(shadowOf(m).peekNextStartedActivity());

        pai(m, newInput(m));
        CXuanKongDay xk = main.m_xuanKong;
        // The two pages must differ, or the page switch below would prove nothing.
        assertNotEquals(xk.GetPanString(0), xk.GetPanString(1));
        explain.performClick();
        ShowDecDlg dec = open(m, 0, ShowDecDlg.class);
        assertEquals(xk.GetPanString(0), text(dec, R.id.TxtShowDec));
        ((Spinner) dec.findViewById(R.id.SpnSelDec)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(xk.GetPanString(1), text(dec, R.id.TxtShowDec));
        dec.findViewById(R.id.BtoRetDec).performClick();
        assertEquals(main.Ret_AutoDec, shadowOf(dec).getResultCode());
        back(m, dec);
        // Closing on page 1 stores that page in m_selItem, and the next open starts there.
        assertEquals(1, main.m_selItem);
        // 下次从课盘分析页开
        explain.performClick();
        dec = open(m, 0, ShowDecDlg.class);
        assertEquals(1, ((Spinner) dec.findViewById(R.id.SpnSelDec)).getSelectedItemPosition());
        assertEquals(xk.GetPanString(1), text(dec, R.id.TxtShowDec));
    }
}
