/*
 * Puts the Robolectric device into one fixed starting state and, through startMain, launches main
 * after it. Every test class here calls one of the two before it uses main or MRecordBase.
 */
package me.MelteNex.XuanZeRi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * 测试用：把 Robolectric 的设备设成一部普通手机（存储卡已挂上、存储权限已给、有 ANDROID_ID），如同新进程，再启动 main。
 */
final class Phone {
    private Phone() {
    }

    static void setUp() {
        //如同新进程：上一个测试留下的静态状态清掉
        main.m_panFlag = false;
        // Tests assert m_panFlag after charting, so clearing it here makes those checks depend on
        // a chart drawn in the current test.
        main.m_selItem = 0;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // RegTest expects this ID, upper-cased, as the serial. StartAppTest replaces it with null
        // to reach the no-serial path.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "8f3a2c1d5e6b7a90");
    }

    static ActivityController<main> startMain() {
        setUp();
        return Robolectric.buildActivity(main.class).setup();
    }
}
