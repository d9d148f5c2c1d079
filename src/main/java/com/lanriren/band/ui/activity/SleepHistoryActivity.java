/*
 * Shows sleep history in day, week or month mode. A horizontal picker of five equal cells chooses
 * the period, a bar chart and three header durations show its sleep, and a panel below gives
 * analysis text. initUI binds the views, builds the day picker and draws offset 0. processClick
 * switches mode by rebuilding the picker adapter, swapping panels and redrawing at offset 0. After
 * a touch ends, a handler snaps the scroll to a cell and passes the derived period offset to
 * epChartViewsetView and setSleepAnalyseView. Day analysis runs inline through SleepAnalyzer; week
 * and month text come from a background task whose result returns through mHandler.
 */
package com.lanriren.band.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanriren.algo.SleepAnalyzer;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.SleepDisplay;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.http.GetDbDataStepTask;
import com.lanriren.band.sqlite.DbData;
import com.lanriren.band.sqlite.SleepData;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.ShareUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.chartdemo.demo.chart.SalesStackedBarChart;

import seemann.scrollcontroller.adapter.MoveAdapter;
import seemann.scrollcontroller.view.MoveLayout;
import seemann.scrollcontroller.view.MyScrollview;

public class SleepHistoryActivity extends BaseActivity {

	private static final String TAG = "SleepHistoryActivity";
	private LinearLayout mSleepChart;
	private SalesStackedBarChart mChart;
	private GraphicalView graphicalView;// 图表
	private ScrollView mScrollView;
	private TextView totalSleep;
	private TextView deepSleep;
	private TextView lightSleep;
	private ImageView mImView;
	private ImageView mBack;
	private ImageView mShare;

	private LinearLayout analyseDay;
	private LinearLayout analyseWeek;
	private LinearLayout analyseMonth;

	private ProgressBar mProgressBar;
	private TextView dayDeepPercent;
	private TextView dayDeepDesc;
	private TextView daySomnolencePercent;
	private TextView daySomnolenceDesc;
	private TextView dayWakeTimes;
	private TextView dayWakeTimesDesc;
	/** 当日睡眠建议 */
	private TextView daySleepSugguest;
	private TextView dayScore;

	// 周
	private TextView weekPicker;
	private TextView weekPerDayTotalSleep;
	private TextView weekPerDayTotalDeepSleep;
	private TextView weekPerDayTotalWake;
	private TextView weekAverageWakeAndSleep;
	private TextView weekEarlyWakeAndLasterSleep;
	private TextView weekShortSleepAndLongSleep;
	private TextView weekSuggest;
	// 月
	private TextView monthPicker;
	private TextView monthPerDayTotalSleep;
	private TextView monthPerDayTotalDeepSleep;
	private TextView monthPerDayTotalWake;
	private TextView monthAverageWakeAndSleep;
	private TextView monthEarlyWakeAndLasterSleep;
	private TextView monthShortSleepAndLongSleep;
	private TextView monthSuggest;

	private TextView dayPicker;
	/**
	 * Series for the week or month chart, added deep, light, wake in that order; a new list is
	 * built on each week or month draw, and the previous one is cleared at the start of every
	 * redraw.
	 */
	private List<double[]> sleepdata;

	private TranslateAnimation mAnimation;

	private TextView mTvDeepSleep;
	private TextView mTvStepSportDuration;
	private TextView mTvStepDistance;
	private TextView monthanalyze;
	private RelativeLayout linearLayoutTitle;

	/**
	 * Background load for week or month text. setSleepAnalyseView cancels and drops the previous
	 * task before starting a new one, so at most one is held here.
	 */
	private GetDbDataStepTask mGetDbDataStepTask;
	/**
	 * Replaced by the return value of sleepAlgo on each day analysis, so it holds the analyzer of
	 * the most recent day shown.
	 */
	private SleepAnalyzer mSleepAnalyer;

	/**
	 * Index of the picker cell at the left edge after the last snap; the posted scroll runnables
	 * read it when they run, not when they are posted.
	 */
	private int offset;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_sleep_history);

		lightSleep = (TextView) findViewById(R.id.tv_awake_duration);
		mSleepAnalyer = new SleepAnalyzer();
		mSleepChart = (LinearLayout) findViewById(R.id.layout_chart);
		mScrollView = (ScrollView) findViewById(R.id.gv);

		// 日 周 月
		dayPicker = (TextView) findViewById(R.id.picker_day);
		weekPicker = (TextView) findViewById(R.id.picker_week);
		monthPicker = (TextView) findViewById(R.id.picker_month);

		analyseDay = (LinearLayout) findViewById(R.id.analyse_day);
		linearLayoutTitle = (RelativeLayout) findViewById(R.id.linearLayout_title);
		analyseWeek = (LinearLayout) findViewById(R.id.analyse_week);
		analyseMonth = (LinearLayout) findViewById(R.id.analyse_month);

		totalSleep = (TextView) findViewById(R.id.tv_deep_sleep_duration);
		deepSleep = (TextView) findViewById(R.id.tv_light_sleep_duration);
		mBack = (ImageView) findViewById(R.id.iv_sidebar);
		mShare = (ImageView) findViewById(R.id.iv_share);

		mTvStepDistance = (TextView) findViewById(R.id.tv_step_distance);
		mTvDeepSleep = (TextView) findViewById(R.id.tv2);
		mTvStepSportDuration = (TextView) findViewById(R.id.tv_step_sport_duration);

		// Width of one picker cell, a fifth of the screen width in pixels, so five cells fill the
		// picker; a 1080-pixel screen gives 216. Every snap divides by this value.
		dur = getWidth() / 5;

		scrollView = (MyScrollview) findViewById(R.id.scrollView_sleep);
		movieLayout = (MoveLayout) findViewById(R.id.moveLayout_sleep);
		adapter = new MoveAdapter(this, 11, "#ffffff");
		// Every entry of the day list except the last becomes a picker cell.
		List<Map> dayList = CommonUtils.getDayList(SleepHistoryActivity.this);
		for (int i = 0; i < dayList.size() - 1; i++) {
			adapter.addObject(dayList.get(i));
		}
		movieLayout.setAdapter(adapter, dur);
		// Posted so the scroll runs after the pending layout of the new cells; scrolling to day *
		// dur puts the cell at index day of year at the left edge.
		scrollView.post(new Runnable() {
			public void run() {

				scrollView.smoothScrollTo(day * dur, 0);
			}
		});
		// Snap-to-cell logic: onTouch only schedules a check 500 ms after the finger lifts, and
		// the handler below does the snapping and the reload.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			// Read by the handler below; every message this listener sends uses touchEventId as
			// its what.
			private int lastY = 0;
			private int touchEventId = -1;
			int to = 0;
			int diff;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// msg.obj is the view handed over by onTouch.
					MyScrollview scroller = (MyScrollview) msg.obj;
					// Messages from onTouch carry touchEventId and take this branch; the snap runs
					// only when the vertical scroll position equals lastY.
					if (msg.what == touchEventId) {
						if (lastY == scroller.getScrollY()) {
							// type picks the offset formula, and type - 1 is the position passed
							// to both refresh methods.
							switch (type) {
							case 1:
								// The day case runs its work through runOnUiThread; the other
								// cases run directly inside the handler.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {

										// offset is the cell at the left edge and diff how far
										// past it the scroll is. Under half a cell snaps back,
										// otherwise forward one cell, and the forward case adds
										// one to to. Example: dur 216, day of year 100, scrollX
										// 21650 gives offset 100 and diff 50, snapping to 21600
										// with to = 1; scrollX 21750 gives diff 150, snapping to
										// 21816 with to = 2.
										offset = scrollView.getScrollX() / dur;
										offset = scrollView.getScrollX() / dur;
										diff = (int) scrollView.getScrollX() % dur;
										if (diff < dur / 2) {
											scrollView.post(new Runnable() {

												public void run() {

													scrollView.smoothScrollTo(offset * dur, 0);
												}
											});
											to = offset - CommonUtils.getDayOfyear() + 1;
										} else {
											scrollView.post(new Runnable() {

												public void run() {

													scrollView.smoothScrollTo((offset + 1) * dur, 0);
												}
											});
											to = offset - CommonUtils.getDayOfyear() + 2;

										}

										KLog.e("airDay:", "" + to);

										// Chart and analysis are refreshed with the same offset,
										// using position 0 for day mode.
										epChartViewsetView(to, 0);
										setSleepAnalyseView(to, 0);
									}
								});
								break;
							case 2:
								// Same rounding as day mode, measured against the week of the
								// year; the result is passed as the offset for position 1.
								offset = scrollView.getScrollX() / dur;
								offset = scrollView.getScrollX() / dur;
								diff = (int) scrollView.getScrollX() % dur;
								if (diff < dur / 2) {
									scrollView.post(new Runnable() {

										public void run() {

											scrollView.smoothScrollTo(offset * dur, 0);
										}
									});
									to = offset - CommonUtils.getWeekOfyear() + 1;

								} else {
									scrollView.post(new Runnable() {

										public void run() {

											scrollView.smoothScrollTo((offset + 1) * dur, 0);
										}
									});
									to = offset - CommonUtils.getWeekOfyear() + 2;
								}

								KLog.e("airWeek:", "" + to);
								epChartViewsetView(to, 1);
								setSleepAnalyseView(to, 1);
								break;
							case 3:
								// Month rounding: a backward snap gives offset minus the month of
								// year, a forward snap gives one more.
								offset = scrollView.getScrollX() / dur;
								offset = scrollView.getScrollX() / dur;
								diff = (int) scrollView.getScrollX() % dur;
								if (diff < dur / 2) {
									scrollView.post(new Runnable() {

										public void run() {

											scrollView.smoothScrollTo(offset * dur, 0);
										}
									});
									to = offset - CommonUtils.getMonthOfyear();

								} else {
									scrollView.post(new Runnable() {

										public void run() {

											scrollView.smoothScrollTo((offset + 1) * dur, 0);
										}
									});
									to = offset - CommonUtils.getMonthOfyear() + 1;
								}
								KLog.e("airMonth:", "" + to);
								epChartViewsetView(to, 2);
								setSleepAnalyseView(to, 2);
								break;
							case 4:
								// Rounding here is offset - 1 backward and offset forward.
								offset = scrollView.getScrollX() / dur;
								offset = scrollView.getScrollX() / dur;
								diff = (int) scrollView.getScrollX() % dur;
								if (diff < dur / 2) {
									scrollView.post(new Runnable() {

										public void run() {

											scrollView.smoothScrollTo(offset * dur, 0);
										}
									});
									to = offset - 1;

								} else {
									scrollView.post(new Runnable() {

										public void run() {

											scrollView.smoothScrollTo((offset + 1) * dur, 0);
										}
									});
									to = offset;

								}
								KLog.e("airYear:", "" + to);
								// Position 3 matches no case in epChartViewsetView or
								// setSleepAnalyseView, so these two calls change no view.
								epChartViewsetView(to, 3);
								setSleepAnalyseView(to, 3);
								break;
							}
						}
					} else {
						// Any other message is re-sent 1 ms later with the same view, and lastY
						// records the current vertical scroll.
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
						lastY = scroller.getScrollY();
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				int y = (int) event.getRawY();
				switch (eventAction) {
				case MotionEvent.ACTION_UP:
					// The check is delayed 500 ms so the scroll can settle before the handler
					// reads scrollX.
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 500);
					break;
				}
				// Returning false leaves the touch to the scroll view, so it still scrolls and
				// flings on its own.
				return false;
			}
		});
		mBack.setOnClickListener(this);
		mShare.setOnClickListener(this);
		dayPicker.setOnClickListener(this);
		weekPicker.setOnClickListener(this);
		monthPicker.setOnClickListener(this);
		// The panel views must be bound before the first refresh below, because
		// setSleepAnalyseView writes into them.
		initAnalyseView();

		// type starts at 1, so the first draw is day mode, position 0, for offset 0.
		epChartViewsetView(0, (int) type - 1);
		setSleepAnalyseView(0, (int) type - 1);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
	}

	MyScrollview scrollView;
	private MoveLayout movieLayout;
	private MoveAdapter adapter;
	/**
	 * Current picker mode: 1 day, 2 week, 3 month, assigned in processClick. The snap handler also
	 * has a case for 4.
	 */
	private int type = 1;
	/**
	 * Cell width set in initUI; it is zero until then.
	 */
	private int dur;
	private float dayxs = 4.92f;
	private float monthxs = 4.57f;
	private float weekxs = 5.50f;
	/**
	 * Week and day of year are read once, when the activity object is created. They fix which cell
	 * week and day mode scroll to.
	 */
	final int week = CommonUtils.getWeekOfyear() ;
	final int day = CommonUtils.getDayOfyear();
	float down = 0, up = 0;
	/**
	 * Read in month mode for the zero-based current month.
	 */
	Calendar now = Calendar.getInstance();

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		// The back icon opens MainActivity with flag 1, finishes this screen and plays a slide-up
		// transition.
		case R.id.iv_sidebar:
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slideup, R.anim.stay);
			break;
		case R.id.iv_share:
			// isFastDoubleClick filters repeated taps. A snapshot is taken first, then the share
			// gets the record count and average sleep values from SleepDetailsDAL.
			if (!CommonUtils.isFastDoubleClick()) {
				ImageUtil.snapShotWithoutStatusBar(this);
				ShareUtil shareUtil = new ShareUtil(this);
				SleepDetailsDAL sleep = new SleepDetailsDAL();
				shareUtil.shareSleep(sleep.getCount(), sleep.getAvgSleep(), sleep.getAvgDeepSleep());
			}
			break;
		case R.id.picker_day:
			type = 1;
			dayPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
			dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));

			weekPicker.setTextColor(getResources().getColor(R.color.white));
			weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));

			monthPicker.setTextColor(getResources().getColor(R.color.white));
			monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));

			// The picker is cleared and given a fresh adapter, so no cells from the previous mode
			// remain.
			movieLayout.clear();
			adapter = new MoveAdapter(SleepHistoryActivity.this, 11, "#ffffff");
			adapter.clear();

			List<Map> dayList = CommonUtils.getDayList(SleepHistoryActivity.this);
			for (int i = 0; i < dayList.size() - 1; i++) {
				adapter.addObject(dayList.get(i));
			}
			movieLayout.setAdapter(adapter, dur);
			scrollView.post(new Runnable() {
				public void run() {

					scrollView.smoothScrollTo(day * dur, 0);
				}
			});
			mTvStepDistance.setText(getResources().getString(R.string.sleep_time));
			mTvDeepSleep.setText(getResources().getString(R.string.deep_sleep));
			mTvStepSportDuration.setText(getResources().getString(R.string.shallow_sleep));
			analyseDay.setVisibility(View.VISIBLE);
			analyseWeek.setVisibility(View.GONE);
			analyseMonth.setVisibility(View.GONE);
			// Day mode always reopens at offset 0 rather than at the last snapped cell.
			epChartViewsetView(0, 0);
			setSleepAnalyseView(0, 0);
			break;
		case R.id.picker_week:
			type = 2;
			dayPicker.setTextColor(getResources().getColor(R.color.white));
			dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));

			weekPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
			weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));

			monthPicker.setTextColor(getResources().getColor(R.color.white));
			monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
			movieLayout.clear();
			adapter = new MoveAdapter(SleepHistoryActivity.this, 11, "#ffffff");
			// The new adapter is cleared straight away, so it starts with no cells.
			adapter.clear();

			java.util.Calendar c_begin = new GregorianCalendar();
			java.util.Calendar c_end = new GregorianCalendar();
			java.util.Calendar cWeekend = new GregorianCalendar();
			// The week range runs from the fixed begin date to the Sunday four weeks after today.
			// getWeekBeginlist returns two parallel lists: week start labels and week end labels.
			cWeekend.add(Calendar.WEEK_OF_YEAR, 4);
			cWeekend.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			KLog.e("SleepHistoryActivity", cWeekend.getTime() + "");
			c_begin.set(2015, Calendar.DECEMBER, 28);
			c_end.set(cWeekend.get(Calendar.YEAR), Calendar.MARCH, 5);
			List<String> monthList = new ArrayList<String>();
			List<String> dayList2 = new ArrayList<String>();

			ArrayList<List> weekList = CommonUtils.getWeekBeginlist(c_begin, cWeekend);
			List<String> weekbegin = weekList.get(0);
			List<String> weekend = weekList.get(1);
			// Starting at -2 puts two blank cells first, for weekbegin.size() + 1 cells in all.
			// Only i from 0 to size - 4 can carry a label: weeks after the current one stay blank,
			// and the current week shows the this-week text.
			for (int i = -2; i < weekbegin.size() - 1; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				if (i >= 0 && i <= weekbegin.size() - 4) {
					if (i == week - 1) {
						map.put("text", getResources().getString(R.string.this_week));
					} else if (i > week - 1) {
						map.put("text", "");
					} else {

						map.put("text", weekbegin.get(i) + "-" + weekend.get(i));
					}
				} else {
					map.put("text", "");
				}
				adapter.addObject(map);
			}
			movieLayout.setAdapter(adapter, dur);
			scrollView.post(new Runnable() {
				public void run() {

					// The this-week cell sits at list index week + 1. Scrolling to (week - 1) *
					// dur shows cells week - 1 to week + 3, which centers it.
					scrollView.smoothScrollTo((week - 1) * dur, 0);
				}
			});
			mTvStepDistance.setText(getResources().getString(R.string.sleep_count));
			mTvDeepSleep.setText(getResources().getString(R.string.deep_sleep_count));
			mTvStepSportDuration.setText(getResources().getString(R.string.shallow_sleep_count));
			analyseDay.setVisibility(View.GONE);
			analyseWeek.setVisibility(View.VISIBLE);
			analyseMonth.setVisibility(View.GONE);
			epChartViewsetView(0, 1);
			setSleepAnalyseView(0, 1);
			break;
		case R.id.picker_month:
			type = 3;
			dayPicker.setTextColor(getResources().getColor(R.color.white));
			dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));

			weekPicker.setTextColor(getResources().getColor(R.color.white));
			weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));

			monthPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
			monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
			movieLayout.clear();
			adapter.clear();

			adapter.clear();
			adapter = new MoveAdapter(SleepHistoryActivity.this, 11, "#ffffff");

			// Calendar.MONTH is zero-based, so January is 0.
			int month = now.get(Calendar.MONTH);
			// Cells run from 0 to month + 4. Cells 2 to 13 stand for months 1 to 12, labelled i -
			// 1, and the rest are blank. Example: in March month is 2; cells 0 and 1 are blank, 2
			// and 3 read 1 and 2, cell 4 is this month, and cells 5 and 6 are blank.
			for (int i = 0; i <= month + 4; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				if (i <= month + 4 && i >= 2 && i <= 13) {
					if (i == month + 2) {
						map.put("text", getString(R.string.current_month));
					} else if (i > month + 2) {
						map.put("text", " ");
					} else {
						map.put("text", i - 1 + getString(R.string.month));
					}
				} else {
					map.put("text", " ");
				}

				adapter.addObject(map);
			}
			movieLayout.clear();
			movieLayout.setAdapter(adapter, dur);
			scrollView.post(new Runnable() {
				public void run() {

					// Scrolling to month * dur shows cells month to month + 4, so the
					// current-month cell at month + 2 sits in the middle.
					scrollView.smoothScrollTo(month * dur, 0);
				}
			});
			mTvStepDistance.setText(getResources().getString(R.string.sleep_count));
			mTvDeepSleep.setText(getResources().getString(R.string.deep_sleep_count));
			mTvStepSportDuration.setText(getResources().getString(R.string.shallow_sleep_count));
			analyseDay.setVisibility(View.GONE);
			analyseWeek.setVisibility(View.GONE);
			analyseMonth.setVisibility(View.VISIBLE);
			epChartViewsetView(0, 2);
			setSleepAnalyseView(0, 2);
			break;
		}

	}

	/** 初始化三种类型的分析界面 */
	private void initAnalyseView() {
		// Binds the day, week and month panels; the day analysis and both week and month text
		// setters write into these fields, so this must run before them.
		mImView = (ImageView) findViewById(R.id.im_smile);
		dayScore = (TextView) findViewById(R.id.analyse_day_score);
		// 进度条数据
		dayDeepPercent = (TextView) findViewById(R.id.analyse_day_finish_percent);
		mProgressBar = (ProgressBar) findViewById(R.id.my_progress_day);
		dayDeepDesc = (TextView) findViewById(R.id.tv_current_day_deep_sleep);

		daySomnolencePercent = (TextView) findViewById(R.id.analyse_day_somnolence_percent);
		daySomnolenceDesc = (TextView) findViewById(R.id.tv_current_day_somnolence_sleep_desc);

		dayWakeTimes = (TextView) findViewById(R.id.tv_current_day_wake_times);
		dayWakeTimesDesc = (TextView) findViewById(R.id.tv_current_day_wake_times_desc);

		daySleepSugguest = (TextView) findViewById(R.id.tv_day_sleep_suggest);

		// 周
		weekPerDayTotalSleep = (TextView) findViewById(R.id.tv_total_sleep_day);
		weekPerDayTotalDeepSleep = (TextView) findViewById(R.id.tv_total_deep_sleep_week);
		weekPerDayTotalWake = (TextView) findViewById(R.id.tv_awake_time_day);
		weekSuggest = (TextView) findViewById(R.id.tv_sleep_week_suggest);
		// 周的睡眠分析
		weekAverageWakeAndSleep = (TextView) findViewById(R.id.tv_sleep_week_analyze_average_wake_and_sleep);
		weekEarlyWakeAndLasterSleep = (TextView) findViewById(R.id.tv_sleep_week_analyze_earlyWake_and_lasterSleep);
		weekShortSleepAndLongSleep = (TextView) findViewById(R.id.tv_sleep_week_analyze_shortSleep_and_longSleep);

		// 月
		monthPerDayTotalSleep = (TextView) findViewById(R.id.tv_month_average_total_sleep);
		monthPerDayTotalDeepSleep = (TextView) findViewById(R.id.tv_shallow_sleep_month);
		monthPerDayTotalWake = (TextView) findViewById(R.id.tv_awake_time_month);
		monthSuggest = (TextView) findViewById(R.id.tv_sleep_month_suggest);
		monthAverageWakeAndSleep = (TextView) findViewById(R.id.tv_sleep_month_analyze_average_wake_and_sleep);
		monthEarlyWakeAndLasterSleep = (TextView) findViewById(R.id.tv_sleep_month_analyze_earlyWake_and_lasterSleep);
		monthShortSleepAndLongSleep = (TextView) findViewById(R.id.tv_sleep_month_analyze_shortSleep_and_longSleep);

	}

	private int getWidth() {
		// Reads the default display metrics; the pixel width is used once, to size the picker
		// cells.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;

	}

	/**
	 * 设置睡眠分析界面
	 */
	private void setSleepAnalyseView(int day, int position) {
		// Position 0 analyses one day inline; 1 and 2 load week or month text in the background;
		// any other value does nothing.
		switch (position) {
		case 0:
			// day is an offset passed straight to DbData, and 0 is used for the current period.
			SleepDisplay sleepDisplay = DbData.getDeepsleep(day);
			// Input for sleepAlgo, in this order: total, deep and light sleep duration, waking
			// count, age in whole years, gender.
			int sleepInfo[] = new int[6];
			sleepInfo[0] = sleepDisplay.getTotalSleepDuration();
			sleepInfo[1] = sleepDisplay.getDeepSleepDuration();
			sleepInfo[2] = sleepDisplay.getLightSleepDuration();
			sleepInfo[3] = sleepDisplay.getWakingCount();
			// Age: milliseconds from the birthday to DbData.getTimeMillis(0, 0), divided by
			// 31557600000 (the milliseconds in 365.25 days) and truncated to whole years.
			sleepInfo[4] = (int) ((DbData.getTimeMillis(0, 0) - DbData.getTimeLong(AppConfig.getBirthday())) / 31557600000L);
			sleepInfo[5] = AppConfig.getGender();
			// sleepAlgo returns the analyzer whose getters feed the rest of this case, so the
			// field is replaced by it.
			mSleepAnalyer = mSleepAnalyer.sleepAlgo(sleepInfo, sleepInfo.length);
			// The score is truncated to an int for display.
			dayScore.setText((int) mSleepAnalyer.getSlpScore() + "");
			// A NaN score prints as the text NaN; the smile icon then gets a zero-distance
			// animation instead of a move scaled by the score.
			if ((mSleepAnalyer.getSlpScore() + "").equals("NaN")) {
				mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30),
						CommonUtils.dp2px(getResources(), 30), 0, 0);
			} else {
				// The icon moves from 30 dp to score * 2.8 + 30 dp; a score of 50 ends at 170 dp.
				mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30),
						CommonUtils.dp2px(getResources(), (float) (mSleepAnalyer.getSlpScore() * 2.8) + 30), 0, 0);
			}
			// Fill-after keeps the icon at its end point; the move starts after 1.5 s and lasts
			// 1.5 s.
			mAnimation.setFillAfter(true);
			mAnimation.setStartOffset(1500);
			mAnimation.setDuration(1500);
			mImView.startAnimation(mAnimation);
			// 进度条数据
			int deepRate = (int) (mSleepAnalyer.getDeepRate() * 100.0f);
			String dayDeepSleepPercent = deepRate + "%";

			dayDeepPercent.setText(dayDeepSleepPercent);
			// Durations are in seconds: hours come from / 3600 and minutes from / 60 % 60.
			// Example: 5430 s is 1 hour 30 minutes.
			String deepSleepTotal = sleepDisplay.getDeepSleepDuration() / 3600 + getString(R.string.hour)
					+ (sleepDisplay.getDeepSleepDuration() / 60) % 60 + getString(R.string.minute_index);

			int countryPercent = (int) (mSleepAnalyer.getSlpRange() * 100.0f);

			String countryPercentString = countryPercent + "%";
			// The deepdaynation format gets the duration, the day's own percent and the
			// getSlpRange percent.
			dayDeepDesc.setText(String.format(getResources().getString(R.string.deepdaynation), deepSleepTotal,
					dayDeepSleepPercent, countryPercentString));

			// 浅睡时间
			int lightRate = (int) (mSleepAnalyer.getLightRate() * 100.0f);
			String dayLightSleepPercent = lightRate + "%";
			daySomnolencePercent.setText(dayLightSleepPercent);

			String lightSleepTotal = sleepDisplay.getLightSleepDuration() / 3600 + getString(R.string.hour)
					+ (sleepDisplay.getLightSleepDuration() / 60) % 60 + getString(R.string.minute_index);
			// The light-sleep text reuses the getSlpRange percent computed for deep sleep.
			daySomnolenceDesc.setText(String.format(getResources().getString(R.string.ligthsleepnation), lightSleepTotal, dayLightSleepPercent,
					countryPercentString));
			// 清醒次数
			int wakeTime = sleepInfo[3];
			String wakeTimeString = wakeTime + getResources().getString(R.string.times);
			dayWakeTimes.setText(wakeTimeString);
			// 清醒次数描述

			if (wakeTime == 0) {
				dayWakeTimesDesc.setText(String.format(getResources().getString(R.string.environment), 0));
			} else {
				dayWakeTimesDesc.setText(String.format(getResources().getString(R.string.environment), wakeTime));
			}
			// 根据判断，给出睡眠建议
			int ifEnough = mSleepAnalyer.getIfEnough();
			if (ifEnough == 0) {
				daySleepSugguest.setText(R.string.womansleeping);
			} else if (ifEnough == 1) {
				daySleepSugguest.setText(R.string.womansleeping2);
			} else if (ifEnough == 2) {
				daySleepSugguest.setText(R.string.punctuality);
			}
			break;
		case 1:
			// The previous task is cancelled and dropped before the new one starts.
			if (mGetDbDataStepTask != null) {
				mGetDbDataStepTask.cancel(true);
				mGetDbDataStepTask = null;

			}
			// 115 tags a week request; mHandler sends results with arg2 115 to setSleepText.
			mGetDbDataStepTask = new GetDbDataStepTask(this, day, 115, mHandler);
			mGetDbDataStepTask.execute();
			KLog.e("SleepHistoryActivity", "周周周周");
			break;
		case 2:
			if (mGetDbDataStepTask != null) {
				mGetDbDataStepTask.cancel(true);
				mGetDbDataStepTask = null;
			}
			// 116 tags a month request; mHandler routes it to setSleepMonthText.
			mGetDbDataStepTask = new GetDbDataStepTask(this, day, 116, mHandler);
			mGetDbDataStepTask.execute();
			KLog.e("SleepHistoryActivity", "月月月月");
			break;

		default:
			break;
		}

	}

	/**
	 * Fills the week panel and the three header durations from summed week data. Dividing by
	 * count, the number of recorded days, gives daily averages.
	 */
	private void setSleepText(SleepDisplay sleepDisplay) {
		// Placeholders stay in place when there is no data, which also keeps the code from
		// dividing by a zero count.
		String defaultTime = "--" + getString(R.string.hour) + "--" + getString(R.string.minute_index);
		String weekPerDayTotalSleepString = defaultTime;
		String weekPerDayTotalDeepSleepString = defaultTime;
		String weekPerDayTotalWakeString = defaultTime;
		String weekAverageWakeAndSleepString = String.format(getResources().getString(R.string.averageeachday), "--:--", "--:--");
		String weekEarlyWakeAndLasterSleepString = String.format(getString(R.string.latestimeandwakeup), "--:--", "--:--");
		String weekShortSleepAndLongSleepString = String.format(getString(R.string.respectively), defaultTime, defaultTime);

		String totalSleepString = defaultTime;
		String deepSleepString = defaultTime;
		String lightSleepString = defaultTime;

		// A null display or a zero count leaves every string as its placeholder.
		if (sleepDisplay == null || sleepDisplay.getCount() == 0) {
		} else {
			int totalSleepDuration = sleepDisplay.getTotalSleepDuration();
			int lightSleepDurationl = sleepDisplay.getLightSleepDuration();
			int deepSleepDuration = sleepDisplay.getDeepSleepDuration();
			// Wake time is whatever part of the total is neither light nor deep sleep.
			int wakeDuration = totalSleepDuration - lightSleepDurationl - deepSleepDuration;
			int wakingCount = sleepDisplay.getWakingCount();

			int sleepTime = sleepDisplay.getSleepTime();
			int wakeTime = sleepDisplay.getWakeTime();
			int earliestWakeTime = sleepDisplay.getEarliestWakeTime();
			int latestSleepTime = sleepDisplay.getLatestSleepTime();
			int count = sleepDisplay.getCount();// 记录天数
			int shortestSleepDuration = sleepDisplay.getShortestSleepDuration();
			int longestSleepDuration = sleepDisplay.getLongestSleepDuration();

			// Example: a total of 151200 s over count 7 is 21600 s a day, shown as 6 hours 0
			// minutes.
			weekPerDayTotalSleepString = totalSleepDuration / count / 3600 + getString(R.string.hour)
					+ totalSleepDuration / count / 60 % 60 + getString(R.string.minute_index);
			weekPerDayTotalDeepSleepString = deepSleepDuration / count / 3600 + getString(R.string.hour)
					+ deepSleepDuration / count / 60 % 60 + getString(R.string.minute_index);
			weekPerDayTotalWakeString = wakeDuration / count / 3600 + getString(R.string.hour)
					+ wakeDuration / count / 60 % 60 + getString(R.string.minute_index);

			// Clock times are summed seconds of the day. Dividing by count gives the mean, printed
			// as HH:mm; 176400 over 7 days is 25200 s, or 07:00.
			weekAverageWakeAndSleepString = String.format(getResources().getString(R.string.averageeachday),
					String.format("%02d:%02d", wakeTime / count / 3600, wakeTime / count / 60 % 60),
					String.format("%02d:%02d", sleepTime / count / 3600, (sleepTime / count / 60) % 60));

			// The latest-sleep and earliest-wake sums are also averaged by count before
			// formatting.
			weekEarlyWakeAndLasterSleepString = String.format(getString(R.string.latestimeandwakeup),
					String.format("%02d:%02d", latestSleepTime / count / 3600, latestSleepTime / count / 60 % 60),
					String.format("%02d:%02d", earliestWakeTime / count / 3600, earliestWakeTime / count / 60 % 60));

			weekShortSleepAndLongSleepString = String.format(getString(R.string.respectively),
					shortestSleepDuration / count / 3600 + getString(R.string.hour) + shortestSleepDuration / count / 60 % 60 + getString(R.string.minute_index),
					longestSleepDuration / count / 3600 + getString(R.string.hour) + longestSleepDuration / count / 60 % 60 + getString(R.string.minute_index));

			// The header labels show the week totals, not the per-day averages.
			totalSleepString = totalSleepDuration / 3600 + getString(R.string.hour)
					+ totalSleepDuration / 60 % 60 + getString(R.string.minute_index);
			deepSleepString = deepSleepDuration / 3600 + getString(R.string.hour) + deepSleepDuration / 60 % 60 + getString(R.string.minute_index);
			lightSleepString = lightSleepDurationl / 3600 + getString(R.string.hour) + lightSleepDurationl / 60 % 60 + getString(R.string.minute_index);

		}
		weekPerDayTotalSleep.setText(weekPerDayTotalSleepString);
		weekPerDayTotalDeepSleep.setText(weekPerDayTotalDeepSleepString);
		weekPerDayTotalWake.setText(weekPerDayTotalWakeString);
		weekAverageWakeAndSleep.setText(weekAverageWakeAndSleepString);
		weekEarlyWakeAndLasterSleep.setText(weekEarlyWakeAndLasterSleepString);
		weekShortSleepAndLongSleep.setText(weekShortSleepAndLongSleepString);
		totalSleep.setText(totalSleepString);
		deepSleep.setText(deepSleepString);
		lightSleep.setText(lightSleepString);

	}

	/**
	 * Fills the week panel from a SleepData record whose sleep amounts count 15-minute units;
	 * multiplying by 15 gives minutes.
	 */
	private void setSleepText(SleepData sleepData) {
		int wakenumber = sleepData.getWakenumber();
		int deepsleep = sleepData.getDeepsleep();
		String startTime = sleepData.getStartTime();
		String endTime = sleepData.getEndTime();
		int Somnolence = sleepData.getSomnolence();
		int sleepdaynumber = sleepData.getSleepdaynumber();
		// Per-day values are set only when sleepdaynumber is non-zero, since it is the divisor.
		if (sleepdaynumber != 0) {
			// Example: deepsleep 10 and Somnolence 14 over 2 days gives 24 * 15 = 360, / 2 = 180,
			// shown as 3 hours 0 minutes.
			weekPerDayTotalSleep.setText((deepsleep + Somnolence) * 15 / sleepdaynumber / 60 + getResources().getString(R.string.hour)
					+ (deepsleep + Somnolence) * 15 / sleepdaynumber % 60 + getResources().getString(R.string.minute));
			weekPerDayTotalDeepSleep.setText(deepsleep * 15 / sleepdaynumber / 60 + getResources().getString(R.string.hour) + deepsleep * 15 / sleepdaynumber % 60
					+ getResources().getString(R.string.minute));
			weekPerDayTotalWake.setText(wakenumber + getString(R.string.times));
			weekAverageWakeAndSleep.setText(String.format(getResources().getString(R.string.averageeachday), "" + sleepData.getAvgEndSleepTime(),
					"" + sleepData.getAvgStratSleepTime()));
			weekEarlyWakeAndLasterSleep.setText(String.format(getResources().getString(R.string.latestimeandwakeup), startTime, endTime));
			// Longest sleep is in minutes. Past 24 hours, 24 is taken off the hour part: 1530
			// minutes shows as 1 hour 30 minutes.
			if (sleepData.getLongSleepTime() / 60 > 24) {

				weekShortSleepAndLongSleep.setText(String.format(getResources().getString(R.string.respectively),sleepData.getShortestSleepTime(),
						sleepData.getLongSleepTime() / 60 - 24 + getResources().getString(R.string.hour)
								+ sleepData.getLongSleepTime() % 60 + getResources().getString(R.string.minute)));
			} else {
				weekShortSleepAndLongSleep.setText(String.format(getResources().getString(R.string.respectively), "" + sleepData.getShortestSleepTime() ,
						sleepData.getLongSleepTime() / 60 + getResources().getString(R.string.hour)
								+ sleepData.getLongSleepTime() % 60 + getResources().getString(R.string.minute)));
			}
		}
		// The header labels are written even with zero days: unit counts times 15, split into
		// hours and leftover minutes.
		totalSleep.setText(wakenumber * 15 / 60 + getResources().getString(R.string.hour) + wakenumber * 15 % 60
				);
		deepSleep.setText(deepsleep * 15 / 60 + getResources().getString(R.string.hour)
				+ deepsleep * 15 % 60);
		lightSleep.setText(Somnolence * 15 / 60 + getResources().getString(R.string.hour)
				+ Somnolence * 15 % 60 );

	}

	/**
	 * Same computation as the SleepDisplay form of setSleepText, but the averages go into the
	 * month panel; the header labels are the same ones week mode uses.
	 */
	private void setSleepMonthText(SleepDisplay sleepDisplay) {
		String defaultTime = "--" + getString(R.string.hour) + "--" + getString(R.string.minute_index);
		String weekPerDayTotalSleepString = defaultTime;
		String weekPerDayTotalDeepSleepString = defaultTime;
		String weekPerDayTotalWakeString = defaultTime;
		String weekAverageWakeAndSleepString = String.format(getResources().getString(R.string.averageeachday), "--:--", "--:--");
		String weekEarlyWakeAndLasterSleepString = String.format(getString(R.string.latestimeandwakeup), "--:--", "--:--");
		String weekShortSleepAndLongSleepString = String.format(getString(R.string.respectively), defaultTime, defaultTime);

		String totalSleepString = defaultTime;
		String deepSleepString = defaultTime;
		String lightSleepString = defaultTime;

		if (sleepDisplay == null || sleepDisplay.getCount() == 0) {
		} else {
			int totalSleepDuration = sleepDisplay.getTotalSleepDuration();
			int lightSleepDurationl = sleepDisplay.getLightSleepDuration();
			int deepSleepDuration = sleepDisplay.getDeepSleepDuration();
			int wakeDuration = totalSleepDuration - lightSleepDurationl - deepSleepDuration;
			int wakingCount = sleepDisplay.getWakingCount();

			int sleepTime = sleepDisplay.getSleepTime();
			int wakeTime = sleepDisplay.getWakeTime();
			int earliestWakeTime = sleepDisplay.getEarliestWakeTime();
			int latestSleepTime = sleepDisplay.getLatestSleepTime();
			int count = sleepDisplay.getCount();// 记录天数
			int shortestSleepDuration = sleepDisplay.getShortestSleepDuration();
			int longestSleepDuration = sleepDisplay.getLongestSleepDuration();

			weekPerDayTotalSleepString = totalSleepDuration / count / 3600 + getString(R.string.hour) + totalSleepDuration / count / 60 % 60
					+ getString(R.string.minute_index);
			weekPerDayTotalDeepSleepString = deepSleepDuration / count / 3600 + getString(R.string.hour) + deepSleepDuration / count / 60 % 60
					+ getString(R.string.minute_index);
			weekPerDayTotalWakeString = wakeDuration / count / 3600 + getString(R.string.hour) + wakeDuration / count / 60 % 60 + getString(R.string.minute_index);

			weekAverageWakeAndSleepString = String.format(getResources().getString(R.string.averageeachday), String.format("%02d:%02d",
					wakeTime / count / 3600, wakeTime / count / 60 % 60), String.format("%02d:%02d", sleepTime / count / 3600, (sleepTime / count / 60) % 60));

			weekEarlyWakeAndLasterSleepString = String.format(getString(R.string.latestimeandwakeup),
					String.format("%02d:%02d", latestSleepTime / count / 3600, latestSleepTime / count / 60 % 60),
					String.format("%02d:%02d", earliestWakeTime / count / 3600, earliestWakeTime / count / 60 % 60));

			weekShortSleepAndLongSleepString = String.format(getString(R.string.respectively),
					shortestSleepDuration / count / 3600 + getString(R.string.hour) + shortestSleepDuration / count / 60 % 60 + getString(R.string.minute_index),
					longestSleepDuration / count / 3600 + getString(R.string.hour) + longestSleepDuration / count / 60 % 60 + getString(R.string.minute_index));

			totalSleepString = totalSleepDuration / 3600 + getString(R.string.hour) + totalSleepDuration / 60 % 60 + getString(R.string.minute_index);
			deepSleepString = deepSleepDuration / 3600 + getString(R.string.hour) + deepSleepDuration / 60 % 60 + getString(R.string.minute_index);
			lightSleepString = lightSleepDurationl / 3600 + getString(R.string.hour) + lightSleepDurationl / 60 % 60 + getString(R.string.minute_index);

		}
		monthPerDayTotalSleep.setText(weekPerDayTotalSleepString);
		monthPerDayTotalDeepSleep.setText(weekPerDayTotalDeepSleepString);
		monthPerDayTotalWake.setText(weekPerDayTotalWakeString);
		monthAverageWakeAndSleep.setText(weekAverageWakeAndSleepString);
		monthEarlyWakeAndLasterSleep.setText(weekEarlyWakeAndLasterSleepString);
		monthShortSleepAndLongSleep.setText(weekShortSleepAndLongSleepString);
		totalSleep.setText(totalSleepString);
		deepSleep.setText(deepSleepString);
		lightSleep.setText(lightSleepString);

	}

	/**
	 * 画柱状图
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void epChartViewsetView(int day, int position) {
		// Each call rebuilds the chart: the old chart view is removed, a fresh
		// SalesStackedBarChart is made, and the previous series list is emptied.
		mSleepChart.removeAllViews();
		mChart = new SalesStackedBarChart();
		if (sleepdata != null) {
			sleepdata.clear();
		}
		// Replaced in each case; any position other than 0 to 2 leaves the container empty.
		SleepDisplay sleepDisplay = new SleepDisplay();
		switch (position) {
		case 0:
			sleepDisplay = DbData.getDeepsleep(day);
			// Sleep and wake times, in seconds of the day, become HH:mm labels for the day chart.
			String sleepString = String.format("%02d:%02d", sleepDisplay.getSleepTime() / 3600,
					sleepDisplay.getSleepTime() / 60 % 60);
			String wakeString = String.format("%02d:%02d", sleepDisplay.getWakeTime() / 3600,
					sleepDisplay.getWakeTime() / 60 % 60);
			int[] valuesInt = sleepDisplay.getValues();
			// A null values array becomes an empty double array, so the day chart is still built.
			double[] valuesDouble = new double[valuesInt == null ? 0 : valuesInt.length];
			for (int i = 0; i < valuesDouble.length; i++) {
				valuesDouble[i] = valuesInt[i];
			}

			graphicalView = mChart.getMyDaySleepGraphicalView(this, sleepString, wakeString, valuesDouble);
			mSleepChart.addView(graphicalView);
			mSleepChart.invalidate();
			totalSleep.setText(sleepDisplay.getTotalSleepDuration() / 3600 + getString(R.string.hour) + sleepDisplay.getTotalSleepDuration() / 60 % 60
					+ getString(R.string.minute_index));
			deepSleep.setText(sleepDisplay.getDeepSleepDuration() / 3600 +  getString(R.string.hour) + sleepDisplay.getDeepSleepDuration() / 60 % 60
					+ getString(R.string.minute_index));
			lightSleep.setText(sleepDisplay.getLightSleepDuration() / 3600 +  getString(R.string.hour) + sleepDisplay.getLightSleepDuration() / 60 % 60
					+ getString(R.string.minute_index));
			break;
		case 1:
			sleepDisplay = DbData.getSleepweek1(day);
			// With no recorded days the chart area stays empty and the header labels keep their
			// previous text.
			if (sleepDisplay.getCount() != 0) {
				sleepdata = new ArrayList<double[]>();
				sleepdata.add(sleepDisplay.getDeepSleepValues());
				sleepdata.add(sleepDisplay.getLightSleepValues());
				sleepdata.add(sleepDisplay.getWakeValues());

				graphicalView = mChart.getMyGraphicalView(this, sleepdata);
				mSleepChart.addView(graphicalView);
				mSleepChart.invalidate();
				totalSleep.setText(sleepDisplay.getTotalSleepDuration() / 3600+ getString(R.string.hour) + sleepDisplay.getTotalSleepDuration() / 60 % 60
						+ getString(R.string.minute_index));
				deepSleep.setText(sleepDisplay.getDeepSleepDuration() / 3600 + getString(R.string.hour) + sleepDisplay.getDeepSleepDuration() / 60 % 60
						+ getString(R.string.minute_index));
				lightSleep.setText(sleepDisplay.getLightSleepDuration() / 3600 +  getString(R.string.hour) + sleepDisplay.getLightSleepDuration() / 60 % 60
						+ getString(R.string.minute_index));
			}
			break;
		case 2:
			// Month data uses the same three series and the same rule for empty data.
			sleepDisplay = DbData.getMoonWeekSleep(day);
			if (sleepDisplay.getCount() != 0) {
				sleepdata = new ArrayList<double[]>();

				sleepdata.add(sleepDisplay.getDeepSleepValues());
				sleepdata.add(sleepDisplay.getLightSleepValues());
				sleepdata.add(sleepDisplay.getWakeValues());

				graphicalView = mChart.getMyGraphicalView(this, sleepdata);

				mSleepChart.addView(graphicalView);
				mSleepChart.invalidate();

				totalSleep.setText(sleepDisplay.getTotalSleepDuration()/ 3600+ getString(R.string.hour) + sleepDisplay.getTotalSleepDuration() / 60 % 60
						+ getString(R.string.minute_index));
				deepSleep.setText(sleepDisplay.getDeepSleepDuration() / 3600 + getString(R.string.hour) + sleepDisplay.getDeepSleepDuration() / 60 % 60
						+ getString(R.string.minute_index));
				lightSleep.setText(sleepDisplay.getLightSleepDuration() / 3600 + getString(R.string.hour) + sleepDisplay.getLightSleepDuration() / 60 % 60
						+ getString(R.string.minute_index));
			}

			break;
		}

	}

	/**
	 * Receives background results: arg1 101 marks a loaded SleepDisplay in obj, and arg2 (115 or
	 * 116) says which panel it fills; other codes are ignored.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 101:
				SleepDisplay sleepData = (SleepDisplay) msg.obj;
				if (msg.arg2 == 115) {
					setSleepText(sleepData);
				} else if (msg.arg2 == 116) {
					setSleepMonthText(sleepData);
				}
				break;

			default:
				break;
			}
		}

	};

}
