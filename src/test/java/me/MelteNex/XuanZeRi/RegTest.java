/*
 * Walks through registration from main's menu item 6. SoftRegDlg shows the device serial, rejects
 * a 14-digit code and a code with a letter, and passes its result back to main. The 15-digit code
 * tried is not accepted, so the test goes on to check what an unregistered main does: charting
 * fixes the year at 1999, and menu item 5 only asks for registration.
 */
package me.MelteNex.XuanZeRi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 软件注册：替身 CSoftReg 一律不通过，main 始终未注册；择吉判断（菜单5）因此只回“请先注册！”。
 */
@RunWith(RobolectricTestRunner.class)
public class RegTest {

    @Test
    public void softRegShowsSerialRefusesCodesAndMainStaysUnregistered() {
        main m = Phone.startMain().get();
        m.MyOptionsMenu(6);
        Intent started = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(SoftRegDlg.class.getName(), started.getComponent().getClassName());

        SoftRegDlg dlg = Robolectric.buildActivity(SoftRegDlg.class, started).setup().get();
        // The serial is the ANDROID_ID set by Phone, upper-cased.
        assertEquals("8F3A2C1D5E6B7A90", ((EditText) dlg.findViewById(R.id.EdtSerNum)).getText().toString());
        EditText edtReg = dlg.findViewById(R.id.EdtRegNum);

        // Fourteen digits gets 请输入注册号。 and fifteen characters with a letter gets 请输入数字。. Both keep
        // the dialog open.
        edtReg.setText("12345678901234");
        dlg.findViewById(R.id.BtoRegOk).performClick();
        assertEquals("请输入注册号。", ShadowToast.getTextOfLatestToast());
        edtReg.setText("12345678901234x");
        dlg.findViewById(R.id.BtoRegOk).performClick();
        assertEquals("请输入数字。", ShadowToast.getTextOfLatestToast());
        assertFalse(dlg.isFinishing());

        // Fifteen digits closes the dialog with Ret_RegOk. The reg extra is read with a default of
        // true, so false proves the extra was set to false.
        edtReg.setText("123456789012345");
        dlg.findViewById(R.id.BtoRegOk).performClick();
        assertTrue(dlg.isFinishing());
        assertEquals(main.Ret_RegOk, shadowOf(dlg).getResultCode());
        Intent ret = shadowOf(dlg).getResultIntent();
        assertFalse(ret.getBooleanExtra("reg", true));

        shadowOf(m).receiveResult(started, main.Ret_RegOk, ret);
        assertFalse(main.m_regFlag);
        assertEquals("玄奥玄空择日2.3未注册！", m.getTitle().toString());

        // 未注册时排盘，年份固定为1999
        short[] d = {2024, 6, 15, 10, 20};
        System.arraycopy(d, 0, main.g_data.ke.date, 0, 5);
        // A null intent is enough for the Ret_Pai path.
        m.onActivityResult(main.Ret_Pai, main.Ret_Pai, null);
        assertTrue(main.m_panFlag);
        assertEquals(1999, main.g_data.ke.date[0]);
        assertTrue(main.m_txtShow.getText().toString().contains("公历：1999年6月15日10时20分"));

        // 择吉判断要先注册
        m.MyOptionsMenu(5);
        assertEquals("请先注册！", ShadowToast.getTextOfLatestToast());
        // When unregistered, menu 5 starts no activity.
        assertNull(shadowOf(m).getNextStartedActivityForResult());
    }
}
