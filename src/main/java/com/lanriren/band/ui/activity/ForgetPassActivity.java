/*
 * Lets a user reset a password by entering a phone number or email, requesting a verification
 * code, and then submitting that code with a new password typed twice. Clicks go through
 * processClick, which checks connectivity, then through a validation method that shows the loading
 * dialog and sends an OkHttp request with one of two Callbacks. Both callbacks dismiss the dialog
 * and read the response code. On HTTP 200 they either start a 60-second countdown that locks the
 * code button or open the login screen. Any other status shows the body's JSON "message" in the
 * fading error banner.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.band.R;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.utils.StringUtils;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends BaseActivity {
    private static final String TAG = "ForgetPassActivity" ;
    private EditText mPhone ;
    private EditText mVerificationCode ;
    private EditText mPassWord ;
    private EditText mAgainPassword ;
    private TextView mForgetPass ;
    private ImageView mBack ;
    private TextView mGetCode ;
    private LinearLayout ll_tv_get_code ;

    /**
     * Set in initData together with mLoadingDialog; both are read by the click paths and the
     * network callbacks.
     */
    private Context mContext ;
    private LoadingDialog mLoadingDialog ;
    /**
     * Error banner that showMsg makes visible and showAnimation hides again after its fade.
     */
    private LinearLayout mLinearLayoutError ;
    private TextView mErrorMsg ;
    @Override
    public void initUI() {
        setContentView(R.layout.activity_forgetpass);
        mPhone = (EditText) findViewById(R.id.et_phone_or_email);
        mVerificationCode = (EditText) findViewById(R.id.et_ver_code);
        mPassWord = (EditText) findViewById(R.id.et_password);
        mAgainPassword = (EditText) findViewById(R.id.et_pass_again);
        mForgetPass = (TextView) findViewById(R.id.tv_forgetpass);

        mLinearLayoutError = (LinearLayout) findViewById(R.id.linearLayout_error);
        mErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
        mBack = (ImageView) findViewById(R.id.iv_back) ;
        mGetCode = (TextView) findViewById(R.id.tv_get_code);
        ll_tv_get_code = (LinearLayout) findViewById(R.id.ll_tv_get_code);
    }

    @Override
    public void initData() {
        mContext = this ;
        mLoadingDialog = new LoadingDialog(mContext,R.style.loading_dialog);
    }

    @Override
    public void initListener() {
        mForgetPass.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        ll_tv_get_code.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                this.finish();
                break;
            // The code text and its surrounding layout both start the same request, so a tap on
            // either area works.
            case R.id.ll_tv_get_code:
            case R.id.tv_get_code:
                // Connectivity is checked before any input validation, so an offline user gets
                // only the network toast.
                if(NetworkUtil.isNetworkConnected(mContext)){
                    checkVerCode(mPhone.getText().toString());
                }else{
                    showToast(mContext,mContext.getString(R.string.network_not_connected));
                }
                break ;
            case R.id.tv_forgetpass:
                if(NetworkUtil.isNetworkConnected(mContext)){
                    checkForgetPass(mPhone.getText().toString() ,mVerificationCode.getText().toString() ,mPassWord.getText().toString() ,mAgainPassword.getText().toString());
                }else{
                    showToast(mContext,mContext.getString(R.string.network_not_connected));
                }
                break ;
        }
    }

    /**
     * Handles the reply to the verification-code request, for both the SMS and the email variant.
     */
    Callback mGetCodeHandler = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            String body = request.body().toString() ;
            KLog.e("错误："+body);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            final int response_code = response.code();
            String body = response.body().string();
            if (response_code == HttpURLConnection.HTTP_OK) {
                KLog.json("返回数据：" + body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext,mContext.getString(R.string.register_net_code_success),Toast.LENGTH_SHORT).show();
                        // Counts down 60000 ms in 1000 ms steps. The button becomes clickable
                        // again only in onFinish.
                        new MyCount(60000, 1000).start();
                    }
                });
            }else{
                try {
                    // If a non-200 body is not valid JSON, the exception is only printed and the
                    // user sees no message.
                    JSONObject json = new JSONObject(body);
                    showMsg(json.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles the reply to the password reset. On success it returns the user to login through
     * UIHelper.
     */
    Callback mForgetPassHandler = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            String body = request.body().toString() ;
            KLog.e(body);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            final int response_code = response.code();
            final String body = response.body().string();
            if (response_code == HttpURLConnection.HTTP_OK) {
                KLog.json(body + "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                        Toast.makeText(mContext,mContext.getString(R.string.forget_pass_success),Toast.LENGTH_SHORT).show();
                        UIHelper.showLogin(mContext);
                    }
                });
            }else{
                try {
                    JSONObject json = new JSONObject(body) ;
                    showMsg(json.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void checkVerCode(String str_phone){
        if(!"".equals(str_phone)){
            if(StringUtils.isMobileNum(str_phone) || StringUtils.isEmail(str_phone)){
                mLoadingDialog.show();
                if(str_phone.contains("@")){
                    OkHttpUtils.sendResetVerifyEmail(str_phone, mGetCodeHandler);
                }else{
                    OkHttpUtils.sendResetVerifyCode(str_phone, mGetCodeHandler);
                }

            }else{
                showMsg(mContext.getString(R.string.register_prompt_phone_format));
            }
        }else{
            showMsg(mContext.getString(R.string.register_prompt_phone_null));
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one prompt is shown. The
     * order is: field empty, phone or email format, code empty, password empty, repeat empty, the
     * two passwords equal, then length.
     */
    public void checkForgetPass(String str_phone ,String str_code ,String str_pass ,String str_again_pass){
        if(!"".equals(str_phone)){
            if(StringUtils.isMobileNum(str_phone) || StringUtils.isEmail(str_phone)){
                if(!"".equals(str_code)){
                    if(!"".equals(str_pass)){
                        if(!"".equals(str_again_pass)){
                            if(str_pass.equals(str_again_pass)){
                                // The length is inclusive on both ends. A 6- or 20-character
                                // password passes, while 5 or 21 characters shows the format
                                // prompt.
                                if(str_pass.length() >= 6 && str_pass.length() <= 20){
                                    mLoadingDialog.show();
                                    // resetPwd takes the phone as its first argument and the email
                                    // as its second. Whichever one is not used is passed as an
                                    // empty string.
                                    if(str_phone.contains("@")){
                                        OkHttpUtils.resetPwd("" ,str_phone ,str_pass ,str_code ,mForgetPassHandler);


                                    }else{
                                        OkHttpUtils.resetPwd(str_phone, "", str_pass, str_code, mForgetPassHandler);
                                            }
                                }else{
                                    showMsg(mContext.getString(R.string.register_prompt_pass_fromat));
                                }
                            }else{
                                showMsg(mContext.getString(R.string.register_prompt_again_pass_null));
                            }
                        }else{
                            showMsg(mContext.getString(R.string.register_prompt_again_pass));
                        }
                    }else{
                        showMsg(mContext.getString(R.string.register_prompt_pass_null));
                    }
                }else{
                    showMsg(mContext.getString(R.string.register_prompt_vercode_null));
                }
            }else{
                showMsg(mContext.getString(R.string.register_prompt_phone_format));
            }
        }else{
            showMsg(mContext.getString(R.string.register_prompt_phone_null));
        }
    }

    /**
     * Can be called from any thread because the view changes are posted to the UI thread. This is
     * what lets the OkHttp callbacks report errors directly.
     */
    public void showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLinearLayoutError.setVisibility(View.VISIBLE);
                mErrorMsg.setText(msg);
                showAnimation(mLinearLayoutError);
            }
        });
    }
    /**
     * Fades the view from full opacity to 0.3 over 2000 ms. The listener then sets the error
     * banner to INVISIBLE, so each message shows for about two seconds.
     */
    public void showAnimation(View v) {
        AlphaAnimation aa = new AlphaAnimation(1, 0.3f);
        aa.setDuration(2000);
        v.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                // Hides mLinearLayoutError specifically, whichever view was animated.
                mLinearLayoutError.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * Countdown for the resend button. Each tick shows the remaining whole seconds and keeps both
     * click targets disabled.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mGetCode.setText(mContext.getString(R.string.register_get_ver_code));
            mGetCode.setClickable(true);
            ll_tv_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left displays as 59.
            mGetCode.setText(millisUntilFinished / 1000 + mContext.getString(R.string.code_reset_send));
            // The button is disabled only from the first tick, after a successful response, not
            // when the request is sent.
            mGetCode.setClickable(false);
            ll_tv_get_code.setClickable(false);
        }
    }
}
