/*
 * Holds shared lookup tables for calendar and divination naming, app-wide UI defaults and storage
 * names, plus small static helpers. The char-array helpers treat char 0 as the end of text, C
 * style: ZeroCharArray clears a buffer, StrCpy fills it and StrCat appends after its first 0. The
 * parse helpers return a caller default on bad input, GetNow writes the current local date and
 * time into a short array, and CorrectStr strips characters not allowed in file names. Everything
 * is static, and the non-final int fields are the only mutable shared state.
 */
package me.MelteNex.XuanZeRi;

import java.util.ArrayList;
import java.util.Calendar;

public class Global {
	public static final String[] Myweek = {"日","一","二","三","四","五","六"};
	/**
	 * 癸 sits at index 0 and 甲 at 1, so a 1-based count taken modulo 10 indexes this table
	 * directly: 10 % 10 = 0 gives 癸.
	 */
	public static final String[] Tiangan = {"癸","甲","乙","丙","丁","戊","己","庚","辛","壬"};
	/**
	 * Likewise 亥 is at 0 and 子 at 1, so a count modulo 12 indexes it, and 12 % 12 = 0 gives 亥.
	 */
	public static final String[] Dizhi = {"亥","子","丑","寅","卯","辰","巳","午","未","申","酉","戌"};
	/**
	 * 35 entries, with 未知地 last.
	 */
	public static final String[] StrProvince = {"福建省","北京市","天津市","河北省","山西省","内蒙古",
			"辽宁省","吉林省","黑龙江省","上海市","江苏省","浙江省","安徽省","江西省","山东省",
			"河南省","湖北省","湖南省","广东省","广西","海南省","四川省","重庆市","贵州省","云南省",
			"西藏","陕西省","甘肃省","青海省","宁夏","新疆","台湾省","香港","澳门","未知地"};
	
	/**
	 * Twelve entries in Dizhi order (亥 at 0); values stay within 0..9, the index range of Tiangan.
	 */
	public static final byte[] DiZhiwx = {0,1,6,3,	2,7,4,5,  6,9,8,7};
	/**
	 * Parallel to DiZhiwx by branch index; values stay within 0..4, the index range of WuxingJ.
	 */
	public static final byte[] DiZhiwxJ= {0,0,3,1,	1,3,2,2,  3,4,4,3};
	/**
	 * Ten entries in Tiangan order, with each value 0..9 appearing exactly once.
	 */
	public static final byte[] Tianganwx={0,3,2,5,	4,7,6,9,  8,1};
	/**
	 * Also in Tiangan order; values 0..4 fit WuxingJ, and each value is used by exactly two stems.
	 */
	public static final byte[] TianganwxJ={0,1,1,2,	2,3,3,4,  4,0};	
	/**
	 * Indexed by branch like DiZhiwx; values lie in 0..9, the Tiangan index range, with 5 and 6
	 * each appearing twice.
	 */
	public static final byte[] Dibengan = {9,0,6,1,	2,5,3,4,  6,7,8,5};//丑木		
	public static final String[] WuxingJ = {"水","木","火","土","金"};
	/**
	 * The 24 solar terms begin with 小寒, the first one in the Gregorian year.
	 */
	public static final String[] JieQiName = {
		"小寒","大寒","立春","雨水","惊蛰","春分","清明","谷雨","立夏","小满","芒种","夏至",	
		"小暑","大暑","立秋","处暑","白露","秋分","寒露","霜降","立冬","小雪","大雪","冬至"};
	/**
	 * 64 names; C64gua below holds the same names in the same order.
	 */
	public static final String[]  Gua64 =	{ 
		"乾为天","天风姤","天山遁","天地否","风地观","山地剥","火地晋","火天大有","兑为泽","泽水困",
		"泽地萃","泽山咸","水山蹇","地山谦","雷山小过","雷泽归妹","离为火","火山旅","火风鼎","火水未济",
		"山水蒙","风水涣","天水讼","天火同人","震为雷","雷地豫","雷水解","雷风恒",	"地风升","水风井",
		"泽风大过","泽雷随","巽为风","风天小畜","风火家人","风雷益","天雷无妄","火雷噬嗑","山雷颐",
		"山风蛊","坎为水","水泽节","水雷屯","水火既济","泽火革","雷火丰","地火明夷","地水师",
		"艮为山","山火贲","山天大畜","山泽损","火泽睽","天泽履","风泽中孚","风山渐","坤为地",
		"地雷复","地泽临","地天泰","雷天大壮","泽天夬","水天需","水地比"};
	
	/**
	 * 24 mountains; ShanGua has one row per entry, in this order.
	 */
	public static final String[] C24shan = {"壬","子","癸","丑","艮","寅","甲","卯","乙","辰",		
		"巽","巳","丙","午","丁","未","坤","申","庚","酉","辛","戌","乾","亥"}; 
	
	public static final String[] G12 = 
	    {"长生","沐浴","冠带","临官","帝旺","衰","病","死","墓","绝","胎","养"};
	public static final String[] HouGong = {"离","坎","坤","震","巽","中","乾","兑","艮"};
	public static final String[] GuaTitle = {"龙","水","主","山","向","年","月","日","时"};
	

	public static final String G_Key="YOUR_KEY";//key	
	
	/**
	 * The non-final size can be changed at runtime, while G_DefFontSizeInit keeps the starting
	 * value 23.
	 */
	public static int G_DefFontSize = 23;	
	public static final int G_DefFontSizeInit = 23;
	
	public static int BkColor = -1,BkColor_Def = -1;
	
	/**
	 * Same pattern as the font size: G_DefMenuHeiInit keeps the starting height 50.
	 */
	public static int  G_DefMenuHei = 50;
	public static final int  G_DefMenuHeiInit = 50; //按钮 默认
	public static int  MyMenuHei = 80;
		
	public final static String G_ExportPath="MelteNex_Export";//导出目录
	
	/**
	 * Name of the SharedPreferences file that InputBoxDlg reads its "uisize" text size from.
	 */
	public final static String PreName = "xa_xuanzeri";
	
	public final static String PingPath="PingYu.txt";
	
	//无效干支
	public final static byte VOID_GANZHI = 100;
	
	//默认的卦数据
	public final static String[] C64gua = {
		"乾为天","天风姤","天山遁","天地否","风地观","山地剥","火地晋","火天大有","兑为泽","泽水困",
		"泽地萃","泽山咸","水山蹇","地山谦","雷山小过","雷泽归妹","离为火","火山旅","火风鼎","火水未济",
		"山水蒙","风水涣","天水讼","天火同人","震为雷","雷地豫","雷水解","雷风恒",	"地风升","水风井",
		"泽风大过","泽雷随","巽为风","风天小畜","风火家人","风雷益","天雷无妄","火雷噬嗑","山雷颐",
		"山风蛊","坎为水","水泽节","水雷屯","水火既济","泽火革","雷火丰","地火明夷","地水师",
		"艮为山","山火贲","山天大畜","山泽损","火泽睽","天泽履","风泽中孚","风山渐","坤为地",
		"地雷复","地泽临","地天泰","雷天大壮","泽天夬","水天需","水地比"};	
	//SpeHan,SpeSir,*SpeTiGan,SpeFlag,SpeZu,Spelu
	//头部N1         主星N2     天干N3        内外     卦首   天星
	//数字：地支顺序  数字：六亲     数字：天干排序  0：内卦在上  表示，卦首是第几卦   依据是地支顺序
	//字母：六亲 【0，2，4，6，8    1，3，5，7，9】
	//     【兄弟，官鬼，财，子孙】
	//首位0，天同	1，天权   2，玉衡 	 3，太阴    4，贪狼   5，武曲   6，太阳     7，巨门 	 8，天炫	  9，天开
	public final static byte[][] XuanGuaData = {
	{0x1F,   9,		 9,		  1,	   6,	0x3b }, //乾 0	明堂	本宫 墓绝	亥山巳向
	{0x1F,   9,		 2,		  8,	   6,        1 }, //(1宫)												  
	{0x16,   9,	   	 6,		  4,	   6,     0x33 }, //(2宫)	 天仓 生帝	戌山辰向				 111100
	{0x2F,   9,	   	 1,		  9,	   6,     0x29 }, //(3宫)	 玉堂 财帝  巽山戌向				 101001
	{0x24,   2,	   	 1,		  2,	   6,     0x13 }, //(4宫)	 进禄 财帝	 辰山戌向				 010011
	{0x00,   6,	   	 1,		  6,	   6,	   9 }, //(5宫)	 本宫 官生  丙山庚向				 000111		
	{0x0C,   3,	   	 1,		  3,	   6,     0x13 }, //(6宫)	 禄存 官生  辛山乙向				 001011	
	{0x12,   3,	   	 9,		  7,	   6,     0x29 }, //(7宫)	 贪狼 官生  艮山未向           10100010 0010 1001
	{0x35,   4,	   	 4,		  1,	   7,     0x2C }, //乾已定	帝旺        亥山巳向 8   
	{0x14,   4,	   	 7,		  8,	   7,     0x36 }, //戌山辰向	养病              111110			
	{0x3B, 	 4,	   	 1,		  4,	   7,        4 }, //甲山庚向	养临              001000
	{0x22,   4,  	 6,		  9,	   7,     0x0E }, //卯山酉向	禄冠    9           001110	
	{0x0B,   7,  	 6,		  2,	   7,     0x18 }, //辛山乙向	旺养	                            
	{0x23,   1,  	 6,		  6,	   7,     0x22 }, //酉山卯向	帝生                             
	{0x3A,   8,  	 6,		  3,	   7,     0x18 }, //庚山甲向   冠禄          011000
	{0x28,   8,  	 4,		  7,	   7,     0x0E }, //午山子向   移马          001110
	{0x1B,   3,  	 3,		  1,	   9,        6 }, //(10宫)	死绝               000110
	{0x2E,   3,  	 6,		  8,	   9,     0x10 }, //(11宫)                               001010 0111-001-1010 Data
	{0x37,   3,  	 2,		  4,	   9,     0x1A }, //(12宫)	绝死	  丑山未向   坤宫起死 110100
	{0x15,   3,  	 7,		  9,	   9,     0x24 }, //(13宫)	衰胎                          巽宫起胎 101010 0110-001-1010 Fly
	{0x39,   6,	  	 7,		  2,	   9,     0x2E }, //(14宫)	病养	  坤山艮向		
	{0x2D,   2,  	 7,		  6,	   9,     0x38 }, //(15宫)	冠长	  震山坤向
	{0x08,   9,  	 7,		  3,	   9,     0x2E }, //(16宫)	旺胎	  丁山辛向
	{0x27,   9,  	 3,		  7,	   9,     0x24 }, //(17宫)	生养	  癸山丁向
	{0x31,   8,  	 8,		  1,	   3,     0x2F }, //(18     	衰养	  子山午向
	{0x18,   8,  	 1,		  8,	   3,     0x25 }, //(19)病禄	  卯山酉向
	{0x21,   8,  	 7,		  4,	   3,     0x1B }, //(20)死官	  戌山辰向	
	{0x07,   8,  	 2,		  9,	   3,     0x11 }, //(21)绝帝	  巳山亥向
	{0x38,   1,  	 2,		  2,	   3,        7 }, //(22)墓生	  本宫永顺
	{0x20,   7,  	 2,		  6,	   3,     0x39 }, //(23)绝病	  寅山申向
	{0x2B,   4,  	 2,		  3,	   3,        7 }, //(24)墓墓	  癸山丁向
	{0x0E,   4,  	 8,		  7,	   3,     0x11 }, //(25)冠衰	  丙山庚向
	{0x13,   2,  	 2,		  1,	   4,     0x1C }, //(26)沐病	  壬山丙向
	{0x36,   2,  	 9,		  8,	   4,     0x26 }, //(27)长绝	  戌山辰向
	{0x03,   2,  	 3,		  4,	   4,     0x30 }, //(28)临旺	  未山丑向
	{0x25,   2,  	 8,		  9,	   4,     0x3A }, //(29)冠死	  巳山亥向
	{0x1A,   9,  	 8,		  2,	   4,        8 }, //(30)沐墓	  本宫永顺
	{0x02,   3,  	 8,		  6,	   4,     0x12 }, //(31)长生	  子山午向
	{0x0D,   6,  	 8,		  3,	   4,        8 }, //(32)沐墓	  卯山酉向
	{0x2C,   6,  	 2,		  7,	   4,     0x3A }, //(33)死帝   酉山卯向
	{0x39,   7,  	 7,		  1,	   1,     0x19 }, //老十五宫
	{0x10,   7,  	 4,		  8,	   1,     0x0F }, //壬山丙向
	{0x19,	 7,  	 8,		  4,	   1,        5 }, //子山午向
	{0x33,   7,  	 3,		  9,	   1,     0x37 }, //丑山未向
	{0x1B,   4,  	 3,		  2,	   1,     0x2D }, //戌山辰向
	{0x0F,   8,  	 3,		  6,	   1,     0x23 }, //辰山戌向
	{0x26,   1,  	 3,		  3,	   1,     0x2D }, //己山巳向
	{0x09,   1,	  	 7,		  7,	   1,     0x37 }, //未山丑向
	{0x17,	 6,  	 6,		  1,	   8,        3 }, //帝生	癸山丁向 21
	{0x32,   6,	  	 3,		  8,	   8,     0x35 }, //衰养    丁山辛向 				  110101
	{0x1D,   6,  	 9,		  4,	   8,     0x2B }, //冠衰	巽山乾向				  101011
	{0x04,   6,  	 4,  	  9,	   8,     0x21 }, //临长	子山午向 24			  100001
	{0x29,   3,  	 4,		  2,	   8,     0x17 }, //旺绝	兑山震向				  010111
	{0x05,   9,  	 4,	  	  6,	   8,     0x0D }, //旺帝	戌山辰向 	30		  001101
	{0x1C,   2,  	 4,	 	  3,	   8,     0x17 }, //生胎    辛山乙向 				  010111
	{0x0A,   2,  	 6,		  7,	   8,     0x21 }, //临长    艮山坤向 				  100001
	{0x01,   1,  	 1,		  1,	   2,     0x0A }, //旺旺	亥山已向				  001010
	{0x01,   1,  	 8,		  8,	   2,     0x20 }, //旺病   寅向坤山 				  100000
	{0x34,   1,  	 4,		  4,	   2,     0x2A }, //胎帝    丁山辛向 				  101010
	{0x11,   1,  	 9,		  9,	   2,     0x34 }, //生生	乾山巽向				  110100 	
	{0x06,   8,  	 9,		  2,	   2,     0x32 }, //养绝    艮山坤向				  110010 
	{0x1E,   4,  	 9,		  6,	   2,        0 }, //帝旺	兑山震向				  000000
	{0x2A,   7,  	 9,		  3,	   2,     0x32 }, //绝生    丙山庚向 				  110010
	{0x30,   7,  	 1,		  7,	   2,     0x34 },  //病老    戌山辰向				  110100 	
	};

	//每山对应的卦序号，-1 表示无
	public final static short[][] ShanGua = {
		{4,	 63,	5,	 -1},{5,	56	,	 57,	 38  },{38,42 , 35,	 -1},{24,37,	31, -1},
		{31,36,	46 ,	 49  },{49,43, 34,	 -1},{45,16,	44,	 -1},{44,23,	58,	 51  },
		{51,41,	54 ,	 -1},{15,52  ,8,	 -1},{8,53  ,59,	 50  },{50,62,		33, -1	},
		{60,7,	61 ,	 -1},{61,0,	1,	 30  },{30 ,18,	27 ,	 -1  },{32,29,		39, -1	},
		{39,28,22 ,			9	  },{9,19	  ,26 ,	 -1	 },{21,40 ,20,	 -1  },{20,47,	2,	 	 11  },
		{11,17, 14 ,		-1	  },{55,12	  ,48 ,	 -1	 },{48,13   ,3,			10  },
		{10, 6,25 ,			-1	  },
	};
	//六十甲子对应的卦序号
	public final static short[] JiaZiGua = {5,56,37,34,51,53,60,27,22,47,55,12,6,38,31,45,41,
		                    59,7,32,9,19,2,48,25,42,36,16,54,50,61,0,29,26,11,13,4,35,
		                    46,23,15,52,62,30,39,21,17,3,63,24,49,43,58,8,33,18,28,40,14,10};
	//对接卦 宫位
	public final static byte[] CircleGua = {57,38,42,35,24,37,31,36,46,49,43,34,45,16,44,23,58,51,41,
                              54,15,52,8,53,59,50,62,33,60,7,61,0,1,30,18,27,32,29,39,28,22,9,19,26,
                              21,40,20,47,2,11,17,14,55,12,48,13,3,10,6,25,4,63,5,56};
	
	/**
	 * Sets every slot to char 0, so the helpers below see an empty string; a zero-length array is
	 * left as is.
	 */
	public static void ZeroCharArray(char[] a){
		for(int i=0;i<a.length;i++){
			a[i] = 0;
		}
	}	
	
	//copy all 
	public static void StrCpy(char[] str1 ,char []str2){	
		
		// Copies at most str1.length-1 chars so the terminator always fits: str1 of length 4 with
		// str2 "abcdef" yields a, b, c, then 0 at index 3. A 0 inside str2 is copied like any
		// other char, not treated as an end, and an empty str1 throws at the terminator write.
		int iCnt = 0;
		for( ;iCnt<(str1.length-1) && iCnt<str2.length ;){
			str1[iCnt] = str2[iCnt];
			iCnt++;
		}
		str1[iCnt] = 0;//'\0';
	}
	//copy part
	public static void StrCpy(char[] str1 ,char []str2 , int iCount){

		// No bounds checks: str1 needs at least iCount+1 slots and str2 at least iCount, else
		// ArrayIndexOutOfBoundsException; iCount 0 just writes 0 at index 0.
		int iCnt = 0;
		while (iCnt<iCount){
			str1[iCnt] = str2[iCnt];
			iCnt++;
		}
		str1[iCnt] = 0;
	}
	//合并
	public static void StrCat(char[] str1, char[] str2){
		// First finds the end of str1's text, then appends while leaving one slot for the
		// terminator: str1 of length 6 holding "ab" then 0, with str2 "xyz", gives abxyz and 0 at
		// index 5. Any surplus str2 chars are dropped, and str1 must contain a 0 for the final
		// write to stay in bounds.
		int iCnt1 = 0,iCnt2=0;
		for(;iCnt1<str1.length && str1[iCnt1]!=0;){
			iCnt1++;
		}
		while(iCnt2<str2.length && iCnt1<(str1.length-1) ){
			str1[iCnt1]=str2[iCnt2];
			iCnt1++;iCnt2++;			
		}
		str1[iCnt1]=0;

	}
//string convert
	public static int StrToIntDef(String str,int iDef){
		// Integer.parseInt does not trim and throws NumberFormatException for null, so both " 12"
		// and null return iDef.
		int iRet = iDef;
		try {
			iRet = Integer.parseInt(str);
		} catch (NumberFormatException e) {		
		}	
		return iRet;
	}
	
	public static float StrToFloatDef(String str,float fDef){
		// Only NumberFormatException falls back to fDef. parseFloat trims surrounding whitespace,
		// so " 2.5 " parses.
		float fRet = fDef;
		// A null str is not caught here: Float.parseFloat throws NullPointerException for it.
		try {
			fRet = Float.parseFloat(str);
		} catch (NumberFormatException e) {		
		}	
		return fRet;
	}
	
	/**
	 * shiShu needs at least five slots: year, month, day, hour (0..23), minute; seconds go into
	 * index 5 only when the length is exactly 6, so a longer array keeps its old index 5.
	 */
	public static void 	GetNow(short []shiShu){
		
		 // Calendar.getInstance uses the device's default time zone and locale.
		 Calendar calendar = Calendar.getInstance();  
		 shiShu[0]=(short)(calendar.get(Calendar.YEAR));
		 // Calendar.MONTH counts from 0, so January becomes 1.
		 shiShu[1]=(short)(calendar.get(Calendar.MONTH)+1 );
		 shiShu[2]=(short)(calendar.get(Calendar.DAY_OF_MONTH ));		
		 shiShu[3]=(short)(calendar.get(Calendar.HOUR_OF_DAY ));		
		 shiShu[4]=(short)(calendar.get(Calendar.MINUTE ));
		 if(shiShu.length==6){
			 shiShu[5]=(short)(calendar.get(Calendar.SECOND ));
		 }
	}
//是文件字符的纠正
	public static String CorrectStr(String str,int iMaxLen){
		//\/|:?<>*"' 在不同系统里不能用作文件	
		//将空白也不能作为文件名的一部分.
		 String[] pred ={"\"","*","<",">","?","\\","/","|",":","'"}; 		 
		 // Starts at 1 so the removal loop runs at least once.
		 int iFound=1;
		 ArrayList<String> list = new ArrayList<String>(); 		 
		 StringBuffer buffer = new StringBuffer();
					 
		 // This check runs before stripping, so input made only of removed characters still
		 // returns an empty string rather than 甲.
		 if(str.length()==0)//无输入 将默认覆写
			return "甲";
		 
		 for(int i=0;i<pred.length;i++){			//转换列表 
			 list.add(pred[i]); 
		 } 
		 list.add(" "); 
		 
		 buffer.setLength(0);		 
		 buffer.append(str);
		  
		 //反复删除，直到一轮中不再找到任何字符
		 while (iFound>0){	
			  iFound = 0;
        	  // Each pass deletes at most the first occurrence of each listed string, so passes
        	  // repeat until one finds nothing: "a b:c d" loses ':' and the first space in pass
        	  // one (abc d), the last space in pass two, and pass three ends the loop with abcd.
        	  for(int i=0;i<list.size();i++){ 
        		  int index = buffer.indexOf(list.get(i)); 
        		  if(index >= 0){ 
        			  buffer.delete(index, index+ list.get(i).length()); 
        			  iFound++;
        		  } 
        	  } 
          }  
          	
		  // iMaxLen 0 means no limit; a positive value cuts chars from the end, so "abcdef" with 4
		  // gives abcd, while a negative value empties the buffer because the loop runs down to
		  // length 0.
		  if(iMaxLen!=0){
			  while(buffer.length()>iMaxLen && buffer.length()>0){
				  buffer.delete(buffer.length()-1, buffer.length());
			  }
		  }
          return buffer.toString(); 
 }
 	
}
