/*
 * A dialog-styled activity for changing the account phone number, with a code button, cancel and
 * confirm. processClick validates the number and code, then calls OkHttpUtils.updatePhoneCode or
 * updatePhone with the matching callback. The callbacks post toasts through runOnUiThread. A sent
 * code starts a one-minute MyCount that keeps tv_get_code locked, and a successful update saves
 * the number via AppConfig and finishes. Error replies to both requests show the server's message
 * field. mContext and mLoadingDialog must be set in initData before any request.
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
import com.lanriren.band.utils.ToastUtils;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneDialog extends BaseActivity{
	private Context mContext;
	private EditText et_update_phone_dialog;
	private EditText et_update_yzm_dialog;
	private TextView tv_get_code;
	private Button update_canle_dialog;
	private Button update_ok_dialog;
	private RelativeLayout rel_update_dialog;

	/**
	 * Every callback dismisses this as its first step, on failure and on response.
	 */
	private LoadingDialog mLoadingDialog;

	@Override
	public void initUI() {
		setContentView(R.layout.dialog_update_phone);
		et_update_phone_dialog = (EditText) findViewById(R.id.et_update_phone_dialog);
		et_update_yzm_dialog   = (EditText) findViewById(R.id.et_update_yzm_dialog);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		update_canle_dialog = (Button) findViewById(R.id.update_canle_dialog);
		update_ok_dialog    = (Button) findViewById(R.id.update_ok_dialog);
		rel_update_dialog   = (RelativeLayout) findViewById(R.id.rel_update_dialog);
	}

	@Override
	public void initListener() {
		tv_get_code.setOnClickListener(this);
		// rel_update_dialog has no case in processClick, so its clicks reach the default branch
		// and are ignored.
		rel_update_dialog.setOnClickListener(this);
		update_canle_dialog.setOnClickListener(this);
		update_ok_dialog.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mContext = this;
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
	}
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.tv_get_code:
				// A rapid repeat click, as judged by CommonUtils.isFastDoubleClick, is ignored.
				if(!CommonUtils.isFastDoubleClick()){
					String phone = et_update_phone_dialog.getText().toString().trim();
					// An empty number gets the phone hint. A non-empty one is sent only if
					// StringUtils.isMobileNum accepts it.
					if (phone.equals("")) {
						showToast(mContext, R.string.login_hint_phone);
					} else if (StringUtils.isMobileNum(phone)) {
						OkHttpUtils.updatePhoneCode(phone, mGetCodeHandler);
					} else {
						ToastUtils.showTextToast(mContext, R.string.wrong_tel_number);
					}
				}
				break;
			case R.id.update_canle_dialog:
				finish();
				break;
			case R.id.update_ok_dialog:
				if(!CommonUtils.isFastDoubleClick()){
					String phone = et_update_phone_dialog.getText().toString().trim();
					String verificationCode = et_update_yzm_dialog.getText().toString().trim();
					// Checked in order empty number, empty code, then format, so only the first
					// failure is reported. Unlike the email dialog, tv_get_code is not locked
					// during submission here.
					if (phone.equals("")) {
						showToast(mContext, R.string.login_hint_phone);
					} else if (verificationCode.equals("")) {
						showToast(mContext, R.string.login_input_yzm);
					} else if (!StringUtils.isMobileNum(phone)) {
						showToast(mContext, R.string.wrong_tel_number);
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
			// The body is read once before branching, because an OkHttp body can only be consumed
			// once.
			final String responseBody = response.body().string();
			// Any non-200 status is treated as a JSON error. optString gives an empty string when
			// message is missing, and invalid JSON only prints a stack trace.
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
						Toast.makeText(mContext, mContext.getString(R.string.register_net_code_success),Toast.LENGTH_SHORT).show();
						// 60000 ms with 1000 ms ticks gives a one-minute countdown shown in whole
						// seconds.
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
			tv_get_code.setText(mContext.getString(R.string.register_get_ver_code));  //设置TextView初始化显示
			tv_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			//用以显示倒计时
			tv_get_code.setText(millisUntilFinished / 1000 + mContext.getString(R.string.code_reset_send));
			// This is set on every tick, so the button stays unclickable until onFinish re-enables
			// it.
			tv_get_code.setClickable(false);
		}
	}
	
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
			// As in mGetCodeHandler, the server's message field is shown on any status other than
			// 200.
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
				AppConfig.setPhone(et_update_phone_dialog.getText().toString().trim());
				// The number saved above is the field's text at response time, not a copy taken
				// when the request was sent. finish then closes the dialog.
				finish();
			}
		}
	};
}
