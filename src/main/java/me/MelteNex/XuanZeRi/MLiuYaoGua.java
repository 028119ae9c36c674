/*
 * Builds a six-line divination chart from a hexagram index and four date pillars, and draws it on
 * an Android Canvas. MakeWordGua turns the index into a code of '1' (yang) and '2' (yin)
 * characters, and Draw_PaiGua draws the first character as the top line. PaiGua fills guaInfo from
 * F_guali: palace, position, 世 and 应 lines, a stem and branch per line, relation ranks, hidden
 * lines and the 互卦. DrawLiuYao and WordGua are the entry points. Each resets yaoSet and
 * diZhiOfTrigram[0] before PaiGua, because PaiGua reads both.
 */
package me.MelteNex.XuanZeRi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class MLiuYaoGua
{
	private static final byte
		liuQinXiongDi	= 0,
		liuQinZiSun		= 1,
		liuQinQiCai		= 2,
		liuQinGuanGui	= 3,
		liuQinFuMu		= 4,
		wuXingShui		= 0,
		wuXingMu		= 1,
		wuXingHuo		= 2,
		wuXingTu		= 3,
		wuXingJin		= 4;
	/**
	 * LLq and LLq2 are indexed by a relation rank from 0 to 4. PaiGua and Draw_PaiGua compute it
	 * as (diZhiWuXing[branch] / 2 − palace element) mod 5.
	 */
	public static final String LLq[]	= {"兄弟", "子孙", "妻财", "官鬼", "父母"},
			LLq2[]						= {"兄", "孙", "财", "官", "父"},
			G12[]						= {"长生", "沐浴", "冠带", "临官", "帝旺",
											"衰", "病", "死", "墓", "绝", "胎", "养"},
			Gx[]						= {"乾", "兑", "离", "震", "巽", "坎", "艮", "坤"};
	private static final String liuShenNames[]	= {"玄武", "青龙", "朱雀", "勾陈", "螣蛇", "白虎"},
			liuShenShortNames[]					= {"玄", "龙", "雀", "勾", "蛇", "虎"},
			seasonStates[]						= {"旺", "相", "休", "囚", "死"};
	/**
	 * Halving a diZhiWuXing entry gives an element index from 0 to 4 that is compared with
	 * guaWuXing. For example, entry 6 gives 3; against palace element 4 the rank is 3 − 4 = −1,
	 * plus 5 gives 4, which is LLq[4].
	 */
	private static final byte diZhiWuXing[]	= {0, 1, 6, 3, 2, 7, 4, 5, 6, 9, 8, 7}, //地支属性
			tianGanWuXing[]							= {0, 3, 2, 5, 4, 7, 6, 9, 8, 1}, //天干属性
			guaWuXing[]								= {4, 4, 2, 1, 1, 0, 3, 3}; //八卦五行，与八卦顺序一一对应
	private static final String lineSymbols[] =
	{
		"▅▅▅▅▅▅  ",
		"▅▅　▅▅　",
		"▅▅▅▅▅ 阳",
		"▅▅　▅▅阴"
	};
	private static final String punctSymbols[] = {"．", "：", " ○ ", " × "};
	private static final String guaFangNames[] = {"西北", "西", "南", "东", "东南", "北", "东北", "西南"};
	/**
	 * Indexed by trigram index from 0 to 7, and gives an index into Global.Tiangan.
	 */
	private static final byte naGanStems[] = {9, 4, 6, 7, 8, 5, 3, 0}; //纳干
	double F_dtmpsat;
	private int xLeft,fontSize;
	public int m_scrHei, m_scrWid;
    private final int lineHeight = 10;
	private Paint paint;
	private Canvas canvas;
	/**
	 * Each row holds a three-character trigram code followed by a NUL, so My_strstr can trim it to
	 * three characters.
	 */
	char trigramCodes[][] = new char[8][4];
	short gdaValues[] = new short[5], ndaValues[] = new short[5], gdaValues2[] = new short[5];
	TGuaInfo guaInfo = new TGuaInfo();
	public TGlInfo F_guali = new TGlInfo();
	TLiuYaoSet yaoSet = new TLiuYaoSet();
	/**
	 * Gives the starting branch for each trigram. Entry 0 is rewritten from yaoSet.qianGua before
	 * each PaiGua call.
	 */
	byte diZhiOfTrigram[];
	MYiDateEx yiConn = new MYiDateEx();

    /**
     * Trigram i is encoded from the bits of 7 − i, lowest bit first, with 1 written as '1' and 0
     * as '2'. For example, i = 1 gives 6 = 110b, which yields "211"; i = 0 gives "111" and i = 7
     * gives "222".
     */
    public MLiuYaoGua()
    {
        diZhiOfTrigram = new byte[8];
        final byte diZhiInit[] = {1, 6, 4, 1, 2, 3, 5, 8};
        int quotient, remainder;
        short i, j;
        for (i = 0; i < 8; i++) {
            quotient = 7 - i;
            for (j = 0; j < 3; j++) {
                remainder = quotient % 2;
                trigramCodes[i][j] = remainder == 1 ? '1' : '2';
                quotient /= 2;
            }
            trigramCodes[i][j] = 0;
            diZhiOfTrigram[i] = diZhiInit[i];
        }
        guaInfo.Gz[0] = -1;
    }
	public void ReadSet()
	{//载入起卦设置
        yaoSet.qianGua = 0;
        yaoSet.naGan = true;
        yaoSet.iDate = 0;
	}
	/**
	 * Uses the same encoding as the constructor, so trigram must have at least four slots. For
	 * example, gua 3 gives 4 = 100b, which yields "221".
	 */
	public void ZuGua(short gua, char trigram[])
	{//指定八卦值，返回八卦串
		short i, quotient;
		quotient = (short) (7 - gua);
		for (i = 0; i < 3; i++) {
			trigram[i] = quotient % 2 == 1 ? '1' : '2';
			quotient /= 2;
		}
		trigram[i] = 0;/*字符串结束*/
	}
	/**
	 * gua needs at least seven slots. The first matched name character fills gua[0..2] and the
	 * second fills gua[3..5].
	 */
	private void MakeWordGua(int index, char gua[])
	{//根据卦序返回6位卦编码串，阳'1',阴'2'
		String cGuaOfXian[] = {"天", "泽", "火", "雷", "风", "水", "山", "地"};
		short j, k, pos = 0;
		char s1[] = new char[4];
		String tstr;
        k = (short) (index % 8);	//求八卦序号
		tstr = Global.C64gua[index];	//求第一第二字为起始八卦
		// A name at a multiple of 8 is treated as a pure hexagram, so its last character stands
		// for both halves.
		if(k==0) {	//纯卦取末字重复
			k=(short)(tstr.length()-1);
			tstr=tstr.substring(k,k+1)+tstr.substring(k,k+1);
		}
		else
			tstr=tstr.substring(0,2);
		for (j = 1; j <= 2; j++) {	//上下两字
			for (k = 0; k <= 7; k++)	//0至7适合8卦
				if (tstr.substring(j-1,j).compareTo(cGuaOfXian[k])==0) {	//查找匹配
					ZuGua(k, s1);	//取匹配八卦值
					for (short i = 0; i < 3; i++)
						gua[pos + i] = s1[i];
					pos += 3;
					break;
				}
		}
		gua[6] = 0;/*字符串结束*/	//规范串
	}
	/**
	 * d needs len + 1 slots, because a NUL is written at d[len].
	 */
	private void My_strcpy(char[] d, char[] s, int len)
	{
		for (int n = 0; n < len; n++)
			d[n] = s[n];
		d[len] = 0;
	}//my_strcpy
	/**
	 * Reads only s[0..2] and overwrites d[3..5], whatever d held there, so d must have at least
	 * seven slots.
	 */
	private void My_strcat(char[] d, char[] s)
	{//d是定长6
		for(int i = 0; i < 3; i++)
			d[3 + i] = s[i];
		d[6] = 0;
	}
	/**
	 * String.valueOf keeps the NUL slots, and trim() strips characters at or below U+0020 from
	 * both ends. A padded array therefore compares by its written characters. Because callers pass
	 * equal-length codes, a result of 0 or more means the codes are equal, and −1 means they
	 * differ.
	 */
	private int My_strstr(char[] s1, char[] s2)
	{
		String cs1 = String.valueOf(s1);
		String cs2 = String.valueOf(s2);
		cs1 = cs1.trim();
		cs2 = cs2.trim();
        return cs1.indexOf(cs2);
	}	//my_strstr
	/**
	 * Returns the palace trigram index, and passes the position from 1 to 8 through guaIdx[0] and
	 * the 世 line through shi[0]. The static code is written back into wordGua, so callers pass a
	 * copy.
	 */
	private short findGuaIndex(char wordGua[], short guaIdx[], short shi[])
	{
		short i;
		short j, option;
		char up[] = new char[7], down[] = new char[4];
		for (i = 0; i < 6; i++) {
			if (wordGua[i] < '3')/*阴不动*/
				up[i] = wordGua[i];
			else //动
				up[i] = (char) (wordGua[i] - 2);	//动变静
		}
		up[i] = 0/*字符串结束*/;//up为判断本卦 只取1，2字符串 eg: 211111
		My_strcpy(wordGua, up, 6);	//起动爻卦串为纯阴阳卦串
		for (i = 0; i < 3; i++)
			down[i] = wordGua[i];
		down[i] = 0x0;
		for (i = 0; i < 8; i++)	//i为下卦
			if (My_strstr(trigramCodes[i], down) >= 0)	//down为本卦下
				break;
		// Starts from the pure hexagram of the trigram in wordGua[0..2]. If no generation matches,
		// later passes try other palaces.
		while (true) {
			My_strcpy(up, down, 3);
			My_strcat(up, down);		//上下相同为纯卦
			option = 6;
			// Each pass flips one line of up, in the order up[5], up[4], up[3], up[2], up[1], then
			// up[2] again. At j == 7 it restores up[3..5] from down. The loop stops once j reaches
			// 8, so eight forms are tried.
			for (j = 1; My_strstr(wordGua, up) < 0		//没找世爻位置
					&&
					j != 8; j++) {
				if (j < 6 && j >= 1) {
					option--;
				}
				if (j >= 6) {
					option++;
				}
				if (j < 7) {
					if (up[option] == '1') {
						up[option] = '2';	//变爻
					}
					else {
						up[option] = '1';
					}
				}
				else {
					up[3] = '\0';
					My_strcat(up, down);
				}
			}
			if (My_strstr(wordGua, up) >= 0) {
				guaIdx[0] = j;
				// Tracing j against option gives 世 values of 1→5, 2→0, 3→1, 4→2, 5→3, 6→4, 7→3 and
				// 8→2. Slot 0 is the bottom line as drawn.
				shi[0]=(short)(6-(option));//世爻位置,0起算
				if (shi[0] == 0)
					shi[0] = 6;
				shi[0]--;
				return i;  //返回本宫八卦序号
			}
			// The next palace tried is two trigram indices further on, wrapping at 8.
			i += 2;
			i = (short) (i % 8);
			My_strcpy(down, trigramCodes[i], 3);
		}
	}
	/**
	 * Needs F_guali.zg and F_guali.bg, guaInfo.Gz[2] and diZhiOfTrigram[0] to be set first.
	 * DrawLiuYao and WordGua set them.
	 */
	private void PaiGua()
	{
		int i, j;
		int pos, m, n, k, c, day, gan, nMoDi, benZhi, bianZhi, zhiStart, bian;
		int nRank = 0;
		int fsCount = -1;
		int[][] fms = {{-1, -1}, {-1, -1}};
		char tstr[] = new char[7], bian_tstr[] = new char[7];
		short[] rank = new short[1], shiPos = new short[1];
		//按日干求六神起点
		day = guaInfo.Gz[2];
		gan = day % 10;
		// The start index nMoDi comes out as follows: day stem 0 or 9 gives 0, 1 or 2 gives 1, 3
		// or 4 gives 2, 5 gives 3, 6 gives 4, and 7 or 8 gives 5. pos is one step before it, mod
		// 6. Because pos falls by one per line from the top, the bottom line gets
		// liuShenNames[nMoDi].
		switch (gan) {
			case 5:
				nMoDi = 3;
				break;
			case 6:
				nMoDi = 4;
				break;
			default:
				if(gan%2==1)
					day++;
				gan=day%10;
				nMoDi=gan/2;
				if(nMoDi==4) nMoDi=5;
				break;
		}
		pos = (nMoDi + 5) % 6;
		guaInfo.dongCount = 0;
		for (k = 0; k < 6; k++) {
			guaInfo.gua[0].yao[k] = F_guali.zg[k];
			guaInfo.gua[2].yao[k] = F_guali.bg[k];
			if(F_guali.zg[k]>'2')	//动
				guaInfo.dongCount++;
		}
		// findGuaIndex rewrites its argument, so zg and bg are passed through the scratch array
		// tstr.
		System.arraycopy(F_guali.zg, 0, tstr, 0, F_guali.zg.length);
		guaInfo.gua[0].index = (byte)findGuaIndex(tstr,rank,shiPos);
		guaInfo.gua[0].gIndex = (byte) rank[0];
		guaInfo.gua[0].shi = (byte) shiPos[0];
		guaInfo.gua[0].ying = (byte) ((shiPos[0] + 3) % 6);
		guaInfo.gua[0].wXing = guaWuXing[guaInfo.gua[0].index];
		System.arraycopy(F_guali.bg, 0, tstr, 0, F_guali.bg.length);
		guaInfo.gua[2].index = (byte)findGuaIndex(tstr,rank,shiPos);
		guaInfo.gua[2].gIndex = (byte) rank[0];
		guaInfo.gua[2].shi = (byte) shiPos[0];
		guaInfo.gua[2].ying = (byte) ((shiPos[0] + 3) % 6);
		guaInfo.gua[2].wXing = guaWuXing[guaInfo.gua[2].index];
		for (k = 0; k < 7; k++)
			tstr[k] = 0;
		// The stem, start branch and direction are set only at k == 0 and k == 3. Each value then
		// serves that half's three lines.
		for (k = gan = benZhi = 0; k < 6; k++) {
			if (k == 0 || k == 3) {
				for (j = 0; j < 3; j++) {
					tstr[j] = F_guali.zg[k + j];
					if(tstr[j]>'2')	//动
						tstr[j]-=2;//得静
				}
				tstr[j] = 0;
				for (j = 0; j < 8; j++)
					if (My_strstr(trigramCodes[j], tstr) >= 0)
						break;
				guaInfo.gua[0].cGua[k / 3] = (byte) j;
				gan = naGanStems[j];
				if((j==0||j==7)&&k==3)
				{//乾坤两卦后三爻换干
					gan+=2;
					gan%=10;
				}//if()
				zhiStart = diZhiOfTrigram[j];
				// Trigrams 0, 3, 5 and 6 step branches by −2 per slot, and the others by +2.
				nMoDi = j == 3 || j == 0 || j == 5 || j == 6 ? -1 : 1;
				// The top line is ten steps from the bottom. For example, with zhiStart 1 and nMoDi
				// -1, the branches from bottom to top are 1, 3, 5, 7, 9, 11.
				benZhi = (zhiStart - (k == 0 ? 10 : 4) * nMoDi) % 12;
				if (benZhi < 0)
					benZhi += 12;
			}
			// zg[0] lands in slot 5, so slot 0 is the bottom line as drawn. Slot 0 ends equal to
			// zhiStart of the lower half.
			guaInfo.zYao[0][5 - k] = (byte) benZhi;
			benZhi = (benZhi + nMoDi * 2) % 12;
			if (benZhi < 0)
				benZhi += 12;
			guaInfo.zYao[2][5 - k] = (byte) gan;
		}
		//以下定变卦
		for (k = 0; k < 7; k++)
			tstr[k] = 0;
		for (k = gan = bianZhi = 0; k < 6; k++) {
			if (k == 0 || k == 3) {
				for (j = 0; j < 3; j++) {
					tstr[j] = F_guali.bg[k + j];
					if(tstr[j]>'2')	//动
						tstr[j]-=2;//得静
				}
				tstr[j] = 0;
				for (j = 0; j < 8; j++)
					if (My_strstr(trigramCodes[j], tstr) >= 0)
						break;
				guaInfo.gua[2].cGua[k / 3] = (byte) j;
				gan = naGanStems[j];
				if((j==0||j==7)&&k==3)
				{//乾坤两卦后三爻换干
					gan+=2;
					gan%=10;
				}//if()
				zhiStart = diZhiOfTrigram[j];
				nMoDi = j == 3 || j == 0 || j == 5 || j == 6 ? -1 : 1;
				bianZhi = (zhiStart - (k == 0 ? 10 : 4) * nMoDi) % 12;
				if (bianZhi < 0)
					bianZhi += 12;
			}
			guaInfo.bYao[0][5 - k] = (byte) bianZhi;
			bianZhi = (bianZhi + nMoDi * 2) % 12;	//爻走动规律
			if (bianZhi < 0)
				bianZhi += 12;
			guaInfo.bYao[2][5 - k] = (byte) gan;
		}
		// For each rank m, this scans the six branches for a line that has that rank. If the scan
		// ends without a match, nRank != m.
		for (m = 0; m < 6; m++) {	//以六亲为主
			for (n = 0; n < 6; n++) {	//爻位
				nRank = diZhiWuXing[guaInfo.zYao[0][n]] / 2 -
							   guaInfo.gua[0].wXing;
				if (nRank < 0)
					nRank += 5;
				if (nRank == m)
					break;
			}
			// Walks the pure palace hexagram's branches from the bottom up, so the direction sign
			// is the reverse of the one above. k = 0 is recorded as position 6, which is the
			// bottom row in Draw_PaiGua.
			if (nRank != m) {	//本卦缺此六亲，取伏神
				i = guaInfo.gua[0].index;
				nMoDi = i == 3 || i == 0 || i == 5 || i == 6 ? 1 : -1;//取向+1-1
				c=diZhiOfTrigram[i];
				//依次取用支计算六亲
				for (k = 0; k < 6; k++) {
					nRank = diZhiWuXing[c] / 2 -
								   guaInfo.gua[0].wXing;
					if (nRank < 0)
						nRank += 5;
					if (nRank == m) {
						fsCount++;
						fms[fsCount][0] = 6 - k;
						fms[fsCount][1] = c;
					}
					c = (c + nMoDi * 2) % 12;//往前推
					if(c<0) c+=12;
				}//for
			}
		}//for
		// A position of −1 marks an empty hidden-line slot. Draw_PaiGua tests for it.
		guaInfo.fuShen[0][0] = fms[0][0];	//第一伏神爻位
		guaInfo.fuShen[0][1] = fms[0][1];	//第一伏神
		guaInfo.fuShen[1][0] = fms[1][0];	//第二伏神爻位
		guaInfo.fuShen[1][1] = fms[1][1];	//第二伏神
		// For example, a yang 世 line with shi 2 gives (1 + 2) % 12 = 3.
		bian = (guaInfo.gua[0].yao[5 - guaInfo.gua[0].shi] - '0') % 2 == 1 ? 1 : 7;	//世爻为阳取1,为阴取7
		guaInfo.guaShen = (byte) ((bian + guaInfo.gua[0].shi) % 12);
		//以下求六神、六亲
		for (k = 1; k <= 6; k++) {
			guaInfo.liuShen[6 - k] = (byte) pos;
			pos--;
			if (pos < 0) pos = 5;
			//本卦六亲
			nRank=diZhiWuXing[guaInfo.zYao[0][6-k]]/2-guaInfo.gua[0].wXing;
			if (nRank<0)
				nRank+=5;
			guaInfo.zYao[1][6-k] = (byte) nRank;
			//变卦六亲
			nRank=diZhiWuXing[guaInfo.bYao[0][6-k]]/2-guaInfo.gua[0].wXing;
			if (nRank<0)
				nRank+=5;
			guaInfo.bYao[1][6-k] = (byte) nRank;
		}
		//以下取互卦
		for (j = 0, i = 1; j < 6; j++) {	//取二至四、三至五爻
			tstr[j] = F_guali.zg[i];
			guaInfo.gua[1].yao[j] =tstr[j];
			if(guaInfo.gua[1].yao[j]>'2')	//动
				guaInfo.gua[1].yao[j]-=2;//得静
			i++;
			if (j == 2) i = 2;
		}
		tstr[j] = 0;
		guaInfo.gua[1].index = (byte)findGuaIndex(tstr, rank, shiPos);
		guaInfo.gua[1].gIndex = (byte) rank[0];
		guaInfo.gua[1].shi = (byte) shiPos[0];
		guaInfo.gua[1].ying = (byte) ((shiPos[0] + 3) % 6);
		guaInfo.gua[1].wXing = guaWuXing[guaInfo.gua[1].index];
		for (k = 0; k < 7; k++)
			bian_tstr[k] = 0;
		//在此求互卦上下八卦
		for (j = 0; j < 6; j++) {
			if (j == 0 || j == 3) {
				for (i = 0; i < 3; i++) {
					bian_tstr[i] = tstr[i + j];
					if(bian_tstr[i]>'2')	//动
						bian_tstr[i]-=2;//得静
				}
				bian_tstr[i] = 0;
				for (i = 0; i < 8; i++)
					if (My_strstr(trigramCodes[i], bian_tstr) >= 0)
						break;
				guaInfo.gua[1].cGua[j / 3] = (byte)i;
			}//if
		}//for
	}//PaiGua()
	/**
	 * Draws on the canvas, paint and fontSize stored by DrawLiuYao. Returns the y just below the
	 * last line row.
	 */
	private int Draw_PaiGua(Rect rt)
	{
		int row, colCount, x, y, pos, gi,
				day, fuGan, xun, iYao, liuQin, headColor = Color.BLUE;
		int[][] fms = {{-1, -1}, {-1, -1}};
		int i, j, width, height, xLeft;
		String msg;
		Rect textRect = new Rect(), spRect = new Rect();
		paint.setColor(Global.BkColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rt, paint);
		paint.setAntiAlias(true);//抗锯齿
		Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		paint.setTypeface(font);
		paint.setTextSize(fontSize);
		paint.setColor(Color.BLACK);

		//按日干求六神起点
		int liuShenStart;
		// Uses the same start mapping as PaiGua, so the spirits shown match guaInfo.liuShen.
		switch (guaInfo.Gz[2] % 10) {
			case 5:
				liuShenStart = 3;
				break;
			case 6:
				liuShenStart = 4;
				break;
			default:
				day=guaInfo.Gz[2];
				if((day%10)%2==1)
					day++;
				day%=10;
				liuShenStart=day/2;
				if(liuShenStart==4) liuShenStart=5;
				break;
		}
		pos = (liuShenStart + 5) % 6;
		for (i = 0; i < 2; i++) {
			for (j = 0; j < 2; j++)
				fms[i][j] = guaInfo.fuShen[i][j];
		}
		// The glyph "国" sets the cell size. Each row is two glyph heights, and the block is
		// centred as 18 glyph widths.
		paint.getTextBounds("国", 0, 1, textRect);
		width = textRect.width();
		height = textRect.height();
		row = height * 2;
		xLeft = rt.left + (rt.width() - width * 18) / 2;
		y = rt.top + (row - height) / 2;
		//先写四柱年月日时
		msg = String.format("%s%s年　", Global.Tiangan[guaInfo.Gz[0] % 10], Global.Dizhi[guaInfo.Gz[0] % 12]);
		msg += String.format("%s%s月　", Global.Tiangan[guaInfo.Gz[1] % 10], Global.Dizhi[guaInfo.Gz[1] % 12]);
		msg += String.format("%s%s日　", Global.Tiangan[guaInfo.Gz[2] % 10], Global.Dizhi[guaInfo.Gz[2] % 12]);
		msg += String.format("%s%s时",    Global.Tiangan[guaInfo.Gz[3] % 10], Global.Dizhi[guaInfo.Gz[3] % 12]);
		paint.setColor(headColor);
		canvas.drawText(msg, xLeft, y+height, paint);
		//写第2行，本卦名等
		y+=row;
		// This is the same 0–63 index that WordGua returns. Positions 7 and 8 get the 游魂 and 归魂
		// suffixes.
		gi = guaInfo.gua[0].index * 8 + guaInfo.gua[0].gIndex - 1;
        msg = Global.C64gua[gi] + String.format("(%s宫", CXuanKongDay.GxNum[guaInfo.gua[0].index]);
		if (guaInfo.gua[0].gIndex == 7)
			msg += "-游魂)";
		else if (guaInfo.gua[0].gIndex == 8)
			msg += "-归魂)";
		else
			msg += ")";
		//按日柱求空亡
		day = guaInfo.Gz[2] - 1;
		xun = day < 0 ? day + 60 : day;
		xun /= 10;
		day = 11 - xun * 2;
		msg += String.format(" [空亡:%s、%s]", Global.Dizhi[day % 12], Global.Dizhi[(day + 1) % 12]);
		canvas.drawText(msg, xLeft, y+height, paint);

		//写六爻详细内容，包括伏神
		paint.setColor(Color.BLACK);
		y += row;
		for (i = 1; i <= 6; i++) {
			msg = String.format("%s", liuShenNames[pos]);
			pos--;
			if (pos < 0) pos = 5;
			// colCount counts the glyphs written so far: two for the spirit, two for the relation,
			// one optional stem, then two for the branch and element.
			if (fms[0][0] == i || fms[1][0] == i) { //此爻下有伏神
				j = i == fms[0][0] ? 0 : 1;
				day = diZhiWuXing[fms[j][1]] / 2 -
						   guaInfo.gua[0].wXing;
				if (day < 0)
					day += 5;
				fuGan = naGanStems[guaInfo.gua[0].index];
				//乾坤两卦后三爻换干
				if(guaInfo.gua[0].index==0||guaInfo.gua[0].index==7)
					if(i>3)
					{
						fuGan+=2;
						fuGan%=10;
					}//if()
				msg = msg + String.format("%s", LLq[day]);
				if (yaoSet.naGan) {
					msg = msg + Global.Tiangan[fuGan];
					colCount = 5;
				}
				else colCount = 4;
				msg = msg + String.format("%s%s", Global.Dizhi[fms[j][1]], Global.WuxingJ[diZhiWuXing[fms[j][1]] / 2]);
				colCount += 2;
			}	//if
			else {
				// Padding keeps the line column aligned with rows that do show a hidden line.
				if(fms[0][0]<=-1&&fms[1][0]<=-1)
				{//本卦无伏神
					msg += "　";
					colCount = 3;
				}
				else
				{//留出伏神位置
					if(yaoSet.naGan) {
						msg += "　　　　　";
						colCount = 7;
					}
					else {
						msg += "　　　　";
						colCount = 6;
					}
				}
			}
			canvas.drawText(msg, xLeft, y+height, paint);
			// Leaves two glyph widths between the text and the line symbol.
			x = (colCount + 2) * width + xLeft;
			iYao = F_guali.zg[i - 1] - '0';
			// A yang line, '1' or '3', is one bar 1.5 glyph widths long. A yin line is two
			// half-width bars with a half-width gap between them, so both span the same width.
			if (iYao == 1 || iYao == 3) {
				spRect.left = x;
				spRect.top = y + height/3;
				spRect.right = (int)(spRect.left + width * 1.5);
				spRect.bottom = spRect.top + height/3;
				canvas.drawRect(spRect, paint);				//阳爻
			}else {
				int xSp = (int)(width * 1.5/3);
				spRect.left = x;
				spRect.top = y + (height/3);
				spRect.right = spRect.left + xSp;
				spRect.bottom = spRect.top + height/3;
				canvas.drawRect(spRect, paint);	//阴爻左
				spRect.left = spRect.right + xSp ;
				spRect.right = spRect.left + xSp;
				canvas.drawRect(spRect, paint);	//阴爻右
			}
			x += width * 2;
			//写本卦六亲
			liuQin = diZhiWuXing[guaInfo.zYao[0][6-i]] / 2 -
						   guaInfo.gua[0].wXing;
			if (liuQin < 0)
				liuQin += 5;
			guaInfo.zYao[1][6-i] = (byte) liuQin;
			msg = String.format("%s", LLq[guaInfo.zYao[1][6-i]]);
			if (yaoSet.naGan) {
				msg = msg + String.format("%s", Global.Tiangan[guaInfo.zYao[2][6-i]]);
			}
			msg = msg + String.format("%s%s ", Global.Dizhi[guaInfo.zYao[0][6-i]], Global.WuxingJ[diZhiWuXing[guaInfo.zYao[0][6-i]] / 2]);
			//写世应
			if (i == (6 - guaInfo.gua[0].shi))
				msg += "世";
			else if (i == (6 - guaInfo.gua[0].ying))
				msg += "应";
			else
				msg += "　　";
			canvas.drawText(msg, x, y+height, paint);
			y += row;
		}	//for
		
		return y;
	}	//Draw_PaiGua
	/**
	 * bg is a copy of zg, so the changed hexagram equals the main one. The order matters: zg, then
	 * settings, then diZhiOfTrigram[0] and Gz, then PaiGua, then drawing.
	 */
	public int DrawLiuYao(Canvas cv,Paint pt, int font_size, Rect rect, int iDx, short gz[])
	{
		canvas = cv;
		paint = pt;
		fontSize = font_size;
		MakeWordGua(iDx, F_guali.zg);
		for (int i = 0; i < 7; i++)
			F_guali.bg[i] = F_guali.zg[i];
		ReadSet();
		if (yaoSet.qianGua == 0)
			diZhiOfTrigram[0] = 1;
		else
			diZhiOfTrigram[0] = 7;
		for (int i = 0; i < 4; i++) {
			guaInfo.Gz[i] = gz[i];
		}
		PaiGua();
		return Draw_PaiGua(rect);
	}
	/**
	 * flipYao[i] flips zg[5 − i], so flipYao[0] addresses the bottom row. Gz is not set here, so
	 * PaiGua uses whatever day pillar guaInfo already holds.
	 */
	public int WordGua(int iDx, byte flipYao[])
	{//按标记翻转爻的阴阳后排卦，返回卦序
		MakeWordGua(iDx, F_guali.zg);
		for (int i = 0; i < 6; i++) {
			if (flipYao[i] == 1) {
				int k = 5 - i;
				F_guali.zg[k] = F_guali.zg[k] == '1' ? '2' : '1';
			}
		}
		for (int i = 0; i < 7; i++)
			F_guali.bg[i] = F_guali.zg[i];
		ReadSet();
		if (yaoSet.qianGua == 0)
			diZhiOfTrigram[0] = 1;
		else
			diZhiOfTrigram[0] = 7;
		PaiGua();
		return guaInfo.gua[0].index * 8 + guaInfo.gua[0].gIndex - 1;
	}
}
