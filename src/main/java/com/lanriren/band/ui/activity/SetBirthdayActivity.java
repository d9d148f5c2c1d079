/*
 * Lets the user pick a birth year and month on two PickerUI wheels and stores the choice in
 * AppConfig as a "year-month-1" string. initUI binds the views and uses the intent's "flag" extra
 * to choose between an onboarding layout and a settings layout. initData fills both pickers and
 * moves them to the stored birthday or a default, and it needs the pickers that initUI has already
 * found. processClick then either saves and opens the sport target screen, or saves and uploads
 * the profile, with mUpdateInfoHandler handling the server reply.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetBirthdayActivity extends BaseActivity {

    private static final String TAG = "SetBirthdayActivity";
    private Context mContext;
    private ImageView mBack;
    private TextView mBirthdayNext;
    /**
     * Rebuilt on each save from the two selections, with the day always fixed to 1.
     */
    private String mSelectNumber = "";
    private PickerUI mPickerYear;
    private PickerUI mPickerViewMoth;
    /**
     * Year and month text as shown on the wheels; they change only in the item-click listeners, so
     * a wheel the user never taps keeps the value initData gave it.
     */
    private String mSelectYear = "";
    private String mSelectMoth = "";
    private TextView mTitleTop;
    private TextView mTitle;
    private TextView mCanle;
    private LinearLayout mLinearLayout;
    private RelativeLayout ll_setting_birthday;
    /**
     * Read from the launching intent in initUI; 0 is the onboarding flow and any other value is
     * the settings flow.
     */
    private int flag = 0;
    private LoadingDialog mLoadingDialog;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_set_birthday);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mPickerYear = (PickerUI) findViewById(R.id.picker_year);
        mPickerViewMoth = (PickerUI) findViewById(R.id.picker_month);
        mBirthdayNext = (TextView) findViewById(R.id.tv_birthday_next);
        mTitleTop = (TextView) findViewById(R.id.tv_title_top);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mCanle = (TextView) findViewById(R.id.tv_canle);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_setting_next);
        ll_setting_birthday = (RelativeLayout) findViewById(R.id.ll_setting_birthday);

        flag = getIntent().getIntExtra("flag", 0);
        // Onboarding shows the top title and the "next" bar and hides the settings bar with
        // cancel; any non-zero flag shows the opposite set.
        if (flag == 0) {
            mTitleTop.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.INVISIBLE);
            mLinearLayout.setVisibility(View.VISIBLE);
            ll_setting_birthday.setVisibility(View.GONE);
        } else {
            mTitleTop.setVisibility(View.INVISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            ll_setting_birthday.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
        List<String> mListYear = new ArrayList<>();
        // Years 1950 to 2014 inclusive, 65 items, so a year's wheel position is year minus 1950;
        // for example, 1990 is index 40.
        for (int i = 1950; i < 2015; i++) {
            mListYear.add(String.valueOf(i));
        }
        mPickerYear.setItems(this, mListYear);
        // With no stored birthday the year wheel starts at 1990, index 40.
        if (AppConfig.getBirthday().equals("")) {
            mSelectYear = "1990";
            mPickerYear.slide(Integer.parseInt(mSelectYear) - 1950);
        } else {
            // A stored value such as "1985-07-1" splits into "1985", "07" and "1", so the year
            // wheel slides to 1985 - 1950 = 35.
            String birthday[] = AppConfig.getBirthday().split("[-]");
            mSelectYear = birthday[0];
            mPickerYear.slide(Integer.parseInt(mSelectYear) - 1950);
        }

        mPickerYear.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
            @Override
            public void onItemClickPickerUI(int which, int position, String valueResult) {
                mSelectYear = valueResult;
                KLog.e(TAG, "mSelectYear---" + mSelectYear);
            }
        });

        List<String> mListMonth = new ArrayList<>();

        // Months are zero-padded, "01" to "09" then "10" to "12", so the text matches the month
        // part saved in the birthday string.
        for (int i = 1; i <= 12; i++) {
            if (i >= 10) {
                mListMonth.add("" + i);
            } else {
                mListMonth.add("0" + i);
            }
        }

        mPickerViewMoth.setItems(this, mListMonth);
        if (AppConfig.getBirthday().equals("")) {
            mSelectMoth = "01";
            mPickerViewMoth.slide(0);
        } else {
            // Uses the same split as the year; for "1985-07-1" the month is "07", and parseInt
            // gives 7, so the wheel slides to index 6.
            String birthday[] = AppConfig.getBirthday().split("[-]");
            Log.e("月---", "" + birthday[1]);
            mSelectMoth = birthday[1];
            mPickerViewMoth.slide(Integer.parseInt(mSelectMoth) - 1);
        }

        mPickerViewMoth.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
            @Override
            public void onItemClickPickerUI(int which, int position, String valueResult) {
                mSelectMoth = valueResult;
                KLog.e(TAG, "mSelectMoth---" + mSelectMoth);
            }
        });

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mBirthdayNext.setOnClickListener(this);
        mCanle.setOnClickListener(this);
        findViewById(R.id.tv_target_next).setOnClickListener(this);
    }


    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_birthday_next:
                // For example, year 1990 and month "03" give "1990-03-1".
                mSelectNumber = mSelectYear + "-" + mSelectMoth + "-1";
                KLog.e(TAG, "mSelectNumber---" + mSelectNumber);
                AppConfig.setBirthday(mSelectNumber);
                // Onboarding path: stores the birthday, then opens the sport target screen with
                // flag 0 so it also runs in onboarding mode.
                UIHelper.showSportTarget(mContext, 0);
                break;
            case R.id.tv_canle:
                finish();
                break;
            case R.id.tv_target_next:
                // Settings path: setBirthday runs before the profile upload is started.
                mSelectNumber = mSelectYear + "-" + mSelectMoth + "-1";
                KLog.e(TAG, "mSelectNumber---" + mSelectNumber);
                AppConfig.setBirthday(mSelectNumber);
                OkHttpUtils.updateInfo(mUpdateInfoHandler);
                break;
        }

    }

    /**
     * OkHttp runs this callback off the main thread, so the error toast is posted with
     * runOnUiThread.
     */
    com.squareup.okhttp.Callback mUpdateInfoHandler = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            // On a network failure, only the request body's toString is logged; the screen stays
            // open.
            KLog.e("更新失败", "" + request.body().toString());

        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int response_code = response.code();
            final String body = response.body().string();
            // Any status other than 200 is treated as an error, and the body is parsed as JSON so
            // its "message" field can be shown; a body that is not JSON is only printed as a stack
            // trace.
            if (response_code != 200) {
                try {

                    final JSONObject response_json = new JSONObject(body);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getApplicationContext(), response_json.optString("message"));
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On 200 the body is logged as JSON and the screen closes.
                KLog.json("" + body);
                finish();

            }
        }

    };
}
