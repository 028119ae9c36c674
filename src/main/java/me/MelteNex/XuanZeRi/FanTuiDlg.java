package me.MelteNex.XuanZeRi;

import android.app.Activity;

// SKELETON: compile placeholder, to be replaced.
public class FanTuiDlg extends Activity {
}
