/*
 * Shows one heart-rate reading passed in the intent under the key "heart", with its date, time of
 * day, value and a verdict text plus advice. initUI looks up the text views first, and initData
 * then fills them from the reading, so it depends on that order. The verdict is picked from the
 * value alone, in three bands.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.utils.DateUtils;

import java.text.SimpleDateFormat;

public class HeartReportActivity extends BaseActivity {
	private static final String TAG = "HeartReportActivity";
	private Context mContext;
	private ImageView mBack;
	private TextView tv_test_date;
	private TextView tv_test_time;
	private TextView tv_heart_count;
	private TextView tv_test_toast;
	private TextView tv_test_suggest;
	/**
	 * Formats only hours and minutes, using the default locale and time zone.
	 */
	private SimpleDateFormat smf;

	private HeartRate mHeart;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_heart_report);

		mBack = (ImageView) findViewById(R.id.iv_sidebar);
		tv_heart_count = (TextView) findViewById(R.id.tv_hr_count);
		tv_test_date = (TextView) findViewById(R.id.tv_test_date);
		tv_test_time = (TextView) findViewById(R.id.tv_test_time);
		tv_test_toast = (TextView) findViewById(R.id.tv_test_toast);
		tv_test_suggest = (TextView) findViewById(R.id.tv_test_suggest);
	}

	@Override
	public void initData() {
		mContext = this;
		smf = new SimpleDateFormat("HH:mm");

		mHeart = (HeartRate) getIntent().getSerializableExtra("heart");
		int heart_count = mHeart.getValue();
		tv_heart_count.setText(String.valueOf(heart_count));
		tv_test_date.setText(DateUtils.getDateTime(mHeart.getTime()));
		// Boxing to a Long lets SimpleDateFormat's Object overload treat the value as epoch
		// milliseconds.
		tv_test_time.setText(smf.format(Long.valueOf(mHeart.getTime())));

		// Bands: 1 to 60 counts as slow, 61 to 100 as normal, and every value outside 1 to 100
		// takes the last branch; for example 72 gives normal and 120 gives fast.
		if (heart_count > 0 && heart_count <= 60) {
			tv_test_toast.setText(R.string.heart_toast_slow);
			tv_test_suggest.setText(R.string.heart_suggest_slow);
		} else if (heart_count > 60 && heart_count <= 100) {
			tv_test_toast.setText(R.string.heart_toast_normal);
			tv_test_suggest.setText(R.string.heart_suggest_normal);
		} else {
			tv_test_toast.setText(R.string.heart_toast_fast);
			tv_test_suggest.setText(R.string.heart_suggest_fast);
		}
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sidebar:
			finish();
			break;
		default:
			break;
		}
	}

}
