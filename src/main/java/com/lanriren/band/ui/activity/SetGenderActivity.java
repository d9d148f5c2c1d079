/*
 * Lets the user choose a gender by tapping one of two image toggles, where 0 means the "man" image
 * and 1 the "woman" image, and stores the choice in AppConfig. As in the birthday screen, the
 * intent's "flag" extra picks an onboarding layout or a settings layout in initUI. initData sets
 * the toggles from the stored UserInfo and derives the gender field from them. processClick keeps
 * the field and the toggles in step, then either saves and moves on to the height screen, or saves
 * and uploads, with mUpdateInfoHandler handling the reply.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.UserInfo;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SetGenderActivity extends BaseActivity {

    private static final String TAG = "SetGenderActivity";

    private TextView mGenderNext;
    private ImageView mMan;
    private ImageView mWoman;
    /**
     * Always mirrors the toggle state: 0 when mMan is selected, 1 when mWoman is.
     */
    private int gender = 0;
    private Context mContext;
    private ImageView mBack;
    private TextView mTitleTop;
    private TextView mTitle;
    private TextView mCanle;
    private LinearLayout mLinearLayout;
    private RelativeLayout ll_setting_gender;
    private UserInfo userInfo;
    private LoadingDialog mLoadingDialog;
    /**
     * 0 means onboarding; any other value shows the settings bar with cancel and the upload
     * button.
     */
    private int flag = 0;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_set_gender);
        mGenderNext = (TextView) findViewById(R.id.iv_gender_next);
        mMan = (ImageView) findViewById(R.id.iv_gender_man);
        mWoman = (ImageView) findViewById(R.id.iv_gender_woan);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitleTop = (TextView) findViewById(R.id.tv_title_top);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mCanle = (TextView) findViewById(R.id.tv_canle);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_setting_next);
        ll_setting_gender = (RelativeLayout) findViewById(R.id.ll_setting_gender);
         flag = getIntent().getIntExtra("flag",0);
        if(flag==0){

            mTitleTop.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.INVISIBLE);
            mLinearLayout.setVisibility(View.VISIBLE);
            ll_setting_gender.setVisibility(View.GONE);
        }else{
            mTitleTop.setVisibility(View.INVISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            ll_setting_gender.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void initData() {
        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext,R.style.loading_dialog);
        // Default selection, kept when AppConfig has no UserInfo.
        mMan.setSelected(true);
        mMan.requestFocus();

        userInfo = AppConfig.getUserInfo();
        if (userInfo != null) {
            // A stored gender of 0 selects man; any other value selects woman.
            if (userInfo.getGender() == 0) {
                mMan.setSelected(true);
                mWoman.setSelected(false);
            } else {
                mWoman.setSelected(true);
                mMan.setSelected(false);
            }
        }

        // Takes the gender from the final toggle state, so it covers both the default and the
        // stored case.
        if(mMan.isSelected()){
            gender = 0;
        }else{
            gender = 1;
        }
    }

    @Override
    public void initListener() {
        mGenderNext.setOnClickListener(this);
        mMan.setOnClickListener(this);
        mWoman.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mCanle.setOnClickListener(this);
        findViewById(R.id.tv_target_next).setOnClickListener(this);


    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_canle:
                finish();
                break;
            case R.id.tv_target_next:
                // Settings path: setGender runs before the profile upload is started.
                AppConfig.setGender(gender);
                OkHttpUtils.updateInfo(mUpdateInfoHandler);
                break;

            case R.id.iv_gender_man:

                // Each toggle click sets the field and selects one image while clearing the other,
                // so exactly one stays selected.
                gender = 0;
                    mMan.setSelected(true);
                    mWoman.setSelected(false);
                mMan.requestFocus();
                    break;
            case R.id.iv_gender_woan:
                gender = 1;
                    mWoman.setSelected(true);
                    mMan.setSelected(false);

                    mWoman.requestFocus();
                break;

            case R.id.iv_gender_next:
                // Onboarding path: stores the gender, then opens the height screen with flag 0.
                AppConfig.setGender(gender);
                UIHelper.showSetHeight(mContext, 0);
                break;
        }
    }
    /**
     * Runs off the main thread, which is why the toast is wrapped in runOnUiThread.
     */
    com.squareup.okhttp.Callback mUpdateInfoHandler = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            KLog.e("更新失败", "" + request.body().toString());
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int response_code = response.code();
            final String body = response.body().string();
            // A non-200 reply is parsed as JSON to show its "message"; a body that is not JSON is
            // only printed.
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
                // On 200 the body is logged and the screen closes; on a network failure it stays
                // open.
                KLog.json("" + body);
                finish();

            }
        }

    };
}
