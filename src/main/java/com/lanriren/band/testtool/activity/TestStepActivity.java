/*
 * A test screen that shows a summary of parsed sport data and writes it into the step table.
 * Parsed days arrive through sportXmlParsedCallback, which displays totals for the last day and
 * caches the whole list in mTestSports. The submit button turns every slot of every cached day
 * into one Step row, spaced 15 minutes apart from local midnight, then blanks the fields. Submit
 * does nothing until a callback has cached a non-empty list, and the clean button deletes every
 * stored step row.
 */
package com.lanriren.band.testtool.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.sqlite.Db;
import com.lanriren.band.sqlite.Step;
import com.lanriren.band.testtool.bean.TestSport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TestStepActivity extends TestBaseActivity {


    private TextView mTvTestYear, mTvTestMonth, mTvTestDay;
    private TextView mTvGoalStep;
    private TextView mTvTotalTimeHour, mTvTotalTimeMin;

    private Button mBtnCleanCache, mBtnOpenFile, mBtnSubmit;
    private ImageView mIvBack;

    private Context mContext;
    /**
     * Null until the first non-empty callback. It is not cleared after submit, so a second submit
     * inserts the same rows again.
     */
    private List<TestSport> mTestSports;

    private final String TAG = TestStepActivity.class.getSimpleName();

    @Override
    public void initUI() {
        setContentView(R.layout.activity_test_step);

        mTvTestYear = (TextView) findViewById(R.id.tv_test_step_year);
        mTvTestMonth = (TextView) findViewById(R.id.tv_test_step_month);
        mTvTestDay = (TextView) findViewById(R.id.tv_test_step_day);

        mTvGoalStep = (TextView) findViewById(R.id.tv_test_step_goalstep);

        mTvTotalTimeHour = (TextView) findViewById(R.id.tv_test_step_hour);
        mTvTotalTimeMin = (TextView) findViewById(R.id.tv_test_step_minute);

        mBtnCleanCache = (Button) findViewById(R.id.btn_test_step_clean_cache);
        mBtnOpenFile = (Button) findViewById(R.id.btn_test_step_open_file);
        mBtnSubmit = (Button) findViewById(R.id.btn_test_step_submit);

        mIvBack = (ImageView) findViewById(R.id.iv_back);

    }

    @Override
    public void initListener() {
        mBtnCleanCache.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mBtnOpenFile.setOnClickListener(this);

    }

    @Override
    public void initData() {
        mContext = this;

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_test_step_clean_cache:
                // Removes every row in the step table, whatever its device or sync flag.
                Db.daoSession.getStepDao().deleteAll();
                break;
            case R.id.btn_test_step_open_file:
                showOpenDialog();
                break;
            case R.id.btn_test_step_submit:
                // The database insert runs before the fields are blanked. The cached list
                // survives, so the fields empty while the data stays submittable.
                processSubmitEvent();

                //清空界面数据
                clearTextUI();
                break;

            default:
                break;
        }
    }

    @Override
    protected void sportXmlParsedCallback(List list) {
        // A null or empty list returns early, keeping the previous display and cache.
        if (list == null || list.size() == 0)
            return;

        //获取数据刷新界面
        int size = list.size();
        // Only the last parsed day is displayed, although every day is cached below.
        TestSport testSport = (TestSport) list.get(size - 1);

        int stepTotal = 0;
        int sportTime = 0;

        int[] data = testSport.getData();
        for (int i = 0; i < data.length; i++) {
            // Each slot with a positive count adds 15 minutes of activity time. Zero and negative
            // slots add neither time nor steps.
            if (data[i] > 0) {
                sportTime += 15;
                stepTotal += data[i];
            }

        }

        mTvTestYear.setText(testSport.getYear() + "");
        mTvTestMonth.setText(testSport.getMonth() + "");
        mTvTestDay.setText(testSport.getDay() + "");
        mTvGoalStep.setText(stepTotal + "");
        // For example, 5 active slots give 75 minutes, shown as hour 1 and minute 15.
        mTvTotalTimeHour.setText(sportTime / 60 + "");
        mTvTotalTimeMin.setText(sportTime % 60 + "");

        Log.i(TAG, "--->>" + testSport.toString());


        //缓存数据
        mTestSports = list;
    }

    /**
     * 封装数据到数据库
     */
    private void processSubmitEvent() {
        if (mTestSports == null || mTestSports.size() <= 0)
            return;

        int size = mTestSports.size();
        for (int i = 0; i < size; i++) {
            TestSport testSport = mTestSports.get(i);
            int[] data = testSport.getData();

            // Month and day are zero-padded to two digits, so month 3 becomes "03", matching the
            // yyyy-MM-dd pattern below.
            String dateString = testSport.getYear() + "-" + String.format("%02d", testSport.getMonth()) + "-" + String.format("%02d", testSport.getDay());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sdf.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // One row is written per slot, including slots with zero steps.
            for (int j = 0; j < data.length; j++) {
                int step = data[j];
                // Calories and distance scale linearly with the slot's count. Distance uses the
                // step length derived from a 180 cm height, so it is in centimetres.
                float cal = step * getMyselfCaloriesRatio();
                float distance = step * getMySelfStepLength();
                // Slot j starts j quarter-hours after midnight. For example, j = 4 adds
                // 4*15*60*1000 = 3,600,000 ms, which is 01:00.
                long startTimeLong = date.getTime() + j * 15 * 60 * 1000;

                Step dbStep = new Step();
                dbStep.setCount(step);
                dbStep.setActiveTime(123L);//假数据
                dbStep.setCalorie(cal);
                dbStep.setDevice("band");
                dbStep.setIsSync(false);
                dbStep.setDistance(distance);
                dbStep.setStartTime(startTimeLong);

                Db.daoSession.getStepDao().insert(dbStep);
            }
        }

    }

    /**
     * 清空测试数据界面
     */
    private void clearTextUI() {
        // Only the views are cleared; mTestSports is left as it was.
        mTvTestYear.setText("");
        mTvTestMonth.setText("");
        mTvTestDay.setText("");
        mTvGoalStep.setText("");
        mTvTotalTimeHour.setText("");
        mTvTotalTimeMin.setText("");
    }

    /**
     * 计算自己的步长
     */
    private float getMySelfStepLength() {
        float stepLength = 0f;
        float myHeight = 180;//暂时使用180cm
        // With 180, the foot is about 25.71, two steps are (180 - 12.86) / 2 ≈ 83.57, and one step
        // is about 41.79 cm.
        float footLength = myHeight / 7;
        float twoStepLength = (myHeight - (footLength / 2)) / 2;
        stepLength = twoStepLength / 2;
        return stepLength;
    }

    /**
     * 获取自己的步行消耗的卡路里
     */
    private float getMyselfCaloriesRatio() {
        // A fixed ratio, the same for every user; each row's calorie is its step count times this
        // value.
        return 10943.101f;
    }


}
