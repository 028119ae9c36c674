/*
 * Date arithmetic built on Julian days. Cal2Julian and Julian2Cal convert in both directions at
 * minute precision, and the day pillar, weekday, time conversion and month branch all go through
 * them. Solar-term moments come from the lunar calendar library as Julian days and are cached per
 * year in m_jieQi for the life of the object; GetJieQiDate and GetYue_SanJieQi both read that
 * cache. Lunar and Gregorian dates are converted through the same library.
 */
package me.MelteNex.XuanZeRi;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

// 历法类：儒略日、公历农历互换、节气、干支
// 日期数组均为 short[5]：{年, 月, 日, 时, 分}，北京时间
public class MYiDateEx {
	private static final String [] hzNum={"〇", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
	private static final short [] monthDays={31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

	// 节气缓存：年 → 26个节气时刻（[0]上年大雪，[1]上年冬至，[2..25]本年小寒至冬至），精确到分
	private HashMap<Integer, short[][]> m_jieQi=new HashMap<Integer, short[][]>();

	public MYiDateEx() {
	}

	// 公历（1582年10月15日前为儒略历）转儒略日，带时分
	public double Cal2Julian(short [] date) {
		int y=date[0], m=date[1];
		double d=date[2]+(date[3]*60+date[4])/1440.0;
		if(m<=2) {
			y--;
			m+=12;
		}
		int b=0;
		// Year, month and day are compared as one number (month*31+day stays below 372), so dates
		// from 1582-10-15 on get the Gregorian correction b and earlier dates keep b=0.
		if(date[0]*372+date[1]*31+date[2]>=1582*372+10*31+15) {
			int a=(int)Math.floor(y/100.0);
			b=2-a+(int)Math.floor(a/4.0);
		}
		// Worked example: 2000-01-01 12:00 gives y=1999, m=13, d=1.5, b=-13, and
		// 2452653+428+1.5-13-1524.5 = 2451545.0.
		return Math.floor(365.25*(y+4716))+Math.floor(30.6001*(m+1))+d+b-1524.5;
	}

	// 儒略日转公历，四舍五入到分
	public void Julian2Cal(double jd, short [] date) {
		double dd=jd+0.5;
		long z=(long)Math.floor(dd);
		long mins=Math.round((dd-z)*1440);
		// Rounding the day fraction can reach 1440 (any time from 23:59:30 on), and that minute is
		// carried into the next day.
		if(mins>=1440) {//进位到次日
			z++;
			mins-=1440;
		}
		long a=z;
		// 2299161 is the day number of 1582-10-15; days before it are produced in the Julian
		// calendar.
		if(z>=2299161) {
			long alpha=(long)Math.floor((z-1867216.25)/36524.25);
			a=z+1+alpha-(long)Math.floor(alpha/4.0);
		}
		long b=a+1524;
		long c=(long)Math.floor((b-122.1)/365.25);
		long d=(long)Math.floor(365.25*c);
		long e=(long)Math.floor((b-d)/30.6001);
		date[2]=(short)(b-d-(long)Math.floor(30.6001*e));
		date[1]=(short)(e<14 ? e-1 : e-13);
		date[0]=(short)(date[1]>2 ? c-4716 : c-4715);
		date[3]=(short)(mins/60);
		date[4]=(short)(mins%60);
	}

	// 某年某月的天数
	private int MonthDays(int year, int month) {
		if(month==2 && (year%4==0 && (year%100!=0 || year%400==0))) return 29;
		return monthDays[month-1];
	}

	// 检查公历日期时刻是否存在
	public boolean ChkDate(short [] date) {
		if(date[1]<1 || date[1]>12) return false;
		if(date[2]<1 || date[2]>MonthDays(date[0], date[1])) return false;
		if(date[3]<0 || date[3]>23) return false;
		if(date[4]<0 || date[4]>59) return false;
		return true;
	}

	// 北京时间转地方时(iDate=2)或真太阳时(iDate=1)，就地修改，可跨日
	public void DateConvert(float jingdu, short [] date, byte iDate) {
		double jd=Cal2Julian(date);
		// This is the longitude term alone: 75°E gives (75-120)*4 = -180 minutes.
		double mins=(jingdu-120)*4;//经度每度四分钟
		if(iDate==1) {
			//加时差（真太阳时-平太阳时），Smart公式，t为J2000起算的儒略世纪数（世界时）
			double t=(jd-8/24.0-2451545)/36525;
			double l0=Math.toRadians(280.46646+36000.76983*t+0.0003032*t*t);//太阳平黄经
			double m=Math.toRadians(357.52911+35999.05029*t-0.0001537*t*t);//平近点角
			double e=0.016708634-0.000042037*t-0.0000001267*t*t;//地球轨道偏心率
			double y=Math.pow(Math.tan(Math.toRadians(23.439291-0.0130042*t)/2), 2);
			double eq=y*Math.sin(2*l0)-2*e*Math.sin(m)+4*e*y*Math.sin(m)*Math.cos(2*l0)
					-0.5*y*y*Math.sin(4*l0)-1.25*e*e*Math.sin(2*m);
			// eq is in radians; converted to degrees and multiplied by 4 it becomes minutes, added
			// on top of the longitude term. Any iDate other than 1 gets the longitude shift alone.
			mins+=Math.toDegrees(eq)*4;
		}
		Julian2Cal(jd+mins/1440, date);
	}

	// 由天干(0..9)地支(0..11)求干支序号0..59
	public short EncGanZhi(short gan, short zhi) {
		// For a valid pair, where stem and branch have the same parity, the result r has r%10==gan
		// and r%12==zhi. For example, gan 5 and zhi 7 give (30-35) mod 60 = 55, which is 戊午.
		return (short)(((6*gan-5*zhi)%60+60)%60);
	}

	// 取某年第n个公历月的节(bJie=true)或中气(bJie=false)时刻，精确到分
	public void GetJieQiDate(short year, short n, boolean bJie, short [] date) {
		// Index 2n is the jie and 2n+1 the qi: n=1 reads [2] 小寒 or [3] 大寒, and n=12 reads [24] 大雪
		// or [25] 冬至. n must lie in 0..12.
		short [] jq=JieQiOfYear(year)[2*n+(bJie ? 0 : 1)];
		for(int i=0;i<5;i++) date[i]=jq[i];
	}

	// 某年的节气表，按年缓存
	private synchronized short[][] JieQiOfYear(int year) {
		short [][] jq=m_jieQi.get(year);
		if(jq==null) {
			// Only the first 26 Julian days are used. Each is rounded to the minute once, and the
			// table is kept for later calls; the method is synchronized, so the map is filled by
			// one thread at a time.
			List<Double> jds=LunarYear.fromYear(year).getJieQiJulianDays();
			jq=new short[26][5];
			for(int i=0;i<26;i++) Julian2Cal(jds.get(i), jq[i]);
			m_jieQi.put(year, jq);
		}
		return jq;
	}

	public int GetNowYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	// 日柱干支（不计时辰），2000年1月1日为戊午(55)
	public int GetRiZhu(short [] date) {
		short [] tmpDate={date[0], date[1], date[2], 12, 0};
		// Reading at noon and rounding gives the integer day number; 2000-01-01 is 2451545, which
		// maps to 55.
		long jdn=Math.round(Cal2Julian(tmpDate));
		return (int)(((jdn-2451545+55)%60+60)%60);
	}

	// 星期，0为星期日
	public int GetWeek(short [] date) {
		short [] tmpDate={date[0], date[1], date[2], 12, 0};
		long jdn=Math.round(Cal2Julian(tmpDate));
		// For 2000-01-01, (2451545+1)%7 = 6, which is Saturday.
		return (int)((jdn+1)%7);
	}

	// 由当时以前最近的节定月支（寅=3…子=1，丑=2），时刻恰在节上算新月
	// yiDat返回：[0]该节，[1]其中气，[2]下一个节
	public int GetYue_SanJieQi(short [] date, short [][] yiDat) {
		short [][] jq=JieQiOfYear(date[0]);
		double jd=Cal2Julian(date);
		// The loop walks back from 大雪 over the jie entries only (even indices) until it reaches
		// one that is not after the given time.
		int k=24;//本年大雪
		while(k>=2 && Cal2Julian(jq[k])>jd) k-=2;
		int month;
		if(k<2) {//小寒前，用上年大雪
			k=0;
			month=12;
		}
		else {
			month=k/2;
		}
		short [] next;
		if(k==24) next=JieQiOfYear(date[0]+1)[2];
		else next=jq[k+2];
		for(int i=0;i<5;i++) {
			yiDat[0][i]=jq[k][i];
			yiDat[1][i]=jq[k+1][i];
			yiDat[2][i]=next[i];
		}
		// month is the Gregorian month of the jie, so February (立春) gives 3 寅, December gives 1 子
		// and January gives 2 丑. For k=0 the result uses the previous year's 大雪, its 冬至 at [1] and
		// this year's 小寒 at [2] as next.
		return (month+1)%12;
	}

	// 公历转农历，lunar为{年, 月, 日, 时, 分}，返回是否闰月
	public boolean Gong_Nong(short [] solar, short [] lunar) {
		Lunar lDay=Solar.fromYmd(solar[0], solar[1], solar[2]).getLunar();
		lunar[0]=(short)lDay.getYear();
		// The library marks a leap month with a negative month number; here the sign moves into
		// the return value instead.
		lunar[1]=(short)Math.abs(lDay.getMonth());
		lunar[2]=(short)lDay.getDay();
		lunar[3]=solar[3];
		lunar[4]=solar[4];
		return lDay.getMonth()<0;
	}

	// 农历转公历，bRun为闰月；日期不存在时在errMsg中给出原因并返回false
	public boolean Nong_Gong(short [] lunar, short [] solar, boolean bRun, StringBuffer errMsg) {
		String mStr=(lunar[1]==1 ? "正" : NumToHz(lunar[1]))+"月";
		if(lunar[1]<1 || lunar[1]>12 || lunar[2]<1) {
			errMsg.append("农历日期不存在");
			return false;
		}
		// The checks run in order: month and day range, then whether the leap month exists, then
		// the day count, each appending its own message.
		if(bRun && LunarYear.fromYear(lunar[0]).getLeapMonth()!=lunar[1]) {
			errMsg.append(String.format("农历%d年没有闰%s", lunar[0], mStr));
			return false;
		}
		// Leap months are passed to the library as negative month numbers.
		int iMonth=bRun ? -lunar[1] : lunar[1];
		int nDays=LunarMonth.fromYm(lunar[0], iMonth).getDayCount();
		if(lunar[2]>nDays) {
			errMsg.append(String.format("农历%d年%s%s只有%d天", lunar[0], bRun ? "闰" : "", mStr, nDays));
			return false;
		}
		Solar sDay=Lunar.fromYmd(lunar[0], iMonth, lunar[2]).getSolar();
		solar[0]=(short)sDay.getYear();
		solar[1]=(short)sDay.getMonth();
		solar[2]=(short)sDay.getDay();
		solar[3]=lunar[3];
		solar[4]=lunar[4];
		return true;
	}

	// 日期加一天，时分不变
	public void IncDay(short [] date) {
		// Carries only across month and year ends: 2023-12-31 becomes 2024-01-01, and 2024-02-28
		// becomes 2024-02-29.
		date[2]++;
		if(date[2]>MonthDays(date[0], date[1])) {
			date[2]=1;
			date[1]++;
			if(date[1]>12) {
				date[1]=1;
				date[0]++;
			}
		}
	}

	// 数字转汉字：百以上逐位读（年份，如二〇二三），百以下按位值读（十、二十一）
	public String NumToHz(int num) {
		String str="";
		if(num>=100) {
			// Each decimal digit maps to one character, so 2023 becomes 二〇二三.
			for(char c : String.valueOf(num).toCharArray()) str+=hzNum[c-'0'];
			return str;
		}
		if(num>=10) {
			// 10 gives 十, 15 gives 十五 and 21 gives 二十一.
			if(num>=20) str=hzNum[num/10];
			str+="十";
			if(num%10>0) str+=hzNum[num%10];
			return str;
		}
		return hzNum[num];
	}

	// 四舍五入到n位小数
	public double Round(double d, int n) {
		double p=Math.pow(10, n);
		// Round(3.14159, 2) scales to 314.159, rounds that to 314 and divides back to 3.14.
		return Math.round(d*p)/p;
	}
}
