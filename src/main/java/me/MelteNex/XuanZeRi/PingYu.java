/*
 * Edits a remark text kept in PingYu.txt in the app's files directory and, when a record id comes
 * in the "mingId" extra, also in that record of main.g_record. onCreate loads the file into the
 * editor, and a text watcher marks every later edit. Save writes at once, while Return writes only
 * if something changed and then closes. SaveRemark strips single quotes, writes the file, then
 * updates the record when there is one.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingYu extends Activity implements View.OnClickListener {

    private Button BtoRet;
    private Button BtoSave;
    private Button BtoHeight;
    private EditText EdtYu;
    private boolean m_bFull = false;
    /**
     * Record id from "mingId"; -1 means a general remark that is saved only to the file.
     */
    private int m_selId;
    /**
     * Set by the text watcher on any change, including setText calls made by this code itself.
     */
    private boolean m_bModify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingyu);

        m_selId = getIntent().getIntExtra("mingId", -1);

        BtoSave = (Button) findViewById(R.id.BtoSave);
        BtoRet = (Button) findViewById(R.id.BtoRet);
        BtoSave.setOnClickListener(this);
        BtoRet.setOnClickListener(this);

        BtoHeight = (Button) findViewById(R.id.BtoTextHeight);
        BtoHeight.setOnClickListener(this);

        EdtYu = (EditText) findViewById(R.id.EdtPingYu);

        UiSetTextSize();

        BtoHeight.setVisibility(View.GONE);

        //初始化内容
        EdtYu.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                m_bModify = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        EdtYu.setText(ReadRemarkFile());
        // setText fires the watcher, so the flag is cleared afterwards; otherwise loading the file
        // would count as an edit.
        m_bModify = false;
    }

    /**
     * Full mode uses the real screen height, system bars included; otherwise a fifth of it, e.g.
     * 2400 px gives 480 px. The window is full width and anchored to the bottom.
     */
    private void SetWindowHeight(boolean pFull) {
        int iHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getRealMetrics(dm);
        int realHeight = dm.heightPixels; // 屏幕的高度

        if (pFull == true) {
            iHeight = realHeight;
        } else {
            iHeight = realHeight / 5;
        }

        LayoutParams lp = getWindow().getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.height = iHeight;
        getWindow().setAttributes(lp);
    }

    /**
     * Returns an empty string if the file is missing or the reader can't be built. Each line gets
     * a trailing newline, so "a\nb" reads back as "a\nb\n". A read error ends the loop and keeps
     * the lines read so far.
     */
    public String ReadRemarkFile() {
        String sFileContent = "";
        String fsName = getFilesDir().getAbsolutePath() + "/PingYu.txt";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fsName);
        } catch (FileNotFoundException e) {
            return sFileContent;
        }

        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(fis, "UTF-8");
        } catch (Exception e) {
            return sFileContent;
        }

        BufferedReader br = new BufferedReader(isr);
        String str = null;

        while (true) {
            try {
                str = br.readLine();
            } catch (IOException e) {
                str = null;
                break;
            }

            if (str != null) {
                sFileContent += str + "\n";
            }

            if (str == null)
                break;
        }
        try {
            br.close(); //连同底下的文件一起关
        } catch (IOException e) {
        }
        return sFileContent;
    }

    private boolean WriteRemarkFile(String sMemo) {
        boolean bRet = false;

        String fsName = getFilesDir().getAbsolutePath() + "/PingYu.txt";
        try (FileOutputStream hFile = new FileOutputStream(fsName)) { //出错也关上文件
            // getBytes uses the platform charset, UTF-8 on Android, which matches the UTF-8 reader
            // in ReadRemarkFile.
            hFile.write(sMemo.getBytes());
            hFile.flush();
            bRet = true;
        } catch (IOException e) {
            return bRet;
        }
        return bRet;
    }

    /**
     * The file is written first, and a failed write returns before the record is touched.
     */
    private void SaveRemark() {
        TRecordData data = new TRecordData();
        String sRemark = EdtYu.getText().toString().trim();
        StringBuffer sBuffer = new StringBuffer(sRemark);

        int n = 0;
        // Removes every single quote, e.g. "it's" becomes "its"; the cleaned text is shown in the
        // editor and is what gets saved.
        while (true) {
            n = sBuffer.indexOf("'");
            if (n >= 0) {
                sBuffer.delete(n, n + 1);
            }
            else {
                break;
            }
        }

        sRemark = sBuffer.toString();
        // This setText sets m_bModify again, so the flag stays true on the early returns below.
        EdtYu.setText(sRemark);

        if (!WriteRemarkFile(sRemark)) {
            Toast.makeText(this, "无法保存评语文件！", Toast.LENGTH_LONG).show();
            return;
        }

        if (m_selId == -1) {
            //通用评语
            Toast.makeText(this, "已保存编辑！", Toast.LENGTH_SHORT).show();
        } else {
            // The whole record is read so that only its sRemark changes when EditData writes it
            // back; on failure g_sInfo holds the message shown.
            if (!main.g_record.ReadData(m_selId, data)) {
                Toast.makeText(this, main.g_record.g_sInfo, Toast.LENGTH_LONG).show();
                return;
            }

            data.sRemark = sRemark;
            if (main.g_record.EditData(m_selId, data)) {
                Toast.makeText(this, "历史记录评语，保存更新完成！", Toast.LENGTH_SHORT).show();
            } else {
                // This branch does not return, so the flag below is cleared even when EditData
                // fails.
                Toast.makeText(this, main.g_record.g_sInfo, Toast.LENGTH_LONG).show();
            }
        }

        m_bModify = false;
    }

    @Override
    public void onClick(View v) {
        if (v == BtoRet) {
            // Saves only when there are changes; finish runs whatever the save's outcome.
            if (m_bModify == true) {
                SaveRemark();
            }
            finish();
        }

        if (v == BtoSave) {
            SaveRemark();
        }

        if (v == BtoHeight) {
            m_bFull = !m_bFull;
            SetWindowHeight(m_bFull);
        }
    }

    private void UiSetTextSize() {
        SharedPreferences sr = getSharedPreferences("xa_xuanzeri", Context.MODE_PRIVATE);
        int iSize = sr.getInt("uisize", 5);

        // 5 means keep the layout sizes.
        if (iSize == 5) {
            return;
        }
        BtoSave.setTextSize(iSize);
        BtoRet.setTextSize(iSize);
        EdtYu.setTextSize(iSize);
    }
}
