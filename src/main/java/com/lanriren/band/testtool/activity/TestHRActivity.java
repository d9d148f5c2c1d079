/*
 * Provides the heart-rate test screen. It shows the last record parsed from an XML file and keeps
 * the whole list. On save, each record becomes one HeartRate row holding the average of its
 * readings, timed at the record's hour and minute on its date. Clean cache deletes every
 * heart-rate row through HeartRateDAL, and save clears the text fields afterwards.
 */
package com.lanriren.band.testtool.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.testtool.bean.TestHR;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TestHRActivity extends TestBaseActivity {
    private Context mContext;
    private ImageView mIvBack;
    private TextView mTvTestYear;
    private TextView mTvTestMonth;
    private TextView mTvTestDay;
    private TextView mTvMeasureTimeHour;
    private TextView mTvMeasureTimeMin;
    private TextView mTvHRValue;
    private Button mBtnCleanCache;
    private Button mBtnOpenFile;
    private Button mBtnSubmit;
    private List<TestHR> mTestHRs;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_test_hr);
        mTvTestYear = (TextView) findViewById(R.id.tv_test_hr_year);
        mTvTestMonth = (TextView) findViewById(R.id.tv_test_hr_month);
        mTvTestDay = (TextView) findViewById(R.id.tv_test_hr_day);
        mTvMeasureTimeHour = (TextView) findViewById(R.id.tv_test_hr_measure_time_hour);
        mTvMeasureTimeMin = (TextView) findViewById(R.id.tv_test_hr_measure_time_minute);
        mTvHRValue = (TextView) findViewById(R.id.tv_test_hr_value);
        mBtnCleanCache = (Button) findViewById(R.id.btn_test_hr_clean_cache);
        mBtnOpenFile = (Button) findViewById(R.id.btn_test_hr_open_file);
        mBtnSubmit = (Button) findViewById(R.id.btn_test_hr_save);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void initListener() {
        mBtnCleanCache.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mBtnOpenFile.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mContext = this;
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_test_hr_clean_cache:
                new HeartRateDAL().deleteAll();
                break;

            case R.id.btn_test_hr_open_file:
                showOpenDialog();
                break;

            // The parsed list stays stored after the fields are cleared, so pressing save again
            // inserts the same records again.
            case R.id.btn_test_hr_save:
                processSubmitEvent();
                clearnTextUI();
                break;
        }
    }

    @Override
    protected void hrXmlParseCallback(List list) {
        if (list == null || list.size() == 0) {
            return;
        }

        // Only the last record is shown, but every record in the list is saved on submit.
        TestHR testHR = (TestHR) list.get(list.size() - 1);

        mTvTestYear.setText("" + testHR.getYear());
        mTvTestMonth.setText("" + testHR.getMonth());
        mTvTestDay.setText("" + testHR.getDay());
        mTvMeasureTimeHour.setText("" + testHR.getHour());
        mTvMeasureTimeMin.setText("" + testHR.getMin());
        // Only the first reading is displayed, so the record needs at least one reading or get(0)
        // throws.
        mTvHRValue.setText("" + testHR.getHrData().get(0));
        mTestHRs = list;
    }

    private void processSubmitEvent() {
        if (mTestHRs != null && mTestHRs.size() > 0) {
            for (int i = 0; i < mTestHRs.size(); i++) {
                TestHR testHR = mTestHRs.get(i);
                // Month and day are zero-padded to match "yyyy-MM-dd"; for example, month 3 and
                // day 5 give "-03-05".
                String startTime = testHR.getYear() + "-" + String.format("%02d", testHR.getMonth()) +
                        "-" + String.format("%02d", testHR.getDay());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    // If parsing fails, date stays null, and date.getTime() below then throws.
                    date = simpleDateFormat.parse(startTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                int total = 0;
                int avg = 0;
                List<Integer> hrs = testHR.getHrData();
                for (int j = 0; j < hrs.size(); j++) {
                    total += hrs.get(j);
                }
                // Integer division truncates, so readings 70 and 71 give 141 / 2 = 70. An empty
                // reading list throws ArithmeticException.
                avg = total / hrs.size();

                HeartRate heartRate = new HeartRate();
                heartRate.setValue(avg);
                // The time is midnight of the parsed date in the default time zone plus the time
                // of day in milliseconds. For example, 8:30 gives (8*60+30)*60*1000 = 30,600,000.
                heartRate.setTime(date.getTime() + (testHR.getHour() * 60 + testHR.getMin()) * 60 * 1000);
                // Rows start as not synced.
                heartRate.setIsSync(false);
                new HeartRateDAL().insert(heartRate);
            }
        }
    }

    private void clearnTextUI() {
        mTvTestYear.setText("");
        mTvTestMonth.setText("");
        mTvTestDay.setText("");
        mTvMeasureTimeHour.setText("");
        mTvMeasureTimeMin.setText("");
        mTvHRValue.setText("");
    }
}
