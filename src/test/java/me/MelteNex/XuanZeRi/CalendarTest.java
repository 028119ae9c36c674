/*
 * Robolectric tests that run CXuanKongDay on known dates and check the pillars, lunar text,
 * converted times and search results it reports. Each case builds a TKeInput through run(), which
 * calls Run, and then reads the outcome through LetGanZhi, GetDecStr, GetGongDate or m_errMsg. The
 * time-conversion test writes the "idate" preference before calling run, so those two steps must
 * stay in that order. The last test drives the real main activity through its menu.
 */
package me.MelteNex.XuanZeRi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 历法（MYiDateEx）经 CXuanKongDay.Run 的排盘路径：四柱、立春换年、农历互换、地方时/真太阳时、日课搜索。
 * 直接调用 CXuanKongDay，即从注册检查之后开始。
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    private Activity act;
    private CXuanKongDay xk;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        xk = new CXuanKongDay(act);
        // Run reads the screen size, which XuanPic.onSizeChanged sets in the app; here it is fixed
        // at 100x100.
        xk.m_scrWid = 100;
        xk.m_scrHei = 100;
    }

    /**
     * d holds year, month, day, hour and minute; lunar and leap mark lunar input, and jingdu is
     * the east longitude used for time conversion.
     */
    private boolean run(boolean lunar, boolean leap, float jingdu, int... d) {
        TKeInput in = new TKeInput();
        in.ZeroData();
        for (int i = 0; i < 5; i++) in.date[i] = (short) d[i];
        in.nlorgl = lunar;
        in.nlrun = leap;
        in.jingdu = jingdu;
        return xk.Run(in);
    }

    private String pillars() {
        short[] gz = new short[4];
        // Pillar numbers follow the app's scheme: stem g%10 and branch g%12 index Global.Tiangan
        // and Global.Dizhi.
        xk.LetGanZhi(gz);
        StringBuilder s = new StringBuilder();
        for (short g : gz) s.append(Global.Tiangan[g % 10]).append(Global.Dizhi[g % 12]).append(' ');
        return s.toString().trim();
    }

    @Test
    public void fourPillarsAndLiChunYearBoundary() {
        assertTrue(run(false, false, 120, 2000, 1, 1, 12, 0));
        // Noon on 2000-01-01 gives the day pillar 戊午, matching GetRiZhu's base value 55.
        assertEquals("己卯 丙子 戊午 戊午", pillars());
        // 2024 立春 16:27（北京时间）：年柱与月柱同时换
        assertTrue(run(false, false, 120, 2024, 2, 4, 16, 0));
        assertTrue(pillars(), pillars().startsWith("癸卯 乙丑"));
        assertTrue(run(false, false, 120, 2024, 2, 4, 17, 0));
        assertTrue(pillars(), pillars().startsWith("甲辰 丙寅"));
        // 23点起用次日日柱
        assertTrue(run(false, false, 120, 1949, 9, 30, 23, 0));
        assertEquals("己丑 癸酉 甲子 甲子", pillars());
    }

    @Test
    public void lunarDateBothWaysAndRefusals() {
        assertTrue(run(false, false, 120, 2024, 2, 10, 9, 0));
        assertTrue(xk.GetDecStr().contains("农历：二〇二四年 正月 初一日"));
        assertTrue(run(false, false, 120, 2023, 3, 22, 9, 0));
        assertTrue(xk.GetDecStr().contains("农历：二〇二三年 闰二月初一日"));

        short[] g = new short[5];
        // The leap second month of 2023 begins on 2023-03-22, which the Gregorian-to-lunar check
        // above confirms from the other direction.
        assertTrue(run(true, true, 120, 2023, 2, 1, 9, 30));
        xk.GetGongDate(g);
        assertArrayEquals(new short[] {2023, 3, 22, 9, 30}, g);
        assertTrue(xk.GetDecStr().contains("闰二月初一日"));

        // Three refusals follow: no leap third month in 2023, a first month of only 29 days, and
        // February 29 in a common year, each with its own message.
        assertFalse(run(true, true, 120, 2023, 3, 1, 9, 0));
        assertTrue(xk.m_errMsg, xk.m_errMsg.contains("没有闰三月"));
        assertFalse(run(true, false, 120, 2023, 1, 30, 9, 0));
        assertTrue(xk.m_errMsg, xk.m_errMsg.contains("只有29天"));
        assertFalse(run(false, false, 120, 2023, 2, 29, 9, 0));
        assertEquals("不存在这个日期", xk.m_errMsg);
    }

    @Test
    public void localAndTrueSolarTimeShiftBeijingTime() {
        // commit writes synchronously, so Run sees the new value.
        act.getSharedPreferences("xa_xuanzeri", 0).edit().putInt("idate", 2).commit();
        assertTrue(run(false, false, 75, 2024, 1, 1, 2, 0));
        // 东经75度：北京时间减180分钟，跨日跨年
        assertTrue(xk.GetDecStr(), xk.GetDecStr().contains("公历：2023年12月31日23时0分(地方时)"));

        act.getSharedPreferences("xa_xuanzeri", 0).edit().putInt("idate", 1).commit();
        // idate 1 at 120°E has no longitude term, so only the equation of time moves the clock.
        assertTrue(run(false, false, 120, 2024, 2, 11, 0, 10));
        // 2月中旬时差约-14.2分，跨回前一日
        assertTrue(xk.GetDecStr(), xk.GetDecStr().contains("公历：2024年2月10日23时56分(真太阳时)"));
        assertTrue(xk.GetDecStr().contains("公历：2024年2月11日0时10分(北京时间)"));
    }

    @Test
    public void yearSearchWithPresetHitsEvenHoursAndStepsKeepMinutes() {
        TSearchKeInputEx s = new TSearchKeInputEx();
        s.ZeroData();
        s.iYear = 2024;
        s.shengNian = 1995;
        s.qiTongShu = 1; // 预设"一卦纯清"
        s.qiCount = 1;
        ArrayList<String> hits = new ArrayList<>();
        // The count returned must equal the number of lines added, and each line must show an even
        // hour.
        int n = xk.SearchRiKe(s, hits);
        assertTrue(n > 0);
        assertEquals(n, hits.size());
        Pattern p = Pattern.compile("：2024年\\d\\d月\\d\\d日(\\d\\d)时");
        for (String h : hits) {
            Matcher m = p.matcher(h);
            assertTrue(h, m.find());
            assertEquals(h, 0, Integer.parseInt(m.group(1)) % 2);
        }

        short[] d = {2024, 1, 1, 0, 5};
        double jd = xk.Cal2Julian(d);
        // Stepping by 1/12 day through all 366 days of 2024 must keep minute 5 and give hour
        // i%12*2 every time, ending exactly on 2025-01-01 00:05, so rounding to the minute must
        // not drift.
        for (int i = 1; i <= 366 * 12; i++) {
            jd += 1 / 12.0;
            xk.Julian2Cal(jd, d);
            assertEquals(5, d[4]);
            assertEquals(i % 12 * 2, d[3]);
        }
        assertArrayEquals(new short[] {2025, 1, 1, 0, 5}, d);
    }

    @Test
    public void searchMenuOpensSearchKeDlgWhichRefusesUnregistered() {
        main m = Phone.startMain().get();
        // Menu item 1 must start SearchKeDlg for a result; without registration, its search button
        // shows a toast and starts nothing.
        m.MyOptionsMenu(1);
        Intent it = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(SearchKeDlg.class.getName(), it.getComponent().getClassName());
        SearchKeDlg dlg = Robolectric.buildActivity(SearchKeDlg.class, it).setup().get();
        dlg.findViewById(R.id.btoSearchKe).performClick();
        assertEquals("未注册，无法使用此功能！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dlg).getNextStartedActivityForResult());
    }
}
