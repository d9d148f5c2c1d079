/*
 * Drives a sign-up screen that takes a phone number or email address, a verification code and a
 * password typed twice. Clicks go through processClick, which checks connectivity and then either
 * requests a code or validates every field before registering. Both requests are asynchronous
 * OkHttp calls whose callbacks report server errors through showMsg, which moves view updates to
 * the UI thread and fades an error banner. A successful code request starts a 60-second countdown
 * that locks the get-code controls, and a successful registration stores the parsed user as logged
 * in and opens gender setup.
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
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.UserInfo;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.utils.MD5Util;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.utils.StringUtils;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{

    private static final String TAG = "RegisterActivity";

    private EditText mPhoneOrEmailEt;
    private EditText mVerificationCode;
    private EditText mPassWord;
    private EditText mAgainPassword;
    private TextView mRegister;
    private TextView mGetCode;
    private LinearLayout mLinearLayoutError;
    private TextView mErrorMsg;
    private ImageView mBack;
    private TextView mUserPro;
    /**
     * Holds the activity itself, set in initData, and is used for strings, toasts and the loading
     * dialog.
     */
    private Context mContext;
    /**
     * Wrapper around the get-code text, and clickable on its own, so the countdown disables both
     * views together.
     */
    private LinearLayout ll_tv_get_code;
    /**
     * Shown only after registration input passes validation, and dismissed in both register
     * callbacks.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_register);
        mPhoneOrEmailEt = (EditText) findViewById(R.id.et_phone_or_email);
        mVerificationCode = (EditText) findViewById(R.id.et_ver_code);
        mPassWord = (EditText) findViewById(R.id.et_password);
        mAgainPassword = (EditText) findViewById(R.id.et_pass_again);
        mRegister = (TextView) findViewById(R.id.tv_register);
        mGetCode = (TextView)findViewById(R.id.tv_get_code);
        mLinearLayoutError = (LinearLayout) findViewById(R.id.linearLayout_error);
        mErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mUserPro = (TextView) findViewById(R.id.tv_user_pro);
        ll_tv_get_code = (LinearLayout)findViewById(R.id.ll_tv_get_code);
    }

    @Override
    public void initData() {
        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
    }

    @Override
    public void initListener() {
        // Every listener is the activity itself, and the views come from initUI, so initUI must
        // run before this or these calls hit null fields.
        mRegister.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mUserPro.setOnClickListener(this);
        ll_tv_get_code.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            // The wrapper layout and its text share one branch, so a tap anywhere on the button
            // area requests a code.
            case R.id.ll_tv_get_code:
            case R.id.tv_get_code:

                // Each branch checks connectivity first and only shows a toast when offline, so no
                // request is sent.
                if(NetworkUtil.isNetworkConnected(mContext)){
                    checkVerCode(mPhoneOrEmailEt.getText().toString());
                }else{
                    showToast(mContext,mContext.getString(R.string.network_not_connected));
                }
                break;
            case R.id.tv_register:
                if(NetworkUtil.isNetworkConnected(mContext)) {
                    checkRegister(mPhoneOrEmailEt.getText().toString(), mVerificationCode.getText().toString(), mPassWord.getText().toString(), mAgainPassword.getText().toString());
                }else{
                    showToast(mContext,mContext.getString(R.string.network_not_connected));
                }
                break;
            case R.id.tv_user_pro:
                    if(NetworkUtil.isNetworkConnected(mContext)){
                        openActivity(ProtocolActivity.class);
                    }else{
                        showToast(mContext,mContext.getString(R.string.network_not_connected));
                    }
                break;
        }
    }

    /**
     * Only the exact empty string gets the empty-input prompt; input such as a single space falls
     * through to the format check and is rejected there unless it parses as a mobile number or
     * email.
     */
    public void checkVerCode(String str_phone){

        if(("").equals(str_phone)){

            showMsg(mContext.getString(R.string.register_prompt_phone_null));
            return;
        }else{
            if(!StringUtils.isMobileNum(str_phone)&&!StringUtils.isEmail(str_phone)){
                showMsg(mContext.getString(R.string.register_prompt_phone_format));
                return;
            }
        }

        if(str_phone.contains("@")){
            OkHttpUtils.sendVerifyCodeEmail(str_phone,mGetCodeHandler);
        }else {
            OkHttpUtils.sendVerifyCode(str_phone,mGetCodeHandler);
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its message and returns, so only one
     * error is shown at a time.
     */
    public void checkRegister(String str_phone, String str_code, String str_pass, String str_again_pass){

        if(("").equals(str_phone)){
            showMsg(mContext.getString(R.string.register_prompt_phone_null));
            return;
        }else{
            if(!StringUtils.isMobileNum(str_phone)&&!StringUtils.isEmail(str_phone)){
                showMsg(mContext.getString(R.string.register_prompt_phone_format));
                return;
            }
        }
        if(("").equals(str_code)){

            showMsg(mContext.getString(R.string.register_prompt_vercode_null));
            return;
        }
        if(("").equals(str_pass)){

            showMsg(mContext.getString(R.string.register_prompt_pass_null));
            return;
        }

        if(("").equals(str_again_pass)){

            showMsg(mContext.getString(R.string.register_prompt_again_pass));

            return;
        }


        // Equality is checked before length, so two different short passwords report the mismatch
        // rather than the length rule.
        if(!str_pass.equals(str_again_pass)){
            showMsg(mContext.getString(R.string.register_prompt_again_pass_null));
            return;
        }


        // Accepts lengths 6 through 20 inclusive: 5 characters are rejected, 6 and 20 pass, 21 is
        // rejected.
        if(str_pass.length()<6||str_pass.length()>20){
            showMsg(mContext.getString(R.string.register_prompt_pass_fromat));
            return;
        }

        mLoadingDialog.show();

        // The phone goes in the first argument and the email in the second, with an empty string
        // in the unused one; the password is sent as its MD5 hash.
        if(str_phone.contains("@")){
            OkHttpUtils.register("",str_phone, MD5Util.MD5(str_pass),str_code,mRegisterHandler);
        }else{
            OkHttpUtils.register(str_phone,"", MD5Util.MD5(str_pass),str_code,mRegisterHandler);
        }




    }



    /**
     * 显示动画并且显示错误类型的信息
     */
    public void showMsg(final String msg) {
        // Called from OkHttp callback threads as well as click handling, so the banner is touched
        // only inside runOnUiThread.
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
     * 设置透明度动画
     */
    public void showAnimation(View view) {
        // Fades from full opacity to 0.3 over 2000 ms; the end listener then hides the error
        // layout field, whichever view was passed in.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.3f);
        alphaAnimation.setDuration(2000);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearLayoutError.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * Handles the code request; a non-200 reply shows the server's "message" field, and a body
     * that is not JSON only prints a stack trace, leaving the user without a message.
     */
    com.squareup.okhttp.Callback mGetCodeHandler = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            String retrunMeaage = request.body().toString();

            KLog.e("错误："+retrunMeaage);

        }

        @Override
        public void onResponse(Response response) throws IOException {

            int response_code = response.code();
            // The body is read once into a string because an OkHttp response body can be consumed
            // only once.
            String body = response.body().string();
            if(response_code != 200) {
                try {

                    JSONObject response_json = new JSONObject(body);
                    showMsg(response_json.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                KLog.json("返回数据："+body);
                // CountDownTimer delivers ticks through a handler on the thread that creates it,
                // so it is created here on the UI thread where its callbacks can change views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(mContext, mContext.getString(R.string.register_net_code_success), Toast.LENGTH_SHORT).show();
                        // Counts down 60000 ms in 1000 ms steps, calling onTick about once a
                        // second and onFinish at the end.
                        MyCount myCount = new MyCount(60000, 1000);
                        myCount.start();

                    }
                });
            }
        }
    };

    /**
     * Handles the registration reply; the loading dialog is dismissed on both failure and response
     * so it never stays up after a finished call.
     */
    com.squareup.okhttp.Callback mRegisterHandler = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int response_code = response.code();
            String body = response.body().string();
            if (response_code != 200){
                try {

                    JSONObject response_json = new JSONObject(body);
                    showMsg(response_json.optString("message"));


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("" + body);

                UserInfo info = ParamJson.paramJsonUserInfo(body);
                // Re-reads the password field and hashes it the same way as the request did, so
                // the stored user carries the same MD5 value that was sent.
                info.setPassword(MD5Util.MD5(mPassWord.getText().toString()));


                // The login flag and user info are saved before opening gender setup with argument
                // 0.
                AppConfig.setLogin(true);
                AppConfig.setUserInfo(info);
                UIHelper.showSetGender(mContext, 0);

            }


        }
    };

    /**
     * Drives the get-code button label during the resend wait started after a successful code
     * request.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // Restores the original label and re-enables both the text and its wrapper so a new
            // code can be requested.
            mGetCode.setText(mContext.getString(R.string.register_get_ver_code));
            mGetCode.setClickable(true);
            ll_tv_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45300 ms left shows 45 before the resend suffix;
            // clickability is cleared on each tick to keep both views locked until onFinish.
            mGetCode.setText(millisUntilFinished / 1000 + mContext.getString(R.string.code_reset_send));
            mGetCode.setClickable(false);
            ll_tv_get_code.setClickable(false);
        }

    }
}
