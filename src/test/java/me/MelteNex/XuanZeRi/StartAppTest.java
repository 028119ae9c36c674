/*
 * Starts main as a fresh install, checks the title, start toast, storage folders and serial, then
 * renders main's view and writes it to a PNG under target. A second test removes the device ID and
 * checks that main reports no serial and stays unregistered.
 */
package me.MelteNex.XuanZeRi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 启动软件。README 的启动命令就是跑这个测试：它把首屏画成 target/start-screen.png。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void startShowsChartViewUnregisteredAndOpensBase() throws Exception {
        main m = Phone.startMain().get();

        // Start-up creates the record database under MelteNex and the export folder, and fills the
        // soft serial.
        assertEquals("玄奥玄空择日2.3未注册！", m.getTitle().toString());
        assertEquals(m.getString(R.string.Id_StartInfo), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MelteNex/XieZi.db").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MelteNex_Export").isDirectory());
        assertTrue(main.m_chkSoft.Fsoftsn.length() > 0);

        // The content view's first child must be main.m_view, the view drawn below.
        View content = m.findViewById(android.R.id.content);
        View shown = ((android.view.ViewGroup) content).getChildAt(0);
        assertSame(main.m_view, shown);

        // 首屏：上方是导航条，与背景色不同
        int w = 720, h = 1280;
        // Measure and layout must come before draw, or the view has no size to draw into.
        main.m_view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        main.m_view.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        main.m_view.draw(new Canvas(bmp));
        boolean bBar = false;
        // Samples every 4th column and every 2nd row of the top MyMenuHei pixels. The first pixel
        // that differs from BkColor counts as a drawn bar and ends both loops.
        for (int x = 0; x < w && !bBar; x += 4) {
            for (int y = 0; y < Global.MyMenuHei && !bBar; y += 2) {
                bBar = bmp.getPixel(x, y) != Global.BkColor;
            }
        }
        assertTrue("导航条没有画出", bBar);
        // target is created if missing, and the PNG is written at quality 100.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startWithoutDeviceIdReportsNoSerial() {
        Phone.setUp();
        // With ANDROID_ID null before main starts, the serial is empty and main shows the toast
        // saying the software cannot be used.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, null);
        main m = Robolectric.buildActivity(main.class).setup().get();
        assertEquals("", main.m_chkSoft.Fsoftsn);
        assertTrue(ShadowToast.showedToast("无法取得软件系列号,软件无法使用!"));
        assertEquals("玄奥玄空择日2.3未注册！", m.getTitle().toString());
    }
}
