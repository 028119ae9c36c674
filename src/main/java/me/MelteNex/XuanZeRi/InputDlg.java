/*
 * Collects the inputs for one chart on an Android form: name, birth year, a date and time,
 * calendar and sex choices, a province and city, and a mountain with its gua. It edits the shared
 * record main.g_data.ke directly. onCreate builds the spinners from that record, and selection
 * listeners then refill the city and gua spinners. A degree typed into InputBoxDlg is converted to
 * a mountain and gua and pushed back into those spinners. GetInputData checks the form and writes
 * it into the record only when it passes, and the activity then finishes with main.Ret_Pai.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

/**
 * Every button routes through onClick. The two selection listeners keep the dependent spinners in
 * step: SpnSheng refills SpnShi, and SpnShan refills SpnShanGua.
 */
public class InputDlg extends Activity implements View.OnClickListener {
    private Button BtoPai;
    private Button BtoCancel;
    private Button BtoNow;
    private Button BtoZtd;
    private Button BtoMore;
    private Spinner SpnY;
    private Spinner SpnM;
    private Spinner SpnD;
    private Spinner SpnH;
    private Spinner SpnMinute;
    private Spinner SpnSheng;
    private Spinner SpnShi;
    private Spinner SpnShan;
    private Spinner SpnShanGua;
    private RadioButton RdoGong;
    private RadioButton RdoNong;
    private RadioButton RdoNan;
    private RadioButton RdoNv;
    private CheckBox ChkRun;
    private EditText EdtName;
    private EditText EdtShengNian;

    /**
     * Counts SpnSheng selection callbacks. The first callback is the initial selection and
     * restores the saved city index; any later one means the user changed province, so the city
     * resets to item 0.
     */
    private int m_selCount = 0;
    /**
     * Same role as m_selCount for SpnShan. onActivityResult sets it back to 0 so that the next
     * callback counts as "first" and keeps m_iSelGua.
     */
    private int m_shanCount = 0;
    /**
     * Index into the filtered gua list that ShanToGua builds, not into Global.C64gua. It is seeded
     * from the record and overwritten by a degree conversion (0 to 3).
     */
    private int m_iSelGua;

    /**
     * The same object as main.g_data.ke, not a copy. Only GetInputData writes into it, so Cancel
     * leaves the record untouched.
     */
    private TKeInput m_kein;

    /**
     * m_jing and m_wei are filled per city by ShengToShi, indexed by SpnShi position. GetInputData
     * reads them back by that same position.
     */
    private float m_jing[] = new float[230];
    private float m_wei[] = new float[230];

    /**
     * Stays 0 when the stored size preference is the default 5. Otherwise it holds that size and
     * is handed to every MySpinnerAdapter created here.
     */
    private int m_iTextSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input);

        // 初始化数据
        m_kein = main.g_data.ke;

        // 获取界面控件ID
        BtoPai = (Button) findViewById(R.id.BtoPai);
        BtoPai.setOnClickListener(this);
        BtoCancel = (Button) findViewById(R.id.BtoCancel);
        BtoCancel.setOnClickListener(this);
        BtoNow = (Button) findViewById(R.id.BtoNow);
        BtoNow.setOnClickListener(this);
        BtoZtd = (Button) findViewById(R.id.BtoInputZtd);
        BtoZtd.setOnClickListener(this);

        SpnY = (Spinner) findViewById(R.id.SpnY);
        SpnM = (Spinner) findViewById(R.id.SpnM);
        SpnD = (Spinner) findViewById(R.id.SpnD);
        SpnH = (Spinner) findViewById(R.id.SpnH);
        SpnMinute = (Spinner) findViewById(R.id.SpnMin);
        SpnSheng = (Spinner) findViewById(R.id.SpnSheng);
        SpnShi = (Spinner) findViewById(R.id.SpnShi);
        SpnShan = (Spinner) findViewById(R.id.SpnZuoShan);
        SpnShanGua = (Spinner) findViewById(R.id.SpnShanGua);

        RdoGong = (RadioButton) findViewById(R.id.RdoGongLi);
        RdoNong = (RadioButton) findViewById(R.id.RdoNongLi);
        RdoNan = (RadioButton) findViewById(R.id.RdoNan);
        RdoNv = (RadioButton) findViewById(R.id.RdoNv);
        ChkRun = (CheckBox) findViewById(R.id.ChkRun);
        EdtName = (EditText) findViewById(R.id.EdtName);
        EdtShengNian = (EditText) findViewById(R.id.EdtShengNian);
        BtoMore = (Button) findViewById(R.id.BtoMoreInput);
        BtoMore.setOnClickListener(this);

        // Must run after the views are found and before any adapter is built, because each adapter
        // copies m_iTextSize when it is created.
        UiSetTextSize();

        // 设置Spinner组件的适配器
        String[] arrstr1 = new String[201];
        String[] arrstr2 = new String[12];
        String[] arrstr3 = new String[31];
        String[] arrstr4 = new String[24];
        String[] arrstr5 = new String[60];
        String[] arrstr6 = new String[35];
        String[] arrstr7 = new String[24];

        String str;
        int i;
        // One loop fills all seven label arrays; each array takes only the first n iterations for
        // its length. Year labels cover 1900 to 2100, so a year's spinner index is year minus
        // 1900.
        for (i = 1; i <= 201; i++) {
            str = String.format("%d年", i + 1899);
            arrstr1[i - 1] = str;

            if (i <= 12) {
                str = String.format("　%d月", i);
                if (i < 10) str = " " + str;
                arrstr2[i - 1] = str;
            }
            if (i <= 31) {
                str = String.format("　%d日", i);
                if (i < 10) str = " " + str;
                arrstr3[i - 1] = str;
            }
            if (i <= 24) {
                str = String.format("%d时", i - 1);
                if (i <= 10) str = " " + str;
                // Pairs each hour with a Global.Dizhi entry two hours at a time. Odd hours are
                // first bumped to the next even hour, then halved plus one, modulo 12. Worked:
                // hour 23 becomes 24%24=0, giving 1; hour 0 also gives 1; hours 1 and 2 give 2;
                // hours 21 and 22 give 12%12=0.
                int ig = i - 1;
                if (ig % 2 == 1) ig = (ig + 1) % 24;
                ig = (ig / 2 + 1) % 12;
                arrstr4[i - 1] = str + Global.Dizhi[ig];
            }
            if (i <= 60) {
                str = String.format("　%d分", i - 1);
                if (i <= 10) str = " " + str;
                arrstr5[i - 1] = str;
            }
            if (i <= 35) {
                arrstr6[i - 1] = Global.StrProvince[i - 1];
            }
            if (i <= 24) {
                arrstr7[i - 1] = String.format("%s山", Global.C24shan[i - 1]);
            }
        }

        // 列表中每一列的样式
        MySpinnerAdapter adapter1 = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, arrstr1);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter1.g_iTextSize = m_iTextSize;
        SpnY.setAdapter(adapter1);

        MySpinnerAdapter adapter2 = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, arrstr2);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter2.g_iTextSize = m_iTextSize;
        SpnM.setAdapter(adapter2);

        MySpinnerAdapter adapter3 = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, arrstr3);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter3.g_iTextSize = m_iTextSize;
        SpnD.setAdapter(adapter3);

        MySpinnerAdapter adapter4 = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, arrstr4);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter4.g_iTextSize = m_iTextSize;
        SpnH.setAdapter(adapter4);

        MySpinnerAdapter adapter5 = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, arrstr5);
        adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter5.g_iTextSize = m_iTextSize;
        SpnMinute.setAdapter(adapter5);

        MySpinnerAdapter adapter6 = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, arrstr6);
        adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter6.g_iTextSize = m_iTextSize;
        SpnSheng.setAdapter(adapter6);

        // 24山适配器
        MySpinnerAdapter adapter7 = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, arrstr7);
        adapter7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter7.g_iTextSize = m_iTextSize;
        SpnShan.setAdapter(adapter7);

        // 给Spinner设置默认行，其中0表示默认选中第1个
        SpnY.setSelection(m_kein.date[0] - 1900);
        SpnM.setSelection(m_kein.date[1] - 1);
        SpnD.setSelection(m_kein.date[2] - 1);
        SpnH.setSelection(m_kein.date[3]);
        SpnMinute.setSelection(m_kein.date[4]);
        if (m_kein.nlorgl) RdoNong.setChecked(true);
        else RdoGong.setChecked(true);
        ChkRun.setChecked(m_kein.nlrun);
        if (m_kein.sex) RdoNan.setChecked(true);
        else RdoNv.setChecked(true);
        EdtName.setText(String.valueOf(m_kein.name).trim());
        SpnSheng.setSelection(m_kein.sheng);
        EdtShengNian.setText(String.format("%d", m_kein.shengNian));
        SpnShan.setSelection(m_kein.shan);
        // Kept aside, not applied yet: SpnShanGua has no items until the first SpnShan callback
        // runs ShanToGua.
        m_iSelGua = m_kein.gua;

        //省、时、山、挂选择事件
        SpnSheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Incremented before ShengToShi reads it, so the callback for the initial
                // selection sees 1.
                m_selCount++;
                ShengToShi(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        SpnShan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                m_shanCount++;
                ShanToGua();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Rebuilds SpnShanGua from row u of Global.ShanGua, which has four slots where -1 marks an
     * empty one. The surviving indices are looked up in Global.C64gua, so list positions are
     * compacted. Example: a row of {5,-1,9,-1} yields two items, and position 1 refers to gua 9.
     */
    public void ShanToGua() {
        int u, v = 0;

        u = SpnShan.getSelectedItemPosition();
        ArrayList<String> lst1 = new ArrayList<String>();
        lst1.clear();
        //得到该24山对应的挂
        for (int i = 0; i < 4; i++) {
            v = Global.ShanGua[u][i];
            if (v != -1) lst1.add(Global.C64gua[v]);
        }
        String[] arrstr = new String[lst1.size()];
        for (int i = 0; i < lst1.size(); i++) arrstr[i] = lst1.get(i);
        MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, arrstr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize = m_iTextSize;
        SpnShanGua.setAdapter(adapter);
        // The first callback restores m_iSelGua. Any later mountain change starts at the first
        // gua, since the old index may not exist in the new list.
        if (m_shanCount > 1) SpnShanGua.setSelection(0);
        else SpnShanGua.setSelection(m_iSelGua);
    }

    /**
     * Rebuilds SpnShi for the selected province and refills m_jing/m_wei so that slot n matches
     * city n. The position argument is not used; the spinner is queried directly.
     */
    public void ShengToShi(int position) {
        // 获得选中的省或者直辖市
        int u = SpnSheng.getSelectedItemPosition();
        String[] strs;
        String sEntry;
        //如果选中的是最后一项
        if (u == SpnSheng.getCount() - 1) {
            strs = new String[1];
            strs[0] = Global.StrProvince[Global.StrProvince.length - 1];
            MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, strs);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.g_iTextSize = m_iTextSize;
            SpnShi.setAdapter(adapter);
            SpnShi.setSelection(0);
            // This single entry gets fixed values in slot 0, the same 120 and 30 that GetInputData
            // stores for the last province.
            m_jing[0] = 120;
            m_wei[0] = 30;
            return;
        }

        int iid = 0;
        // Province positions 0 to 33 map to resources R.string.id1 to id34. The last position was
        // handled above, so 34 cases cover the rest of Global.StrProvince only if it has 35
        // entries, as arrstr6 assumes.
        switch (u + 1) {
            case 1:
                iid = R.string.id1;
                break;
            case 2:
                iid = R.string.id2;
                break;
            case 3:
                iid = R.string.id3;
                break;
            case 4:
                iid = R.string.id4;
                break;
            case 5:
                iid = R.string.id5;
                break;
            case 6:
                iid = R.string.id6;
                break;
            case 7:
                iid = R.string.id7;
                break;
            case 8:
                iid = R.string.id8;
                break;
            case 9:
                iid = R.string.id9;
                break;
            case 10:
                iid = R.string.id10;
                break;
            case 11:
                iid = R.string.id11;
                break;
            case 12:
                iid = R.string.id12;
                break;
            case 13:
                iid = R.string.id13;
                break;
            case 14:
                iid = R.string.id14;
                break;
            case 15:
                iid = R.string.id15;
                break;
            case 16:
                iid = R.string.id16;
                break;
            case 17:
                iid = R.string.id17;
                break;
            case 18:
                iid = R.string.id18;
                break;
            case 19:
                iid = R.string.id19;
                break;
            case 20:
                iid = R.string.id20;
                break;
            case 21:
                iid = R.string.id21;
                break;
            case 22:
                iid = R.string.id22;
                break;
            case 23:
                iid = R.string.id23;
                break;
            case 24:
                iid = R.string.id24;
                break;
            case 25:
                iid = R.string.id25;
                break;
            case 26:
                iid = R.string.id26;
                break;
            case 27:
                iid = R.string.id27;
                break;
            case 28:
                iid = R.string.id28;
                break;
            case 29:
                iid = R.string.id29;
                break;
            case 30:
                iid = R.string.id30;
                break;
            case 31:
                iid = R.string.id31;
                break;
            case 32:
                iid = R.string.id32;
                break;
            case 33:
                iid = R.string.id33;
                break;
            case 34:
                iid = R.string.id34;
                break;
        }
        String sCities = getResources().getString(iid);
        int k = 0, k1 = 0;
        int idx = -1;

        // 将String转换为数组
        ArrayAdapter<String> lst1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        lst1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        u = 0;
        // The resource is a run of entries, each ended by '-', of the form name=A:B*C:D. Text
        // after the final '-' is never read. An entry without '=' at position above 0 is skipped
        // but still consumed. Every accepted entry increments idx, so its values land at the same
        // index as its spinner item.
        while (u < sCities.length()) {
            if (sCities.charAt(u) == '-') {
                sEntry = sCities.substring(k1, u);
                k1 = u + 1;
                k = sEntry.indexOf("=");
                if (k > 0) {
                    lst1.add(sEntry.substring(0, k));
                    idx++;
                    k++;
                    String tstr = sEntry.substring(k);

                    int colon, iStar, iColon2;
                    String sNum = "";
                    colon = tstr.indexOf(":");
                    iStar = tstr.indexOf("*");
                    // Each pair becomes a whole number plus minutes divided by 60. Example:
                    // 116:24*39:54 gives 116.4 and 39.9.
                    sNum = tstr.substring(0, colon);
                    m_jing[idx] = Integer.parseInt(sNum);
                    sNum = tstr.substring(colon + 1, iStar);
                    m_jing[idx] = (float) (m_jing[idx] + Integer.parseInt(sNum) / 60.0);//度

                    sNum = tstr.substring(iStar + 1);
                    iColon2 = sNum.indexOf(":");
                    m_wei[idx] = Integer.parseInt(sNum.substring(0, iColon2));
                    sNum = sNum.substring(iColon2 + 1, sNum.length());
                    m_wei[idx] = (float) (m_wei[idx] + Integer.parseInt(sNum) / 60.0);
                }
            }
            u++;
        }
        // The ArrayAdapter only gathers names; they are copied out so that MySpinnerAdapter, which
        // applies m_iTextSize, can be used instead.
        String[] strlist = new String[lst1.getCount()];
        for (u = 0, k1 = lst1.getCount(); u < k1; u++) strlist[u] = lst1.getItem(u);

        MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, strlist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.g_iTextSize = m_iTextSize;
        SpnShi.setAdapter(adapter);
        // The saved city index is applied only on the first callback, and only if it lies within
        // the new list. Otherwise Android's default selection stays.
        if (m_selCount > 1) SpnShi.setSelection(0);
        else {
            if (m_kein.shi >= 0 && m_kein.shi < SpnShi.getCount())
                SpnShi.setSelection(m_kein.shi);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == BtoCancel) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
        if (v == BtoNow) {
            Date d = new Date();

            RdoGong.setChecked(true);
            ChkRun.setChecked(false);

            // Date.getYear() returns the year minus 1900, which is exactly the SpnY index.
            // getMonth() is 0-based like SpnM, while getDate() is 1-based and needs the -1.
            SpnY.setSelection(d.getYear());
            SpnM.setSelection(d.getMonth());
            SpnD.setSelection(d.getDate() - 1);
            SpnH.setSelection(d.getHours());
            SpnMinute.setSelection(d.getMinutes());
        }
        if (v == BtoPai) {
            // On a failed check GetInputData has already shown a toast, so the dialog simply stays
            // open.
            if (GetInputData()) {
                setResult(main.Ret_Pai, getIntent());
                finish();
            }
        }
        // The request code is InputBoxDlg.InputBoxDlg_Ret; onActivityResult matches that same
        // number against the result code.
        if (v == BtoZtd) {
            Intent intent = new Intent(this, InputBoxDlg.class);

            intent.putExtra("InputBox_Title", "输入周天度求坐山、坐山卦");
            intent.putExtra("InputBox_Hint", "输入周天度(度-分)");
            intent.putExtra("InputBox_Value", "");

            startActivityForResult(intent, InputBoxDlg.InputBoxDlg_Ret);
        }
        if (v == BtoMore) {
            Intent intent = new Intent(this, MoreInputDlg.class);

            intent.putExtra("DataIndex", 0);

            startActivityForResult(intent, main.Ret_MoreInput);
        }
    }

    // 分析输入的周天度（度-分），无效时返回-1
    private float ParserZtd(String strDegree) {
        // Splits the text at the first separator in list order (space, '-', '+', '.') found
        // strictly inside the string, so a leading '-' never counts as a split. With no such
        // separator, the whole string is parsed as whole degrees.
        int k = 0;
        float s;

        String[] SplitSign = {" ", "-", "+", "."};
        int i = 0;
        for (; i < SplitSign.length; i++) {
            k = strDegree.indexOf(SplitSign[i]);
            if (k > 0 && k < (strDegree.length() - 1)) break;
        }
        // k equal to the length means no minutes part. The substring below then takes the entire
        // text.
        if (i >= SplitSign.length) k = strDegree.length();

        try {
            s = Integer.parseInt(strDegree.substring(0, k));
            if (s < 0 || s > 360) return -1;
        } catch (NumberFormatException e) {
            return -1;
        }
        // Whole degrees return here, so the integer check above (0 to 360) is the only range check
        // they get.
        if (k >= strDegree.length()) return s;

        String st1 = strDegree.substring(k + 1, strDegree.length());
        float t1;

        try {
            t1 = Integer.parseInt(st1);
            if (t1 < 0 || t1 >= 60) return -1;
        } catch (NumberFormatException e) {
            return -1;
        }

        // t1 is a float, so this division keeps the fraction. Example: "18.12" gives 18 + 12/60 =
        // 18.2, not 18.12.
        s = s + t1 / 60;
        if (s < 0 || s >= 360) return -1;

        return s;
    }


    /**
     * Results come back through the one-element arrays shan and gua. It returns false only when
     * ParserZtd rejects the text.
     */
    private boolean Ztd_ShanGua(String strd, int[] shan, int[] gua) {
        int k = 0, k1 = 0;
        float deg, s;

        deg = ParserZtd(strd);
        if (deg < 0) return false;

        // 以337.5度为第一山的起点
        s = deg - 337.5f;
        // Mountains are 15-degree sectors counted from 337.5. Example: degree 0 is 22.5 past the
        // start, and 22.5/15 gives mountain 1.
        if (s < 0) s = s + 360;
        shan[0] = (int) ((double) s / 15) % 24;

        // Finds the start of the 45-degree group of three mountains that holds the result, then
        // the offset of deg past that start. Example: mountain 1 is in group 0, which starts at
        // 337.5, so degree 0 is offset 22.5.
        s = shan[0] / 3 * 45 + 337.5f;
        if (s >= 360) s = s - 360;
        s = deg - s;
        if (s < 0) s = s + 360;

        // The offset is split two ways: into eighths of the group (5.625 degrees each) as k, and
        // into thirds (15 degrees each, one per mountain) as k1. Example: an offset of 22.5 gives
        // k=4 and k1=1.
        k = (int) (s / (45f / 8)) % 8;
        k1 = (int) (s / (45f / 3)) % 3;

        gua[0] = 0;
        // Maps k to a position in the mountain's gua list; cases that set nothing leave 0.
        // Example: k=4 gives 4-3+1=2, the third gua.
        switch (k) {
            case 0:
            case 1:
                gua[0] = k;
                break;
            case 2:
                if (k1 == 0) gua[0] = 2;
                break;
            case 3:
            case 4:
                gua[0] = k - 3 + 1;
                break;
            case 5:
                if (k1 == 1) gua[0] = 3;
                break;
            case 6:
            case 7:
                gua[0] = k - 6 + 1;
                break;
        }
        return true;
    }

    //当从其它界面返回时的动作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This branch tests the result code, not the request code. It runs only when the returned
        // code equals InputBoxDlg_Ret, the number also used as the request code when the box is opened.
        if (resultCode == InputBoxDlg.InputBoxDlg_Ret) {
            // The typed text is passed to Ztd_ShanGua unchanged; ParserZtd does all the
            // validation.
            String strd = data.getStringExtra("InputBox_Return");
            int[] shanidx = new int[1];
            int[] guaidx = new int[1];

            if (!Ztd_ShanGua(strd, shanidx, guaidx))
                Toast.makeText(this, "请输入合理的周天度，例如：18-12、18 12、18.12、18+12", Toast.LENGTH_LONG).show();
            else {
                m_iSelGua = guaidx[0];
                // Resetting to 0 makes the next callback count 1, so ShanToGua selects the gua
                // computed from the degree instead of item 0.
                // 同一山不再回调选择事件：直接选卦，计数不复位
                if (SpnShan.getSelectedItemPosition() == shanidx[0]) SpnShanGua.setSelection(m_iSelGua);
                else m_shanCount = 0;
                // When the mountain changes, this selection fires the SpnShan listener. That
                // listener rebuilds SpnShanGua and, with the count now 1, applies m_iSelGua.
                SpnShan.setSelection(shanidx[0]);
            }
        }
    }

    // 获得用户输入的数据
    private boolean GetInputData() {
        // The value returned by Global.CorrectStr is put back into the field, so the user sees
        // what will be stored.
        String sName = Global.CorrectStr(EdtName.getText().toString().trim(), 10);
        EdtName.setText(sName);
        if (sName.length() == 0) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
            return false;
        }

        // Only emptiness is checked here. The text is converted by Integer.parseInt further down
        // and then cast to short.
        String str = EdtShengNian.getText().toString().trim();
        if (str.length() == 0) {
            Toast.makeText(this, "生年不能为空", Toast.LENGTH_LONG).show();
            return false;
        }
        // Only now, with the input accepted, clear both buffers so a shorter new string leaves no
        // characters from the previous one.
        Global.ZeroCharArray(m_kein.diname);
        Global.ZeroCharArray(m_kein.name);
        sName.getChars(0, sName.length(), m_kein.name, 0);
        m_kein.shengNian = (short) Integer.parseInt(str);
        // Each spinner index is turned back into the value onCreate read it from, so reopening the
        // dialog shows the same choices.
        m_kein.date[0] = (short) (SpnY.getSelectedItemPosition() + 1900);
        m_kein.date[1] = (short) (SpnM.getSelectedItemPosition() + 1);
        m_kein.date[2] = (short) (SpnD.getSelectedItemPosition() + 1);
        m_kein.date[3] = (short) SpnH.getSelectedItemPosition();
        m_kein.date[4] = (short) SpnMinute.getSelectedItemPosition();
        m_kein.nlorgl = RdoNong.isChecked();
        m_kein.nlrun = ChkRun.isChecked();
        m_kein.sex = RdoNan.isChecked();
        m_kein.sheng = (short) (SpnSheng.getSelectedItemPosition());
        m_kein.shi = (short) (SpnShi.getSelectedItemPosition());
        m_kein.shan = SpnShan.getSelectedItemPosition();
        m_kein.gua = SpnShanGua.getSelectedItemPosition();
        // A city index read from the spinner selects the values ShengToShi stored for that same
        // position.
        int ii = m_kein.shi;
        // For the last province, the fixed values are written directly instead of being read from
        // slot 0.
        if (m_kein.sheng == Global.StrProvince.length - 1) {
            m_kein.jingdu = 120;
            m_kein.weidu = 30;
        } else {
            m_kein.jingdu = m_jing[ii];
            m_kein.weidu = m_wei[ii];
        }
        // Stored as "province-city", taken from the spinner labels and copied into the zeroed
        // diname buffer.
        str = SpnSheng.getItemAtPosition(SpnSheng.getSelectedItemPosition()) + "-";
        str = str + SpnShi.getItemAtPosition(SpnShi.getSelectedItemPosition());
        str = str.trim();

        str.getChars(0, str.length(), m_kein.diname, 0);
        return true;
    }

    /**
     * Applies the text-size preference "uisize" from the "xa_xuanzeri" preferences to the labels,
     * edits, radios, check box and buttons.
     */
    private void UiSetTextSize() {
        SharedPreferences settings = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
        int defsize = settings.getInt("uisize", 5);
        m_iTextSize = 0;

        // 5 is both the default and the "do nothing" value. Layout sizes stay, and adapters
        // receive 0.
        if (defsize == 5) return;
        m_iTextSize = defsize;

        TextView txtview = (TextView) findViewById(R.id.TextViewShengNian);
        txtview.setTextSize(defsize);
        txtview = (TextView) findViewById(R.id.TextViewKeTime);
        txtview.setTextSize(defsize);
        txtview = (TextView) findViewById(R.id.TextViewAddress);
        txtview.setTextSize(defsize);
        txtview = (TextView) findViewById(R.id.TextViewShanJia);
        txtview.setTextSize(defsize);

        EdtName.setTextSize(defsize);
        EdtShengNian.setTextSize(defsize);

        RdoGong.setTextSize(defsize);
        RdoNong.setTextSize(defsize);
        RdoNan.setTextSize(defsize);
        RdoNv.setTextSize(defsize);
        ChkRun.setTextSize(defsize);

        BtoPai.setTextSize(defsize);
        BtoNow.setTextSize(defsize);
        BtoCancel.setTextSize(defsize);
        BtoZtd.setTextSize(defsize);
        BtoMore.setTextSize(defsize);
    }
}
