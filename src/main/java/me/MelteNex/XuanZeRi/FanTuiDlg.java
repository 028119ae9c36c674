/*
 * Lets the user pick four ganzhi pillars from spinners, searches for the moments whose pillars all
 * match, and lists them; tapping a row hands that moment back. onClick turns the spinner positions
 * into ganzhi numbers 1..59, with 0 standing for the sixtieth. FindDate then fills m_dates with
 * one five-field date per matching double-hour, and ShowDate rebuilds the list from m_dates, so
 * list positions and m_dates indices stay aligned for the item-click handler. All time arithmetic
 * works in whole minutes from the Julian day epoch, through ToMinute and FromMinute.
 */
package me.MelteNex.XuanZeRi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 择吉判断：选定年、月、日、时四柱，查出1900-2100年间四柱都相合的日期与时辰，
 * 点一条，把该时刻（公历年月日时分）与男女返回主界面，再进入输入对话框。
 */
public class FanTuiDlg extends Activity implements View.OnClickListener {

	private Spinner[] SpnGz = new Spinner[4]; //年、月、日、时柱
	private RadioButton RdoNan, RdoNv;
	private Button BtoFind, BtoRet;
	private ListView LstDate;

	private MYiDateEx m_yiConn = new MYiDateEx();
	private ArrayList<short[]> m_dates = new ArrayList<short[]>(); //查到的时刻
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private int m_iTextSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fantui);
		setTitle("择吉判断");

		SpnGz[0] = (Spinner) findViewById(R.id.SpnFtYear);
		SpnGz[1] = (Spinner) findViewById(R.id.SpnFtMonth);
		SpnGz[2] = (Spinner) findViewById(R.id.SpnFtDay);
		SpnGz[3] = (Spinner) findViewById(R.id.SpnFtHour);
		RdoNan = (RadioButton) findViewById(R.id.RdoFtNan);
		RdoNv = (RadioButton) findViewById(R.id.RdoFtNv);
		BtoFind = (Button) findViewById(R.id.BtoFtFind);
		BtoRet = (Button) findViewById(R.id.BtoFtRet);
		LstDate = (ListView) findViewById(R.id.LstFtDate);
		BtoFind.setOnClickListener(this);
		BtoRet.setOnClickListener(this);

		// This must run before the spinner adapters are built, because each adapter copies
		// m_iTextSize.
		UiSetTextSize();

		//六十甲子，从甲子排起：第p项为干支序号(p+1)%60
		short[] gz = getIntent().getShortArrayExtra("ganzhi");
		if (gz == null) gz = new short[4];
		String[] sZhu = {"年", "月", "日", "时"};
		for (int i = 0; i < 4; i++) {
			String[] as = new String[60];
			for (int p = 0; p < 60; p++) {
				int g = (p + 1) % 60;
				as[p] = Global.Tiangan[g % 10] + Global.Dizhi[g % 12] + sZhu[i];
			}
			MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, as);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.g_iTextSize = m_iTextSize;
			SpnGz[i].setAdapter(adapter);
			// This inverts the mapping above: number g sits at position (g+59)%60. So 1 (甲子) is
			// position 0, and 0, which is also the value when no extra was passed, is position 59.
			SpnGz[i].setSelection((gz[i] + 59) % 60);
		}
		if (main.g_data.ke.sex) RdoNan.setChecked(true);
		else RdoNv.setChecked(true);

		LstDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// The incoming intent is reused as the result, so its other extras are returned as
				// well.
				Intent intent = getIntent();
				intent.putExtra("date", m_dates.get(position)); //公历年月日时分
				intent.putExtra("sex", RdoNan.isChecked());
				setResult(main.Ret_FanTui, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == BtoRet) {
			finish();
		}
		if (v == BtoFind) {
			int[] gz = new int[4];
			for (int i = 0; i < 4; i++) gz[i] = (SpnGz[i].getSelectedItemPosition() + 1) % 60;
			FindDate(gz);
			ShowDate();
			if (m_dates.size() == 0) {
				Toast.makeText(this, "1900-2100年间没有合这四柱的日期！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 按 CXuanKongDay.GetGz 的算法反查：年柱以立春、月柱以节为界（北京时间），日柱、时柱按
	 * 设置的北京时/真太阳时/地方时，23点起算次日。只看年支合的年份里该月支的一节之内，
	 * 再找日柱合的日子（节内不到60日，至多一日），时辰与节的交段即是所求。
	 */
	private void FindDate(int[] gz) {
		m_dates.clear();
		//月干由年干定
		int xx = gz[0] % 10;
		if (xx == 0) xx = 10;
		// Worked check: a 甲 year gives xx=1, and the 寅 month (mZhi 3) then needs stem
		// (1+2+0)%10=3, which is 丙. Years 己 to 癸 fold onto 1..5 because the rule repeats every
		// five stems. An impossible pair returns with m_dates left empty.
		if (xx > 5) xx -= 5;
		int mZhi = gz[1] % 12;
		if ((1 + xx * 2 + (mZhi + 9) % 12) % 10 != gz[1] % 10) return;
		//时干由日干定，k为时辰序号（子时为0）
		int mJiang = gz[2] % 10;
		if (mJiang == 0) mJiang = 10;
		// The 子 hour (branch 1) gives k=0. On a 甲 day (mJiang 1) its stem must then be
		// (2-1+0)%10=1, 甲, which gives 甲子.
		int k = (gz[3] % 12 + 11) % 12;
		if ((mJiang * 2 - 1 + k) % 10 != gz[3] % 10) return;

		// 0 keeps Beijing time; any other stored value is passed on to DateConvert.
		byte iDate = (byte) getSharedPreferences("xa_xuanzeri", MODE_PRIVATE).getInt("idate", 0);
		short[] tmp = {1900, 1, 1, 0, 0};
		long lo = ToMinute(tmp);
		short[] tmp2 = {2100, 12, 31, 23, 0}; //23点按次日，不能越出2100年
		long hi = ToMinute(tmp2);
		// Examples: 寅 (3) gives 2, 丑 (2) gives 1, 子 (1) gives 12 and 亥 (0) gives 11.
		int n = (mZhi + 10) % 12 + 1; //该月起始的节所在的公历月，寅月为2月立春
		// Starting at 1899 lets that year's 子 and 丑 months, which run into January 1900, be found;
		// any part outside lo and hi is clipped below.
		for (int y = 1899; y <= 2100; y++) {
			// For example, 1984 gives (1984+897)%60=1, which is 甲子 in the spinner numbering.
			if ((y + 897 + 6000) % 60 != gz[0]) continue;
			int jy = (n == 1) ? y + 1 : y; //丑月的小寒在次年
			m_yiConn.GetJieQiDate((short) jy, (short) n, true, tmp);
			long a = ToMinute(tmp);
			// b is the next month's jie and the exclusive end of this month; for 子 (December) it
			// is the following January's 小寒.
			m_yiConn.GetJieQiDate((short) (n == 12 ? jy + 1 : jy), (short) (n % 12 + 1), true, tmp);
			long b = ToMinute(tmp);
			//从节前两日的0时起，找日柱合的日子
			FromMinute(a - 2 * 1440, tmp);
			tmp[3] = 0;
			tmp[4] = 0;
			// This steps forward 0..59 days from that midnight to the first day whose day pillar
			// is gz[2]. The margin on both sides covers days whose hours cross the jie once the 23
			// o'clock rule and the time conversion are applied.
			long day = ToMinute(tmp) + (long) ((gz[2] - m_yiConn.GetRiZhu(tmp) + 60) % 60) * 1440;
			for (; day < b + 2 * 1440; day += 60 * 1440) {
				long p = day + k * 120; //该时辰的偶数整点（子时为当日0时），时辰从前一小时起
				long off = 0; //换算后的时刻减北京时间
				if (iDate > 0) {
					FromMinute(p, tmp);
					// The offset is measured only at p and then applied to the whole two-hour
					// span.
					m_yiConn.DateConvert(main.g_data.ke.jingdu, tmp, iDate);
					off = ToMinute(tmp) - p;
				}
				// The Beijing-time span whose converted time falls in [p-60, p+60) is clipped to
				// the jie month [a, b), and both the Beijing and the converted time are kept
				// inside [lo, hi).
				long s = Math.max(Math.max(p - 60 - off, a), Math.max(lo, lo - off));
				long e = Math.min(Math.min(p + 60 - off, b), Math.min(hi, hi - off));
				if (s >= e) continue;
				short[] date = new short[5];
				// Example with no conversion: the 卯 hour puts p at 06:00 with span 05:00-07:00. If
				// the jie falls at 06:27, s becomes 06:27 and p lies outside, so the midpoint
				// (387+420)/2=403 minutes gives 06:43.
				FromMinute((p - off >= s && p - off < e) ? p - off : (s + e) / 2, date);
				m_dates.add(date);
			}
		}
	}

	/**
	 * Minutes are counted from the Julian day epoch and rounded, so dates round-trip at minute
	 * precision.
	 */
	private long ToMinute(short[] date) {
		return Math.round(m_yiConn.Cal2Julian(date) * 1440);
	}

	private void FromMinute(long m, short[] date) {
		m_yiConn.Julian2Cal(m / 1440.0, date);
	}

	private void ShowDate() {
		listItem.clear();
		for (int i = 0; i < m_dates.size(); i++) {
			short[] d = m_dates.get(i);
			String str = String.format("%d年%02d月%02d日%02d时", d[0], d[1], d[2], d[3]);
			// Minutes appear only when non-zero, as after clipping at a jie or after converting
			// the time.
			if (d[4] != 0) str += String.format("%02d分", d[4]);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemTitle", i + 1);
			map.put("ItemText", str);
			map.put("image", R.drawable.keli);
			listItem.add(map);
		}
		MyListItemAdapter adapter = new MyListItemAdapter(this, listItem,
				R.layout.list_item,
				new String[] {"ItemTitle", "ItemText", "image"},
				new int[] {R.id.ItemTitle, R.id.ItemText, R.id.image});
		adapter.g_iTextSize = m_iTextSize;
		LstDate.setAdapter(adapter);
	}

	/**
	 * uisize 5 keeps the layout sizes and leaves m_iTextSize at 0 for the adapters; any other
	 * value becomes the text size of the four controls and the lists.
	 */
	private void UiSetTextSize() {
		SharedPreferences read = getSharedPreferences("xa_xuanzeri", MODE_PRIVATE);
		int uisize = read.getInt("uisize", 5);
		m_iTextSize = 0;
		if (uisize == 5) return;

		m_iTextSize = uisize;
		RdoNan.setTextSize(uisize);
		RdoNv.setTextSize(uisize);
		BtoFind.setTextSize(uisize);
		BtoRet.setTextSize(uisize);
	}
}
