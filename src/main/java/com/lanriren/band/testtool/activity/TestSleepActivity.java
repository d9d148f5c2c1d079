/*
 * Provides the sleep test screen. It shows the date of the last parsed sleep record and keeps the
 * whole list. On submit, each record is expanded into one Sleep row per quality row. The rows are
 * spaced 15 minutes apart from the record's midnight and written through Db.daoSession, then the
 * fields are cleared. Clean cache deletes every Sleep row.
 */
package com.lanriren.band.testtool.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.sqlite.Db;
import com.lanriren.band.sqlite.Sleep;
import com.lanriren.band.testtool.bean.TestSleep;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TestSleepActivity extends TestBaseActivity {
    private final String TAG = TestStepActivity.class.getSimpleName();
    private Context mContext;
    private ImageView mIvBack;
    private TextView mTvTestYear;
    private TextView mTvTestMonth;
    private TextView mTvTestDay;
    private TextView mTvFallAsleepHour;
    private TextView mTvFallAsleepMin;
    private TextView mTvAsleepHour;
    private TextView mTvAsleepMin;
    private TextView mTvSleepLengthHour;
    private TextView mTvSleepLengthMin;
    private Button mBtnCleanCache;
    private Button mBtnOpenFile;
    private Button mBtnSubmit;
    private List<TestSleep> mTestSleeps;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_test_sleep);
        mTvTestYear = (TextView) findViewById(R.id.tv_test_sleep_year);
        mTvTestMonth = (TextView) findViewById(R.id.tv_test_sleep_month);
        mTvTestDay = (TextView) findViewById(R.id.tv_test_sleep_day);
        mTvFallAsleepHour = (TextView) findViewById(R.id.tv_test_sleep_start_hour);
        mTvFallAsleepMin = (TextView) findViewById(R.id.tv_test_sleep_start_minute);
        mTvAsleepHour = (TextView) findViewById(R.id.tv_test_sleep_end_hour);
        mTvAsleepMin = (TextView) findViewById(R.id.tv_test_sleep_end_minute);
        mTvSleepLengthHour = (TextView) findViewById(R.id.tv_test_sleep_length_hour);
        mTvSleepLengthMin = (TextView) findViewById(R.id.tv_test_sleep_length_minute);
        mBtnCleanCache = (Button) findViewById(R.id.btn_test_sleep_clean_cache);
        mBtnOpenFile = (Button) findViewById(R.id.btn_test_sleep_open_file);
        mBtnSubmit = (Button) findViewById(R.id.btn_test_sleep_submit);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void initListener() {
        mBtnCleanCache.setOnClickListener(this);
        mBtnOpenFile.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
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

            case R.id.btn_test_sleep_clean_cache:
                Db.daoSession.getSleepDao().deleteAll();
                break;

            case R.id.btn_test_sleep_open_file:
                showOpenDialog();
                break;

            // The parsed list is kept after the fields are cleared, so another submit writes the
            // same rows again through insertOrReplace.
            case R.id.btn_test_sleep_submit:
                processSubmitEvent();
                cleanTextUI();
                break;
        }
    }

    @Override
    protected void sleepXmlParseCallback(List list) {
        if (list == null || list.size() == 0) {
            return;
        }

        // Only year, month and day of the last record are displayed; the fall-asleep, wake and
        // length fields are only ever cleared here.
        TestSleep testSleep = (TestSleep) list.get(list.size() - 1);

        mTvTestYear.setText("" + testSleep.getYear());
        mTvTestMonth.setText("" + testSleep.getMonth());
        mTvTestDay.setText("" + testSleep.getDay());
        mTestSleeps = list;
    }

    private void processSubmitEvent() {
        if (mTestSleeps != null && mTestSleeps.size() > 0) {
            for (int i = 0; i < mTestSleeps.size(); i++) {
                TestSleep testSleep = mTestSleeps.get(i);
                Date date = null;
                // Zero-padding makes the string match "yyyy-MM-dd"; a failed parse leaves date
                // null, and date.getTime() below then throws.
                String startTime = testSleep.getYear() + "-" + String.format("%02d", testSleep.getMonth()) +
                        "-" + String.format("%02d", testSleep.getDay());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = simpleDateFormat.parse(startTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Each row of the two-dimensional sleep-quality array becomes its own Sleep entry.
                for (int j = 0; j < testSleep.getSleepQuality().length; j++) {
                    Sleep sleep = new Sleep();
                    long timeStemp = date.getTime();
                    // The slot offset is j quarter-hours in int arithmetic; for example, j = 4
                    // gives 4*15*60*1000 = 3,600,000 ms, one hour. The product stays within int
                    // range up to j = 2386.
                    Long startLongTime = timeStemp + (j * 15 * 60 * 1000);
                    sleep.setStartTime(startLongTime);
                    // Every row is tagged with the fixed device name "band".
                    sleep.setDevice("band");
                    // Exactly the first eight values of each row are read. A shorter row throws
                    // ArrayIndexOutOfBoundsException, and extra values are dropped.
                    String[] sleeptime = {
                            "" + testSleep.getSleepQuality()[j][0],
                            "" + testSleep.getSleepQuality()[j][1],
                            "" + testSleep.getSleepQuality()[j][2],
                            "" + testSleep.getSleepQuality()[j][3],
                            "" + testSleep.getSleepQuality()[j][4],
                            "" + testSleep.getSleepQuality()[j][5],
                            "" + testSleep.getSleepQuality()[j][6],
                            "" + testSleep.getSleepQuality()[j][7],};
                    // Arrays.toString stores the eight values as text in the form "[1, 0, 2, 0, 0,
                    // 0, 0, 0]".
                    sleep.setValue(Arrays.toString(sleeptime));
                    // insertOrReplace overwrites a row with the same key instead of failing on a
                    // duplicate.
                    Db.daoSession.getSleepDao().insertOrReplace(sleep);
                }
            }
        }
    }

    private void cleanTextUI(){
        mTvTestYear.setText("");
        mTvTestMonth.setText("");
        mTvTestDay.setText("");
        mTvFallAsleepHour.setText("");
        mTvFallAsleepMin.setText("");
        mTvAsleepHour.setText("");
        mTvAsleepMin.setText("");
        mTvSleepLengthHour.setText("");
        mTvSleepLengthMin.setText("");
    }
}
