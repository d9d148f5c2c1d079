/*
 * Shows sleep history for a chosen day, week or month. The screen has a horizontal picker strip of
 * period cells, a stacked bar chart in mSleepChart and a text analysis panel for the selected
 * period. The three picker buttons set `type`, rebuild the strip and load the current period
 * (offset 0) through epChartViewsetView and setSleepAnalyseView. A touch listener on the strip
 * waits for the scroll to settle, snaps to the nearest cell and reloads both with that cell's
 * offset. Day analysis is computed at once by SleepAnalyzer, while week and month analysis come
 * back from GetDbDataStepTask through mHandler, tagged 115 or 116 in arg2.
 */
package com.lanriren.band.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.lanriren.band.http.GetDbDataStepTask;
import com.lanriren.band.sqlite.DbData;
import com.lanriren.band.sqlite.SleepData;
import com.lanriren.band.utils.CommonUtils;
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

public class HealthBloodPressureActivity extends BaseActivity {
	private static final String TAG = HealthBloodPressureActivity.class.getCanonicalName();

	/**
	 * Horizontal picker strip; its getScrollX() divided by dur gives the index of the cell at the
	 * left edge.
	 */
	MyScrollview scrollView;
	private ImageView mBack;
	private ImageView mShare;
	/**
	 * Raw screen Y of the last ACTION_DOWN and ACTION_UP on the analysis ScrollView; initListener
	 * compares them to detect the swipe that closes this screen.
	 */
	float down = 0;
	float up = 0;
	private SalesStackedBarChart mChart;

	private TextView dayPicker;
	private TextView weekPicker;
	private TextView monthPicker;
	/**
	 * Picker mode: 1 day, 2 week, 3 month. The snap handler reads it to pick the offset formula,
	 * and maps it to the 0/1/2 type codes that epChartViewsetView and setSleepAnalyseView expect.
	 */
	private int type = 1;
	private LinearLayout analyse_day;
	private LinearLayout analyse_week;
	private LinearLayout analyse_month;
	private RelativeLayout linearLayout_title;
	/**
	 * Width in pixels of one picker cell, set in initUI to a fifth of the screen width, so five
	 * cells are visible at a time; the strip layout, the initial scroll and the snap arithmetic
	 * all use it.
	 */
	private int dur;
	private MoveLayout movieLayout;
	private MoveAdapter adapter;
	/**
	 * initXs replaces these per screen density; these initial values stay when the density is not
	 * exactly 2, 2.5 or 3.
	 */
	private float dayxs = 4.92f;
	private float monthxs = 4.57f;
	private float weekxs = 5.5f;
	/**
	 * Holds the running week/month query; setSleepAnalyseView cancels it before starting another,
	 * so at most one is referenced at a time.
	 */
	private GetDbDataStepTask mGetDbDataStepTask;
	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
			case R.id.iv_sidebar:
				// Goes back to MainActivity with flag 1 and finishes; initListener's downward
				// swipe does the same.
				Intent intent = new Intent(HealthBloodPressureActivity.this,MainActivity.class);
				intent.putExtra("flag", 1);
				startActivity(intent);
				HealthBloodPressureActivity.this.finish();
				overridePendingTransition(R.anim.slideup, R.anim.stay);
				break;

			case R.id.iv_share:
				// isFastDoubleClick keeps a rapid second tap from calling finish again.
				if(!CommonUtils.isFastDoubleClick()){
					this.finish();
				}
				break;

			case R.id.picker_day:
				type = 1;
				epChartViewsetView(0,0);
				setSleepAnalyseView(0,0);
				dayPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
				dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
				weekPicker.setTextColor(getResources().getColor(R.color.white));
				weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
				monthPicker.setTextColor(getResources().getColor(R.color.white));
				monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
				movieLayout.clear();
				// The loop stops at size() - 1, so the last entry of getDayList is never added to
				// the strip.
				adapter = new MoveAdapter(this, 11, "#ffffff");
				adapter.clear();
				List<Map> dayList = CommonUtils.getDayList(this);
				for (int i = 0; i < dayList.size() - 1; i++) {
					adapter.addObject(dayList.get(i));
				}
				movieLayout.setAdapter(adapter, dur);
				// Posted so the scroll runs after the strip has been laid out with the new
				// adapter; scrolling to day * dur puts cell `day` at the left edge, which makes
				// cell day + 2 the middle of the five visible cells.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.smoothScrollTo(day * dur, 0);
					}
				});
				analyse_day.setVisibility(View.VISIBLE);
				analyse_week.setVisibility(View.GONE);
				analyse_month.setVisibility(View.GONE);
				break;

			case R.id.picker_week:
				type = 2;
				epChartViewsetView(0,1);
				setSleepAnalyseView(0,1);
				dayPicker.setTextColor(getResources().getColor(R.color.white));
				dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
				weekPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
				weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
				monthPicker.setTextColor(getResources().getColor(R.color.white));
				monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
				movieLayout.clear();
				adapter = new MoveAdapter(this, 11, "#ffffff");
				adapter.clear();
				// Week ranges are built for the fixed span from 28 Dec 2015 through 31 Dec 2020,
				// with the end moved one day later so the last day is included; getWeekBeginlist
				// returns begin labels at index 0 and end labels at index 1.
				Calendar c_begin = new GregorianCalendar();
				Calendar c_end = new GregorianCalendar();
				c_begin.set(2015, Calendar.DECEMBER, 28);
				c_end.set(2020, Calendar.DECEMBER, 31);
				c_end.add(Calendar.DAY_OF_YEAR, 1);
				ArrayList<List> weekList;
				List weekbegin = new ArrayList<>();
				List weekend = new ArrayList<>();
				weekList = CommonUtils.getWeekBeginlist(c_begin, c_end);
				weekbegin = weekList.get(0);
				weekend = weekList.get(1);
				// The loop runs from -2 to size - 2, which gives size + 1 cells. With 10 weeks
				// this produces blanks at i = -2 and -1, ranges for 0..5, the current-week label
				// at 6, and blanks at 7 and 8. The blanks pad the ends so the edge cells can be
				// centred.
				for (int i = -2; i < weekbegin.size() - 1; i++) {
					Map<String, Object> map = new HashMap<>();
					if (i < 0 || i > weekbegin.size() - 4) {
						map.put("text", "");
					} else if (i == weekbegin.size() - 4) {
						map.put("text", getString(R.string.current_week));
					} else {
						map.put("text", weekbegin.get(i) + "-" + weekend.get(i));
					}
					adapter.addObject(map);
				}
				movieLayout.setAdapter(adapter, dur);
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						// With (week - 1) * dur at the left edge, the middle visible cell is index
						// week + 1, which holds week range week - 1 after the two leading blanks.
						scrollView.smoothScrollTo((week - 1) * dur, 0);
					}
				});
				analyse_day.setVisibility(View.GONE);
				analyse_week.setVisibility(View.VISIBLE);
				analyse_month.setVisibility(View.GONE);

				break;

			case R.id.picker_month:
				type = 3;
				epChartViewsetView(0,2);
				setSleepAnalyseView(0,2);
				dayPicker.setTextColor(getResources().getColor(R.color.white));
				dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
				weekPicker.setTextColor(getResources().getColor(R.color.white));
				weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
				monthPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
				monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
				movieLayout.clear();
				adapter.clear();
				adapter.clear();
				adapter = new MoveAdapter(this, 15, "#ffffff");
				// Calendar.MONTH is zero-based, so January gives 0.
				int month = now.get(Calendar.MONTH);
				// Cells 0..month + 4 are built. Cells below 2 are blank, cell month + 2 is the
				// current month, and other cells show i - 1 as the month number. Cells above 13
				// only occur in November and December and are left blank. For March (month 2) the
				// seven cells read: blank, blank, 1, 2, current, 4, 5.
				for (int i = 0; i <= month + 4; i++) {
					Map map = new HashMap();

					if (i > month + 4 || i < 2 || i > 13) {
						map.put("text", " ");
					} else if (i == month + 2) {
						map.put("text", getString(R.string.current_month));
					} else {
						map.put("text", (i - 1) + getString(R.string.month));
					}
					adapter.addObject(map);
				}
				movieLayout.clear();
				movieLayout.setAdapter(adapter, dur);
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						// Scrolling to month * dur leaves the current-month cell (month + 2) as
						// the middle of the five visible cells.
						scrollView.smoothScrollTo(month * dur, 0);
					}
				});
				analyse_day.setVisibility(View.GONE);
				analyse_week.setVisibility(View.GONE);
				analyse_month.setVisibility(View.VISIBLE);
				break;
		}
	}

	private TextView sumSleep;
	private TextView sumDeepSleep;
	private TextView sumAwakeSleepTime;
	private SleepAnalyzer mSleepAnalyer;
	private GraphicalView graphicalView;
	private LinearLayout mSleepChart;
	private ScrollView mScrollView;
	private TranslateAnimation mAnimation;
	private ProgressBar mProgressBar;
	//月
	private TextView monthPerDayTotalSleep;
	private TextView monthPerDayTotalDeepSleep;
	private TextView monthPerDayTotalWake;
	private TextView monthSuggest;
	private TextView montEarlyWakeAndLasterSleep;
	private TextView montAverageWakeAndSleep;
	private TextView montShortSleepAndLongSleep;
	private TextView monthanalyze;
	//周
	private TextView weekPerDayTotalSleep;
	private TextView weekPerDayTotalDeepSleep;
	private TextView weekPerDayTotalWake;
	private TextView weekSuggest;
	private TextView weekEarlyWakeAndLasterSleep;
	private TextView weekAverageWakeAndSleep;
	private TextView weekShortSleepAndLongSleep;

	//天
	private TextView dayScore;
	private TextView dayDeepPercent;
	private TextView dayDeepDesc;
	private TextView daySomnolencePercent;
	private TextView daySomnolenceDesc;
	private TextView dayWakeTimes;    //醒来次数统计
	private TextView dayWakeTimesDesc;
	private TextView daySleepSugguest;   //睡眠建议
	private ImageView mImView;

	/**
	 * Must run before the first setSleepAnalyseView call, because day mode writes into these views
	 * directly.
	 */
	private void initAnalyseView(){
		mImView = (ImageView) findViewById(R.id.im_smile);
		//天
		dayScore = (TextView) findViewById(R.id.analyse_day_score);
		dayDeepPercent = (TextView) findViewById(R.id.analyse_day_finish_percent);
		mProgressBar = (ProgressBar) findViewById(R.id.my_progress_day);
		dayDeepDesc = (TextView) findViewById(R.id.tv_current_day_deep_sleep);
		daySomnolencePercent= (TextView) findViewById(R.id.analyse_day_somnolence_percent);
		daySomnolenceDesc= (TextView) findViewById(R.id.tv_current_day_somnolence_sleep_desc);
		dayWakeTimes= (TextView) findViewById(R.id.tv_current_day_wake_times);
		dayWakeTimesDesc= (TextView) findViewById(R.id.tv_current_day_wake_times_desc);
		daySleepSugguest= (TextView) findViewById(R.id.tv_day_sleep_suggest);
		//周
		weekPerDayTotalSleep = (TextView)findViewById(R.id.tv_total_sleep_day);
		weekPerDayTotalDeepSleep = (TextView) findViewById(R.id.tv_total_deep_sleep_week);
		weekPerDayTotalWake = (TextView) findViewById(R.id.tv_awake_time_day);
		weekSuggest= (TextView) findViewById(R.id.tv_sleep_week_suggest);
		weekAverageWakeAndSleep = (TextView) findViewById(R.id.tv_sleep_week_analyze_average_wake_and_sleep);
		weekEarlyWakeAndLasterSleep= (TextView) findViewById(R.id.tv_sleep_week_analyze_earlyWake_and_lasterSleep);
		weekShortSleepAndLongSleep= (TextView) findViewById(R.id.tv_sleep_week_analyze_shortSleep_and_longSleep);;
		//月
		monthPerDayTotalSleep = (TextView)findViewById(R.id.tv_month_average_total_sleep);
		monthPerDayTotalDeepSleep = (TextView) findViewById(R.id.tv_shallow_sleep_month);
		monthPerDayTotalWake = (TextView) findViewById(R.id.tv_awake_time_month);
		monthSuggest= (TextView) findViewById(R.id.tv_sleep_month_suggest);
		montAverageWakeAndSleep = (TextView) findViewById(R.id.tv_sleep_month_analyze_average_wake_and_sleep);
		montEarlyWakeAndLasterSleep= (TextView) findViewById(R.id.tv_sleep_month_analyze_earlyWake_and_lasterSleep);
		montShortSleepAndLongSleep= (TextView) findViewById(R.id.tv_sleep_month_analyze_shortSleep_and_longSleep);
	}
	@Override
	public void initUI() {
		setContentView(R.layout.activity_health_blood_pressure);
		initXs();
		sumAwakeSleepTime = (TextView)findViewById(R.id.tv_awake_time);
		mSleepAnalyer = new SleepAnalyzer();
		mSleepChart = (LinearLayout) findViewById(R.id.layout_chart);
		mScrollView = (ScrollView) findViewById(R.id.gv);
		dayPicker = (TextView) findViewById(R.id.picker_day);
		weekPicker = (TextView) findViewById(R.id.picker_week);
		monthPicker = (TextView) findViewById(R.id.picker_month);
		analyse_day = (LinearLayout) findViewById(R.id.analyse_day);
		linearLayout_title= (RelativeLayout) findViewById(R.id.linearLayout_title);
		analyse_week = (LinearLayout) findViewById(R.id.analyse_week);
		analyse_month = (LinearLayout) findViewById(R.id.analyse_month);
		sumSleep = (TextView) findViewById(R.id.tv_deep_sleep);
		sumDeepSleep = (TextView) findViewById(R.id.tv_shallow_sleep);
		mBack = (ImageView) findViewById(R.id.iv_sidebar);
		mShare = (ImageView) findViewById(R.id.iv_share);
		dur = getWidth() / 5;
		scrollView = (MyScrollview) findViewById(R.id.scrollView_sleep);
		movieLayout = (MoveLayout) findViewById(R.id.moveLayout_sleep);
		adapter = new MoveAdapter(this, 11, "#ffffff");
		List<Map> dayList = CommonUtils.getDayList(this);
		for (int i = 0; i < dayList.size() - 1; i++) {
			adapter.addObject(dayList.get(i));
		}
		movieLayout.setAdapter(adapter, dur);
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(day * dur, 0);

			}
		});
		// Watches the picker strip only for ACTION_UP and returns false, so the scroll view still
		// handles scrolling and flinging itself.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			int diff;
			private int lastY = 0;
			// Used as the message `what`; the handler acts only on messages carrying this tag.
			private int touchEventId = -1;
			int to = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				final float y = (int) event.getRawY();
				switch (eventAction) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						// The 500 ms delay lets a fling slow down before the resting position is
						// read.
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 500);
						break;
				}
				return false;
			}

			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					MyScrollview scroller = (MyScrollview) msg.obj;
					if (msg.what == touchEventId) {

						// the scroll has come to rest: snap to the nearest item and reload
						if (lastY == scroller.getScrollY()) {

							switch (type) {
								case 1:
									runOnUiThread(new Runnable() {
										@Override
										public void run() {

											// Snap rule: offset is the whole number of cells
											// scrolled and diff is the leftover pixels. Less than
											// half a cell snaps back to offset, otherwise forward
											// to offset + 1. For example, with dur 216 and scrollX
											// 1000, offset is 4 and diff is 136, which is at least
											// 108, so the strip snaps to 1080.
											offset = scrollView.getScrollX() / dur;
											offset = scrollView.getScrollX() / dur;

											diff = scrollView.getScrollX() % dur;
											if (diff < dur / 2) {
												scrollView.post(new Runnable() {
													@Override
													public void run() {
														scrollView.smoothScrollTo(offset * dur, 0);
													}
												});
												// Turns the snapped cell index into a day offset
												// relative to today's day of year, which is the form
												// DbData takes. When snapping forward, one more is
												// added for the extra cell.
												to = offset - CommonUtils.getDayOfyear() + 1;
											} else {
												scrollView.post(new Runnable() {
													@Override
													public void run() {
														scrollView.smoothScrollTo((offset + 1) * dur, 0);
													}
												});
												to = offset - CommonUtils.getDayOfyear() + 1 + 1;
											}
											KLog.e("airDay:", "" + to);
											// Chart and analysis are reloaded for the snapped day
											// even if the selection did not change.
											epChartViewsetView(to,0);
											setSleepAnalyseView(to,0);

										}
									});
									break;
								case 2:
									offset = scrollView.getScrollX() / dur;
									offset = scrollView.getScrollX() / dur;
									diff = scrollView.getScrollX() % dur;
									if (diff < dur / 2) {
										scrollView.post(new Runnable() {
											@Override
											public void run() {
												scrollView.smoothScrollTo(offset * dur, 0);
											}
										});
										// Same snap as day mode, but measured against the week of
										// year.
										to = offset - CommonUtils.getWeekOfyear() + 1;
									} else {
										scrollView.post(new Runnable() {
											@Override
											public void run() {
												scrollView.smoothScrollTo((offset + 1) * dur, 0);
											}
										});
										to = offset - CommonUtils.getWeekOfyear() + 1 + 1;
									}
									KLog.e("airWeek:", "" + to);
									epChartViewsetView(to,1);
									setSleepAnalyseView(to,1);
									break;
								case 3:
									offset = scrollView.getScrollX() / dur;
									offset = scrollView.getScrollX() / dur;
									diff = scrollView.getScrollX() % dur;
									if (diff < dur / 2) {
										scrollView.post(new Runnable() {
											@Override
											public void run() {
												scrollView.smoothScrollTo(offset * dur, 0);
											}
										});
										// Month offsets are measured against getMonthOfyear() with
										// no +1 for a backward snap, unlike the day and week
										// cases.
										to = offset - CommonUtils.getMonthOfyear();
									} else {
										scrollView.post(new Runnable() {
											@Override
											public void run() {
												scrollView.smoothScrollTo((offset + 1) * dur, 0);
											}
										});
										to = offset - CommonUtils.getMonthOfyear() + 1;
									}
									KLog.e("airMonth:", "" + to);
									epChartViewsetView(to,2);
									setSleepAnalyseView(to,2);
									break;
							}
						}

					} else {
						// Re-posts after 1 ms with the tag and records the current vertical scroll
						// in lastY for the next comparison.
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
						lastY = scroller.getScrollY();
					}
				}
			};
		});
		mBack.setOnClickListener(this);
		mShare.setOnClickListener(this);
		dayPicker.setOnClickListener(this);
		weekPicker.setOnClickListener(this);
		monthPicker.setOnClickListener(this);
		initAnalyseView();
		// Loads today's chart and day analysis as the initial state; the -1 call is followed by a
		// 0 call, so the 0 results are what remain on screen.
		epChartViewsetView(0,0);
		setSleepAnalyseView(-1,0);
		epChartViewsetView(0,0);
		setSleepAnalyseView(0,0);
	}

	/**
	 * Full screen width in pixels from the default display's metrics; dur divides it into five
	 * cells.
	 */
	private int getWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		// Attached to the vertical analysis ScrollView (R.id.gv). It never consumes events, so
		// normal scrolling continues alongside the swipe check.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			// Read once when the listener is created and used only in the log lines.
			int offet = mScrollView.getScrollY();

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				float y = motionEvent.getRawY();
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						Log.e("FOR ACTION", "ACTION_DOWN" + offet + "  " + y);
						down = motionEvent.getRawY();
						// Setting up equal to down keeps the swipe test false until the finger
						// lifts.
						up = down;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						Log.e("FOR ACTION", "ACTION_POINTER_DOWN" + offet + "  " + y);
						break;
					case MotionEvent.ACTION_MOVE:
						Log.e("FOR ACTION", "ACTION_MOVE" + offet + "  " + y);
						break;
					case MotionEvent.ACTION_UP:
						Log.e("FOR ACTION", "ACTION_UP" + offet + "  " + y);
						up = motionEvent.getRawY();
						break;
					case MotionEvent.ACTION_SCROLL:
						Log.e("FOR ACTION", "ACTION_SCROLL" + offet + "  " + y);
						break;
				}
				// Closes to MainActivity when the finger lifted more than 350 px below where it
				// went down, starting above 700 px from the top. For example, down at 500 and up
				// at 900 gives 400 and triggers; a press starting at 800 never does.
				if (up - down > 350 && (down < 700)) {
					Intent intent = new Intent(HealthBloodPressureActivity.this, MainActivity.class);
					intent.putExtra("flag", 1);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slideup, R.anim.stay);
				}
				return false;
			}
		});

	}
	/**
	 * `day` is the period offset from the picker and `type` is 0 day, 1 week or 2 month. The day
	 * case fills its views now; the week and month cases start a background query whose result
	 * arrives in mHandler.
	 */
	private void setSleepAnalyseView(int day,int type){
		switch (type){
			case 0:
				SleepDisplay sleepDisplay  =DbData.getDeepsleep(day);
				DbData.getDeepSleepList(day);

				// Input order for sleepAlgo: total sleep, deep sleep, light sleep, waking count,
				// age in whole years, gender.
				int[] input = new int[6];
				input[0] = sleepDisplay.getTotalSleepDuration();
				input[1] = sleepDisplay.getDeepSleepDuration();
				input[2] = sleepDisplay.getLightSleepDuration();
				input[3] = sleepDisplay.getWakingCount();
				// 31557600000 ms is a 365.25-day year, and integer division truncates, so 30.9
				// years becomes 30.
				input[4] = (int) ((DbData.getTimeMillis(0, 0) - DbData.getTimeLong(AppConfig.getBirthday())) / 31557600000L);

				input[5] = AppConfig.getGender();
				// sleepAlgo returns an analyzer, which replaces the field, and the getters below
				// read from it.
				mSleepAnalyer = mSleepAnalyer.sleepAlgo(input, input.length);
				dayScore.setText((int)mSleepAnalyer.getSlpScore() + "");
				// A NaN score shows as 0 because of the int cast above, and the smile icon is kept
				// still (30 dp to 30 dp). Otherwise it slides to 30 + score × 2.8 dp, so a score
				// of 80 moves it to 254 dp.
				if ((mSleepAnalyer.getSlpScore() + "").equals("NaN")) {
					mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30), CommonUtils.dp2px(getResources(), 30),
							0.0f, 0.0f);
				} else {
					mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30), CommonUtils.dp2px(getResources(), 30.0f + (float) (mSleepAnalyer.getSlpScore() * 2.8)),
							0.0f, 0.0f);
				}
				// fillAfter keeps the icon at its end position; the animation waits 1.5 s, then
				// runs for 1.5 s.
				mAnimation.setFillAfter(true);
				mAnimation.setStartOffset(1500);
				mAnimation.setDuration(1500);
				mImView.startAnimation(mAnimation);
				// Rates are fractions turned into truncated whole percents: 0.356 shows as 35%.
				int deepSleepPercent = (int) ((mSleepAnalyer.getDeepRate()) * 100);
				String deepSleepPercetText = deepSleepPercent + "%";
				dayDeepPercent.setText(deepSleepPercetText);
				int totalSleepPercent = (int) (mSleepAnalyer.getSlpRange() * 100);
				String totalSleepPercentText = totalSleepPercent + "%";
				int lightSleepPercent = (int) (mSleepAnalyer.getLightRate() * 100);
				String lightSleepPercentText = lightSleepPercent + "%";
				daySomnolencePercent.setText(lightSleepPercentText);
				int wakeTimes =input[3];
				String wakeTimesText = wakeTimes+getString(R.string.times);
				dayWakeTimes.setText(wakeTimesText);
				// Zero wakes get a fixed message; any other count is formatted into the
				// environment string.
				if(wakeTimes==0){
					dayWakeTimesDesc.setText(R.string.awake_times);
				}else{
					dayWakeTimesDesc.setText(getString(R.string.environment,wakeTimesText));
				}
				int suggest = mSleepAnalyer.getIfEnough();

				// Only suggestion codes 0, 1 and 2 set text; any other value leaves the previous
				// suggestion on screen.
				if(suggest==0){
					daySleepSugguest.setText(getString(R.string.more_15_sleep));
				}else if(suggest ==1){
					daySleepSugguest.setText(getString(R.string.slow_breathe));
				}else if(suggest==2){
					daySleepSugguest.setText(getString(R.string.keep_time));
				}

				break;
			case 1:
				if (mGetDbDataStepTask != null) {
					mGetDbDataStepTask.cancel(true);
					mGetDbDataStepTask = null;
				}
				// 115 is returned in arg2 and routes the result to setSleepText in mHandler; the
				// two codes must stay in step with it.
				mGetDbDataStepTask = new GetDbDataStepTask(this, day, 115, mHandler);
				mGetDbDataStepTask.execute();
			KLog.e(TAG, "周周周周");
				break;
			case 2:
				if (mGetDbDataStepTask != null) {
					mGetDbDataStepTask.cancel(true);
					mGetDbDataStepTask = null;
				}
				// 116 routes the result to setSleepMonthText.
				mGetDbDataStepTask = new GetDbDataStepTask(this, day, 116, mHandler);
				mGetDbDataStepTask.execute();
			KLog.e(TAG, "月月月月");
				break;
		}
	}

			/**
			 * Accepts only arg1 == 101 with a SleepData in obj, then dispatches on the request
			 * code in arg2; other messages are ignored.
			 */
			Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 101) {
				SleepData sleepData = (SleepData) msg.obj;
				if (msg.arg2 == 115) {
					setSleepText(sleepData);
				} else if (msg.arg2 == 116) {
					setSleepMonthText(sleepData);
				}
			}
		}
	};
	/**
	 * Sleep counts are 15-minute slots, so count × 15 gives minutes.
	 */
	private void setSleepText(SleepData sleepData){
		int wake = sleepData.getWakenumber();
		int deepSleepNumber = sleepData.getDeepsleep();
		String startTime = sleepData.getStartTime();
		String endTime = sleepData.getEndTime();
		int somnolence = sleepData.getSomnolence();
		int day = sleepData.getSleepdaynumber();
		// Per-day averages divide by the number of days with sleep. Deep 40 plus light 60 over 3
		// days is 100 × 15 / 3 = 500 minutes, shown as 8 h 20 min. With zero days the per-day
		// views keep their old text.
		if (day != 0) {
			weekPerDayTotalSleep.setText((deepSleepNumber + somnolence) * 15 / day / 60 + getString(R.string.hour) + (deepSleepNumber + somnolence) * 15 / day % 60 + getString(R.string.minute));
			weekPerDayTotalDeepSleep.setText(deepSleepNumber * 15 / day / 60 + getString(R.string.hour) + deepSleepNumber * 15 / day % 60 + getString(R.string.minute));
			weekPerDayTotalWake.setText(wake * 15 / day / 60 + getString(R.string.hour) + wake * 15 / day % 60 + getString(R.string.minute));
			weekAverageWakeAndSleep.setText(getString(R.string.averageeachday, sleepData.getAvgStratSleepTime(), sleepData.getAvgEndSleepTime()));
			weekEarlyWakeAndLasterSleep.setText(getString(R.string.latestimeandwakeup, endTime, startTime));
			// A longest sleep over 24 hours has 24 taken off the hour part: 1530 minutes is 25
			// hours, shown as 1 h 30 min.
			if (sleepData.getLongSleepTime() / 60 > 24) {
				weekShortSleepAndLongSleep.setText(getString(R.string.respectively, sleepData.getShortestSleepTime() + getString(R.string.hour), sleepData.getLongSleepTime() / 60 - 24 + getString(R.string.hour) + sleepData.getLongSleepTime() % 60 + getString(R.string.minute)));
			} else {
				weekShortSleepAndLongSleep.setText(getString(R.string.respectively, sleepData.getShortestSleepTime() + getString(R.string.hour), sleepData.getLongSleepTime() / 60 + getString(R.string.hour) + sleepData.getLongSleepTime() % 60 + getString(R.string.minute)));
			}
		}
		// Period totals without per-day division, written to the same summary views the day chart
		// fills.
		sumSleep.setText((deepSleepNumber + somnolence) * 15 / 60 + getString(R.string.hour) + (deepSleepNumber + somnolence) * 15 % 60);
		sumDeepSleep.setText(deepSleepNumber * 15 / 60 + getString(R.string.hour) + deepSleepNumber * 15 % 60);
		sumAwakeSleepTime.setText(somnolence * 15 / 60 + getString(R.string.hour) + somnolence * 15 % 60);
	}
	/**
	 * Same arithmetic as setSleepText, written to the month panel's views instead.
	 */
	private void setSleepMonthText(SleepData sleepData){
		int wake = sleepData.getWakenumber();
		int deepSleepNumber = sleepData.getDeepsleep();
		String startTime = sleepData.getStartTime();
		String endTime = sleepData.getEndTime();
		int somnolence = sleepData.getSomnolence();
		int day = sleepData.getSleepdaynumber();
		if (day != 0) {
			monthPerDayTotalSleep.setText((deepSleepNumber + somnolence) * 15 / day / 60 + getString(R.string.hour) + (deepSleepNumber + somnolence) * 15 / day % 60 + getString(R.string.minute));
			monthPerDayTotalDeepSleep.setText(deepSleepNumber * 15 / day / 60 + getString(R.string.hour) + deepSleepNumber * 15 / day % 60 + getString(R.string.minute));
			monthPerDayTotalWake.setText(wake * 15 / day / 60 + getString(R.string.hour) + wake * 15 / day % 60 + getString(R.string.minute));
			montAverageWakeAndSleep.setText(getString(R.string.averageeachday, sleepData.getAvgStratSleepTime(), sleepData.getAvgEndSleepTime()));
			montEarlyWakeAndLasterSleep.setText(getString(R.string.latestimeandwakeup, endTime, startTime));

			if (sleepData.getLongSleepTime() / 60 > 24) {
				montShortSleepAndLongSleep.setText(getString(R.string.respectively, sleepData.getShortestSleepTime() + getString(R.string.hour), sleepData.getLongSleepTime() / 60 - 24 + getString(R.string.hour) + sleepData.getLongSleepTime() % 60 + getString(R.string.minute)));
			} else {
				montShortSleepAndLongSleep.setText(getString(R.string.respectively, sleepData.getShortestSleepTime() + getString(R.string.hour), sleepData.getLongSleepTime() / 60 + getString(R.string.hour) + sleepData.getLongSleepTime() % 60 + getString(R.string.minute)));
			}

		}
		sumSleep.setText((deepSleepNumber + somnolence) * 15 / 60 + getString(R.string.hour) + (deepSleepNumber + somnolence) * 15 % 60);
		sumDeepSleep.setText(deepSleepNumber * 15 / 60 + getString(R.string.hour) + deepSleepNumber * 15 % 60);
		sumAwakeSleepTime.setText(somnolence * 15 / 60 + getString(R.string.hour) + somnolence * 15 % 60);
	}
	/*
				设置数据
			 */
			private void epChartViewsetView(int day,int type) {
		// Each call removes the old chart, builds a new chart object and empties the previous
		// week/month list before loading new data.
		mSleepChart.removeAllViews();
		mChart = new SalesStackedBarChart();
		if (sleepdata != null) {
			sleepdata.clear();
		}
		switch (type) {
			case 0:
				List sf = DbData.getDeepSleepList(day);
				// getDeepSleepList gives two labels at positions 0 and 1 and the bar values as a
				// double[] at position 2.
				double[] testValues = (double[]) sf.get(2);
				graphicalView = mChart.getMyDaySleepGraphicalView(this, sf.get(0).toString(), sf.get(1).toString(), testValues);
				mSleepChart.addView(graphicalView);
				mSleepChart.invalidate();
				SleepDisplay display = DbData.getDeepsleep(day);
				SleepData sleepData = new SleepData();
				// Durations are seconds, and dividing by 900 turns them into 15-minute slots; wake
				// is whatever of the total is neither deep nor light. For a total of 28800 s, deep
				// 9000 and light 16200, this gives deep 10, light 18 and wake 4, so 32 slots = 480
				// min = 8 h.
				sleepData.setDeepsleep(display.getDeepSleepDuration() / 900);
				sleepData.setSomnolence(display.getLightSleepDuration() / 900);
				sleepData.setWake((display.getTotalSleepDuration() - display.getDeepSleepDuration() - display.getLightSleepDuration()) / 900);
				sumSleep.setText((sleepData.getWake() + sleepData.getDeepsleep() + sleepData.getSomnolence()) * 15 / 60 + getString(R.string.hour)
						+ (sleepData.getWake() + sleepData.getDeepsleep() + sleepData.getSomnolence()) * 15 % 60);

				sumDeepSleep.setText(sleepData.getDeepsleep() * 15 / 60 + getString(R.string.hour) + sleepData.getDeepsleep() * 15 % 60);

				sumAwakeSleepTime.setText(sleepData.getSomnolence() * 15 / 60 + getString(R.string.hour) + sleepData.getSomnolence() * 15 % 60);
				break;
			case 1:
				// Week and month both feed a list of double[] series into the same
				// getMyGraphicalView builder; only the DbData query differs.
				sleepdata = DbData.getSleepweek(day);
				graphicalView = mChart.getMyGraphicalView(this, sleepdata);
				mSleepChart.addView(graphicalView);
				mSleepChart.invalidate();
				break;
			case 2:
				sleepdata = DbData.getSleepmoon(day);
				graphicalView = mChart.getMyGraphicalView(this, sleepdata);
				mSleepChart.addView(graphicalView);
				mSleepChart.invalidate();
				break;
		}
	}
	private List<double[]> sleepdata;
	/**
	 * Cell index set by the snap handler; the posted scroll runnables read it when they run.
	 */
	private int offset;
	/**
	 * Field initializers evaluated once when the activity object is created; the picker scrolls
	 * and snap offsets are measured from these values.
	 */
	final int week = CommonUtils.getWeekOfyear();
	final int day = CommonUtils.getDayOfyear();
	Calendar now = Calendar.getInstance();
	private void initXs(){
		// Exact comparison against 2, 2.5 and 3; any other density keeps the field defaults.
		float denstiy = getApplicationContext().getResources().getDisplayMetrics().density;
		Log.e("########",""+denstiy);
		if(denstiy==2){
			dayxs = 3.63f;
			weekxs =5.5f;
			monthxs = 4.57f;
		}else if(denstiy==2.5f){
			dayxs=4.62f;
			weekxs=5.03f;
			monthxs=4.435f;
		}else if(denstiy==3){
			dayxs=5.05f;
			weekxs=5.34f;
			monthxs=4.77f;
		}
	}
}
