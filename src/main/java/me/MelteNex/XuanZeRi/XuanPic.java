/*
 * Custom view for the chart screen. onDraw fills the background and paints a five-button bar of
 * height Global.MyMenuHei, and once main.m_panFlag is set it lets main.m_xuanKong draw the chart
 * below. Touches are handled on release only: the bar starts the new-chart, cases, comments,
 * export and menu activities, while taps on the chart either step the date or go to ClickPicPan.
 * The view works on main's static state, and its context must be a main activity because the
 * constructor casts it.
 */
package me.MelteNex.XuanZeRi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * 盘式界面：顶部导航栏（新建、案例、评语、导出、菜单），其下为 CXuanKongDay 画出的排盘位图。
 * 位图坐标 = 视图坐标下移 MyMenuHei+2。
 */
public class XuanPic extends View {
	private static final String[] m_btnStr = {"新建", "案例", "评语", "导出", "菜单"};
	//上一日、下一日、上一时、下一时的步长（日）
	private static final double[] m_dStep = {-1, 1, -1 / 12.0, 1 / 12.0};
	private main m_main;
	private Paint m_paint = new Paint();

	public XuanPic(Context context) {
		super(context);
		m_main = (main) context;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//Run 只在首次排盘时按此尺寸建位图
		main.m_xuanKong.m_scrWid = w;
		main.m_xuanKong.m_scrHei = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int iWid = getWidth();
		// Each button gets a fifth of the width: at 1000 px, button 0 fills x 2..198 with its
		// label centred at x 100.
		int iGe = iWid / 5;

		m_paint.setStyle(Paint.Style.FILL);
		m_paint.setColor(Global.BkColor);
		canvas.drawRect(0, 0, iWid, getHeight(), m_paint);

		//导航栏
		m_paint.setAntiAlias(true);
		m_paint.setTextAlign(Paint.Align.CENTER);
		// The text size is capped at half the bar height and at a third of the button width.
		m_paint.setTextSize(Math.min(Global.MyMenuHei / 2, iGe / 3));
		for (int n = 0; n < 5; n++) {
			m_paint.setColor(Color.rgb(0xCA, 0xE3, 0xF3));
			canvas.drawRect(iGe * n + 2, 2, iGe * (n + 1) - 2, Global.MyMenuHei - 2, m_paint);
			m_paint.setColor(Color.BLACK);
			// A baseline at (bar height + 0.8 × text size)/2 puts the glyphs near the vertical
			// middle of the bar.
			canvas.drawText(m_btnStr[n], iGe * n + iGe / 2,
					(Global.MyMenuHei + m_paint.getTextSize() * 0.8f) / 2, m_paint);
		}
		m_paint.setTextAlign(Paint.Align.LEFT);

		if (main.m_panFlag) main.m_xuanKong.Draw_Pan_Shi(canvas, m_paint, iWid, getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//一次点击只在抬起时处理一次
		if (event.getAction() != MotionEvent.ACTION_UP) return true;
		float x = event.getX();
		float y = event.getY();

		if (y < Global.MyMenuHei) {
			// x*5/width maps the tap to a column 0..4, in the same order as m_btnStr.
			ClickMenu((int) (x * 5 / getWidth()));
		} else if (main.m_panFlag) {
			CXuanKongDay xk = main.m_xuanKong;
			y -= Global.MyMenuHei + 2; //转为位图坐标
			if (!xk.g_bShowYao && xk.g_rcDate.contains((int) x, (int) y)) {
				// The date strip is split into four equal zones, left to right: previous day, next
				// day, previous hour, next hour, which index m_dStep. The strip is ignored while
				// g_bShowYao is set.
				StepDate((int) ((x - xk.g_rcDate.left) * 4 / xk.g_rcDate.width()));
			} else if (xk.ClickPicPan(x, y) == 1) {
				main.m_txtShow.setText(xk.GetDecStr()); //抽爻可能已重排
			}
			// The view is redrawn after every chart tap, whether or not anything changed.
			invalidate();
		}
		return true;
	}

	//导航栏按钮
	private void ClickMenu(int iSel) {
		switch (iSel) {
		case 0: //新建
			m_main.startActivityForResult(new Intent(m_main, InputDlg.class), main.Ret_Pai);
			break;
		case 1: //案例
			m_main.startActivityForResult(new Intent(m_main, RecordListDlg.class), main.Ret_PaiData);
			break;
		case 2: //评语
			Intent intent = new Intent(m_main, PingYu.class);
			intent.putExtra("mingId", main.GetMingId());
			m_main.startActivity(intent);
			break;
		case 3: //导出
			if (!main.m_panFlag) {
				Toast.makeText(m_main, "请先排一个正确的玄空择日盘！", Toast.LENGTH_SHORT).show();
			} else {
				m_main.startActivityForResult(new Intent(m_main, SelExportDlg.class), main.Ret_Sel_Export);
			}
			break;
		case 4: //菜单
			m_main.startActivityForResult(new Intent(m_main, CusMenuDlg.class), main.Ret_Cus_Menu_One);
			break;
		}
	}

	//上一日/下一日/上一时/下一时：按公历移动后，走 main 的 Ret_Pai 分支重新排盘
	private void StepDate(int iSel) {
		short[] tDate = new short[5];
		main.m_xuanKong.GetGongDate(tDate);
		// Shifting the Julian day keeps the minutes: 1/12 day is two hours, so 10:05 steps to
		// 12:05.
		main.m_xuanKong.Julian2Cal(main.m_xuanKong.Cal2Julian(tDate) + m_dStep[iSel], tDate);
		for (int n = 0; n < 5; n++) main.g_data.ke.date[n] = tDate[n];
		// The shifted date is Gregorian, so the lunar and leap flags are cleared before the input
		// is run again.
		main.g_data.ke.nlorgl = false; //已是公历
		main.g_data.ke.nlrun = false;
		// The handler is called directly with Ret_Pai as both codes and no intent, reusing the
		// path that runs a newly entered chart.
		m_main.onActivityResult(main.Ret_Pai, main.Ret_Pai, null);
	}
}
