/*
 * Tests InputDlg's address part and the help screen. A province choice refills the city spinner
 * once the main looper runs, and 排盘 writes the province index, place name, longitude and latitude
 * into the static main.g_data.ke. The help test compares the shown text with the raw help
 * resource, then opens and closes the QR dialog.
 */
package me.MelteNex.XuanZeRi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 新建的地址部分：省→市列表与经纬度；帮助。
 */
@RunWith(RobolectricTestRunner.class)
public class InputDlgTest {

    /** 像 main 一样打开新建对话框 */
    private static InputDlg open() {
        // main is started first, as it would be on the device, before InputDlg is built.
        main m = Phone.startMain().get();
        return Robolectric.buildActivity(InputDlg.class, new Intent(m, InputDlg.class)).setup().get();
    }

    /** 选省、选市（-1 = 最后一个），按“排盘”，返回 main.g_data.ke；count[0] = 该省城市数 */
    private static TKeInput pai(InputDlg dlg, int sheng, int shi, int[] count) {
        Spinner spnSheng = dlg.findViewById(R.id.SpnSheng);
        Spinner spnShi = dlg.findViewById(R.id.SpnShi);
        spnSheng.setSelection(sheng);
        // Lets the province spinner's listener refill the cities before the city count is read.
        shadowOf(Looper.getMainLooper()).idle();
        count[0] = spnShi.getCount();
        spnShi.setSelection(shi < 0 ? count[0] - 1 : shi);
        dlg.findViewById(R.id.BtoPai).performClick();
        // 100 is the result code InputDlg returns when 排盘 is accepted.
        assertEquals(100, shadowOf(dlg).getResultCode());
        assertTrue(dlg.isFinishing());
        // Returns the shared static record, so each call overwrites the object returned by the one
        // before.
        return main.g_data.ke;
    }

    @Test
    public void everyProvinceFillsCitySpinnerWithItsCoordinates() {
        InputDlg dlg = open();
        int n = Global.StrProvince.length;
        int[] count = new int[1];
        for (int i = 0; i < n; i++) {
            TKeInput ke = pai(dlg, i, -1, count);
            String p = Global.StrProvince[i];
            String di = String.valueOf(ke.diname).trim();
            assertEquals(i, ke.sheng);
            // The last province is the unknown place and has exactly one city; every other
            // province must list at least three.
            assertTrue(p + " 城市太少: " + count[0], i == n - 1 ? count[0] == 1 : count[0] >= 3);
            assertTrue(di, di.startsWith(p + "-") && di.length() > p.length() + 1);
            if (i == n - 1) {
                // 未知地：固定 120°E / 30°N
                assertEquals(p + "-" + p, di);
                assertEquals(120f, ke.jingdu, 0f);
                assertEquals(30f, ke.weidu, 0f);
            } else {
                // 中国境内的经纬度
                assertTrue(di + " 经度 " + ke.jingdu, ke.jingdu > 73 && ke.jingdu < 136);
                assertTrue(di + " 纬度 " + ke.weidu, ke.weidu > 18 && ke.weidu < 54);
            }
        }
    }

    @Test
    public void fujianCityKeepsItsOwnCoordinates() {
        InputDlg dlg = open();
        int[] count = new int[1];
        // 福建省是 StrProvince[0]；福州 119°18′E 26°05′N，厦门 118°05′E 24°29′N
        TKeInput ke = pai(dlg, 0, 0, count);
        assertEquals("福建省-福州", String.valueOf(ke.diname).trim());
        // Degrees plus minutes over 60: 119°18′ is 119.3.
        assertEquals(119 + 18 / 60f, ke.jingdu, 1e-4);
        assertEquals(26 + 5 / 60f, ke.weidu, 1e-4);
        ke = pai(dlg, 0, 1, count);
        assertEquals("福建省-厦门", String.valueOf(ke.diname).trim());
        assertEquals(118 + 5 / 60f, ke.jingdu, 1e-4);
        assertEquals(24 + 29 / 60f, ke.weidu, 1e-4);
    }

    @Test
    public void helpShowsHelpTextAndQrCodeButtonOpensQrDialog() throws Exception {
        SoftHelpDlg dlg = Robolectric.buildActivity(SoftHelpDlg.class).setup().get();
        String help;
        try (InputStream in = dlg.getResources().openRawResource(R.raw.help)) {
            help = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String shown = ((TextView) dlg.findViewById(R.id.TxtHelp)).getText().toString();
        assertTrue(help.contains("新建") && help.contains("点击盘面"));
        // Carriage returns are removed and ends trimmed, so the line endings of the resource file
        // don't matter.
        assertEquals(help.replace("\r", "").trim(), shown.trim());

        dlg.findViewById(R.id.BtoQrCode).performClick();
        Intent started = shadowOf(dlg).getNextStartedActivity();
        assertEquals(ShowQrCodeDlg.class.getName(), started.getComponent().getClassName());
        ShowQrCodeDlg qr = Robolectric.buildActivity(ShowQrCodeDlg.class, started).setup().get();
        qr.findViewById(R.id.BtoQrClose).performClick();
        assertTrue(qr.isFinishing());
    }
}
