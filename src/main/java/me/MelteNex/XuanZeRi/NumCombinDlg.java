/*
 * Lets the user pick up to six numbers, from digit buttons 1 to 9 or by typing, plus an order
 * flag, for one of two number sets held in main.m_sIn. onCreate picks qiNum or yunNum from the
 * "NumberIndex" extra and shows its current numbers separated by spaces. Digit buttons append to
 * the text field, and OK parses the text back into that same object and finishes. No result is
 * set, so the caller sees the changes only through the shared object.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class NumCombinDlg extends Activity implements View.OnClickListener {

    /**
     * Digit buttons in order; onCreate tags each with its value 1 to 9, and NumButton_Click
     * appends that tag as text.
     */
    private Button BtoNum[] = new Button[9];
    private CheckBox ChkOrder;
    private Button BtoClear;
    private EditText EdtNum;
    private Button BtoOk;
    private Button BtoCancel;

    /**
     * Either main.m_sIn.qiNum or main.m_sIn.yunNum, edited in place, so OK's changes reach the
     * caller without a result intent.
     */
    private TNumberSearch numIn;
    private int m_iTextSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.numcombin);

        Button temp = null;

        // Maps loop index i to the i-th layout button; the tag i + 1 is the digit it enters, e.g.
        // index 0 gets tag 1.
        for (int i = 0; i < 9; i++) {
            switch (i) {
                case 0:
                    temp = (Button) findViewById(R.id.Combin_Bto1);
                    break;
                case 1:
                    temp = (Button) findViewById(R.id.Combin_Bto2);
                    break;
                case 2:
                    temp = (Button) findViewById(R.id.Combin_Bto3);
                    break;
                case 3:
                    temp = (Button) findViewById(R.id.Combin_Bto4);
                    break;
                case 4:
                    temp = (Button) findViewById(R.id.Combin_Bto5);
                    break;
                case 5:
                    temp = (Button) findViewById(R.id.Combin_Bto6);
                    break;
                case 6:
                    temp = (Button) findViewById(R.id.Combin_Bto7);
                    break;
                case 7:
                    temp = (Button) findViewById(R.id.Combin_Bto8);
                    break;
                case 8:
                    temp = (Button) findViewById(R.id.Combin_Bto9);
                    break;
            }
            BtoNum[i] = temp;
            BtoNum[i].setOnClickListener(this);
            BtoNum[i].setTag(i + 1);
        }

        ChkOrder = (CheckBox) findViewById(R.id.Combin_ChkOrder);

        BtoClear = (Button) findViewById(R.id.Combin_BtoClear);
        BtoClear.setOnClickListener(this);

        EdtNum = (EditText) findViewById(R.id.Combin_EdtNum);
        BtoOk = (Button) findViewById(R.id.Combin_BtoOk);
        BtoOk.setOnClickListener(this);
        BtoCancel = (Button) findViewById(R.id.Combin_BtoCancel);
        BtoCancel.setOnClickListener(this);

        // Must run after every view above is looked up, since it resizes them.
        UiSetTextSize();

        // An extra value of 0, which is also the default when the extra is absent, selects qiNum;
        // any other value selects yunNum.
        int index = this.getIntent().getIntExtra("NumberIndex", 0);
        if (index == 0) {
            numIn = main.m_sIn.qiNum;
        } else {
            numIn = main.m_sIn.yunNum;
        }
        String s = "";
        // Only the first iNumCount entries are shown, e.g. count 3 with 2, 5, 9 gives "2 5 9" once
        // the trailing space is trimmed.
        for (int i = 0; i < numIn.iNumCount; i++) {
            s += String.format("%d ", numIn.iNum[i]);
        }
        EdtNum.setText(s.trim());
        ChkOrder.setChecked(numIn.bOrder);
    }

    private void NumButton_Click(Button sender) {
        String sNum = EdtNum.getText().toString().trim();
        // Eleven characters is six single digits with five spaces, as in "1 2 3 4 5 6", so a
        // seventh press is refused with a toast; typed text of that length is refused too.
        if (sNum.length() >= 11) {
            Toast.makeText(NumCombinDlg.this, "最多只支持6个数字！", Toast.LENGTH_LONG).show();
            return;
        }
        // A space goes before each digit but the first, giving the layout SplitNumber reads.
        if (sNum.length() > 0)
            sNum += " ";
        sNum += String.format("%d", sender.getTag());
        EdtNum.setText(sNum);
    }

    /**
     * Space-separated tokens are broken into single characters, so "3 45 0 7" gives 3, 4, 5, 0, 7.
     * Characters whose Global.StrToIntDef value is not above zero are dropped, and at most six are
     * kept, so that example stores 3, 4, 5, 7 with iNumCount 4.
     */
    private void SplitNumber(String s) {
        ArrayList<String> recvData = new ArrayList<String>();
        recvData.clear();

        int p = s.indexOf(" ");
        // Trimming after each cut skips runs of spaces; the loop ends when no space is left, and
        // the remainder is handled below.
        while (p > 0) {
            String temp = s.substring(0, p);
            for (int i = 0; i < temp.length(); i++) {
                recvData.add(temp.substring(i, i + 1));
            }
            p++;
            s = s.substring(p, s.length());
            s = s.trim();
            p = s.indexOf(" ");
        }
        if (s.length() > 0) {
            for (int i = 0; i < s.length(); i++) {
                recvData.add(s.substring(i, i + 1));
            }
        }

        // The count restarts at zero, so each OK replaces the old numbers rather than adding to
        // them.
        numIn.iNumCount = 0;
        for (int i = 0; i < recvData.size(); i++) {
            if (numIn.iNumCount >= 6)
                break;
            int n = Global.StrToIntDef(recvData.get(i), 0);
            if (n > 0) {
                numIn.iNum[numIn.iNumCount] = (byte) n;
                numIn.iNumCount++;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == BtoCancel) {
            finish();
        }

        if (v == BtoClear) {
            EdtNum.setText("");
        }

        // i reaches BtoNum.length only when v is none of the digit buttons.
        int i = 0;
        for (i = 0; i < BtoNum.length; i++) {
            if (v == BtoNum[i])
                break;
        }
        if (i < BtoNum.length) {
            NumButton_Click(BtoNum[i]);
        }

        if (v == BtoOk) {
            String sNum = EdtNum.getText().toString().trim();
            // The numbers and the flag are written into numIn before finish, so the caller finds
            // them on return.
            SplitNumber(sNum);
            numIn.bOrder = ChkOrder.isChecked();
            finish();
        }
    }

    /**
     * A "uisize" value of 5 keeps the layout sizes and leaves m_iTextSize at 0; any other value
     * becomes the text size of every control here.
     */
    private void UiSetTextSize() {
        SharedPreferences sr = getSharedPreferences("xa_xuanzeri", Context.MODE_PRIVATE);
        m_iTextSize = 0;
        int iSize = sr.getInt("uisize", 5);
        if (iSize == 5) {
            return;
        }
        m_iTextSize = iSize;

        TextView Text = (TextView) findViewById(R.id.Combin_Text);
        Text.setTextSize(m_iTextSize);
        Text = (TextView) findViewById(R.id.Combin_TextNum);
        Text.setTextSize(m_iTextSize);
        for (int i = 0; i < BtoNum.length; i++) {
            BtoNum[i].setTextSize(m_iTextSize);
        }
        ChkOrder.setTextSize(m_iTextSize);
        BtoClear.setTextSize(m_iTextSize);
        EdtNum.setTextSize(m_iTextSize);
        BtoOk.setTextSize(m_iTextSize);
        BtoCancel.setTextSize(m_iTextSize);
    }
}
