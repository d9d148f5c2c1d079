/*
 * Lets the user change the account email in two steps: request a verification code for the typed
 * address, then submit the address and code together. processClick validates the fields and passes
 * each request to OkHttpUtils with one of two OkHttp callbacks. Those callbacks hand UI work to
 * the main thread through runOnUiThread. A sent code starts a MyCount timer that keeps the code
 * button locked, and a successful update stores the address through AppConfig and closes the
 * screen. mContext and mLoadingDialog are set in initData and are read by every callback.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.utils.StringUtils;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEmailDialog extends BaseActivity{
	private Context mContext;
	private EditText etUpdateEmailDialog,etUpdateVericationCodeDialog;
	private TextView tvGetCode;
	private Button btnUpdateCanleDialog,btnUpdateOkDialog;
	private RelativeLayout relUpdateDialog;

	/**
	 * Each callback dismisses this as its first step, whether the request failed or got a
	 * response.
	 */
	private LoadingDialog mLoadingDialog;

	@Override
	public void initUI() {
		setContentView(R.layout.dialog_update_email);
		etUpdateEmailDialog = (EditText) findViewById(R.id.et_update_email_dialog);
		etUpdateVericationCodeDialog = (EditText) findViewById(R.id.et_update_yzm_dialog);
		tvGetCode = (TextView) findViewById(R.id.tv_get_code);
		btnUpdateCanleDialog = (Button) findViewById(R.id.update_canle_dialog);
		btnUpdateOkDialog = (Button) findViewById(R.id.update_ok_dialog);
		relUpdateDialog = (RelativeLayout) findViewById(R.id.rel_update_dialog);
	}

	@Override
	public void initListener() {
		// The activity itself is the click listener for all four views, and processClick tells
		// them apart by view id.
		tvGetCode.setOnClickListener(this);
		// The outer layout has no case of its own in processClick, so its clicks fall to the
		// default branch and do nothing.
		relUpdateDialog.setOnClickListener(this);
		btnUpdateCanleDialog.setOnClickListener(this);
		btnUpdateOkDialog.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The callbacks and the timer read mContext, so it must be set before any request goes
		// out.
		mContext = this;
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
	}
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.tv_get_code://获取邮箱验证码
				// A click that CommonUtils.isFastDoubleClick reports as a rapid repeat is ignored.
				if(!CommonUtils.isFastDoubleClick()){
					String email = etUpdateEmailDialog.getText().toString().trim();
					// Checks run in order, empty first and then format. For example, "  " trims to
					// empty and gets the input prompt, while "abc" reaches isEmail and gets the
					// format error.
					if (email.equals("")) {
						showToast(mContext, this.getString(R.string.input_email));
					} else if (StringUtils.isEmail(email)) {
						OkHttpUtils.updateEmailCode(email, mGetCodeHandler);
					} else {
						showToast(mContext, R.string.wrong_email_format);
					}
				}
				break;
			case R.id.update_canle_dialog:
				finish();
				break;
			case R.id.update_ok_dialog:
				if(!CommonUtils.isFastDoubleClick()){
					// The code button stays locked while the update is validated and sent. Each
					// validation failure branch below unlocks it again, and
					// updateEmailCallback.onResponse unlocks it once the server answers.
					tvGetCode.setClickable(false);
					String email = etUpdateEmailDialog.getText().toString().trim();
					String verificationCode = etUpdateVericationCodeDialog.getText().toString().trim();
					// Only the first problem found is shown: an empty email wins over an empty
					// code, and the format is checked only when both fields are filled.
					if (email.equals("")) {
						tvGetCode.setClickable(true);
						showToast(mContext, this.getString(R.string.input_email));
					} else if (verificationCode.equals("")) {
						tvGetCode.setClickable(true);
						showToast(mContext, R.string.verify_code);
					} else if (!StringUtils.isEmail(email)) {
						tvGetCode.setClickable(true);
						showToast(mContext, R.string.wrong_email_format);
					} else {
						OkHttpUtils.updateEmail(email, verificationCode, updateEmailCallback);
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
			// The body is read into a string once, before branching, because an OkHttp response
			// body can be consumed only once and both branches need it.
			final String responseBody = response.body().string();
			// Any status other than 200 is treated as a JSON error carrying a message field.
			// optString gives an empty string if the key is absent, and a body that is not JSON
			// only prints a stack trace.
			if (response_code != 200) {
				try {
					final JSONObject response_obj = new JSONObject(responseBody);
					runOnUiThread(new Runnable() {  //更新界面
						@Override
						public void run() {
							showToast(getApplicationContext(), response_obj.optString("message"));
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				KLog.json("返回数据：" + responseBody);
				runOnUiThread(new Runnable() {  //更新界面
					@Override
					public void run() {
						Toast.makeText(mContext, getString(R.string.register_net_code_success), Toast.LENGTH_SHORT).show();
						// A 60000 ms timer with a 1000 ms interval ticks about once a second for
						// one minute.
						MyCount myCount = new MyCount(60000, 1000);
						myCount.start();
					}
				});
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
			tvGetCode.setText(getString(R.string.register_get_ver_code));  //设置TextView初始化显示
			tvGetCode.setClickable(true);
		}

		/**
		 * Integer division floors the seconds. For example, 59500 ms left shows 59 followed by the
		 * code_reset_send text.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			//用以显示倒计时
			tvGetCode.setText(millisUntilFinished / 1000 + mContext.getString(R.string.code_reset_send));
			// This runs on every tick, so the button stays locked for the whole countdown even if
			// updateEmailCallback re-enabled it.
			tvGetCode.setClickable(false);
		}
	}

	/**
	 * 更新邮箱
	 */
	Callback updateEmailCallback = new Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			mLoadingDialog.dismiss();
		}

		@Override
		public void onResponse(Response response) throws IOException {
			mLoadingDialog.dismiss();
			int response_code = response.code();
			final String responseBody = response.body().string();
			// Unlocks the code button on any server answer, success or error, undoing the lock set
			// when the update was submitted.
			tvGetCode.setClickable(true);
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
				KLog.e("emial == " + etUpdateEmailDialog.getText().toString().trim());
				//保存新邮箱
				AppConfig.setEmial(etUpdateEmailDialog.getText().toString().trim());
				// AppConfig got the field's text as it stands when the response arrives, not a
				// copy taken at submission. finish then closes the dialog.
				finish();
			}
		}
	};
}
