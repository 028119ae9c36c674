/*
 * 替身（stand-in）：软件注册类。真正的注册码算法属于作者，这里没有。
 * 它只保存与读取注册码、给出本机系列号；ChkNumA/ChkNumB/ChkNumC 一律不通过，
 * 所以软件始终按“未注册”运行。
 */
package me.MelteNex.XuanZeRi;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CSoftReg {
    public String Fsoftsn = "";   //系列号
    public String Fregcode = "";  //注册码
    private final Context m_context;
    private String m_sFile = "";

    public CSoftReg(Context context) {
        m_context = context;
    }

    //读入保存的注册码，取得本机系列号
    public void Create(String sFile) {
        m_sFile = sFile;
        Fregcode = "";
        File f = new File(sFile);
        try (FileInputStream fin = new FileInputStream(f)) {
            byte[] buf = new byte[(int) f.length()];
            int n = fin.read(buf);
            Fregcode = new String(buf, 0, Math.max(n, 0), "UTF-8").trim();
        } catch (IOException e) {
        }
        String sId = Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Fsoftsn = (sId == null) ? "" : sId.trim().toUpperCase();
    }

    public boolean WriteRegCode(String sCode) {
        try (FileOutputStream fout = new FileOutputStream(m_sFile)) {
            fout.write(sCode.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    //替身：注册检查一律不通过
    public boolean ChkNumA() {
        return false;
    }

    public boolean ChkNumB() {
        return false;
    }

    public boolean ChkNumC() {
        return false;
    }
}
