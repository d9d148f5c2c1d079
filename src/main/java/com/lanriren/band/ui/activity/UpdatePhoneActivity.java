/*
 * A full-screen form for changing the account phone number with a verification code. processClick
 * validates the number and code and passes each request to OkHttpUtils with mGetCodeHandler or
 * updatePhoneCallback. After a code is sent, MyCount counts down one minute and keeps the code
 * button locked. An error reply to the code request either clears every activity tracked by
 * AppManager and opens login, or shows a fixed not-logged-in text. A successful update stores the
 * number through AppConfig and finishes the activity.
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
import com.lanriren.band.api.AppManager;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.utils.StringUtils;
import com.lanriren.band.utils.ToastUtils;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneActivity extends BaseActivity {
	private Context mContext;
	private ImageView mBack;
	private EditText et_update_phone;
	private EditText et_update_yzm;
	private TextView tv_get_code;
	private TextView tv_update;
	/**
	 * It is built in initData, and each callback dismisses it on entry, on failure and on response
	 * alike.
	 */
	private LoadingDialog mLoadingDialog;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_update);
		// iv_sidebar acts as the back control: processClick finishes the activity when it is
		// tapped.
		mBack   = (ImageView) findViewById(R.id.iv_sidebar);
		et_update_phone = (EditText) findViewById(R.id.et_update_phone);
		et_update_yzm   = (EditText) findViewById(R.id.et_update_yzm);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		tv_update   = (TextView) findViewById(R.id.tv_update);
	}

	@Override
	public void initData() {
		// The callbacks and MyCount read mContext, so it has to be assigned before any request is
		// made.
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
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.iv_sidebar:
				finish();
				break;
			case R.id.tv_get_code:
                // A click that CommonUtils.isFastDoubleClick reports as a rapid repeat is dropped.
                if(!CommonUtils.isFastDoubleClick()){
                	String number = et_update_phone.getText().toString().trim();
                    // Empty input gets the enter-number prompt. Otherwise StringUtils.isMobileNum
                    // decides between sending the request and showing the wrong-number toast.
                    if (number.equals("")) {
                        showToast(mContext, R.string.input_tel_number);
                    } else if (StringUtils.isMobileNum(number)) {
                        OkHttpUtils.updatePhoneCode(number, mGetCodeHandler);
                    } else {
                        showToast(mContext, R.string.wrong_tel_number);
                    }
                }
                break;
			case R.id.tv_update:
				if(!CommonUtils.isFastDoubleClick()){
					String phone = et_update_phone.getText().toString().trim();
					String verificationCode = et_update_yzm.getText().toString().trim();
					// Checks run in order: empty number, empty code, then number format, so only
					// the first problem is reported. The last two messages go through
					// ToastUtils.showTextToast instead of showToast.
					if (phone.equals("")) {
						showToast(mContext, R.string.input_tel_number);
					} else if (verificationCode.equals("")) {
						ToastUtils.showTextToast(mContext, R.string.verify_code);
					} else if (!StringUtils.isMobileNum(phone)) {
						ToastUtils.showTextToast(mContext, R.string.wrong_tel_number);
					} else {
						OkHttpUtils.updatePhone(phone, verificationCode, updatePhoneCallback);
					}
				}
				break;
			default:
				break;
		}
	}

	//===============================Http请求操作========================================/
	/**
	 * 获取验证码
	 */
	Callback mGetCodeHandler = new Callback() {

		@Override
		public void onFailure(Request request, IOException e) {
			mLoadingDialog.dismiss();
		}

		@Override
		public void onResponse(Response response) throws IOException {
			mLoadingDialog.dismiss();
			int response_code = response.code();
			// The body is read once into a string, because an OkHttp body cannot be consumed
			// twice.
			final String responseBody = response.body().string();
			if (response_code != 200) {
				try {
					JSONObject response_obj = new JSONObject(responseBody);
					String errorMessage = response_obj.optString("message");
					// Only an exact match with this server message takes the re-login path. Any
					// other message, including the empty string optString returns for a missing
					// key, falls to the else branch.
					if (errorMessage.equals("未登录")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showTextToast(getApplicationContext(), R.string.login_somewhere);
							}
						});
						// Closes every activity AppManager tracks, then opens the login screen
						// through UIHelper with this activity's context.
						AppManager.getAppManager().finishAllActivity();
						UIHelper.showLogin(UpdatePhoneActivity.this.mContext);
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The server's message is not shown here: every other error gets
								// the same user_unlogin string.
								showToast(getApplicationContext(), getString(R.string.user_unlogin));
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				KLog.json("返回数据：" + responseBody);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, mContext.getString(R.string.register_net_code_success), Toast.LENGTH_SHORT).show();
						// One minute in one-second steps. onTick keeps tv_get_code locked until
						// onFinish restores it.
						MyCount myCount = new MyCount(60000, 1000);
						myCount.start();
					}
				});
			}
		}
	};
	/**
	 * 更新手机号
	 */
	Callback updatePhoneCallback = new Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			mLoadingDialog.dismiss();
		}

		@Override
		public void onResponse(Response response) throws IOException {
			mLoadingDialog.dismiss();
			int response_code = response.code();
			final String responseBody = response.body().string();
			// Unlike the code request, this error path shows the server's own message field. A
			// body that is not JSON only prints a stack trace.
			if (response_code != 200) {
				try {
					final JSONObject response_obj = new JSONObject(responseBody);
					runOnUiThread(new Runnable() {  //更新界面
						@Override
						public void run() {
							showToast(mContext, response_obj.optString("message"));
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				KLog.json(responseBody + "");
				//保存新号码
				AppConfig.setPhone(et_update_phone.getText().toString().trim());
				// The saved number is the field's text when the response arrives. finish then
				// closes this activity.
				finish();
			}
		}
	};

	/**
	 * 获取验证码时间计时
	 */
	class MyCount extends CountDownTimer{

		public MyCount(long millisInFuture , long countDownInterval){
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_get_code.setText(mContext.getString(R.string.register_get_ver_code));  //设置TextView初始化显示
			tv_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			//用以显示倒计时
			tv_get_code.setText(millisUntilFinished / 1000 + mContext.getString(R.string.code_reset_send));
			// This is reapplied on each tick, so the button stays locked until onFinish restores
			// its label and clickability.
			tv_get_code.setClickable(false);
		}
	}

}
