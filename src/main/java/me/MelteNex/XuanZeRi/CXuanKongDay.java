/*
 * Builds a date-selection chart for a building site. DateConvert turns the input into solar,
 * local-time and lunar dates, GetGz derives the four ganzhi pillars, and CalcBasicGua maps the
 * pillars, the mountain, facing, dragon, water, main-life year and yuanChen onto hexagram records
 * in m_info. Run chains these steps, then LinkKePan, LinkDecString and LinkShenSha build text in
 * m_strLink and move it into the two m_strOut slots that GetPanString and GetDecStr read.
 * Draw_Pan_Shi paints the chart, the relation lines, the six-line view and its line-extraction
 * strip into an offscreen bitmap that Run creates from m_scrWid and m_scrHei, so Run must come
 * before any drawing. Tap handlers read the rectangles the drawing step stores, ReRunPanel repeats
 * the pipeline for an extracted mountain hexagram, and SearchRiKe reruns the pillar and hexagram
 * steps on a two-hour grid across one year, keeping the hours that pass CheckJiKe.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;

// 立向日课排盘类
public class CXuanKongDay {
	/**
	 * Display names for the 64 hexagram numbers used throughout as gua indices. PanelStringList
	 * splits each name into two chart rows, so a one-character name is padded to two before
	 * splitting.
	 */
	private static final String [] guaNames={
		"乾",    "姤",     "遁",     "否",     "观",    "剥",      "晋",      "大有",
		"兑",    "困",     "萃",     "咸",     "蹇",    "谦",      "小过",    "归妹",
		"离",    "旅",     "鼎",     "未济",   "蒙",    "涣",      "讼",      "同人",
		"震",    "豫",     "解",     "恒",     "升",    "井",      "大过",    "随",
		"巽",    "小畜",   "家人",   "益",     "无妄",  "噬嗑",    "颐",      "蛊",
		"坎",    "节",     "屯",     "既济",   "革",    "丰",      "明夷",    "师",
		"艮",    "贲",     "大畜",   "损",     "睽",    "履",      "中孚",    "渐",
		"坤",    "复",     "临",     "泰",     "大壮",  "夬",      "需",      "比"
		};

	public static final String [] GxNum = {"乾", "兑", "离", "震", "巽", "坎", "艮", "坤"};

	/**
	 * Indexed by value % 9, so a 9 lands on slot 0 and 1..8 land on their own slots.
	 * numberFullWidth below uses the same layout.
	 */
	private static final String [] numberChinese = {
		"九", "一", "二", "三", "四", "五", "六", "七", "八" };
	private static final String [] numberFullWidth = {
		"９", "１", "２", "３", "４", "５", "６", "７", "８" };
	/**
	 * Labels for year, month, day and hour, in the same order as m_info.Gz and m_info.GzEx, so a
	 * pillar index doubles as the label index.
	 */
	private static final String [] dateUnits = {"年", "月", "日", "时"};
	/**
	 * Indexed by HeNumber output slot 0: 0 for a sum of 5, 1 for 10, 2 for 15.
	 */
	private static final String [] heNames = {"合五", "合十", "合十五"};
	/**
	 * Indexed by HeNumber output slot 1. The pairs 1-6, 2-7, 3-8 and 4-9 map to 0, 2, 1 and 4.
	 */
	private static final String [] shengNames = {"共宗", "为朋", "同道", "归中", "为友"};
	/**
	 * Indexed by the 1..4 codes IsQinYuan writes. Slot 0 is empty because IsQinYuan writes 0 when
	 * no relation is found.
	 */
	private static final String [] qinNames = {"", "父", "母", "子", "女"};

	/**
	 * Indexed by the five-element difference (other minus reference, wrapped into 0..4).
	 * Differences 3 and 4 are reported as 进神 and 1 and 2 as 退神.
	 */
	private static final String []jinTuiNames={"比", "泄", "耗", "克", "生"};

	/**
	 * 64 entries, one per hexagram number. Each holds a partner hexagram number or -1. Two
	 * hexagrams count as 打劫 only when each one's entry names the other.
	 */
	private static final short [] jieGuaIndex = {  -1, 61,    60,    59,    58,    57,    46,    23,    32,
 29,   28,    27,    26,    25,    -1,    55,    -1,    45,    44,    43,    42,    41,    62,   7,    48,
 13,   12,    11,    10,     9,    -1,    39,     8,    53,    52,    51,    50,    49,    -1,    31,
 -1,   21,    20,    19,    18,    17,     6,    63,    24,    37,    36,    35,    34,    33,    -1,
 15,   -1,     5,     4,     3,     2,     1,    22,    47	};


	/**
	 * Eight rows of 14 hexagram numbers. IsQinYuan looks for a row holding both hexagrams and
	 * turns each one's column into a code: column 0 gives 1, column 1 gives 2, columns 2..7 give 3
	 * and columns 8..13 give 4.
	 */
	private static final byte [][] qinYuanTable = {
		{ 0, 56, 57, 47, 13, 25, 63,  5, 1, 23, 53, 33,  7, 61},
		{40, 16, 17,  7, 37, 49, 23, 45, 41, 63, 29,  9, 47, 21},
		{24, 32, 33, 55, 21,  1, 39, 29, 25, 15, 45, 57, 31, 37},
		{48,  8,  9, 31, 61, 41, 15, 53, 49, 39,  5, 17, 55, 13},
		{ 3, 59, 28, 46, 58, 60, 62, 50, 36, 22,  2,  4,  6, 10},
		{43, 19, 52, 6,  18, 20, 22, 26, 12, 62, 42, 44, 46, 34},
		{27, 35,  4, 58, 34, 36, 38, 42, 60, 14, 26, 28, 30, 18},
		{51, 11, 44, 30, 10, 12, 14,  2, 20, 38, 50, 52, 54, 58}
  };

	private static final String [] palaceNames={"离", "坎", "坤", "震", "巽", "中", "乾", "兑", "艮"};

	//九宫数对应的五行
	private static final short [] wuXingIndex={4, 0, 2, 1, 4, 3, 0, 2, 1};


	/**
	 * Empty after a successful DateConvert. Otherwise it holds the message explaining why the date
	 * was rejected, for the caller to show.
	 */
	public String m_errMsg;

	private Activity m_activi;
	/**
	 * Accumulates output text across LinkKePan, LinkDecString and LinkShenSha. Each finishing step
	 * copies it into m_strOut and clears it, so the next stage starts from an empty string.
	 */
	private String m_strLink;
	private TKeInfo m_info=new TKeInfo();
	private TKeInput m_input=new TKeInput();


	public boolean g_bShowYao;
	/**
	 * The mountain hexagram as Run computed it, before any line extraction. ReRunPanel always
	 * extracts lines from this value, and the chart adds an extraction note whenever the current
	 * mountain hexagram differs from it.
	 */
	private byte m_iShanGua;

	/**
	 * Column of the selected chart cell, or -1 when none is selected. m_iSelRc holds its row band:
	 * 0 stem/branch, 1 qi number, 2 hexagram name, 3 yun number, -1 none.
	 */
	private int m_iFirst;
	private int m_iSelRc;


	/**
	 * Size of the offscreen bitmap. Must be set before the first Run, which creates the bitmap
	 * only once.
	 */
	public int m_scrWid, m_scrHei;

	/**
	 * Solar date after any local or true solar time conversion. It drives the day and hour pillars
	 * and the displayed date. Layout: year, month, day, hour, minute.
	 */
	private short [] solarDate=new short[5];
	private short [] lunarDate=new short[5];
	/**
	 * Solar date before local-time conversion. It is used for the year and month pillars, for
	 * Allocate_RiGua and for GetGongDate.
	 */
	private short [] solarDateOrig=new short[5];
	/**
	 * Computed from the unconverted date, so comparisons against solar-term Julian days ignore the
	 * local-time adjustment.
	 */
	private double m_dtmpsat; // 输入时刻的儒略日数

	private TKeSet m_set=new TKeSet();
	//排盘结果
	private String [] m_strOut=new String[2];
	//山家冲煞
	private int [] m_shanChong=new int[7];

	private TSearchKeInputEx m_sIn=new TSearchKeInputEx();
	//检索日课使用
	private TBasicStruct [] m_keInfo=new TBasicStruct[9];
	/**
	 * Every ordering of the indices into the search's qi and yun digit lists. Rebuilt by
	 * SearchRiKe only when ordered matching is requested.
	 */
	private ArrayList<ArrayList<Integer>> m_qiArrange=new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<Integer>> m_yunArrange=new ArrayList<ArrayList<Integer>>();

	//抽爻
	private TChouYao m_chou=new TChouYao();

	/**
	 * Offscreen target for all chart drawing. Draw_Pan_Shi copies its top part to the view canvas.
	 */
	public Bitmap m_scBitmap=null;
	private Canvas m_scCanvas=null;
	private Rect m_scRect=new Rect();
	private Paint m_sPaint=new Paint();


	private int m_fontSize;
	/**
	 * Set by DrawPan to one eighth of a glyph width. Draw_ChouRect and Draw_PanHeHua reuse it, so
	 * DrawPan has to have run first.
	 */
	private float m_lineWid;


	public MYiDateEx m_yiConn=new MYiDateEx();
	public MLiuYaoGua m_liuYao=new MLiuYaoGua();

	// 排盘矩形区，供点击判断使用
	public TPicPanRect m_keRc=new TPicPanRect();

	/**
	 * Button bar for previous/next day and hour, laid out by DrawPan. g_yaoRc is the return button
	 * of the six-line view, laid out by Draw_Yao_Return and tested by ClickYaoUi.
	 */
	public Rect g_rcDate=new Rect();
	public Rect g_yaoRc=new Rect();

	/**
	 * Every m_keInfo slot gets an object up front, because SearchRiKe fills them with CopyData
	 * rather than assigning new objects.
	 */
	public CXuanKongDay(Activity activi) {
		m_activi=activi;
		for(int n=0;n<m_keInfo.length;n++) {
			m_keInfo[n]=new TBasicStruct();
		}
	}

	/**
	 * Reads the display and calculation options from the private "xa_xuanzeri" preferences.
	 * Missing keys default to 0, false or Global.G_DefFontSize. It runs at the start of Run,
	 * ReRunPanel, SearchRiKe and every Draw_Pan_Shi, so a changed setting takes effect on the next
	 * draw.
	 */
	private void ReadSet() {
	    SharedPreferences setPre=m_activi.getSharedPreferences("xa_xuanzeri", Activity.MODE_PRIVATE);
		m_set.iJiaZi=(byte)setPre.getInt("ijiazi", 0);
		m_set.iDate=(byte)setPre.getInt("idate", 0);
		m_set.iShanShow=(byte)setPre.getInt("iShanShow", 0);
		m_set.bRiGua = setPre.getBoolean("bRiGua", false);
		m_fontSize=setPre.getInt("fontsize", Global.G_DefFontSize);
	}

	//输入日期转换为公历与农历
	private boolean DateConvert() {
		// Fills solarDate, solarDateOrig, lunarDate and m_dtmpsat from m_input and returns false
		// with m_errMsg set on any rejection. The year is checked on the raw input, again after
		// lunar-to-solar conversion, and again after the 23 o'clock roll-over.
		StringBuffer errMsg=new StringBuffer();
		short [] tmpDate=new short[5];

		m_errMsg="";
		if(m_input.date[0]<1900 || m_input.date[0]>2100) {
			m_errMsg="年份在1900-2100之间";
			return false;
		}

		// Lunar input: m_input.date holds a lunar date and nlrun says whether the month is a leap
		// month. Nong_Gong converts it to solar and reports its own error text.
		if(m_input.nlorgl==true) {
			//农历转公历
			if(m_yiConn.Nong_Gong(m_input.date, this.solarDate, m_input.nlrun, errMsg)==false) {
				m_errMsg=errMsg.toString().trim();
				return false;
			}
			if(this.solarDate[0]>2100||this.solarDate[0]<1900){
				m_errMsg="时间越界，年份在1900-2100之间";
				return(false);
			}

			// The unconverted copy is saved before DateConvert changes solarDate to local time.
			// The year and month pillars and m_dtmpsat depend on the unconverted value.
			for(int n=0;n<5;n++) this.solarDateOrig[n]=this.solarDate[n];
			m_dtmpsat=m_yiConn.Cal2Julian(this.solarDate);

			if(m_set.iDate>0){//地方时转换
				m_yiConn.DateConvert(m_input.jingdu, this.solarDate, m_set.iDate);
			}
			for(int n=0;n<5;n++) tmpDate[n]=this.solarDate[n];
			// From 23 o'clock onward the lunar date belongs to the next day. Only the copy is
			// advanced, so solarDate keeps the real calendar day for display.
			if(this.solarDate[3]==23) {//23点子时按次日计算农历
				m_yiConn.IncDay(tmpDate);
			}
			//验证跨日后的年份
			if(tmpDate[0]>2100||tmpDate[0]<1900){
				m_errMsg="时间越界，年份在1900-2100之间";
				return(false);
			}
			// Gong_Nong returns the leap-month flag, which overwrites the input flag so the
			// display reflects the recomputed lunar date.
			m_input.nlrun=m_yiConn.Gong_Nong(tmpDate, this.lunarDate);
		}
		else {
			//公历处理部分
			if(m_yiConn.ChkDate(m_input.date)==false) {
				m_errMsg="不存在这个日期";
				return false;
			}
			m_dtmpsat=m_yiConn.Cal2Julian(m_input.date);

			for(int n=0;n<5;n++) {
				this.solarDate[n]=m_input.date[n];
				this.solarDateOrig[n]=this.solarDate[n];

			}
			if(m_set.iDate>0){//地方时转换
				m_yiConn.DateConvert(m_input.jingdu, this.solarDate, m_set.iDate);
			}

			for(int n=0;n<5;n++) tmpDate[n]=this.solarDate[n];
			if(this.solarDate[3]==23) {//23点子时按次日计算农历
				m_yiConn.IncDay(tmpDate);
			}
			//验证跨日后的年份
			if(tmpDate[0]>2100||tmpDate[0]<1900){
				m_errMsg="时间越界，年份在1900-2100之间";
				return(false);
			}

			m_input.nlrun=m_yiConn.Gong_Nong(tmpDate, this.lunarDate);
		}

		return true;
	}

	/**
	 * Fills m_info.Gz with the encoded year, month, day and hour pillars. An encoded value v has
	 * stem v % 10 and branch v % 12, the convention used across this class.
	 */
	private void GetGz() {
		short []tmpDate=new short[5];
		short [][] yiDat=new short[3][5];
		int mMonth, mYear;
		double jieqi2;

		// The year pillar changes at the solar term GetJieQiDate returns for index 2 of the
		// unconverted year. A moment before that term still belongs to the previous year.
		m_yiConn.GetJieQiDate(this.solarDateOrig[0], (short)2, true, tmpDate);
		jieqi2=m_yiConn.Cal2Julian(tmpDate);
		mYear=tmpDate[0];
		if(m_dtmpsat<jieqi2) mYear=mYear-1;

		// The offset makes the result non-negative. Example: mYear 2024 gives (2024 + 6897) % 60 =
		// 41, so stem 1 and branch 5.
		m_info.Gz[0]=(short)(((mYear+897)+6000)%60);

		//月柱
		mMonth=m_yiConn.GetYue_SanJieQi(this.solarDateOrig,yiDat);
		// Reduces the year stem to 1..5 (stem 0 counts as 10), then 1 + 2x gives the stem of the
		// first month. Example: year 41 gives x = 1 and a first-month stem of 3. If the month
		// number is 5, the offset is 5 - 3 = 2, the stem is 5 and the branch is 5.
		int xx=m_info.Gz[0] % 10;
		if(xx==0) xx=10;
		if(xx>5) xx-=5;
		//找出正月月干
		xx=(1+xx*2)%10;
		mMonth=mMonth-3;//注意寅月
		if(mMonth<0) mMonth+=12;
		xx=(xx+mMonth)%10;
		mMonth=(mMonth+3)%12;
		m_info.Gz[1]=m_yiConn.EncGanZhi((short)xx, (short)mMonth);

		//日柱
		int mDayGz=m_yiConn.GetRiZhu(this.solarDate);
		m_info.Gz[2]=(short)mDayGz;
		//23点按次日日柱
		if(this.solarDate[3]==23){
			// From 23 o'clock the day pillar moves to the next of the 60 values, wrapping 59 to 0.
			mDayGz++;
			m_info.Gz[2]=(short)(mDayGz%60);
		}

		//时干由日干推算，时支由时辰序号推算（子=1…亥=0）
		int mJiang=m_info.Gz[2] % 10;
		int mHour=this.solarDate[3];
		if(mJiang==0) mJiang=10;
		// Odd hours start a new two-hour branch, so they are rounded up. Hour 23 becomes 0 and
		// therefore shares a branch with hour 0.
		if(mHour%2==1){//如果时刻是奇数的话就加一
			mHour++;
			mHour=mHour%24;
		}

		// Example: hour 13 becomes 14, so the branch is (7 + 1) % 12 = 8. With day stem 1 the stem
		// is (1 * 2 - 1 + 7) % 10 = 8.
		int jHour=(mHour/2+1)%12;
		mHour=mJiang*2-1+mHour/2;
		mHour=mHour%10;
		m_info.Gz[3]=m_yiConn.EncGanZhi((short)mHour, (short)jHour);
	}

	/**
	 * Compares two records by their yun numbers (nCrossType 0) or their qi numbers (nCrossType 1).
	 * It writes three slots, each -1 for no match. All three stay -1 when the two branches are six
	 * apart, which this class treats as a clash.
	 */
	private void HeNumber(TBasicStruct bStruct1, TBasicStruct bStruct2, int nCrossType, short [] nXgz) {
		nXgz[0]=-1;
		int jie1, jie2;
		jie1=bStruct1.ganZhi % 12;
		jie2=bStruct2.ganZhi % 12;

		int iOn, iOut;
		if(((jie1-jie2+12) %12)!=6)  {//不是相冲卦
			if(nCrossType==0) {//卦运
				iOn=bStruct1.yun;
				iOut=bStruct2.yun;
			}
			else {//卦气
				iOn=bStruct1.iShang;
				iOut=bStruct2.iShang;
			}
			// Slot 0 records the sum. Example: yun 2 and 8 add to 10, so slot 0 becomes 1 and
			// heNames gives 合十. Sums other than 5, 10 and 15 leave -1.
			switch(iOn+iOut) {
			case 5:
				nXgz[0]=0;
				break;
			case 10:
				nXgz[0]=1;
				break;
			case 15:
				nXgz[0]=2;
				break;
			}
		}

		//合生成
		nXgz[1]=-1;
		if(((jie1-jie2+12) %12)!=6) {//不是相冲卦
			if(nCrossType==0) {
				iOn=bStruct1.yun;
				iOut=bStruct2.yun;
			}
			else {
				iOn=bStruct1.iShang;
				iOut=bStruct2.iShang;
			}

			// Slot 1 matches the unordered pairs 1-6, 2-7, 3-8 and 4-9. The value written is the
			// index into shengNames for that pair.
			if((iOn==1 && iOut==6)||(iOn==6 && iOut==1)) nXgz[1]=0;
			if((iOn==2 && iOut==7)||(iOn==7 && iOut==2)) nXgz[1]=2;
			if((iOn==3 && iOut==8)||(iOn==8 && iOut==3)) nXgz[1]=1;
			if((iOn==4 && iOut==9)||(iOn==9 && iOut==4)) nXgz[1]=4;
		}

		//相通，只对卦运计算
		nXgz[2]=-1;
		// Slot 2 applies only to yun, so for a qi comparison it is left at -1.
		if(nCrossType==1) return;
		if(((jie1-jie2+12) %12)!=6) {//不是相冲卦
			if(nCrossType==0) {
				iOn=bStruct1.yun;
				iOut=bStruct2.yun;
			}
			else {
				iOn=bStruct1.iShang;
				iOut=bStruct2.iShang;
			}

			// Slot 2 is 1 for the unordered pairs 1-3, 2-4, 6-8 and 7-9. Any other pair leaves -1.
			if((iOn==1 && iOut==3)||(iOn==3 && iOut==1)) nXgz[2]=1;
			if((iOn==2 && iOut==4)||(iOn==4 && iOut==2)) nXgz[2]=1;
			if((iOn==6 && iOut==8)||(iOn==8 && iOut==6)) nXgz[2]=1;
			if((iOn==7 && iOut==9)||(iOn==9 && iOut==7)) nXgz[2]=1;
		}
	}

	/**
	 * Writes a 1..4 code for each hexagram into qYuanSh, or 0 for both when no row of qinYuanTable
	 * holds the two. Example: 0 and 56 sit in columns 0 and 1 of the first row, giving codes 1 and
	 * 2 (父-母).
	 */
	private void IsQinYuan(int iGua1, int iGua2, short [] qYuanSh) {
		qYuanSh[0]=0;
		qYuanSh[1]=0;

		boolean bFlag=false;
		// Stops at the first row that holds both hexagrams. When iGua1 equals iGua2 the same
		// column matches, so a hexagram is related to itself.
		for(int n=0;n<8 && !bFlag;n++) {
			for(int m=0;m<14 && !bFlag;m++) {
				if(qinYuanTable[n][m]==iGua1) {
					for(int p=0;p<14 && !bFlag;p++) {
						if(qinYuanTable[n][p]==iGua2) {
							if(m==0) qYuanSh[0]=1;
							if(m==1) qYuanSh[0]=2;
							if(2<=m && m<=7) qYuanSh[0]=3;
							if(m>=8) qYuanSh[0]=4;

							if(p==0) qYuanSh[1]=1;
							if(p==1) qYuanSh[1]=2;
							if(2<=p && p<=7) qYuanSh[1]=3;
							if(p>=8) qYuanSh[1]=4;

							bFlag=true;
						}
					}
				}
			}
		}

	}


	//课传中显示的排盘数据
	private void PanelStringList(ArrayList<String> strList) {
		String tStr, guaStr;
		TBasicStruct basicSt=new TBasicStruct();

		// Produces 15 rows that start as a single full-width space. Each enabled record appends
		// one cell and a spacer to rows 0, 2, 3, 5, 7, 8, 10, 12 and 14. Rows 1, 4, 6, 9, 11 and
		// 13 stay as spacer lines; DrawPan drops them and LinkKePan prints them as blank lines.
		strList.clear();
		for(int n=0;n<15;n++) strList.add("　");//共15行

		int iCSel=0;
		for(int n=0;n<m_info.iEnabledTotal;n++) {
			int iSel=RowGuaData(n+1, basicSt);

			boolean bShanShow=false;
			// Slots 0, 1, 3 and 4 (dragon, water, mountain, facing) can show their 24-mountain
			// name and role character instead of stem and branch when iShanShow is 0.
			if(iSel==0 || iSel==1 || iSel==3 || iSel==4) bShanShow=true;

			tStr=String.format("%s　", Global.GuaTitle[iSel]);
			tStr=strList.get(0)+tStr;
			strList.set(0, tStr);

			tStr=Global.Tiangan[basicSt.ganZhi % 10];
			if(m_set.iShanShow==0 && bShanShow==true) {
				switch(iSel) {
				case 0:
					iCSel=m_input.iLong[0];
					break;
				case 1:
					iCSel=m_input.iShui[0];
					break;
				case 3:
					iCSel=m_input.shan;
					break;
				case 4:
					// The facing is the mountain twelve steps further round the 24-mountain
					// circle. Example: mountain 3 gives 15.
					iCSel=(m_input.shan+12)%24;//对山
					break;
				}
				tStr=Global.C24shan[iCSel];
			}

			tStr+="　";
			tStr=strList.get(2)+tStr;
			strList.set(2, tStr);

			tStr=Global.Dizhi[basicSt.ganZhi % 12];
			if(m_set.iShanShow==0&&bShanShow==true) {
				switch(iSel) {
				case 0:
					tStr="龙";
					break;
				case 1:
					tStr="水";
					break;
				case 3:
					tStr="山";
					break;
				case 4:
					tStr="向";
					break;
				}
			}

			tStr+="　";
			tStr=strList.get(3)+tStr;
			strList.set(3, tStr);

			// Row 5 holds the qi number, row 10 the yun number, row 12 the five-element name
			// picked through wuXingIndex by the qi number, and row 14 the palace name. All are
			// indexed modulo 9.
			tStr=String.format("%s　", numberFullWidth[basicSt.iShang % 9]);
			tStr=strList.get(5)+tStr;
			strList.set(5, tStr);

			guaStr=guaNames[basicSt.gua];
			// The hexagram name fills rows 7 and 8, one character each, so a one-character name is
			// padded with 卦 to keep the columns aligned.
			if(guaStr.length()==1) guaStr=guaStr+'卦';
			tStr=String.format("%s　", guaStr.substring(0,1));
			tStr=strList.get(7)+tStr;
			strList.set(7, tStr);

			tStr=String.format("%s　", guaStr.substring(1, 2));
			tStr=strList.get(8)+tStr;
			strList.set(8, tStr);

			tStr=String.format("%s　", numberChinese[basicSt.yun%9]);
			tStr=strList.get(10)+tStr;
			strList.set(10, tStr);

			tStr=String.format("%s　", Global.WuxingJ[wuXingIndex[basicSt.iShang % 9]]);
			tStr=strList.get(12)+tStr;
			strList.set(12, tStr);

			tStr=String.format("%s　", Global.HouGong[basicSt.gong%9]);
			tStr=strList.get(14)+tStr;
			strList.set(14, tStr);
		}

	}

	/**
	 * Builds m_strOut[0]: person, mountain, place, solar dates with weekday, lunar date and hour
	 * branch, the yuanChen hexagram with any extraction note, and finally the PanelStringList
	 * rows.
	 */
	private void LinkKePan() {
		int iTmp;
		String yStr;
		int iYear,iFen, iHour;

		m_strLink= String.format("主命：%s（%d-", String.valueOf(m_input.name).trim(), m_input.shengNian);
		if(m_input.sex) {
			m_strLink+="男命），";
		}
		else {
			m_strLink+="女命），";
		}

		m_strLink+=String.format("%s山(%s%s)\n地点：", Global.C24shan[m_input.shan],
				Global.Tiangan[m_info.shanEx.ganZhi % 10], Global.Dizhi[m_info.shanEx.ganZhi % 12]);
		// With no time conversion only the input time is printed. Otherwise the coordinates, the
		// original time and the converted time are all listed.
		if(m_set.iDate==0) {
			m_strLink+=String.format("%s\n", String.valueOf(m_input.diname).trim());
			iYear=this.solarDate[0];
			if(iYear<=0){
				//公元前
				iYear=iYear-1;
			}
			m_strLink+=String.format("公历：%d年%d月%d日%d时%d分(北京时间)，", iYear, this.solarDate[1], this.solarDate[2],
					this.solarDate[3], this.solarDate[4]);
			iTmp=m_yiConn.GetWeek(this.solarDate);

			m_strLink+=String.format("星期%s\n", Global.Myweek[iTmp]);
		}
		else {
			m_strLink+=String.format("%s，", String.valueOf(m_input.diname).trim());
			// Decimal degrees are split into whole degrees and rounded minutes. Example: 116.4
			// gives 116 and 24.
			iYear=(int)Math.floor(m_input.jingdu);
			iFen=(int)m_yiConn.Round((m_input.jingdu-iYear)*60, 0);
			m_strLink+=String.format("经度:%d度%d分,", iYear, iFen);

			iYear=(int)Math.floor(m_input.weidu);
			iFen=(int)m_yiConn.Round((m_input.weidu-iYear)*60, 0);
			m_strLink+=String.format("纬度:%d度%d分。\n", iYear, iFen);

			iYear=this.solarDateOrig[0];
			if(iYear<=0){
				//公元前
				iYear=iYear-1;
			}
			m_strLink+=String.format("公历：%d年%d月%d日%d时%d分(北京时间)。\n", iYear, this.solarDateOrig[1],
			this.solarDateOrig[2], this.solarDateOrig[3], this.solarDateOrig[4]);

			iYear=this.solarDate[0];
			if(iYear<=0){
				//公元前
				iYear=iYear-1;
			}
			m_strLink+=String.format("公历：%d年%d月%d日%d时%d分", iYear, this.solarDate[1],
					this.solarDate[2], this.solarDate[3], this.solarDate[4]);
			if(m_set.iDate==1) {
				m_strLink+="(真太阳时)，";
			}
			else {
				m_strLink+="(地方时)，";
			}

			iTmp=m_yiConn.GetWeek(this.solarDate);
			m_strLink+=String.format("星期%s\n", Global.Myweek[iTmp]);
	    }

			// The lunar month 1 is written as 正月, and a leap month gets a 闰 prefix. Days up to 10
			// take the 初 prefix.
			m_strLink+=String.format("农历：%s年", m_yiConn.NumToHz(this.lunarDate[0]));
			yStr=String.format(" %s月 ", m_yiConn.NumToHz(this.lunarDate[1]));
			if(this.lunarDate[1]==1) {
				yStr=" 正月 ";
			}
			if(m_input.nlrun) yStr=" 闰" +yStr.trim();

			m_strLink+=yStr;
			if(this.lunarDate[2]<=10) {
				yStr=String.format("初%s日", m_yiConn.NumToHz(this.lunarDate[2]));
			}
			else {
				yStr=String.format("%s日", m_yiConn.NumToHz(this.lunarDate[2]));
			}
			m_strLink+=yStr;

			// Same hour-to-branch rounding as GetGz. Example: hour 23 becomes 0, so the branch is
			// 0 / 2 + 1 = 1.
			iHour=this.lunarDate[3];
			if(iHour%2 ==1){
				iHour++;
				iHour=iHour%24;
			}
			iHour=iHour/2+1;
			iHour=iHour%12;
			m_strLink+=String.format(" %s时\n", Global.Dizhi[iHour]);
			yStr=String.format("元辰：%s%s", Global.Tiangan[m_info.yuanChen % 10],
					Global.Dizhi[m_info.yuanChen % 12]);

			m_strLink+=yStr;
			m_strLink+=String.format("(%s　%s卦　%s　%s　", numberFullWidth[m_info.yuanChenEx.iShang % 9],
					guaNames[m_info.yuanChenEx.gua],numberChinese[m_info.yuanChenEx.yun % 9], Global.WuxingJ[wuXingIndex[m_info.yuanChenEx.iShang % 9]]);
			m_strLink+=String.format("%s)", Global.HouGong[m_info.yuanChenEx.gong % 9]);
			// When the current mountain hexagram differs from the one Run computed, lists the
			// original name and the 1-based numbers of the extracted lines. The trailing "-" is
			// then trimmed off.
			if(m_info.shanEx.gua!=m_iShanGua) {
				m_strLink+=String.format("(%s抽", guaNames[m_iShanGua]);
				for(int n=0;n<6;n++) {
					if(m_chou.iChou[n]==1) m_strLink+=String.format("%d-", n+1);
				}
				m_strLink=m_strLink.substring(0, m_strLink.length()-1);
				m_strLink+=")";
			}

			m_strLink+="\n\n";

			ArrayList <String>yStrList=new ArrayList<String>();
			PanelStringList(yStrList); //获取课传数据

			for(int n=0;n<yStrList.size();n++) {
				yStr=yStrList.get(n);
				m_strLink+=yStr+"\n";
			}

		    // m_strLink is cleared here so LinkDecString builds the analysis text from scratch.
		    m_strOut[0]=m_strLink;
		    m_strLink="";
	}


	/**
	 * Appends the analysis to m_strLink. It compares the six pillar pairs (year-month up to
	 * day-hour) for qi and yun relations, kinship, 打劫, advance/retreat against the day pillar, and
	 * repeated or reversed hexagrams. Then it adds the person, mountain, dragon, water and facing
	 * sections.
	 */
	private void LinkDecString() {
		int iTmp;
		String tmpStr, xStr, bStr;
		String [] nameStr={"合数(", "合生成(", "相通("};
		short [] disOut=new short[3];
		int nSel;

		// 卦气交通
		bStr="";
		// Starts at 1 for the year pillar itself, so 4 means every pillar shares the year pillar's
		// qi number.
		iTmp=1;
		for(int n=1;n<4;n++) if(m_info.GzEx[0].iShang==m_info.GzEx[n].iShang) iTmp++;
		if(iTmp==4) bStr+="一卦纯清，";

		tmpStr="日课分析：\n　　卦气交通：";
		for(int n=0;n<3;n++) {
			for(int m=n+1;m<4;m++) {
				HeNumber(m_info.GzEx[n], m_info.GzEx[m],1, disOut);
				// Only slots 0 and 1 are read for qi because HeNumber leaves slot 2 at -1 for qi
				// comparisons.
				for(nSel=0;nSel<2;nSel++) {
					if(disOut[nSel]==-1) continue;
					xStr="";
					switch(nSel) {
					case 0://合数
						xStr=String.format("%s%s%s、",dateUnits[n], dateUnits[m], heNames[disOut[nSel]]);
						break;
					case 1:
						xStr=String.format("%s%s%s、", dateUnits[n], dateUnits[m], shengNames[disOut[nSel]]);
						break;
					}
					nameStr[nSel]=nameStr[nSel]+xStr;
				}

			}
		}
		// "合数(" is 3 characters and "合生成(" 4, so a longer buffer means at least one entry was
		// added. The last "、" is then replaced by ")，".
		if(nameStr[0].length()>3) {
			nameStr[0]=nameStr[0].substring(0, nameStr[0].length()-1);
			nameStr[0]+=")，";
			bStr+=nameStr[0];
		}
		if(nameStr[1].length()>4) {
			nameStr[1]=nameStr[1].substring(0, nameStr[1].length()-1);
			nameStr[1]+=")，";
			bStr+=nameStr[1];
		}

		// Drops the final "，" from the joined groups, or writes 无 when nothing matched.
		if(bStr.length()>0) {
			tmpStr+=bStr.substring(0, bStr.length()-1);
		}
		else {
			tmpStr+="无";
		}

		// 卦运交通
		tmpStr+="\n　　卦运交通：";
		bStr="";
		iTmp=1;
		for(int n=1;n<4;n++) if(m_info.GzEx[0].yun==m_info.GzEx[n].yun) iTmp++;
		if(iTmp==4) bStr+="同运吉格，";
		String [] bNameStr={"合数(","合生成(", "相通("};
		for(int n=0;n<3;n++) {
			for(int m=n+1;m<4;m++) {
				HeNumber(m_info.GzEx[n], m_info.GzEx[m],0, disOut);
				for(nSel=0;nSel<3;nSel++) {
					if(disOut[nSel]==-1) continue;
					xStr="";
					switch(nSel) {

					case 0://合数
						xStr=String.format("%s%s%s、",dateUnits[n], dateUnits[m], heNames[disOut[nSel]]);
						break;
					case 1:
						xStr=String.format("%s%s%s、", dateUnits[n], dateUnits[m], shengNames[disOut[nSel]]);
						break;
					case 2:
						xStr=String.format("%s%s通、", dateUnits[n], dateUnits[m]);
						break;
					}
					bNameStr[nSel]=bNameStr[nSel]+xStr;
				}

			}
		}
		if(bNameStr[0].length()>3) {
			bNameStr[0]=bNameStr[0].substring(0, bNameStr[0].length()-1);
			bNameStr[0]+=")，";
			bStr+=bNameStr[0];
		}
		if(bNameStr[1].length()>4) {
			bNameStr[1]=bNameStr[1].substring(0, bNameStr[1].length()-1);
			bNameStr[1]+=")，";
			bStr+=bNameStr[1];
		}
		if(bNameStr[2].length()>3) {
			bNameStr[2]=bNameStr[2].substring(0, bNameStr[2].length()-1);
			bNameStr[2]+=")，";
			bStr+=bNameStr[2];
		}

		if(bStr.length()>0) {
			tmpStr+=bStr.substring(0, bStr.length()-1);
		}
		else {
			tmpStr+="无";
		}

		//亲缘交通
		tmpStr+="\n　　亲缘交通：";
		xStr="";
		// A pair is listed only when IsQinYuan gives both sides a nonzero code, which happens only
		// when both hexagrams share a table row.
		for(int n=0;n<3;n++) {
			for(int m=n+1;m<4;m++) {
				IsQinYuan(m_info.GzEx[n].gua, m_info.GzEx[m].gua, disOut);

				if(disOut[0]>0 && disOut[1]>0) {
					xStr+=String.format("%s%s(%s-%s)，",
							dateUnits[n], dateUnits[m],qinNames[disOut[0]], qinNames[disOut[1]]);
				}

			}
		}

		if(xStr.length()>0) {
			tmpStr+=xStr.substring(0, xStr.length()-1);
		}
		else {
			tmpStr+="无";
		}

		//七星打劫
		tmpStr+="\n　　七星打劫：";
		xStr="";
		for(int n=0;n<3;n++) {
			for(int m=n+1;m<4;m++) {
				int iGua1,iGua2;

				// Each pillar's hexagram is looked up in jieGuaIndex, and a pair qualifies only
				// when each hexagram's entry points at the other.
				iGua1=jieGuaIndex[m_info.GzEx[n].gua];
				iGua2=jieGuaIndex[m_info.GzEx[m].gua];
				//两卦互为打劫卦
				if(iGua1!=-1 && iGua2!=-1 && iGua1==m_info.GzEx[m].gua && iGua2==m_info.GzEx[n].gua) {
					xStr+=String.format("%s%s打劫，",dateUnits[n], dateUnits[m]);
				}

			}
		}
		if(xStr.length()>0) {
			tmpStr+=xStr.substring(0, xStr.length()-1);
		}
		else {
			tmpStr+="无";
		}

		//生克进退，以日课为准
		tmpStr+="\n　　生克进退：";
		xStr="";
		bNameStr[0]="进神(";
		bNameStr[1]="退神(";
		// Each other pillar is compared with the day pillar (index 2) by five-element index.
		// Example: day index 0 and year index 3 give 3, listed under 进神 as jinTuiNames[3]. A
		// difference of 0 is not listed.
		for(int n=0;n<4;n++) {
			if(n==2) continue;
			iTmp=wuXingIndex[m_info.GzEx[n].iShang %9]-wuXingIndex[m_info.GzEx[2].iShang%9];
			if(iTmp<0) iTmp+=5;
			if(iTmp==4 || iTmp==3) bNameStr[0]+=String.format("%s%s日、", dateUnits[n], jinTuiNames[iTmp]);
			if(iTmp==1 || iTmp==2) bNameStr[1]+=String.format("%s%s日、", dateUnits[n], jinTuiNames[iTmp]);
		}
		if(bNameStr[0].length()>3) {
			bNameStr[0]=bNameStr[0].substring(0, bNameStr[0].length()-1);
			bNameStr[0]+=")，";
		}
		else bNameStr[0]="";
		if(bNameStr[1].length()>3) {
			bNameStr[1]=bNameStr[1].substring(0, bNameStr[1].length()-1);
			bNameStr[1]+=")，";
		}
		else bNameStr[1]="";
		xStr+=bNameStr[0];
		xStr+=bNameStr[1];

		if(xStr.length()>0) {
			tmpStr+=xStr.substring(0,xStr.length()-1);
		}
		else {
			tmpStr+="无";
		}

		//伏吟，反吟
		tmpStr+="\n　　伏吟反吟：";
		xStr="";
		bNameStr[0]="伏吟(";
		bNameStr[1]="反吟(";
		// IsFanFuYin reports 1 for identical hexagrams and 2 for opposite ones on the ring. Pairs
		// with neither are skipped.
		for(int n=0;n<3;n++) {
			for(int m=n+1;m<4;m++) {
				iTmp=IsFanFuYin(m_info.GzEx[n].gua, m_info.GzEx[m].gua);
				if(iTmp==0) continue;
				switch(iTmp) {
				case 1:
					bNameStr[0]+=String.format("%s%s、",dateUnits[n], dateUnits[m]);
					break;
				case 2:
					bNameStr[1]+=String.format("%s%s、",dateUnits[n], dateUnits[m]);
					break;
				}
			}
		}

		if(bNameStr[0].length()>3) {
			bNameStr[0]=bNameStr[0].substring(0, bNameStr[0].length()-1);
			bNameStr[0]+=")，";
		}
		else bNameStr[0]="";
		if(bNameStr[1].length()>3) {
			bNameStr[1]=bNameStr[1].substring(0, bNameStr[1].length()-1);
			bNameStr[1]+=")，";
		}
		else bNameStr[1]="";
		xStr+=bNameStr[0];
		xStr+=bNameStr[1];

		if(xStr.length()>0) {
			tmpStr+=xStr.substring(0,xStr.length()-1);
		}
		else {
			tmpStr+="无";
		}

		tmpStr+="\n\n";
		m_strLink+=tmpStr;
		//主命、山家等与日课的关系
		Explain_ZhuShan();

		if(m_info.bEnabled[0]==true) Explain_LongRi();

		if(m_info.bEnabled[1]==true) Explain_ShuiRi();
		Explain_ZhuRi();
		Explain_ShanRi();
		if(m_info.bEnabled[4]==true) Explain_XiangRi();

	}

	/**
	 * Compares one record with each of the four pillars and returns the joined text, using
	 * GuaTitle[nSelect] as the label. Lines are separated by "\r\n", not the "\n" used elsewhere.
	 * Every outer n loop runs exactly once.
	 */
	private String Other_Ri_Relate(TBasicStruct bstr, int nSelect) {
		String [] bStr=new String[3];
		short [] outData=new short[3];
		String tStr=Global.GuaTitle[nSelect];
		String tmpStr, xStr;
		int iTmp;

		//卦气交通
		xStr="";
		// Starts at 1 for the record itself, so 5 means it shares its qi number with all four
		// pillars.
		iTmp=1;
		for(int n=0;n<4;n++) {
			if(bstr.iShang==m_info.GzEx[n].iShang) iTmp++;
		}
		if(iTmp==5){
			xStr+="一卦纯清，";
		}
		bStr[0]="合数(";
		bStr[1]="合生成(";
		for(int n=0;n<1;n++) {
			for(int m=0;m<4;m++) {
				HeNumber(bstr, m_info.GzEx[m], 1, outData);
				if(outData[0]!=-1) bStr[0]+=String.format("%s%s%s、",tStr,dateUnits[m], heNames[outData[0]]);
				if(outData[1]!=-1) bStr[1]+=String.format("%s%s%s、",tStr,dateUnits[m], shengNames[outData[1]]);
			}
		}
		if(bStr[0].length()>3) {
			bStr[0]=bStr[0].substring(0, bStr[0].length()-1);
			bStr[0]+=")，";
			xStr+=bStr[0];
		}
		if(bStr[1].length()>4) {
			bStr[1]=bStr[1].substring(0, bStr[1].length()-1);
			bStr[1]+=")，";
			xStr+=bStr[1];
		}

		if(xStr.length()>0){
			tmpStr="　　卦气交通："+xStr.substring(0, xStr.length()-1);
		}
		else {
			tmpStr="　　卦气交通："+"无";
		}

		//卦运交通
		tmpStr+="\r\n　　卦运交通：";
		xStr="";
		iTmp=1;
		for(int n=0;n<4;n++) {
			if(bstr.yun==m_info.GzEx[n].yun) iTmp++;
		}
		if(iTmp==5){
			xStr+="同运吉格，";
		}
		bStr[0]="合数(";
		bStr[1]="合生成(";
		bStr[2]="相通(";
		for(int n=0;n<1;n++) {
			for(int m=0;m<4;m++) {
				HeNumber(bstr, m_info.GzEx[m], 0, outData);
				if(outData[0]!=-1) bStr[0]+=String.format("%s%s%s、",tStr, dateUnits[m], heNames[outData[0]]);
				if(outData[1]!=-1) bStr[1]+=String.format("%s%s%s、",tStr, dateUnits[m], shengNames[outData[1]]);
				if(outData[2]!=-1) bStr[2]+=String.format("%s%s通、",tStr, dateUnits[m]);
			}
		}
		if(bStr[0].length()>3) {
			bStr[0]=bStr[0].substring(0, bStr[0].length()-1);
			bStr[0]+=")，";
			xStr+=bStr[0];
		}
		if(bStr[1].length()>4) {
			bStr[1]=bStr[1].substring(0, bStr[1].length()-1);
			bStr[1]+=")，";
			xStr+=bStr[1];
		}
		if(bStr[2].length()>3) {
			bStr[2]=bStr[2].substring(0, bStr[2].length()-1);
			bStr[2]+=")，";
			xStr+=bStr[2];
		}

		if(xStr.length()>0){
			tmpStr+=xStr.substring(0, xStr.length()-1);
		}
		else {
			tmpStr+="无";
		}

		//亲缘交通
		tmpStr+="\r\n　　亲缘交通：";
		xStr="";
		for(int n=0;n<1;n++) {
			for(int m=0;m<4;m++) {
				IsQinYuan(bstr.gua, m_info.GzEx[m].gua, outData);
				if(outData[0]>0 && outData[1]>0) {
					xStr+=String.format("%s%s(%s-%s)，",
							tStr, dateUnits[m],qinNames[outData[0]], qinNames[outData[1]]);
				}
			}
		}

		if(xStr.length()>0){
			tmpStr+=xStr.substring(0, xStr.length()-1);
		}
		else {
			tmpStr+="无";
		}

		//七星打劫
		tmpStr+="\r\n　　七星打劫：";
		xStr="";
		for(int n=0;n<1;n++) {
			for(int m=0;m<4;m++) {
				int iGua1,iGua2;

				iGua1=jieGuaIndex[bstr.gua];
				iGua2=jieGuaIndex[m_info.GzEx[m].gua];
				if(iGua1!=-1 && iGua2!=-1 && iGua1==m_info.GzEx[m].gua && iGua2==bstr.gua) {
					xStr+=String.format("%s%s打劫，",tStr, dateUnits[m]);
				}
			}
		}

		if(xStr.length()>0){
			tmpStr+=xStr.substring(0, xStr.length()-1);
		}
		else {
			tmpStr+="无";
		}

		//生克进退
		tmpStr+="\r\n　　生克进退：";
		bStr[0]="进神(";
		bStr[1]="退神(";
		for(int m=0;m<4;m++) {
			// Here the reference is the given record and each pillar is measured against it. This
			// is the reverse of LinkDecString, which measures against the day pillar.
			iTmp=wuXingIndex[m_info.GzEx[m].iShang %9]-wuXingIndex[bstr.iShang%9];
			if(iTmp<0) iTmp+=5;
			if(iTmp==4 || iTmp==3) bStr[0]+=String.format("%s%s%s、", dateUnits[m], jinTuiNames[iTmp], tStr);
			if(iTmp==1 || iTmp==2) bStr[1]+=String.format("%s%s%s、", dateUnits[m], jinTuiNames[iTmp], tStr);
		}

		if(bStr[0].length()>3) {
			bStr[0]=bStr[0].substring(0, bStr[0].length()-1);
			bStr[0]+=")，";
		}
		else bStr[0]="";
		if(bStr[1].length()>5) {
			bStr[1]=bStr[1].substring(0, bStr[1].length()-1);
			bStr[1]+=")，";
		}
		else bStr[1]="";
		xStr=bStr[0]+bStr[1];

		if(xStr.length()>0){
			tmpStr+=xStr.substring(0, xStr.length()-1);
		} else {
			tmpStr+="无";
		}

		//伏吟反吟
		tmpStr+="\r\n　　伏吟反吟：";
		int iFanFu;
		bStr[0]="伏吟(";
		bStr[1]="反吟(";
		for(int n=0;n<1;n++) {
			for(int m=0;m<4;m++) {
				iFanFu=IsFanFuYin(bstr.gua, m_info.GzEx[m].gua);
				if(iFanFu==0) continue;
				switch(iFanFu) {
				case 1:
					bStr[0]+=String.format("%s%s、", tStr, dateUnits[m]);
					break;
				case 2:
					bStr[1]+=String.format("%s%s、", tStr, dateUnits[m]);
					break;
				}

			}
		}

		if(bStr[0].length()>3) {
			bStr[0]=bStr[0].substring(0, bStr[0].length()-1);
			bStr[0]+=")，";
		}
		else bStr[0]="";
		if(bStr[1].length()>3) {
			bStr[1]=bStr[1].substring(0, bStr[1].length()-1);
			bStr[1]+=")，";
		}
		else bStr[1]="";
		xStr=bStr[0]+bStr[1];

		if(xStr.length()>0){
			tmpStr+=xStr.substring(0, xStr.length()-1);
		}
		else {
			tmpStr+="无";
		}

		return tmpStr;
	}

	/**
	 * The person's hexagram against the four pillars. The Explain_ methods below differ only in
	 * the record and label they pass.
	 */
	private void Explain_ZhuRi() {
		String tmpStr="主命和日课关系：\n"+Other_Ri_Relate(m_info.zhuEx, 2);

		tmpStr+="\n\n";
		m_strLink+=tmpStr;
	}

	private void Explain_ShanRi() {
		String tmpStr="山家和日课关系：\n"+Other_Ri_Relate(m_info.shanEx, 3);
		tmpStr+="\n\n";
		m_strLink+=tmpStr;
	}

	private void Explain_LongRi() {
		String tmpStr=String.format("%s龙和日课的关系：", Global.C24shan[m_input.iLong[0]])+"\n";
		tmpStr+=Other_Ri_Relate(m_info.longEx, 0);
		tmpStr+="\n\n";
		m_strLink+=tmpStr;
	}

	private void Explain_ShuiRi() {
		String tmpStr=String.format("%s水和日课的关系：", Global.C24shan[m_input.iShui[0]])+"\n";
		tmpStr+=Other_Ri_Relate(m_info.shuiEx, 1);
		tmpStr+="\n\n";
		m_strLink+=tmpStr;
	}
	private void Explain_XiangRi() {
		String tmpStr="朝向和日课关系：\n"+Other_Ri_Relate(m_info.xiangEx, 4);
		tmpStr+="\n\n";
		m_strLink+=tmpStr;
	}

	/**
	 * Compares only the person's hexagram with the mountain's, using the same tests as the pillar
	 * analysis. Each section reports its matches or 无.
	 */
	private void Explain_ZhuShan() {
		String [] bStr=new String[3];
		short [] outData=new short[3];

		String xStr, tStr;

		//卦气交通
		tStr="";
		bStr[0]="";
		bStr[1]="";
		HeNumber(m_info.zhuEx, m_info.shanEx, 1, outData);
		if(outData[0]!=-1) bStr[0]+=String.format("%s", heNames[outData[0]]);
		if(outData[1]!=-1) bStr[1]+=String.format("%s", shengNames[outData[1]]);
		if(bStr[0].length()>0){bStr[0]+="、";tStr+=bStr[0];}
		if(bStr[1].length()>0){bStr[1]+="、"; tStr+=bStr[1];}

		if(tStr.length()>0) {xStr="主命和山家关系：\n　　卦气交通："+tStr.substring(0, tStr.length()-1);}
		else {xStr="主命和山家关系：\n　　卦气交通："+"无";}

		//卦运交通
		xStr+="\n　　卦运交通：";

		tStr="";
		bStr[0]="";bStr[1]="";bStr[2]="";
		HeNumber(m_info.zhuEx, m_info.shanEx, 0, outData);

		if(outData[0]!=-1) bStr[0]+=String.format("%s", heNames[outData[0]]);
		if(outData[1]!=-1) bStr[1]+=String.format("%s", shengNames[outData[1]]);
		if(outData[2]!=-1) bStr[2]+="相通";
		if(bStr[0].length()>0){bStr[0]+="、";tStr+=bStr[0];}
		if(bStr[1].length()>0){bStr[1]+="、";tStr+=bStr[1];}
		if(bStr[2].length()>0){bStr[2]+="、";tStr+=bStr[2];}

		if(tStr.length()>0) {xStr+=tStr.substring(0, tStr.length()-1);}
		else {xStr+="无";}

		//亲缘交通
		xStr+="\n　　亲缘交通：";
		bStr[0]="";
		IsQinYuan(m_info.zhuEx.gua, m_info.shanEx.gua, outData);

		if(outData[0]>0 && outData[1]>0) {
			bStr[0]+=String.format("%s-%s", qinNames[outData[0]],qinNames[outData[1]]);
		}

		if(bStr[0].length()>0) {xStr+=bStr[0];}
		else {xStr+="无";}

		//七星打劫
		xStr+="\n　　七星打劫：";

		bStr[0]="";
		int iGua1, iGua2;

		// 打劫 needs each hexagram's jieGuaIndex entry to name the other. A hexagram whose entry is
		// -1 never qualifies.
		iGua1=jieGuaIndex[m_info.zhuEx.gua];
		iGua2=jieGuaIndex[m_info.shanEx.gua];

		if(iGua1!=-1 && iGua2!=-1 && iGua1==m_info.shanEx.gua && iGua2==m_info.zhuEx.gua ){
			bStr[0]+="存在打劫";
		}

		if(bStr[0].length()>0) {xStr+=bStr[0];}
		else {xStr+="无";}

		//伏吟反吟
		xStr+="\n　　伏吟反吟：";

		bStr[0]="伏吟(";
		bStr[1]="反吟(";
		int iFanFu;
		iFanFu=IsFanFuYin(m_info.zhuEx.gua, m_info.shanEx.gua);
		if(iFanFu!=0) {
			switch(iFanFu) {
			case 1:
				bStr[0]+="主山、";
				break;
			case 2:
				bStr[1]+="主山、";
				break;
			}
		}

		if(bStr[0].length()>3) {
			bStr[0]=bStr[0].substring(0, bStr[0].length()-1);
			bStr[0]+=")，";
		}
		else bStr[0]="";
		if(bStr[1].length()>3) {
			bStr[1]=bStr[1].substring(0, bStr[1].length()-1);
			bStr[1]+=")，";
		}
		else bStr[1]="";
		tStr=bStr[0]+bStr[1];
		if(tStr.length()>0) {xStr+=tStr.substring(0, tStr.length()-1);}
		else {xStr+="无";}

		xStr+="\n\n";
		m_strLink+=xStr;
	}

	//取第nIndex个启用的卦，返回其类别序号
	private int RowGuaData(int nIndex, TBasicStruct basicStr) {
		// Counts enabled slots in the order dragon, water, person, mountain, facing, year, month,
		// day, hour. It copies the nIndex-th one (1-based) into basicStr and returns its slot
		// number. Example: with dragon and water disabled, nIndex 1 returns 2 (the person).
		int nCount=0;
		for(int n=0;n<9;n++) {
			if(m_info.bEnabled[n]==false) continue;
			nCount++;
			if(nCount==nIndex) {
				TBasicStruct tSt;
				switch(n) {
				case 0:
					tSt=m_info.longEx;
					break;
				case 1:
					tSt=m_info.shuiEx;
					break;
				case 2:
					tSt=m_info.zhuEx;
					break;
				case 3:
					tSt=m_info.shanEx;
					break;
				case 4:
					tSt=m_info.xiangEx;
					break;
				default:
					tSt=m_info.GzEx[n-5];
					break;
				}
				basicStr.CopyData(tSt);
				return n;
			}
		}

		// 9 means nIndex exceeded the enabled count, and basicStr is left unchanged.
		return 9;
	}


	/**
	 * Copies the six values of row iGua of Global.XuanGuaData into the record, in the order
	 * ganZhi, iShang, iXia, yun, gong, iYuanChen.
	 */
	private void FullBasicData(int iGua, TBasicStruct basicSt) {
		basicSt.gua = (byte)iGua;
		basicSt.ganZhi=Global.XuanGuaData[iGua][0];
		basicSt.iShang=Global.XuanGuaData[iGua][1];
		basicSt.iXia=Global.XuanGuaData[iGua][2];
		basicSt.yun=Global.XuanGuaData[iGua][3];
		basicSt.gong=Global.XuanGuaData[iGua][4];
		basicSt.iYuanChen=Global.XuanGuaData[iGua][5];
	}

	/**
	 * Position of a hexagram on the 64-entry CircleGua ring, or -1 when it is absent. Adding 32
	 * gives the opposite position.
	 */
	private int CircleGuaIndex(int iGua) {
		for(int n=0;n<64;n++) {
			if(iGua==Global.CircleGua[n]) return n;
		}
		return -1;
	}
	//算山卦、向卦、龙卦、水卦及四柱、主命、元辰卦
	private void CalcBasicGua() {
		// The first loop must compute the mountain before the facing, because the facing is the
		// mountain hexagram's opposite on the ring. A disabled facing, dragon or water leaves its
		// record untouched.
		short iGua;
		TBasicStruct bStruct = null;

		int nSel = 0;

		for(int n=0;n<4;n++) {
			iGua=-1;
			nSel = 0;

			switch(n) {
			case 0: //山卦
				nSel=4;
				iGua=Global.ShanGua[m_input.shan][m_input.gua];
				bStruct=m_info.shanEx;
				break;
			case 1: //向卦，取山卦的对宫卦
				nSel = 5;
				if(m_input.bXiang) {
					int iCircle=CircleGuaIndex(m_info.shanEx.gua);
					iCircle=(iCircle+32)%64;
					iGua=Global.CircleGua[iCircle];
					bStruct=m_info.xiangEx;
				}
				break;
			case 2: // 龙卦
				nSel = 1;
				if(m_input.iLong[0] != -1) {
					iGua = Global.ShanGua[ m_input.iLong[0] ][ m_input.iLong[1] ];
					bStruct = m_info.longEx;
				}
				break;
			case 3: // 水卦
				nSel = 2;
				if(m_input.iShui[0] != -1) {
					iGua = Global.ShanGua[ m_input.iShui[0] ][ m_input.iShui[1] ];
					bStruct = m_info.shuiEx;
				}
				break;
			}//end switch
			// iKind tags each record with its role (4 mountain, 5 facing, 1 dragon, 2 water, 3
			// person, 6..9 pillars, 20 yuanChen). CheckJiKe uses iKind - 1 to index its weights.
			if(iGua != -1) {
				FullBasicData(iGua, bStruct);
				bStruct.iKind = (byte) nSel;
			}
		}//end for

		m_info.shanGz=m_info.shanEx.ganZhi; // 山家干支
		m_info.yuanChen=m_info.shanEx.iYuanChen; // 元辰
		// Same 60-cycle formula as the year pillar. Example: birth year 1990 gives (1990 + 6897) %
		// 60 = 7.
		m_info.zhuGz=(short)((m_input.shengNian+897+6000)%60); //主命干支
		short pGz=0;
		for(int n=0;n<6;n++) {
			nSel=0;
			iGua=-1;

			switch(n) {
			case 0: // 年柱
				nSel=6;
				pGz=m_info.Gz[0];
				bStruct=m_info.GzEx[0];
				break;
			case 1: // 月柱
				nSel=7;
				pGz=m_info.Gz[1];
				bStruct=m_info.GzEx[1];
				break;
			case 2: // 日柱
				nSel=8;
				pGz=m_info.Gz[2];
				bStruct=m_info.GzEx[2];
				break;
			case 3: // 时柱
				nSel=9;
				pGz=m_info.Gz[3];
				bStruct=m_info.GzEx[3];
				break;
			case 4: // 主命
				nSel = 3;
				pGz = m_info.zhuGz;
				bStruct = m_info.zhuEx;
				break;
			case 5: // 元辰
				nSel = 20;
				pGz=m_info.yuanChen;
				bStruct=m_info.yuanChenEx;
				break;
			}//end switch

			iGua=Global.JiaZiGua[pGz];
			// With iJiaZi set to 1, four specific ganzhi values take alternative hexagrams instead
			// of the JiaZiGua entry.
			if(m_set.iJiaZi==1){
				if(pGz==1) iGua=57;
				else if(pGz==27) iGua=44;
				else if(pGz==31) iGua=1;
				else if(pGz==57) iGua=20;
			}

			// Only the day pillar can be reassigned by solar-term interval. Allocate_RiGua returns
			// -1 for ganzhi values it does not handle, which keeps the table value.
			if(n==2&&m_set.bRiGua){//日卦另行分配
				short riGua=Allocate_RiGua(pGz);
				if(riGua!=-1) iGua=riGua;
			}
			FullBasicData(iGua, bStruct);
			bStruct.iKind = (byte) nSel;
		}

		// The person, mountain and four pillars are always enabled, so iEnabledTotal is at least
		// 6. DrawPan and ClickPicPan divide by it.
		m_info.bEnabled[0]=m_input.iLong[0] != -1 ? true : false;//龙卦
		m_info.bEnabled[1]=m_input.iShui[0] != -1 ? true : false;//水卦
		m_info.bEnabled[2]=true; // 主命卦
		m_info.bEnabled[3]=true; // 山卦
		m_info.bEnabled[4]=m_input.bXiang;//向卦
		m_info.bEnabled[5]=true; // 年卦
		m_info.bEnabled[6]=true; // 月卦
		m_info.bEnabled[7]=true; // 日卦
		m_info.bEnabled[8]=true; // 时卦

		m_info.iEnabledTotal=0;//启用的卦总数
		for(int n=0;n<9;n++) if(m_info.bEnabled[n]==true) m_info.iEnabledTotal++;
	}

	//按节气区间为特定日柱重新分配日卦，其余返回-1
	private short Allocate_RiGua(short nGz) {
		// Handles only ganzhi 1, 31, 27 and 57 and returns -1 for any other. The hexagram chosen
		// depends on whether m_dtmpsat lies inside a solar-term interval of the pillar year.
		short [] tmpDate=new short[5];
		int xYear;

		double jieqi1, jieqi2;

		if(nGz!=1&&nGz!=31&&nGz!=27&&nGz!=57) return -1;

		xYear=this.solarDateOrig[0];
		// The pillar year is the solar year, or the one before when its 60-cycle value does not
		// match the year pillar. That happens before the year-boundary term.
		if((xYear+897+6000)%60!=m_info.Gz[0]) xYear--;

		// For 1 and 31 the interval runs from term 6 to term 12 (flag false). For 27 and 57 it
		// runs from term 3 to term 9 (flag true). Start is inclusive, end exclusive.
		if(nGz==1||nGz==31){
			m_yiConn.GetJieQiDate((short)xYear, (short)6, false, tmpDate);
				jieqi1=m_yiConn.Cal2Julian(tmpDate);
				m_yiConn.GetJieQiDate((short)xYear, (short)12, false, tmpDate);
				jieqi2=m_yiConn.Cal2Julian(tmpDate);

				if(m_dtmpsat>=jieqi1 && m_dtmpsat<jieqi2){
					if(nGz==1) return 56;
					else return 1;
				}
				else {
					if(nGz==1) return 57;
					else return 0;
				}
		} else {
				m_yiConn.GetJieQiDate((short)xYear, (short)3, true, tmpDate);
				jieqi1=m_yiConn.Cal2Julian(tmpDate);
				m_yiConn.GetJieQiDate((short)xYear, (short)9, true, tmpDate);
				jieqi2=m_yiConn.Cal2Julian(tmpDate);

				if(m_dtmpsat>=jieqi1 && m_dtmpsat<jieqi2){
					if(nGz==27) return 44;
					else return 40;
				}
				else {
					if(nGz==27) return 16;
					else return 20;
				}

		}
	}



	/**
	 * Produces five text lines: the mountain clash and its three 煞 branches, the year's 太岁 and 岁破,
	 * the month's 破, and the year and month 三煞 directions.
	 */
	private void ShenSha(ArrayList <String>strList) {
		String tmpStr;
		int nSan[]=new int[3];

		strList.clear();
		tmpStr = "1:冲山-" + ((m_shanChong[0] != -1) ? String.format("%s。", Global.Dizhi[m_shanChong[0]]) : "无。");
		tmpStr += "山家三煞-";
		tmpStr += ((m_shanChong[1] != -1) ? String.format("%s、%s、%s。",
				Global.Dizhi[m_shanChong[1]],
				Global.Dizhi[m_shanChong[2]],
				Global.Dizhi[m_shanChong[3]]
				) : "无。");

		strList.add(tmpStr);

		// The 破 branch is the one six steps away. Example: year pillar 41 has branch 5, so 岁破 is
		// branch 11.
		tmpStr = String.format("2:太岁-%s，岁破-%s。", Global.Dizhi[m_info.Gz[0] % 12],
				Global.Dizhi[(m_info.Gz[0] % 12 + 6) % 12]);
		strList.add(tmpStr);

		tmpStr = String.format("3:月破-%s。", Global.Dizhi[(m_info.Gz[1] % 12 + 6) % 12]);
		strList.add(tmpStr);

		// Branches fall into four groups by remainder mod 4, and each group maps to three
		// directions. Example: branch 5 belongs to {1, 5, 9} and gives 3, 7 and 11.
		switch(m_info.Gz[0] % 12) {
		case 0:
		case 4:
		case 8:
			nSan[0]=6;
			nSan[1]=10;
			nSan[2]=2;
			break;
		case 1:
		case 5:
		case 9:
			nSan[0]=3;
			nSan[1]=7;
			nSan[2]=11;
		   break;
		case 2:
		case 6:
		case 10:
			nSan[0]=0;
			nSan[1]=4;
			nSan[2]=8;
		   break;
	    case 3:
	    case 7:
	    case 11:
	    	nSan[0]=9;
	    	nSan[1]=1;
	    	nSan[2]=5;
	    	break;
		}


		tmpStr = String.format("4:年三煞-%s、%s、%s方。", Global.Dizhi[nSan[0]], Global.Dizhi[nSan[1]], Global.Dizhi[nSan[2]]);
		strList.add(tmpStr);

		switch(m_info.Gz[1] % 12) {
		case 0:
		case 4:
		case 8:
			nSan[0]=6;
			nSan[1]=10;
			nSan[2]=2;
			break;
		case 1:
		case 5:
		case 9:
			nSan[0]=3;
			nSan[1]=7;
			nSan[2]=11;
		   break;
		case 2:
		case 6:
		case 10:
			nSan[0]=0;
			nSan[1]=4;
			nSan[2]=8;
		   break;
	    case 3:
	    case 7:
	    case 11:
	    	nSan[0]=9;
	    	nSan[1]=1;
	    	nSan[2]=5;
	    	break;
		}
		tmpStr = String.format("5:月三煞-%s、%s、%s方。\n\n", Global.Dizhi[nSan[0]], Global.Dizhi[nSan[1]], Global.Dizhi[nSan[2]]);
		strList.add(tmpStr);

	}

	/**
	 * Appends the ShenSha lines under a heading to m_strLink. ReRunPanel and Run then move the
	 * result to m_strOut[1].
	 */
	private void LinkShenSha() {
		String tmpStr;
		ArrayList <String>strList;

		strList=new ArrayList<String>();
		ShenSha(strList);

		tmpStr="常用神煞：\n";
		for(int n=0;n<strList.size();n++) {
			tmpStr+=strList.get(n)+"\n";
		}

		m_strLink+=tmpStr;
	}



	/**
	 * Recomputes everything after a line-extraction tap. It applies m_chou.iChou to the original
	 * mountain hexagram, then searches Global.ShanGua (24 mountains by 4 positions) for the
	 * resulting hexagram and uses the first match as the new mountain and position.
	 */
	private boolean ReRunPanel() {
		int iGua;
		int []shanGua={-1, -1};

		ReadSet();
		iGua = m_liuYao.WordGua(m_iShanGua, m_chou.iChou);

		//查找抽爻后的卦所在的山与卦位
		for(int n=0;n<24;n++) {
			for(int m=0;m<4;m++) {
				if(iGua==Global.ShanGua [n][m]) {
					shanGua[0]=n;
					shanGua[1]=m;
					break;
				}
			}
			if(shanGua[0]!=-1&&shanGua[1]!=-1) break;
		}

		// If no ShanGua entry holds the extracted hexagram, both values stay -1.
		m_input.shan=shanGua[0];
		m_input.gua=shanGua[1];

		if(DateConvert()==false) return(false);

		GetGz();

		CalcBasicGua();

		// Unlike Run, this neither resets m_chou nor updates m_iShanGua. That is how the
		// extraction note compares against the pre-extraction hexagram.
		this.LinkKePan();
		this.LinkDecString();
		this.Calc_ShanChongSha(this.m_shanChong);
		this.LinkShenSha();
		this.m_strOut[1]=m_strLink;
		m_strLink="";

		return(true);
	}


	// 课传、说课，神煞排列
	public boolean Run(TKeInput sIn) {
		// Copies the input, reads settings and rejects bad dates through DateConvert before
		// touching any other state. A false return leaves the previous chart and strings in place.
		m_input.CopyData(sIn);
		ReadSet();

		if(DateConvert()==false) return false;
		// 重置抽爻
		m_chou.Init();
		GetGz();
		CalcBasicGua();
		// Records the mountain hexagram before any extraction. ReRunPanel derives extracted
		// hexagrams from this value.
		m_iShanGua=m_info.shanEx.gua;
		this.LinkKePan();
		this.LinkDecString();
		this.Calc_ShanChongSha(this.m_shanChong);
		this.LinkShenSha();
		this.m_strOut[1]=m_strLink;
		m_strLink="";

		// Clears any cell selection and the six-line view so a new chart starts unselected.
		m_iFirst=-1;
		m_iSelRc=-1;
		g_bShowYao=false;

		m_keRc.iFirst=-1;
		m_keRc.iSelRc=-1;
		m_scRect.left=0;m_scRect.right=m_scrWid;
		m_scRect.top=0;m_scRect.bottom=m_scrHei;

		// The bitmap is created once, at the size m_scrWid x m_scrHei has on the first Run, and is
		// reused afterwards even if those sizes change. Both must be positive or
		// Bitmap.createBitmap throws.
		if(m_scBitmap==null || m_scCanvas==null){
		  m_scBitmap=Bitmap.createBitmap(m_scRect.width(), m_scRect.height(),Bitmap.Config.ARGB_8888);
		  m_scCanvas=new Canvas();
		  m_scCanvas.setBitmap(m_scBitmap);
		}
		return true;
	}

	// 生成iDec个取值小于iCounter且互不相同的全部排列
	private void ArrangeArr(int iCounter, int iDec, ArrayList<ArrayList<Integer>> arrResult) {
		// Each position holds [current value, limit], with -1 meaning not yet tried. Positions are
		// filled left to right, skipping values already used to the left. Example: iCounter 2 and
		// iDec 2 yield [0,1] then [1,0]. Requires iDec of at least 1. The result count grows as a
		// factorial.
		ArrayList<ArrayList<Integer>> arrHold=new ArrayList<ArrayList<Integer>>();
		arrHold.clear();
		for(int n=0;n<iDec;n++){
			ArrayList<Integer> cVec=new ArrayList<Integer>();
			cVec.add(-1);
			cVec.add(iCounter);
			arrHold.add(cVec);
		}
		boolean bFlag;
		int n, k;

		int iDepth = arrHold.size()-1;

		arrResult.clear();
		// The loop ends when backtracking from position 0 moves n to -1.
		for(n=0;n>=0;n++) {
			arrHold.get(n).set(0, arrHold.get(n).get(0)+1); // 第一个为计数器
			bFlag=false;
			if(arrHold.get(n).get(0)<arrHold.get(n).get(1)) {
				bFlag=true;

				for(k=n-1;k>=0;k--) {
					// Duplicate value: n-- cancels the loop's n++, so the same position tries its
					// next value.
					if(arrHold.get(n).get(0)==arrHold.get(k).get(0)) {
						// 重复元素，本位再取下一个值
						bFlag=false;
						n--;
						break;
					}
				}
			}
			else {
				// 本位取值用尽，回退
				arrHold.get(n).set(0, -1);
				// Exhausted position: it is reset to -1 and n -= 2 together with n++ returns to
				// the previous position.
				n=n-2;
			}

			// A complete arrangement is stored, and n-- keeps the last position active so it tries
			// its next value.
			if(bFlag==true&&n==iDepth) {
				// 得到一个完整排列
				ArrayList<Integer> tmpList=new ArrayList<Integer>();
				tmpList.clear();
				for(int pp=0;pp<=iDepth;pp++) tmpList.add(arrHold.get(pp).get(0));
				arrResult.add(tmpList);
				n--;
			}
		}

	}

	// 排课数字检索
	private boolean Search_NumCombin(int nCount, int iType){
		// Builds one digit per participating record from its qi (iType 0) or yun number mod 9,
		// with 0 written as 9. Example: numbers 3, 8, 1, 6 give "3816".
		int j, kk;

		TNumberSearch tNumSearch;
		ArrayList<ArrayList<Integer>> tArray;

		StringBuffer recS=new StringBuffer();
		String numS="";
		int iNum;

		if(iType==0){
			tNumSearch=m_sIn.qiNum;
			tArray=m_qiArrange;
		}
		else {
			tNumSearch=m_sIn.yunNum;
			tArray=m_yunArrange;
		}

		for(int n=0;n<nCount;n++){
			if(iType == 0) iNum=m_keInfo[n].iShang%9;
			else iNum = m_keInfo[n].yun % 9;

			if(iNum==0) iNum=9;
			numS+=String.format("%d",iNum);
		}

		// Ordered mode: true when any ordering of the target digits occurs as a contiguous run.
		// Example: targets 8 and 1 include the ordering "81", found in "3816".
		if(tNumSearch.bOrder){
			//按排列顺序查找连续出现的数字
			for(int p=0;p<tArray.size();p++){
				ArrayList<Integer> pHold=tArray.get(p);
				String orderS="";
				for(j=0;j<pHold.size();j++){
					orderS+=String.format("%d",tNumSearch.iNum[pHold.get(j)]);
				}
				if(numS.indexOf(orderS)>=0) return(true);
			}
			return(false);
		}
		else {
			//将数字删除，不管排列
			recS.setLength(0);
			recS.append(numS);

			// Unordered mode: each target digit must be found and removed once, so repeated
			// targets need repeated digits. Example: 6 and 3 both come out of "3816", so the
			// result is true.
			for(j=0;j<tNumSearch.iNumCount;j++){
				numS=String.format("%d",tNumSearch.iNum[j]);
				kk=recS.indexOf(numS);
				if(kk<0) break;
				recS.delete(kk,kk+1);
			}
			if(j<tNumSearch.iNumCount){return(false);}
		}
		return(true);
	}

	//成立返回true
	private boolean CheckJiKe(int nCount){
		// Tests the first nCount m_keInfo records against m_sIn. Each group that is switched on
		// must pass in order: qi, yun, element relation, kinship, then clashes against the
		// pillars. bPass stops later groups once one fails.
		boolean bPass=true,bAgree;
		int jCount, jSub;
		int iStat=0,iTmp;


		final byte iKindWeight[]={15, 10, 25, 30, 20, 0, 0, 5, 0};
		short outData[]=new short[3];
		int iSum[]=new int[5];

		// 卦气条件
		if(m_sIn.qiCount>0){
			// Counts how many selected qi conditions hold. The group passes only when that count
			// equals m_sIn.qiCount exactly.
			jCount=0;

			// Same-number test: the loop breaks at the first record whose qi differs, so reaching
			// nCount means all records match.
			if(m_sIn.qiTongShu ==1){
				for(jSub=1;jSub<nCount;jSub++){
					if(m_keInfo[0].iShang!=m_keInfo[jSub].iShang){
						break;
					}

				}
				//全一样
				if(jSub>=nCount){jCount++;}
			}

			// Sums and pairs are counted over every unordered pair. A condition holds when at
			// least one pair shows it.
			if(m_sIn.qiHe5==1||m_sIn.qiHe10==1||
			   m_sIn.qiHe15==1||m_sIn.qiHeCheng==1){
					for(int n=0;n<5;n++) iSum[n]=0;
					for(int n=0;n<nCount-1;n++){
						for(int m=n+1;m<nCount;m++){
							HeNumber(m_keInfo[n], m_keInfo[m], 1, outData);
							if(outData[0]==0) iSum[0]++;
							if(outData[0]==1) iSum[1]++;
							if(outData[0]==2) iSum[2]++;
							if(outData[1]!=-1) iSum[3]++;
						}
					}
					if(m_sIn.qiHe5==1){
						if(iSum[0]>0)jCount++;
					}
					if(m_sIn.qiHe10==1){
						if(iSum[1]>0)jCount++;
					}
					if(m_sIn.qiHe15==1){
						if(iSum[2]>0)jCount++;
					}
					if(m_sIn.qiHeCheng==1){
						if(iSum[3]>0)jCount++;
					}
			}
			if(m_sIn.qiNum.iNumCount > 0){
				bAgree = Search_NumCombin(nCount, 0);
				if(bAgree) jCount++;
			}
			if(jCount != m_sIn.qiCount){
				bPass = false;
			}
		}

		// 卦运条件
		if(m_sIn.yunCount>0 && bPass){
			jCount=0;

			if(m_sIn.yunTongShu ==1){
				for(jSub=1;jSub<nCount;jSub++){
					if(m_keInfo[0].yun!=m_keInfo[jSub].yun){
						break;
					}
				}
				//全一样
				if(jSub>=nCount){jCount++;}
			}

			if(m_sIn.yunHe5==1||m_sIn.yunHe10==1||
			   m_sIn.yunHe15==1||m_sIn.yunHeCheng==1||
			   m_sIn.yunTong==1){
					for(int n=0;n<5;n++) iSum[n]=0;
					for(int n=0;n<nCount-1;n++){
						for(int m=n+1;m<nCount;m++){
							HeNumber(m_keInfo[n], m_keInfo[m], 0, outData);
							if(outData[0]==0) iSum[0]++;
							if(outData[0]==1) iSum[1]++;
							if(outData[0]==2) iSum[2]++;
							if(outData[1]!=-1) iSum[3]++;
							if(outData[2]!=-1) iSum[4]++;
						}
					}
					if(m_sIn.yunHe5==1){
						if(iSum[0]>0){jCount++;}
					}
					if(m_sIn.yunHe10==1){
						if(iSum[1]>0){jCount++;}
					}
					if(m_sIn.yunHe15==1){
						if(iSum[2]>0){jCount++;}
					}
					if(m_sIn.yunHeCheng==1){
						if(iSum[3]>0){jCount++;}
					}
					if(m_sIn.yunTong==1){
						if(iSum[4]>0){jCount++;}
					}
			}
			if(m_sIn.yunNum.iNumCount > 0){
				bAgree = Search_NumCombin(nCount, 1);
				if(bAgree) jCount++;
			}
			if(jCount != m_sIn.yunCount){
				bPass = false;
			}
		}

		// 生克：以权重最大的卦为主，其余须生或克它
		if(m_sIn.sKe == 1 && bPass){
			int iMaxLie=0;

			for(int n=1;n<nCount;n++){
				// iKindWeight is indexed by iKind-1. That gives weights 15 long, 10 shui, 25
				// main-life, 30 shan, 20 xiang, 0 year, 0 month, 5 day, 0 hour, so the shan gua
				// leads whenever it is included. Ties keep the earliest entry.
				if(iKindWeight[m_keInfo[n].iKind-1]>iKindWeight[m_keInfo[iMaxLie].iKind-1]){
					iMaxLie=n;
				}
			}

			// Every other record's element difference from the leading record must be 3 or 4, the
			// same values LinkDecString lists as 进神.
			for(int n=0;n<nCount;n++)
			{
				if(n==iMaxLie) continue;
				iTmp=wuXingIndex[m_keInfo[n].iShang%9]-wuXingIndex[m_keInfo[iMaxLie].iShang%9];
				iTmp=(iTmp+5)%5;
				if(iTmp!=4 && iTmp!=3) {
					bPass = false;
					break;
				}
			}
		}

		// 亲缘
		if(m_sIn.qYuan == 1 && bPass){
			// Every record must share a qinYuanTable row with the first record, which is the first
			// added site record or the year pillar.
			for(int n=1;n<nCount;n++){
				IsQinYuan(m_keInfo[0].gua, m_keInfo[n].gua,outData);
				if(outData[0]==0 || outData[1]==0){
					bPass = false;
					break;
				}
			}
		}

		if(bPass==true){ //比神煞
			// Checks the four pillars in m_info.GzEx against the m_shanChong slots enabled by the
			// search flags. Slots 0..4 compare branches, slots 5 and 6 compare hexagrams. Any hit
			// rejects the hour.
			for(int n=0;n<4 && bPass;n++){
				for(int m=0;m<7;m++){
					if(m==0&&m_sIn.bChongShan==0)continue;
					if(m>=1&&m<=3&&m_sIn.bChongShanSan==0)continue;
					if(m==4&&m_sIn.bChongZhu==0)continue;
					if(m==5&&m_sIn.bFuYin==0)continue;
					if(m==6&&m_sIn.bFanYin==0)continue;

					if(m<5){
						iStat=this.m_info.GzEx[n].ganZhi % 12;
					}
					else {
						iStat=this.m_info.GzEx[n].gua;
					}
					if(iStat==this.m_shanChong[m]){
						bPass=false;
						break;
					}
				}
			}
		}

		return(bPass);
	}

	/**
	 * Tests one year, starting at 00:05 on 1 January (iDate 0) or 1 July (otherwise) and stepping
	 * two hours. Each passing hour is added to aStr as a numbered date line, and the number of
	 * hits is returned. It reuses the instance's chart state, so the last tested hour's pillars
	 * remain in m_info.
	 */
	public int SearchRiKe(TSearchKeInputEx sIn, ArrayList aStr) {
		short findDat[]=new short[5];
		double jDay;
		int nCount=0;
		boolean bAgree;

		TBasicStruct jStruct=null;


		m_sIn.CopyData(sIn);

		// Orderings are built once per search because Search_NumCombin reuses them for every
		// tested hour.
		m_qiArrange.clear();
		if (m_sIn.qiNum.iNumCount > 0) {
			if(m_sIn.qiNum.bOrder){
				ArrangeArr(m_sIn.qiNum.iNumCount, m_sIn.qiNum.iNumCount, m_qiArrange);
			}
		}

		m_yunArrange.clear();
		if (m_sIn.yunNum.iNumCount > 0) {
			if(m_sIn.yunNum.bOrder){
				ArrangeArr(m_sIn.yunNum.iNumCount, m_sIn.yunNum.iNumCount, m_yunArrange);
			}
		}

		findDat[0] = (short)m_sIn.iYear;
		findDat[2] = 1;
		findDat[3] = 0;
		findDat[4] = 5;

		if(m_sIn.iDate==0){
			findDat[1] = 1;
		}
		else {
			findDat[1] = 7;
		}
		jDay=m_yiConn.Cal2Julian(findDat);
		aStr.clear();
        ReadSet();
		// DateConvert is skipped here, so no local-time conversion or lunar date is applied. The
		// pillars come straight from the stepped clock time.
		for(;;){
			m_input.nlorgl=false;//公历起课

			m_input.nlrun=false; // 不是闰月

			for(int n=0;n<5;n++) {
				m_input.date[n]=findDat[n];
				this.solarDate[n]=findDat[n];
				this.solarDateOrig[n]=findDat[n];
				if(n<2){
					m_input.iLong[n]=m_sIn.iLong[n];
					m_input.iShui[n]=m_sIn.iShui[n];
				}
			}
			m_input.bXiang=m_sIn.bXiang;
			m_dtmpsat=m_yiConn.Cal2Julian(m_input.date);
			m_input.shengNian=m_sIn.shengNian;
			m_input.shan=m_sIn.shan;
			m_input.gua=m_sIn.gua;
			GetGz();
			CalcBasicGua();
			Calc_ShanChongSha(m_shanChong);

			// 收集参与检索的卦
		    byte pCheck=0;
			int nSet=0;
			// Up to five site and person records are added when their flag is set and the input
			// provides them. The four pillars always follow, so nSet ends between 4 and 9,
			// matching m_keInfo's nine slots.
			for(int n=0;n<5;n++){
				switch(n){
					case 0:
					   pCheck=m_sIn.bAddLong;
					   jStruct=this.m_info.longEx;
					   break;
					case 1:
					   pCheck=m_sIn.bAddShui;
					   jStruct=this.m_info.shuiEx;
					   break;
					case 2:
					   pCheck=m_sIn.bAddMing;
					   jStruct=this.m_info.zhuEx;
					   break;
					case 3:
					   pCheck=m_sIn.bAddShan;
					   jStruct=this.m_info.shanEx;
					   break;
					case 4:
					   pCheck=m_sIn.bAddXiang;
					   jStruct=this.m_info.xiangEx;
					   break;
				}

                // A requested dragon, water or facing is dropped when the input lacks it, so
                // CheckJiKe never sees an unset record.
                if(pCheck==1){
					switch(n){
						case 0:
							if(m_input.iLong[0]==-1) pCheck=0;
							break;
						case 1:
							if(m_input.iShui[0]==-1) pCheck=0;
							break;
						case 2:
							break;
						case 3:
							break;
						case 4:
							if(!m_input.bXiang) pCheck=0;
							break;
					}
					if(pCheck==1){
					    m_keInfo[nSet].CopyData(jStruct);
					    nSet++;
					}
				}
			}

			for(int p=0;p<4;p++){
				m_keInfo[nSet].CopyData(this.m_info.GzEx[p]);
				nSet++;
			}

			//判断此时辰的日课是否符合检索条件
			bAgree=CheckJiKe(nSet);
			if(bAgree){nCount++;
				  aStr.add(String.format("%d：%04d年%02d月%02d日%02d时",
					   nCount, m_input.date[0],
					   m_input.date[1],
					   m_input.date[2],
					   m_input.date[3]));
			}

			//往后进两个小时
			jDay+=1/12.0;
			// Stepping in Julian days keeps month and year roll-over with the converter. Each step
			// adds 1/12 day, so every visit lands in a different two-hour branch.
			m_yiConn.Julian2Cal(jDay, findDat);

			// The loop ends at the first step whose year differs from the requested year.
			if(findDat[0]!=m_sIn.iYear) break; // 此年枚举结束

		}

		return(nCount);
	}

	/**
	 * Lays out a rounded 返回 button below yLine. It is six glyph widths wide, two glyph heights
	 * tall and centred horizontally, and its bounds go into g_yaoRc for ClickYaoUi. Text size
	 * comes from m_keRc.iFontSize, which DrawPan sets.
	 */
	private void Draw_Yao_Return(int yLine) {
		Rect tmpRect=new Rect();
		RectF tFrame=new RectF();
		String xStr;
		int mWord,nWord;

		m_sPaint.setTextSize(m_keRc.iFontSize);
		m_sPaint.getTextBounds("国", 0, "国".length(), tmpRect);

		nWord=tmpRect.height();
		mWord=tmpRect.width();

		g_yaoRc.top=yLine+nWord*2;
		g_yaoRc.bottom=g_yaoRc.top+nWord*2;

		g_yaoRc.left=(m_scrWid-mWord*6)/2;
		g_yaoRc.right=g_yaoRc.left+mWord*6;

		tFrame.left=g_yaoRc.left;
		tFrame.top=g_yaoRc.top;
		tFrame.right=g_yaoRc.right;
		tFrame.bottom=g_yaoRc.bottom;

		xStr="返回";
		int nWid=mWord/4;
		m_sPaint.setColor(Color.rgb(0xb0, 0x4f, 0x28));
		m_sPaint.setStyle(Paint.Style.STROKE);
		m_scCanvas.drawRoundRect(tFrame, nWid, nWid,m_sPaint);
		m_sPaint.setStyle(Paint.Style.FILL);
		m_sPaint.getTextBounds(xStr, 0, xStr.length(), tmpRect);
		int xLeft=(int)(tFrame.left+(tFrame.width()-tmpRect.width())/2.0f);
		int yTop=(int)(tFrame.top+(tFrame.height()-tmpRect.height())/2.0f);
		m_scCanvas.drawText(xStr, xLeft, yTop+nWord, m_sPaint);
	}

	/**
	 * Draws the seven-cell extraction strip starting at m_chou.rc.top, which the caller sets. It
	 * returns the y position one text line below the strip.
	 */
	private int Draw_ChouRect(int yLine) {
		int i,nLine,mWord,nWord,iLeft,iTop,iStat,xPos,yPos;
		Rect tmpR1=new Rect();
		float oldLine;
		String xStr;
		String chouStr[]={"原卦", "抽1", "抽2", "抽3", "抽4", "抽5", "抽6"};

		m_sPaint.setTextSize(m_keRc.iFontSize);
		oldLine=m_sPaint.getStrokeWidth();
		m_sPaint.setStrokeWidth(this.m_lineWid);

		m_sPaint.setTextSize(m_keRc.iFontSize);

		m_sPaint.getTextBounds("国", 0, "国".length(), tmpR1);
		nLine=tmpR1.height();

		// The strip is two text lines high, with seven equal cells across m_chou.rc.
		m_chou.rc.bottom=m_chou.rc.top+nLine*2;

		// Integer division, so up to six pixels of rc width stay unused at the right. ClickYaoUi
		// divides the same way to map taps to cells.
		mWord=m_chou.rc.width()/7;
		nWord=m_chou.rc.height();
		m_sPaint.setStyle(Paint.Style.STROKE);
		m_sPaint.setColor(Color.rgb(0xb0, 0x4f, 0x28));
		m_scCanvas.drawRect(m_chou.rc, m_sPaint);
		m_sPaint.setStyle(Paint.Style.FILL);
		for(i=0;i<7;i++){
			iLeft=m_chou.rc.left+mWord*i;
			iTop=m_chou.rc.top;

			// Cell i reflects line i - 1. Cell 0 (原卦) is highlighted only when no line is
			// selected.
			if(i!=0) iStat=this.m_chou.iChou[i-1];
			else {
				if(m_chou.iChou[0] + m_chou.iChou[1] + m_chou.iChou[2] +
				   m_chou.iChou[3] + m_chou.iChou[4] + m_chou.iChou[5] == 0) iStat=1;
				else iStat=0;
			}
			if(iStat==1){
				m_sPaint.setColor(Color.rgb(0xCA, 0xE3, 0xF3));
			    m_scCanvas.drawRect(iLeft+1,iTop+1,iLeft+mWord-1,iTop+nWord-1, m_sPaint);
			}
			xStr=chouStr[i];
			m_sPaint.getTextBounds(xStr, 0, xStr.length(), tmpR1);
			xPos=(mWord-tmpR1.width())/2+iLeft;
			yPos=iTop+(nWord-tmpR1.height())/2;
			m_sPaint.setColor(Color.rgb(0xb0, 0x4f, 0x28));
			m_scCanvas.drawText(xStr, xPos, yPos+tmpR1.height(), m_sPaint);
			if(i<6)
			 m_scCanvas.drawLine(iLeft+mWord,
					m_chou.rc.top,
					iLeft+mWord,
					m_chou.rc.bottom,
					m_sPaint);
		}

		m_sPaint.setStrokeWidth(oldLine);

		yLine=m_chou.rc.bottom+nLine;
		return(yLine);
	}

	/**
	 * Redraws into the offscreen bitmap, then copies its top part to pc below the menu bar. The
	 * six-line view needs a selected column; otherwise the chart is drawn with relation lines for
	 * the selected cell.
	 */
	public void Draw_Pan_Shi(Canvas pc, Paint pPaint, int cWid, int cHei) {
		int iYao;
		Rect rcMap1=new Rect();
		Rect rcMap2=new Rect();

		TBasicStruct basicSt=new TBasicStruct();
		int nLine;


		ReadSet();
		// RowGuaData maps the selected column back to its slot. Slot 3 is the mountain, and only
		// it gets the extraction strip.
		if(g_bShowYao&&m_iFirst!=-1){
			//画出爻卦排盘
			iYao=RowGuaData(m_iFirst+1,basicSt);

			rcMap1.left=0; rcMap1.right=cWid;
			rcMap1.top=3;rcMap1.bottom=cHei;

			nLine=m_liuYao.DrawLiuYao(m_scCanvas, m_sPaint,m_keRc.iFontSize, rcMap1, basicSt.gua, m_info.Gz);
			m_chou.bShowYao=true;
			m_chou.iOriginRow=(short)iYao;
			m_chou.iGua=basicSt.gua;
			if(m_chou.iOriginRow==3){//山卦画出抽爻矩形

				m_chou.rc.left=rcMap1.left;
				m_chou.rc.right=rcMap1.right;
				m_chou.rc.top=nLine+10;
				nLine=Draw_ChouRect(nLine);
			}
			Draw_Yao_Return(nLine);
		}
		else {
			m_chou.bShowYao=false;
			DrawPan(m_scCanvas, m_sPaint, m_scrWid, m_scrHei);
			if(m_iFirst>-1&&m_iSelRc!=-1) Draw_PanHeHua(m_iFirst, m_iSelRc);
		}

		rcMap2.left=0;rcMap2.right=cWid;
		rcMap2.top=Global.MyMenuHei+2;//菜单底部下移2
		rcMap1.left=0;rcMap1.right=cWid;rcMap1.top=0;

		int iDat=0;
		// Copy height is the smaller of the bitmap height and the space below the menu. Example:
		// bitmap 1800 with 1398 pixels free copies 1398 rows and crops the rest.
		if((m_scRect.bottom-rcMap1.top)>(cHei-rcMap2.top)) {
			iDat=(cHei-rcMap2.top);
		}
		else {
			iDat=(m_scRect.bottom-rcMap1.top);
		}

		rcMap2.bottom=rcMap2.top+iDat;
		rcMap1.bottom=rcMap1.top+iDat;
		pc.drawBitmap(m_scBitmap, rcMap1, rcMap2, pPaint);

	}

	/**
	 * Clears the bitmap, writes three header lines, draws the chart one character per column and
	 * the four-button date bar. It also fills m_keRc and g_rcDate, which the tap handlers and
	 * Draw_PanHeHua rely on.
	 */
	private void DrawPan(Canvas pc, Paint pPaint, int vvWid, int vvHei) {
		int iWeek, iLeft, iTop, iRetn, nLine;
		String tStr,xStr;
		Rect tRect=new Rect();
		Rect wRect=new Rect();

		int nWord=0, mWord=0;
		pPaint.setColor(Global.BkColor);
		pPaint.setStyle(Paint.Style.FILL);

		pc.drawRect(m_scRect, pPaint);
		pPaint.setAntiAlias(true);

		tRect.left=0; tRect.top=3;
		tRect.right=vvWid;
		tRect.bottom=tRect.top+tRect.right;


	    pPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
	    pPaint.setTextSize(m_fontSize);

		pPaint.getTextBounds("国", 0, "国".length(), wRect);
		mWord=wRect.width();
		nWord=wRect.height();
		// Header lines advance by one and a half glyph heights, measured from the glyph "国".
		int lineGap=nWord/2+nWord;
		m_lineWid=(float)(mWord/8.0);


		tStr=String.format("%s(%d-",  String.valueOf(m_input.name).trim(), m_input.shengNian);
		if(m_input.sex) {tStr+="男),";} else {tStr+="女),";}
		tStr+=String.format("%s山(%s%s),", Global.C24shan[m_input.shan],
				Global.Tiangan[m_info.shanEx.ganZhi % 10], Global.Dizhi[m_info.shanEx.ganZhi % 12]);

		tStr+=String.format("%s", String.valueOf(m_input.diname).trim());

		pPaint.setColor(Color.BLACK);
		pc.drawText(tStr, tRect.left, tRect.top+nWord, pPaint);
		tRect.top=tRect.top+lineGap;

		// Year 0 and below are shown one lower, since astronomical year 0 is 1 BC.
		iTop=solarDate[0];
		if(iTop<=0){iTop--;}

		tStr=String.format("%d-%d-%d %d:%d",iTop,
				solarDate[1],
				solarDate[2],
				solarDate[3],
				solarDate[4]);

		// iDate 1 marks true solar time and 2 local mean time. 0 adds no note.
		if(m_set.iDate==1) {
			tStr+="-真太阳时";
		} else if(m_set.iDate==2) {
			tStr+="-地方时";
		}
		iWeek = m_yiConn.GetWeek(this.solarDate);

		tStr+=String.format(",星期%s,", Global.Myweek[iWeek]);

		xStr=String.format("%s月",  m_yiConn.NumToHz(this.lunarDate[1]));
		if(this.lunarDate[1]==1) {
			xStr="正月";
		}
		if(m_input.nlrun) xStr="闰"+xStr;

		if(this.lunarDate[2]>10){
			tStr+=xStr+String.format("%s",m_yiConn.NumToHz(this.lunarDate[2]));

		}
		else {
			tStr+=xStr+String.format("初%s",m_yiConn.NumToHz(this.lunarDate[2]));
		}

		pc.drawText(tStr, tRect.left, tRect.top+nWord, pPaint);
		tRect.top=tRect.top+lineGap;

		tStr=String.format("元辰:%s%s",
				Global.Tiangan[m_info.yuanChen % 10],
				Global.Dizhi[m_info.yuanChen % 12]);

		tStr+=String.format("(%s %s卦 %s %s ",numberFullWidth[m_info.yuanChenEx.iShang % 9],
				guaNames[m_info.yuanChenEx.gua],
				numberChinese[m_info.yuanChenEx.yun % 9],
				Global.WuxingJ[wuXingIndex[m_info.yuanChenEx.iShang % 9]]);

		tStr+=String.format("%s)", Global.HouGong[m_info.yuanChenEx.gong % 9]);

		if(m_info.shanEx.gua!=m_iShanGua){
			xStr=String.format("(%s抽", guaNames[this.m_iShanGua]);
			for(int i=0;i<6;i++){
				if(this.m_chou.iChou[i]==1) xStr+=String.format("%d-",i+1);
			}

			xStr=xStr.substring(0, xStr.length()-1);
			xStr+=")";
			tStr+=xStr;
		}


		pc.drawText(tStr,tRect.left, tRect.top+nWord, pPaint);
		tRect.top=tRect.top+lineGap;

		tRect.top+=nWord;
		//画日课排盘
		pPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		pPaint.setTextSize(m_fontSize);

		pPaint.getTextBounds("国", 0, "国".length(), wRect);
		int nW=wRect.width();
		int nH=wRect.height();
		int j=nH/4;
		// Column width is the view width divided by the enabled count. m_keRc.iGe below uses the
		// same division so taps and lines line up with the drawn characters.
		int iTmp=vvWid/m_info.iEnabledTotal;
		m_keRc.iLeft=tRect.left;
		m_keRc.iRight=tRect.right;
		m_keRc.iTop=tRect.top;
		// The chart area is fixed at 20 glyph heights. The button bar starts at its bottom.
		m_keRc.iBottom=m_keRc.iTop+nH*20;
		m_keRc.iWidth=tRect.width();
		m_keRc.iHeight=m_keRc.iBottom-m_keRc.iTop;
		m_keRc.iGe=m_keRc.iWidth/m_info.iEnabledTotal;
		m_keRc.wWid=nW; m_keRc.wHei=nH;
		m_keRc.iFontSize=m_fontSize;
		m_keRc.iRowSpacing=j;

		ArrayList <String>tList=new ArrayList<String>();
		ArrayList <String>bList=new ArrayList<String>();
		String tmpStr;
		StringBuffer mStr=new StringBuffer();
		PanelStringList(tList);

		bList.clear();
		// Spacer rows are one character long and are skipped by the length test. Removing
		// full-width spaces leaves one character per column.
		for(int n=0;n<tList.size();n++){
			tStr=tList.get(n);
			if(tStr.length()<6) continue;
			mStr.setLength(0);
			mStr.append(tStr);
			for(;;){
				int iPos=mStr.indexOf("　");
				if(iPos<0) break;
				mStr.delete(iPos, iPos+1);
			}
			bList.add(mStr.toString());
		}

		for(int n=0;n<bList.size();n++){
			 tStr=bList.get(n);
		     iLeft=(iTmp-nW)/2+tRect.left;
		     iTop=tRect.top;

             for(int p=0;p<tStr.length();p++){
            	 // The last four characters are the four pillar columns, drawn in blue. Site and
            	 // person columns are drawn in red.
            	 if(p<tStr.length()-4) pPaint.setColor(Color.RED);
            	 else pPaint.setColor(Color.BLUE);
            	 tmpStr=tStr.substring(p,p+1);
            	 pc.drawText(tmpStr, iLeft, iTop+nH, pPaint);
            	 iLeft=iLeft+iTmp;
             }
             tRect.top+=nH;
             // Row tops are chosen so the qi row starts 5 glyph heights plus one row spacing below
             // the chart top and the yun row 10 glyph heights plus two spacings below.
             // Draw_PanHeHua and ClickPicPan assume exactly these offsets.
             if(n==0||n==2||n==3||n==5||n==6||n==7)tRect.top+=nH;
             if(n==1||n==4) tRect.top+=j;

		}

		String [] btnStr={"上一日","下一日","上一时","下一时"};
		iRetn=0;
		iLeft=0;
		Rect nRect=new Rect();
		float olLine=pPaint.getStrokeWidth();
		pPaint.setStrokeWidth(this.m_lineWid);
		pPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		pPaint.setTextSize(m_fontSize-3);
		pPaint.setColor(Color.rgb(0xb0, 0x4f, 0x28));
		pPaint.getTextBounds("字", 0, "字".length(), nRect);
		iLeft=nRect.width();
		iRetn=nRect.height();
		g_rcDate.left=0; g_rcDate.right=vvWid;
		g_rcDate.top=m_keRc.iBottom;
		g_rcDate.bottom=g_rcDate.top+iRetn*2;
		pPaint.setStyle(Paint.Style.STROKE);
		pc.drawRect(g_rcDate, pPaint);
		pPaint.setStyle(Paint.Style.FILL);

		nLine=g_rcDate.width()/4;
		for(int n=0;n<4;n++) {
			// Labels are centred as if three glyphs wide, which fits the three-character captions.
			wRect.left=(nLine-iLeft*3)/2+nLine*n+g_rcDate.left;
			wRect.top=(g_rcDate.height()-iRetn)/2+g_rcDate.top;
			pc.drawText(btnStr[n], wRect.left,wRect.top+iRetn, pPaint);
			if(n<3) pc.drawLine(g_rcDate.left+(n+1)*nLine,
					  g_rcDate.top,
					  g_rcDate.left+(n+1)*nLine,
					  g_rcDate.bottom,
					  pPaint);
		}

	    pPaint.setStrokeWidth(olLine);
	}

	/**
	 * For the selected column iFirst, draws a link to every other column with relation text from
	 * GetExplainStr. Each link is a solid line from the selected cell down to a midpoint below the
	 * chart and a dashed line up to the other cell. Qi links use the qi row and yun links the yun
	 * row.
	 */
	private void Draw_PanHeHua(int iFirst, int iSelRc) {
		TBasicStruct aBasic1=new TBasicStruct();
		TBasicStruct aBasic2=new TBasicStruct();
		Canvas pc=this.m_scCanvas;
		Paint pPaint=this.m_sPaint;
		Rect pRect=new Rect();

		StringBuffer qStr=new StringBuffer();
		StringBuffer mStr=new StringBuffer();
		RowGuaData(iFirst+1, aBasic1);
	    pPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
	    pPaint.setTextSize(m_keRc.iFontSize-8);
	    // Dash and gap lengths are a fifth of a glyph height. The paint's previous path effect and
	    // style are restored after each dashed path.
	    int dashLength= m_keRc.wHei/5;
	    float oldLine=pPaint.getStrokeWidth();
	    pPaint.setStrokeWidth(this.m_lineWid);

	    int startX, startY,endX,endY, j;
	    int count=0;
	    // count tracks the column index and skips the selected column itself.
	    for(int i=0;i<m_info.iEnabledTotal;i++) {
	    	if(count==iFirst) {
	    		count++;
	    		continue;
	    	}
	    	RowGuaData(i+1, aBasic2);
	    	GetExplainStr(aBasic1, aBasic2, qStr, mStr);
	    	String tStr1, tStr2, tStr3;
	    	tStr1=qStr.toString();
	    	tStr2=mStr.toString();
	    	j=tStr1.length();
	    	//卦气关系连线
	    	if(j>0&&(iSelRc==0||iSelRc==1)) {
	    		Path dashPath=new Path();
	    		// x is the centre of a column's glyph. y is the middle of the qi row as laid out
	    		// by DrawPan.
	    		startX=m_keRc.iLeft+m_keRc.iGe*iFirst+(m_keRc.iGe-m_keRc.wWid)/2+m_keRc.wWid/2;
	    		startY=m_keRc.iTop+m_keRc.wHei*5+m_keRc.iRowSpacing*1+m_keRc.wHei/2;

	    		endX=m_keRc.iLeft+m_keRc.iGe*count+(m_keRc.iGe-m_keRc.wWid)/2+m_keRc.wWid/2;
		    	endY=m_keRc.iTop+m_keRc.wHei*5+m_keRc.iRowSpacing*1+m_keRc.wHei/2;

		    	// The bend point sits halfway between the two columns, below the bottom row of the
		    	// chart.
		    	j=endX-startX;
                if(j<0) j=-j;
		    	if(startX<endX) j=startX + j/2;
		    	else j=endX+j/2;

		    	pPaint.setColor(Color.RED);
		    	pc.drawLine(startX, startY, j, m_keRc.iTop+
		    			m_keRc.iRowSpacing*2+m_keRc.wHei*15+m_keRc.iRowSpacing, pPaint);
		    	pPaint.setColor(Color.BLACK);
		    	PathEffect pe=pPaint.getPathEffect();
		    	pPaint.setStyle(Paint.Style.STROKE);
		    	pPaint.setPathEffect(new DashPathEffect(new float[]{dashLength,dashLength}, 0));
		    	dashPath.moveTo(j, m_keRc.iTop+
		    			m_keRc.iRowSpacing*2+m_keRc.wHei*15+m_keRc.iRowSpacing);
		    	dashPath.lineTo(endX, endY);
		    	pc.drawPath(dashPath, pPaint);
		    	pPaint.setPathEffect(pe);
		    	pPaint.setStyle(Paint.Style.FILL);
				// The label splits at its first "-" into two lines. Example: "合10-为朋" draws 合10
				// with 为朋 beneath it, and any further "-" stays in the second line.
				int iDO=tStr1.indexOf("-");
				if(iDO>0) {
					tStr3=tStr1.substring(iDO+1, tStr1.length());
					tStr1=tStr1.substring(0, iDO);
				}
				else tStr3="";
				pPaint.getTextBounds(tStr1, 0, tStr1.length(),pRect);

				startX=j-pRect.width()/2;
				pPaint.setColor(Color.BLACK);
				pc.drawText(tStr1, startX, m_keRc.iTop+
		    			m_keRc.iRowSpacing*2+m_keRc.wHei*15+m_keRc.iRowSpacing+m_keRc.wHei,
		    			pPaint);

				if(tStr3.length()>0) {
					pPaint.getTextBounds(tStr3, 0, tStr3.length(), pRect);
					iDO=(int)(m_keRc.iTop+
			    			m_keRc.iRowSpacing*2+m_keRc.wHei*15+m_keRc.iRowSpacing+pRect.height()*1.1);
					pc.drawText(tStr3, j-pRect.width()/2, iDO+m_keRc.wHei, pPaint);
				}
	    	}

	    	//卦运关系连线
	    	if(tStr2.length()>0&&(iSelRc==0||iSelRc==3)) {
	    		// Same construction for yun relations from the yun row, ending one further line
	    		// lower so qi and yun labels do not overlap.
	    		Path dashPath=new Path();
	    		startX=m_keRc.iLeft+m_keRc.iGe*iFirst+(m_keRc.iGe-m_keRc.wWid)/2+m_keRc.wWid/2;
	    		startY=m_keRc.iTop+m_keRc.wHei*10+m_keRc.iRowSpacing*2+m_keRc.wHei/2;

	    		endX=m_keRc.iLeft+m_keRc.iGe*count+(m_keRc.iGe-m_keRc.wWid)/2+m_keRc.wWid/2;
		    	endY=m_keRc.iTop+m_keRc.wHei*10+m_keRc.iRowSpacing*2+m_keRc.wHei/2;

		    	j=startX-endX;
                if(j<0) j=-j;
		    	if(startX<endX) j=startX + j/2;
		    	else j=endX+j/2;

		    	pPaint.setColor(Color.rgb(0x80, 0x00, 0x00));
		    	pc.drawLine(startX, startY, j, m_keRc.iTop+
		    			m_keRc.iRowSpacing*2+m_keRc.wHei*15+m_keRc.iRowSpacing*2+m_keRc.wHei*2, pPaint);

		    	pPaint.setColor(Color.rgb(0x00, 0x80, 0x00));
		    	PathEffect pe=pPaint.getPathEffect();
		    	pPaint.setStyle(Paint.Style.STROKE);
		    	pPaint.setPathEffect(new DashPathEffect(new float[]{dashLength,dashLength}, 0));
		    	dashPath.moveTo(j, m_keRc.iTop+
		    			m_keRc.iRowSpacing*2+m_keRc.wHei*15+m_keRc.iRowSpacing*2+m_keRc.wHei*2);
		    	dashPath.lineTo(endX, endY);
		    	pc.drawPath(dashPath, pPaint);
		    	pPaint.setPathEffect(pe);
		    	pPaint.setStyle(Paint.Style.FILL);

		    	tStr1=tStr2;

		    	int iDO=tStr1.indexOf("-");
		    	if(iDO>0) {
		    		tStr2=tStr1.substring(iDO+1, tStr1.length());
					tStr1=tStr1.substring(0, iDO);
				}
				else tStr2="";
				pPaint.getTextBounds(tStr1, 0, tStr1.length(),pRect);

				startX=j-pRect.width()/2;
				pPaint.setColor(Color.rgb(0x00, 0x80, 0x00));
				pc.drawText(tStr1, startX, m_keRc.iTop+
		    			m_keRc.iRowSpacing*2+m_keRc.wHei*15+m_keRc.iRowSpacing*2+m_keRc.wHei*2+m_keRc.wHei, pPaint);

				if(tStr2.length()>0) {
					pPaint.getTextBounds(tStr2, 0, tStr2.length(), pRect);
					iDO=(int)(m_keRc.iTop+
							m_keRc.iRowSpacing*2+m_keRc.wHei*15+m_keRc.iRowSpacing*2+m_keRc.wHei*2+pRect.height()*1.1);
					pc.drawText(tStr2, j-pRect.width()/2, iDO+m_keRc.wHei, pPaint);
				}
	    	}
	    	count++;
	    }
	    pPaint.setStrokeWidth(oldLine);
	}

	//返回输入的公历日期
	public void GetGongDate(short [] gDate) {
		// Copies the unconverted solar date, so callers get the time as entered rather than local
		// time.
		for(int n=0;n<5;n++) gDate[n]=this.solarDateOrig[n];
	}

	/**
	 * Handles taps in the six-line view. A tap inside the return button closes the view on the
	 * shared main.m_xuanKong instance. A tap inside the extraction strip, shown only for the
	 * mountain column, toggles a line and rebuilds the chart.
	 */
	public void ClickYaoUi(float x, float y) {
		if(x>main.m_xuanKong.g_yaoRc.left&&x<main.m_xuanKong.g_yaoRc.right&&
		   y>main.m_xuanKong.g_yaoRc.top&&y<main.m_xuanKong.g_yaoRc.bottom){
			//点中返回按钮
			main.m_xuanKong.g_bShowYao=false;//关闭卦象，显示原来的
		}

		if(this.m_chou.bShowYao&&m_chou.iOriginRow==3){
			if(x>m_chou.rc.left&&x<=m_chou.rc.right&&y>=m_chou.rc.top&&y<=m_chou.rc.bottom){
				int iSel=(int)(x-m_chou.rc.left)/(m_chou.rc.width()/7)%7;
				if(iSel==0){
					for(int i=0;i<6;i++) this.m_chou.iChou[i]=0;
				}
				else {
					iSel--;
					m_chou.iChou[iSel]=(byte)(1-m_chou.iChou[iSel]);
				}
				// The boolean result is ignored, so a rejected date keeps the earlier output.
				ReRunPanel();

			}
		}
	}

	/**
	 * Returns 1 when the six-line view consumed the tap and 0 otherwise. On the chart it sets the
	 * selected column and row band, and selecting the name band opens the six-line view.
	 */
	public int ClickPicPan(float x, float y) {
		Rect rc=new Rect();
		Rect rc1=new Rect();
		Rect rc2=new Rect();
		Rect rc3=new Rect();
		int sel, sY;
		Rect tmpRc=new Rect();
		if(main.m_xuanKong.g_bShowYao){
			//爻卦界面
			main.m_xuanKong.ClickYaoUi(x,y);
			return(1);
		}
		// Taps outside the chart rectangle change nothing.
		if(x<m_keRc.iLeft||x>this.m_keRc.iRight||
		   y<m_keRc.iTop||y>this.m_keRc.iBottom) return(0);

		rc.left=m_keRc.iLeft;
		rc.right=m_keRc.iRight;
		// Band 0 covers the stem and branch rows, from two to four glyph heights (plus one
		// spacing) below the chart top.
		rc.top=m_keRc.iTop+m_keRc.wHei*2;
		rc.bottom=rc.top+m_keRc.wHei*2+m_keRc.iRowSpacing;
		rc1.left=m_keRc.iLeft;
        rc1.right=m_keRc.iRight;
        // Band 1 covers the qi row with a third of a glyph height of slack above and below.
        rc1.top=rc.bottom+m_keRc.wHei-this.m_keRc.wHei/3;
        rc1.bottom=rc1.top+1*m_keRc.wHei+this.m_keRc.wHei/3*2;

        rc2.left=m_keRc.iLeft;
        rc2.right=m_keRc.iRight;
        // Band 2 covers the two hexagram-name rows. Band 3, next, covers the yun row with the same
        // slack as band 1.
        rc2.top=(rc1.bottom)- this.m_keRc.wHei/3+m_keRc.wHei;
        rc2.bottom=rc2.top+2*m_keRc.wHei+this.m_keRc.iRowSpacing;

        rc3.left=m_keRc.iLeft;
        rc3.right=m_keRc.iRight;
        rc3.top=rc2.bottom+ m_keRc.wHei-this.m_keRc.wHei/3;
        rc3.bottom=rc3.top+1*m_keRc.wHei+this.m_keRc.wHei/3*2;


        // Example: column width 120 and a tap 250 pixels in gives column 2. The modulo keeps a tap
        // on the right edge from producing an out-of-range column.
        sel=(int)(x-m_keRc.iLeft)/m_keRc.iGe;
        sel=sel%(m_info.iEnabledTotal); //选中的列
        sY=-1;//选中的行区

        for(int i=0;i<4;i++) {
        	switch(i) {
        	case 0:
        		tmpRc=rc;
        		break;
        	case 1:
        		tmpRc=rc1;
        		break;
        	case 2:
        		tmpRc=rc2;
        		break;
        	case 3:
        		tmpRc=rc3;
        		break;
        	}
        	if(y>=tmpRc.top &&
        			y<tmpRc.bottom) {
        		sY=i;
        		break;
        	}
        }
        // Tapping the selected cell again clears the band selection, which removes the relation
        // lines.
        if(sel==m_keRc.iFirst && sY==m_keRc.iSelRc) sY=-1;
        if(sY==2) g_bShowYao=true;
        else g_bShowYao=false;
        m_iFirst=sel;
        m_iSelRc=sY;
        m_keRc.iFirst=sel;
        m_keRc.iSelRc=sY;

		return(0);
	}

	//返回2为反吟，1为伏吟，0为都不是
	private  int IsFanFuYin(int iGua1, int iGua2) {
		// Looks up iGua1's opposite on the CircleGua ring. The opposite test runs first, so 2 wins
		// if a hexagram ever equals both.
		int iFanGua=-1;

		for(int n=0;n<64;n++) {
			if(iGua1==Global.CircleGua[n]){
				iFanGua=Global.CircleGua[(n+32) % 64];
				break;
			}

		}

		if(iFanGua==iGua2) return 2;
		else if(iGua1==iGua2) return 1;
		else return 0;

	}
	/**
	 * Fills seven clash slots: 0 the branch opposite the mountain, 1..3 three 煞 branches by
	 * mountain group, 4 the branch opposite the person's year, 5 the mountain hexagram and 6 its
	 * ring opposite. Slots 0..3 hold -1 where they do not apply.
	 */
	private void Calc_ShanChongSha(int [] shanChong) {
		int i;
		String cStr=Global.C24shan[m_input.shan];

		// Slot 0 applies only when the mountain's name equals a branch name. Example: a match at
		// branch 2 gives (2 + 6) % 12 = 8.
		for(i=0;i<12;i++){
			if(cStr.compareTo(Global.Dizhi[i])==0) break;
		}
		if(i<12){
			i=(i+6)%12;
			shanChong[0]=i;
		}
		else {
			shanChong[0]=-1;
		}

		// Mountains 4, 10, 16 and 22 fall to the default case and get -1 in slots 1..3.
		switch(m_input.shan){
		case 0:
		case 1:
		case 2:
		case 3:
		case 23:
			shanChong[1]=3;
			shanChong[2]=7;
			shanChong[3]=11;
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			shanChong[1]=6;
			shanChong[2]=10;
			shanChong[3]=2;
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			shanChong[1]=9;
			shanChong[2]=1;
			shanChong[3]=5;
			break;
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
			shanChong[1]=0;
			shanChong[2]=4;
			shanChong[3]=8;
			break;
		default:
			shanChong[1]=-1;
			shanChong[2]=-1;
			shanChong[3]=-1;
			break;
		}
		shanChong[4]=(this.m_info.zhuEx.ganZhi % 12+6)%12;
		shanChong[5]=this.m_info.shanEx.gua;

		// fanGua stays 0 when the shan gua is not on the CircleGua ring.
		byte fanGua=0;
		for(i=0;i<64;i++){
			if(m_info.shanEx.gua==Global.CircleGua[i]){
				fanGua=Global.CircleGua[(i+32)%64];
				break;
			}
		}

		shanChong[6]=fanGua;
	}

	public void LetGanZhi(short [] oGz) {
		for(short s=0;s<4;s++) {
			oGz[s]=this.m_info.Gz[s];
		}
	}

	/**
	 * Slot 0 holds the chart text and slot 1 the analysis. Both are null until the first
	 * successful Run.
	 */
	public String GetPanString(int oSel) {
		return this.m_strOut[oSel];
	}

	/**
	 * Joins the chart text and the analysis with a dashed separator line.
	 */
	public String GetDecStr() {
		String tStr="";
		tStr=m_strOut[0];
		tStr+="\n-------------------------------------\n";
		tStr+=m_strOut[1];
		tStr+="\n\n";

		return(tStr);

	}

	/**
	 * Delegates to the converter so callers use the same Julian day scale as the solar-term
	 * comparisons here.
	 */
	public double Cal2Julian(short [] tmpDate) {
		return m_yiConn.Cal2Julian(tmpDate);
	}

	public void Julian2Cal(double dAt, short [] tmpDate) {
		m_yiConn.Julian2Cal(dAt, tmpDate);
	}


   /**
    * Writes into qStr and mStr the qi and yun relation labels for one pair, joined by "-". For a
    * branch clash the qi text is just 相冲, because HeNumber reports nothing for clashing pairs.
    * Repeated and reversed hexagrams are still checked on the yun side.
    */
   private void GetExplainStr(TBasicStruct bStruct1, TBasicStruct bStruct2, StringBuffer qStr, StringBuffer mStr) {
	   int jie1, jie2, j;
	   String xStr, tStr;
	   short [] outData=new short[3];
	   final String numS[]={"合5", "合10", "合15"};

	   xStr="";
	   jie1=bStruct1.ganZhi%12;
	   jie2=bStruct2.ganZhi%12;

	   HeNumber(bStruct1, bStruct2,1, outData);
	   if(outData[0]!=-1) xStr+=String.format("%s-", numS[outData[0]]);
	   if(outData[1]!= -1) xStr+=String.format("%s-", shengNames[outData[1]]);
	   // Branches six apart, the same test HeNumber uses to reject a pair.
	   if(((jie1-jie2+12)%12)==6) xStr+="相冲-";

	   tStr="";
	   HeNumber(bStruct1, bStruct2, 0, outData);
	   if(outData[0]!=-1) tStr+=String.format("%s-", numS[outData[0]]);
	   if(outData[1]!= -1) tStr+=String.format("%s-", shengNames[outData[1]]);
	   if(outData[2]!=-1) tStr+="相通-";

	   j=IsFanFuYin(bStruct1.gua, bStruct2.gua);
	   if(j!=0) {
		   if(j==1) tStr+="伏吟-";
		   if(j==2) tStr+="反吟-";
	   }

	   // The trailing "-" is dropped so Draw_PanHeHua can split labels on the remaining
	   // separators.
	   if(xStr.length()>0)
		   xStr=xStr.substring(0, xStr.length()-1);

	   if(tStr.length()>0)
		   tStr=tStr.substring(0, tStr.length()-1);


	   qStr.setLength(0);
	   mStr.setLength(0);
	   qStr.append(xStr);
	   mStr.append(tStr);

   }

}
