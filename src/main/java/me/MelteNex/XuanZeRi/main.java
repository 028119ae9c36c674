/*
 * Runs the main activity. On create it loads display settings from the "xa_xuanzeri" preferences,
 * opens the record database on external storage, fills the shared input record g_data with
 * defaults, and shows the drawing view m_view. Child dialogs report back through onActivityResult,
 * keyed by the Ret_ result codes. New input (Ret_Pai) or a stored record (Ret_PaiData) goes to
 * m_xuanKong.Run, whose text fills m_txtShow and whose drawing refreshes m_view. Most state sits
 * in public static fields that other activities share, and m_panFlag together with m_mark.isOld
 * decides whether saving and further analysis are allowed.
 */
package me.MelteNex.XuanZeRi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class main extends Activity implements View.OnClickListener {
    /**
     * Tracks the chart on screen: isOld is 0 for an unsaved chart and 1 for one loaded or saved,
     * and id is the record id, or -1 after a fresh computation.
     */
    public static TRecordMark m_mark = new TRecordMark();
    /**
     * Record ids for the list, newest first, capped at 300 by MyInit; SaveRecord appends new ids
     * to the end.
     */
    public static ArrayList<Integer> g_dataId = new ArrayList<Integer>();
    /**
     * The single working record: dialogs and Run read and change g_data.ke, and SaveRecord stores
     * the whole object.
     */
    public static TRecordData g_data = new TRecordData();
    public static MRecordBase g_record = null;
    /**
     * Time of the last Back press that showed the exit hint; 0 means none yet.
     */
    private long mExitTime = 0;

    private static int m_iLastId; //最后保存的记录

    private Button m_btoPan;
    private Button m_btoExplain;
    private Button m_btoCopy;

    private int m_iTextSize = 0;
    /**
     * Default text size in pixels, read from m_txtShow in onCreate before UiSetTextSize needs it;
     * -1 until then.
     */
    private float m_defTextSize = -1;
    private long m_iSaveCount = 0;
    public static CXuanKongDay m_xuanKong = null;
    public static String g_sdPath;

    public static TextView m_txtShow;
    public static XuanPic m_view;
    public static boolean m_panFlag;  //是否已排盘
    public static boolean m_regFlag; //是否已注册	
    public static CSoftReg m_chkSoft;    //软件注册类

    public static final int Ret_PaiData = 101;
    public static final int Ret_FanTui = 103;
    public static final int Ret_RegOk = 104;
    public static final int Ret_AutoDec = 105;
    /**
     * Base for menu result codes: 20001 to 20008 map to menu items 1 to 8 in MyOptionsMenu.
     */
    public static final int Ret_Cus_Menu_One = 20000;
    public static final int Ret_Sel_Export = 200;
    public static final int Ret_Set_Ok = 107;
    public static final int Ret_Set_BkColor = 820;
    public static final int Ret_MoreInput = 821;

    public static final int Ret_PassWord_Ok = 801;
    public static final int Ret_PassWord_Error = 802;
    public static final int Ret_ClearFile = 810;
    public static TSearchKeInputEx m_sIn = new TSearchKeInputEx();
    public static final int Ret_CloseActivity = 1010;
    public static final int Ret_EditClass = 1011;
    public static final int Ret_RecordStyle = 1012;
    public static final int Ret_SearchData = 1013;
    public static final int Ret_Pai = 100;
    public static final int Ret_Select_Class = 5000;
    public static final int Ret_ExitApp = 11666;

    public static ArrayList<String> m_list = new ArrayList<String>();
    /**
     * Round-trips through ShowDecDlg: sent as "selItem" and stored back on Ret_AutoDec.
     */
    public static int m_selItem = 0; //用于传给注历算断
    /**
     * Four ganzhi values filled by LetGanZhi after each successful Run and passed to FanTuiDlg;
     * all zero until the first chart.
     */
    public static short[] m_ganZhi = new short[4];
    public static View layoutMain; //包含组件的view
    /**
     * Bit flags read by ExportFile: bit 0 exports text and bit 1 exports the image, so 3 exports
     * both.
     */
    public static int m_iExport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        // Keeps the inflated text layout in a static field so MyOptionsMenu case 4 can show it
        // again later.
        layoutMain = inflater.inflate(R.layout.main, null);
        setContentView(layoutMain);

        // The buttons are looked up while layoutMain is still the content view; the content is
        // replaced by m_view only afterwards.
        m_btoPan = (Button) findViewById(R.id.BtoRetTu);
        m_btoPan.setText("盘式 "); //这样点击才有颜色变化效果
        m_btoPan.setOnClickListener(this);

        m_btoExplain = (Button) findViewById(R.id.BtoOtherExplain);
        m_btoExplain.setText("更多分析 "); //更多解释
        m_btoExplain.setOnClickListener(this);

        m_btoCopy = (Button) findViewById(R.id.BtoCopyText);
        m_btoCopy.setOnClickListener(this);

        m_txtShow = (TextView) findViewById(R.id.TxtShowDecText);
        m_txtShow.setText("");

        // Must be read before UiSetTextSize, which converts this pixel size when no size
        // preference is stored.
        m_defTextSize = m_txtShow.getTextSize();
        UiSetTextSize();

        m_view = new XuanPic(this);
        // Replaces the text layout, so the picture view is what shows first.
        setContentView(m_view);
        MyInit();
    }

    /**
     * 初始化
     */
    private void MyInit() {
        SharedPreferences xa_shared = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
        Global.MyMenuHei = xa_shared.getInt("menuHei", Global.G_DefMenuHei); //导航栏高度
        Global.BkColor = xa_shared.getInt("iBkColor", Global.BkColor_Def); //盘面背景色

        //Android6.0+需要申请存储权限。否则无法保存文件
        ChkStoragPermission();
        String sPath = "";

        m_xuanKong = new CXuanKongDay(this);
        m_mark.isOld = 0;
        m_ganZhi[0] = 0;
        m_ganZhi[1] = 0;
        m_ganZhi[2] = 0;
        m_ganZhi[3] = 0;

        String sDBFile = "";
        g_sdPath = "";
        // If storage is not mounted or the folder cannot be created, sPath stays empty and
        // MRecordBase receives an empty database path.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            g_sdPath = Environment.getExternalStorageDirectory().getPath() + "/";
            sPath = Environment.getExternalStorageDirectory().getPath() + "/MelteNex/";
            //判断文件是否存在
            File file = new File(sPath);
            if (!file.exists()) {
                if (file.mkdirs()) {
                } else {
                    sPath = "";
                }
            }
        }
        if (sPath.length() != 0) {
            sDBFile = sPath + String.format("%s.db", "XieZi");
        }

        // A nonzero result from Create is shown as a toast; start-up continues either way.
        g_record = new MRecordBase(sDBFile, this);
        if (g_record.Create(true) != 0) {
            Toast.makeText(this, g_record.g_sInfo, Toast.LENGTH_LONG).show();
        }

        g_dataId.clear();
        int total = g_record.GetRecordCount();
        // Assumes ids run from 1 to the record count and takes the newest first; with 450 records
        // the list holds 450 down to 151, and with 0 records it stays empty.
        for (int i = 0; i < 300 && total >= 1; i++, total--) { //只要最后300条数据
            g_dataId.add(total);
        }

        //创建存储目录。
        if (g_sdPath.length() >= 2) {
            String sPathEx = g_sdPath + "MelteNex_Export";
            File fileEx = new File(sPathEx);
            if (!fileEx.exists()) fileEx.mkdirs();
        }

        g_data.ke.ZeroData();
        Global.GetNow(g_data.ke.date);
        g_data.ke.nlorgl = false;
        g_data.ke.nlrun = false;
        g_data.ke.sex = true;

        g_data.ke.sheng = (short) xa_shared.getInt("sheng", 0);
        g_data.ke.shi = (short) xa_shared.getInt("shi", 0);

        g_data.ke.jingdu = 120; //经度
        g_data.ke.weidu = 30f; //纬度
        g_data.ke.shengNian=1978;  //默认出生年
        g_data.ke.shan = 0;
        g_data.ke.gua = 0;
        g_data.ke.iLong[0] = -1; //龙神
        g_data.ke.iShui[0] = -1; //水神
        g_data.ke.bXiang = false;
        Global.ZeroCharArray(g_data.ke.name); //名字
        Global.ZeroCharArray(g_data.ke.diname);//地理名
        "某人".getChars(0, 2, g_data.ke.name, 0);
        "未知地".getChars(0, 3, g_data.ke.diname, 0);

        //智能择吉初始化
        m_sIn.ZeroData();
        m_sIn.iYear = m_xuanKong.m_yiConn.GetNowYear();
        // The default birth year for the search dialog is 29 years before the current year.
        m_sIn.shengNian = m_sIn.iYear - 29;
        m_sIn.iDate = 0;

        m_list.clear();
        m_chkSoft = new CSoftReg(this);
        sPath = getFilesDir().getAbsolutePath() + "/"; //内部存储目录
        String sFile = sPath + "reg.dat";
        m_chkSoft.Create(sFile);
        // An empty Fsoftsn after Create only triggers a warning; the checks below still run.
        if (m_chkSoft.Fsoftsn.length() == 0) {
            Toast.makeText(this, "无法取得软件系列号,软件无法使用!", Toast.LENGTH_LONG).show();
        }

        // m_regFlag and the title depend on all three checks passing; any failure gives the
        // unregistered title and start-up message.
        if (m_chkSoft.ChkNumA() && m_chkSoft.ChkNumB() && m_chkSoft.ChkNumC()) {
            setTitle("玄奥玄空择日2.3");
            m_regFlag = true;
        } else {
            m_regFlag = false;
            setTitle("玄奥玄空择日2.3未注册！");

            Toast.makeText(this, getResources().getString(R.string.Id_StartInfo),
                    Toast.LENGTH_LONG).show();
        } //end if
    } //MyInit()

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the resultCode set by the child activity, not on requestCode, so each
        // child picks the branch through the code it returns.
        switch (resultCode) {
            case Ret_CloseActivity:
                finish();
                break; //退出

            case Ret_ExitApp:
                finish();
                break; //退出

            case Ret_FanTui:
                // Expects an extra of at least five shorts; a missing extra or a shorter array
                // would throw in the copy loop below.
                short[] date = data.getShortArrayExtra("date"); //5个数据的公历

                g_data.ke.sex = data.getBooleanExtra("sex", true);
                for (int i = 0; i < 5; i++) {
                    g_data.ke.date[i] = date[i];
                }
                g_data.ke.nlorgl = false; //公历
                g_data.ke.nlrun = false;
                Intent inputIntent = new Intent(this, InputDlg.class);  //启动输入日对话框
                // Chains straight into the input dialog with the copied date, which then returns
                // Ret_Pai to compute the chart.
                startActivityForResult(inputIntent, Ret_Pai);
                break; //择吉

            case Ret_PaiData:
                m_mark.id = data.getIntExtra("selId", 0);
                // Loads the chosen record into g_data; on success PaiData recomputes it, on
                // failure the chart is marked as not computed.
                if (g_record.ReadData(m_mark.id, g_data)) {
                    PaiData();
                    m_iLastId = m_mark.id; //记录最后选择的
                } else {
                    Toast.makeText(this, g_record.g_sInfo, Toast.LENGTH_LONG).show();
                    m_panFlag = false;
                }
                break;

            case Ret_Pai:
                //排盘分析
                if (!m_chkSoft.ChkNumA() || !m_chkSoft.ChkNumB()
                        || !m_chkSoft.ChkNumC())  //未注册
                {
                    g_data.ke.date[0] = 1999;   //时间固定在1999年某月
                    g_data.ke.shan = 0;
                    g_data.ke.gua = 0;
                } //end if

                // Cleared before Run so that a failed computation leaves no chart counted as valid
                // for saving or analysis.
                m_panFlag = false;
                if (!m_xuanKong.Run(g_data.ke)) {
                    Toast.makeText(this, m_xuanKong.m_errMsg, Toast.LENGTH_LONG).show();
                } else {
                    m_panFlag = true;
                    m_xuanKong.LetGanZhi(m_ganZhi); //取得年月日时干支
                    m_txtShow.setText(m_xuanKong.GetDecStr()); //显示文字
                    m_view.invalidate(); //刷新主界面
                    // A new chart is unsaved, so saving is allowed again, and the remark file is
                    // reset to the prompt text that SaveRecord later reads.
                    m_mark.isOld = 0;
                    m_mark.id = -1;
                    WriteRemarkFile("写上你的评语：");
                } //end if
                break;

            case Ret_RegOk:
                m_regFlag = data.getBooleanExtra("reg", false); //是否注册码比对通过

                if (m_regFlag) {
                    setTitle("玄奥玄空择日2.3");
                }
                break; //注册

            case Ret_AutoDec:
                m_selItem = data.getIntExtra("selItem", 0);
                break; //自动解释

            case Ret_Set_Ok:
                UiSetTextSize();
                m_view.invalidate(); //刷新主界面
                break;

            case Ret_Sel_Export:
                ExportFile();
                break; //从列表选择导出。

            //菜单点击
            case Ret_Cus_Menu_One + 1:
            case Ret_Cus_Menu_One + 2:
            case Ret_Cus_Menu_One + 3:
            case Ret_Cus_Menu_One + 4:
            case Ret_Cus_Menu_One + 5:
            case Ret_Cus_Menu_One + 6:
            case Ret_Cus_Menu_One + 7:
            case Ret_Cus_Menu_One + 8:
                MyOptionsMenu(resultCode - Ret_Cus_Menu_One);
                break;

            //列表选择
            case Ret_EditClass: //修改记录名
                break;

            case Ret_RecordStyle: //切换记录风格
                break;

            case Ret_SearchData:
                break;

            case Ret_Select_Class:
                g_data.sClass = data.getStringExtra("Select_Class_Name");
                // The class chosen in SelectClassDlg is stored in g_data before the record is
                // written.
                SaveRecord();
                break;

            case Ret_ClearFile:
                finish();
                break;

            case Ret_MoreInput:
                break; //加大信息输入框，以输入更多内容
        }

    } //end onActivityResult

    /**
     * Menu actions by id; ids outside 1 to 8 do nothing.
     */
    public void MyOptionsMenu(int Id) {
        switch (Id) {
            case 1: //日课搜索
                Intent intentSearch = new Intent(this, SearchKeDlg.class); //搜索日课
                startActivityForResult(intentSearch, Ret_Pai);
                break;

            //选项
            case 2:
                Intent intentSet = new Intent(this, SetDlg.class); //设置
                startActivityForResult(intentSet, Ret_Set_Ok);
                break;

            //保存案例到数据库
            case 3:
                // Saving needs a computed chart that has not already been saved; otherwise the
                // SelectClassDlg step is skipped and a hint is shown.
                if (!m_panFlag) {
                    Toast.makeText(this, "请先点“新建”排一个正确的玄空择日盘才能保存！", Toast.LENGTH_LONG).show();
                } else if (m_mark.isOld != 0) {
                    Toast.makeText(this, "这是已经保存过的案例，无需再保存，可以点“新建”再起一个新的案例！", Toast.LENGTH_LONG).show();
                } else {
                    //保存记录 先选分类
                    Intent intentSelClass = new Intent(this, SelectClassDlg.class);
                    startActivityForResult(intentSelClass, Ret_Select_Class);
                }
                break;
            case 4: //切换到文字界面

                // Switches back to the text layout inflated in onCreate; the buttons and m_txtShow
                // inside it keep their state.
                setContentView(layoutMain);
                break;

            case 5: //择吉判断
                if (m_chkSoft.ChkNumA() && m_chkSoft.ChkNumB() && m_chkSoft.ChkNumC())  //已经注册
                {
                    Intent intent = new Intent(this, FanTuiDlg.class);
                    intent.putExtra("ganzhi", m_ganZhi); //年月日时干支
                    startActivityForResult(intent, Ret_FanTui);
                } else {
                    Toast.makeText(this, "请先注册！", Toast.LENGTH_SHORT).show();
                }
                break;

            case 6: //软件注册
                Intent intentReg = new Intent(this, SoftRegDlg.class);
                intentReg.putExtra("reg", m_regFlag); //是否注册码比对通过

                startActivityForResult(intentReg, Ret_RegOk);
                break;

            case 7: //帮助
                Intent intentInfo = new Intent(this, SoftHelpDlg.class);
                startActivity(intentInfo);
                break;

            case 8: //退出
                finish();
                break;
        }
    }

    /**
     * Overwrites PingYu.txt in internal storage with the text as bytes in the platform default
     * charset, UTF-8 on Android, to match the UTF-8 read in ReadRemarkFile; returns false on any
     * IOException.
     */
    private boolean WriteRemarkFile(String str) {
        String sFile = getFilesDir().getAbsolutePath() + "/PingYu.txt"; //预留的评语
        boolean ret = false;

        try (FileOutputStream fout = new FileOutputStream(sFile)) { //创建FileOutputStream对象，出错也关上
            //将数据写入文件  
            fout.write(str.getBytes());
            fout.flush();
            ret = true;
        } catch (IOException e) {
        }
        return ret;
    }

    //读取预留的评语，返回得到的评语
    public String ReadRemarkFile() {
        FileInputStream fin;
        InputStreamReader reader;
        BufferedReader bufReader;
        String line;
        String ret = ""; //评语
        String sFile = getFilesDir().getAbsolutePath() + "/PingYu.txt"; //预留的评语

        //打开FileInputStream流  
        try {
            fin = new FileInputStream(sFile);
        } catch (FileNotFoundException e) {
            return ret;
        }
        try {
            //按utf-8编码逐行读取
            reader = new InputStreamReader(fin, "UTF-8");
            bufReader = new BufferedReader(reader);
            do {
                line = bufReader.readLine();
                if (line != null)
                    ret += line + "\n";
            } while (line != null);
        } catch (Exception e) {
            return ret;
        } finally {
            try {
                fin.close(); //关闭文件输入流
            } catch (IOException e) {
            }
        }
        return ret;
    } //end ReadRemarkFile()

    //保存记录
    private void SaveRecord() {
        // Falls back to a prompt when the remark file is missing or empty, so sRemark is never
        // empty.
        String sRe = ReadRemarkFile();
        if (sRe.length() == 0) {
            sRe = "写上自己的评语：";
        }
        g_data.sRemark = sRe;
        g_data.sRemarkName = "n";
        // AddData returns -1 on failure and otherwise the new record id.
        int iResult = g_record.AddData(g_data);
        if (iResult == -1) {
            Toast.makeText(this, g_record.g_sInfo, Toast.LENGTH_SHORT).show();
        } else {
            m_mark.id = iResult;
            // Marks the chart as saved so that a second save from the menu is refused.
            m_mark.isOld = 1; //已保存
            Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
            g_dataId.add(iResult);
            m_iLastId = iResult; //最后选择的
        }
    } //end SaveRecord()

    /**
     * Recomputes a record loaded from the database and places its stored remark in the remark
     * file.
     */
    private void PaiData() {
        // Set before Run, so the chart counts as already saved even if the computation below
        // fails.
        m_mark.isOld = 1;
        WriteRemarkFile(g_data.sRemark); // 写上评语
        //排盘分析
        if (!m_chkSoft.ChkNumA() || !m_chkSoft.ChkNumB() || !m_chkSoft.ChkNumC()) {
            g_data.ke.date[0] = 1999;   //时间固定在1999年某月
            g_data.ke.shan = 0;
            g_data.ke.gua = 0;
        }

        m_panFlag = false;
        // On failure m_panFlag stays false and the old text and drawing stay on screen.
        if (!m_xuanKong.Run(g_data.ke)) {
            Toast.makeText(this, m_xuanKong.m_errMsg, Toast.LENGTH_LONG).show();
            return;
        }
        m_panFlag = true;
        m_xuanKong.LetGanZhi(m_ganZhi); //取得年月日时干支
        m_txtShow.setText(m_xuanKong.GetDecStr());
        m_view.invalidate();
    } //end PaiData

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database first, then stores sheng and shi, which MyInit reads back on the
        // next start; commit writes synchronously.
        g_record.CloseBase();
        m_panFlag = false;

        SharedPreferences mysharedPreferences = getSharedPreferences("xa_xuanzeri",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = mysharedPreferences.edit();
        editor.putInt("sheng", g_data.ke.sheng);
        editor.putInt("shi", g_data.ke.shi);

        editor.commit();
    }

    //Textview字体大小
    private void UiSetTextSize() {
        SharedPreferences mysharedPreferences = getSharedPreferences("xa_xuanzeri",
                MODE_PRIVATE);
        final float scale = getResources().getDisplayMetrics().scaledDensity;

        m_iTextSize = 0;
        // A stored value of 5, which is also the default, means the default size should be used,
        // converted below.
        m_iTextSize = mysharedPreferences.getInt("uisize", 5);

        if (m_iTextSize == 5) {
            // Converts the default pixel size to sp with rounding: 40 px at a scale of 3.0 gives
            // 13.33 + 0.5 = 13.83, truncated to 13; setTextSize(int) then reads it as sp.
            m_iTextSize = (int) (m_defTextSize / scale + 0.5f);
        }
        m_btoPan.setTextSize(m_iTextSize);
        m_btoExplain.setTextSize(m_iTextSize);
        m_btoCopy.setTextSize(m_iTextSize);
        m_txtShow.setTextSize(m_iTextSize);
    }

    //按钮点击
    public void onClick(View v) {
        // Views are compared by identity; each button has its own branch and other views do
        // nothing.
        if (v == m_btoPan) {
            setContentView(m_view);
        }

        if (v == m_btoExplain) {
            // ShowDecDlg opens only after a successful computation, since it works on the current
            // result.
            if (m_panFlag) {
                Intent intent = new Intent(this, ShowDecDlg.class);
                intent.putExtra("selItem", m_selItem);
                startActivityForResult(intent, Ret_AutoDec);
            } else {
                Toast.makeText(this, "请先排一个正确的玄空择日盘！", Toast.LENGTH_SHORT).show();
            }
        }

        if (v == m_btoCopy) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            cmb.setText(m_txtShow.getText().toString());
            Toast.makeText(this, "复制完成！", Toast.LENGTH_LONG).show();
        } //end copy
    } //end onClick

    //导出文件，按设置导出文本或图片
    private void ExportFile() {
        // For example m_iExport = 2 gives text off and image on, so only the PNG is written.
        boolean bSaveTxt = (m_iExport & 0x01) == 1; //保存文件
        boolean bPic = ((m_iExport >> 1) & 0x01) == 1; //保存图片
        String sPath = g_sdPath + "MelteNex_Export/";

        int iIndex = 1;
        String sFile;
        String sTxtFile, sImgFile;
        // Finds the first unused numbered name: if name_1.txt and name_2.txt exist, the text goes
        // to name_3.txt. The text and PNG counters are independent, and trim also strips any
        // trailing NUL padding from the char array.
        for (;;) {
            sFile = new String(g_data.ke.name).trim() + String.format("_%d.txt", iIndex);
            sTxtFile = sPath + sFile;
            File f = new File(sTxtFile);
            if (!f.exists())
                break;
            iIndex++;
        }
        iIndex = 1;
        for (;;) {
            sFile = new String(g_data.ke.name).trim() + String.format("_%d.png", iIndex);
            sImgFile = sPath + sFile;
            File f = new File(sImgFile);
            if (!f.exists())
                break;
            iIndex++;
        }
        int iResult = 0;
        if (bSaveTxt) {
            // Line endings become "\r\n" in the saved text copy only; the on-screen text keeps
            // "\n".
            if (saveFile(m_txtShow.getText().toString().replace("\n", "\r\n"), sTxtFile))
                iResult += 1;
        } else {
            sTxtFile = "";
        }
        if (bPic) {
            if (saveMyBitmap(m_xuanKong.m_scBitmap, sImgFile))
                iResult += 1;
        } else {
            sImgFile = "";
        }
        // The counter counts successful writes, 0 to 2; a file that was not requested has its path
        // set to empty, so it shows as a blank line in the success message.
        if (iResult <= 0) {
            Toast.makeText(this, "文本或图片文件保存失败！", Toast.LENGTH_LONG).show();
        } else {
            sFile = sImgFile + "\n";
            sFile += sTxtFile + "\n";
            sFile += "以上文件已经成功保存";
            Toast.makeText(this, sFile, Toast.LENGTH_LONG).show();
        }
    } //end ExportFile()

    /**
     * 保存文件
     *
     * @param str 要保存的文本
     * @param sTxtFile 文件路径
     * @return 是否保存成功
     */
    public boolean saveFile(String str, String sTxtFile) {
        boolean ret = false;
        // try-with-resources closes the stream on both success and failure; any exception results
        // in false.
        try (FileOutputStream fout = new FileOutputStream(sTxtFile)) { //创建FileOutputStream对象，出错也关上
            //将数据写入文件  
            fout.write(str.getBytes());
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    } //end saveFile


    /**
     * 保存png图片到存储卡
     */
    public boolean saveMyBitmap(Bitmap mBitmap, String bitName) {
        File f = new File(bitName);
        boolean bOk = false;
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // bOk marks the stream as opened; it turns false if flush or close fails.
            bOk = true;
        } catch (Exception e1) {
            fOut = null;
        }
        if (fOut == null) {
            return false;
        }
        // PNG is lossless, so the quality value 70 has no effect on the output.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 70, fOut);
        try {
            fOut.flush();
        } catch (Exception e) {
            bOk = false;
        }
        try {
            fOut.close();
        } catch (Exception e) {
            bOk = false;
        }
        return bOk;
    } //end saveMyBitmap()

    //响应返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 3000 ms to exit: a press at t shows the hint, one at
        // t+2000 finishes, and one at t+4000 shows the hint again and restarts the timer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long tempTime = System.currentTimeMillis();
            if (tempTime - mExitTime > 3000) {
                Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        // All keys other than Back are handled by the default code.
        return super.onKeyDown(keyCode, event);
    } //end onKeyDown

    //Android6.0+需要申请存储权限。否则无法保存文件
    private boolean ChkStoragPermission() {
        boolean ret = true;
        // Returns true if write permission is already granted; otherwise it starts the request
        // with code 1314, which onRequestPermissionsResult checks.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1314);
            ret = false;
        }
        return ret;
    }

    //申请权限结果返回
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isGranted = false;
        if (requestCode == 1314) {
            // An empty grantResults array, as on a cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            }
            if (!isGranted) {
                Toast.makeText(this, "只有开启了存储权限，才能把案例保存在手机上！", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "已经开启存储权限，请重启软件！", Toast.LENGTH_LONG).show();
                // After permission is granted the activity closes, so the storage paths are set up
                // again in MyInit on the next start.
                finish();
            }
        }
    }

    /**
     * Returns the id of the chart on screen: the saved or loaded record id, or -1 after a fresh
     * computation.
     */
    static public int GetMingId() {
        return m_mark.id;
    }

    /**
     * Last record id that was loaded or saved; the static field keeps it only for as long as the
     * process runs.
     */
    static public int GetLastId() {
        return m_iLastId;
    }
}
