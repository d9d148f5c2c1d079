/*
 * Changes the account email in two steps: first request a verification code for the entered
 * address, then submit the address together with the code. Each step checks its inputs and then
 * hands an OkHttp callback to OkHttpUtils; the callbacks post their toasts through runOnUiThread.
 * On any non-200 reply, the server's "message" field is toasted. A successful code request starts
 * a 60-second MyCount that keeps the code button disabled, and a successful update stores the new
 * email through AppConfig and closes the screen.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.utils.StringUtils;
import com.lanriren.band.utils.ToastUtils;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEmailActivity extends BaseActivity {
    private ImageView mBack;
    private EditText et_update_email;
    private EditText et_update_yzm;
    private TextView tv_get_code;
    private TextView tv_update;
    private Context mContext;
    private LoadingDialog mLoadingDialog;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_update_email);
        mBack = (ImageView) findViewById(R.id.iv_sidebar);
        et_update_email = (EditText) findViewById(R.id.et_update_email);
        et_update_yzm = (EditText) findViewById(R.id.et_update_yzm);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_update = (TextView) findViewById(R.id.tv_update);
    }

    @Override
    public void initData() {
        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_update.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sidebar:
                finish();
                break;
            case R.id.tv_get_code:   //获取验证码
                // isFastDoubleClick drops a quick repeat tap. The button is disabled before
                // validation and re-enabled on each early exit, so it stays off only while a
                // request is pending.
                if (!CommonUtils.isFastDoubleClick()) {
                    tv_get_code.setClickable(false);
                    String email = et_update_email.getText().toString().trim();
                    // Checks run in order: empty text shows input_email, a bad format shows
                    // wrong_email_format, and only a valid address is sent.
                    if (!"".equals(email)) {
                        if (StringUtils.isEmail(email)) {
                            OkHttpUtils.updateEmailCode(email, mGetCodeHandler);
                        } else {
                            tv_get_code.setClickable(true);
                            ToastUtils.showTextToast(mContext, R.string.wrong_email_format);
                        }
                    } else {
                        tv_get_code.setClickable(true);
                        ToastUtils.showTextToast(mContext, R.string.input_email);
                    }
                }
                break;
            case R.id.tv_update:
                if (!CommonUtils.isFastDoubleClick()) {

                    String email = et_update_email.getText().toString().trim();
                    String yzm = et_update_yzm.getText().toString().trim();

                    // Unlike the code request, the update checks only that both fields are
                    // non-empty; it does not check the email format.
                    if (!"".equals(email)) {
                        if (!"".equals(yzm)) {
                            OkHttpUtils.updateEmail(email, yzm, updatePhoneCallback);
                        } else {
                            ToastUtils.showTextToast(mContext, R.string.verify_code);
                        }
                    } else {
                        ToastUtils.showTextToast(mContext, R.string.input_email);
                    }
                }
                break;
            default:
                break;
        }
    }

    com.squareup.okhttp.Callback mGetCodeHandler = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            // The button is re-enabled on a network failure, so the user can retry at once without
            // a countdown.
            tv_get_code.setClickable(true);
        }

        @Override
        public void onResponse(final Response response) throws IOException {
            mLoadingDialog.dismiss();
            int response_code = response.code();
            // A response body can be read only once, so it is kept as a string before the status
            // check decides how to use it.
            final String body = response.body().string();
            // The button is re-enabled for every reply; on success, the MyCount ticks disable it
            // again for the length of the countdown.
            tv_get_code.setClickable(true);
            if (response_code != 200) {
                try {
                    // optString gives an empty string if "message" is absent. A body that is not
                    // JSON only prints the stack trace and shows no toast.
                    final JSONObject json = new JSONObject(body);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            showToast(getApplicationContext(), json.optString("message"));
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("返回数据：" + body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, mContext.getString(R.string.register_net_code_success), Toast.LENGTH_SHORT).show();
                        //开始倒计时
                        MyCount count = new MyCount(60000, 1000);
                        count.start();
                    }
                });
            }
        }
    };

    com.squareup.okhttp.Callback updatePhoneCallback = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int response_code = response.code();
            final String body = response.body().string();
            if (response_code != 200) {
                try {
                    final JSONObject json = new JSONObject(body);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(mContext, json.optString("message"));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("" + body);
                // The email is read again from the field when the reply arrives, so any edit made
                // while the request was pending is what gets stored.
                AppConfig.setEmial(et_update_email.getText().toString().trim());
                finish();
            }
        }
    };

    /**
     * Counts down the wait before another code can be requested. For example, with 45300 ms left,
     * onTick shows 45 followed by the code_reset_send text.
     */
    class MyCount extends CountDownTimer {
        /**
         * @param millisInFuture    倒计时的总数 单位毫秒
         * @param countDownInterval 倒计时的间隔  单位毫秒
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_get_code.setText(mContext.getString(R.string.register_get_ver_code));
            tv_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, so 59999 ms shows 59.
            tv_get_code.setText(millisUntilFinished / 1000 + mContext.getString(R.string.code_reset_send));
            tv_get_code.setClickable(false);
        }
    }
}
