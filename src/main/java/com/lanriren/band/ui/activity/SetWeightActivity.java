/*
 * Lets the user pick a body weight from a wheel picker and either saves it and moves to the
 * birthday step, or saves it and uploads the profile. initUI reads the launch "flag" to choose
 * which button bar is visible. initData fills the picker in the current unit and preselects the
 * stored weight or a gender default. processClick turns the picked whole number back through
 * MetricChangeUtil, scaled by 1000, into AppConfig. The upload result comes back in
 * mUpdateInfoHandler.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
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
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetWeightActivity extends BaseActivity {

	private static final String TAG = "SetWeightActivity";

	private ImageView mBack;

	private TextView mWeightNext, mTitle, mCanle, mTitleTop,mTv_weight_unit;

	private LinearLayout mLinearLayout;
	private RelativeLayout ll_setting_weight;

	private int mSelectGender = 0;

	private PickerUI mWeightPickerView;

	private String mSelectNumber = "";
	private Context mContext;
	private int flag = 0;
	private int metric;
	private LoadingDialog mLoadingDialog;
	private String mWeightUnit = "";
	/**
	 * Handles the profile upload started from tv_target_next. OkHttp runs this off the main
	 * thread, so the error toast is posted with runOnUiThread. A 200 response logs the body and
	 * closes the screen; any other code shows the JSON "message" field and stays open.
	 */
	Callback mUpdateInfoHandler = new Callback() {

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
			if (200 != response_code) {
				try {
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
				KLog.json("" + body);
				finish();
			}
		}
	};

	@Override
	public void initUI() {
		setContentView(R.layout.activity_set_weight);
		mContext = this;
		mSelectGender = AppConfig.getGender();
		mBack = (ImageView) findViewById(R.id.iv_back);
		mWeightPickerView = (PickerUI) findViewById(R.id.picker_view);
		mWeightNext = (TextView) findViewById(R.id.iv_weight_next);
		mTitleTop = (TextView) findViewById(R.id.tv_title_top);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mCanle = (TextView) findViewById(R.id.tv_canle);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_setting_next);
		ll_setting_weight = (RelativeLayout) findViewById(R.id.ll_setting_weight);
		mTv_weight_unit = (TextView) findViewById(R.id.tv_weight_unit);
		// Flag 0, the default when the extra is absent, shows the top title and the next-step bar;
		// any other value shows the normal title and the settings block instead.
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			mTitleTop.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.INVISIBLE);
			mLinearLayout.setVisibility(View.VISIBLE);
			ll_setting_weight.setVisibility(View.GONE);
		} else {
			mTitleTop.setVisibility(View.INVISIBLE);
			mTitle.setVisibility(View.VISIBLE);
			mLinearLayout.setVisibility(View.GONE);
			ll_setting_weight.setVisibility(View.VISIBLE);

		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the unit label follows a unit change made elsewhere; the
		// picker's range is built only once in initData.
		metric = AppConfig.getMetricCheck();
		mWeightUnit = MetricChangeUtil.showCorrectUnit(mContext, metric, 0);
		mTv_weight_unit.setText(mWeightUnit);
		KLog.e(TAG, "onResume mWeightUnit =  "+mWeightUnit);
	}

	@Override
	public void initData() {
		metric = AppConfig.getMetricCheck();
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
		List<String> mListCm = new ArrayList<String>();
		// The list holds whole numbers starting at 1 when metric is 0 and at 2 otherwise, so a
		// value's picker index is the value minus that start.
		if (metric == 0) {
			for (int i = 1; i <= 299; i++) {
				mListCm.add(String.valueOf(i));
			}
		}else {
			for (int i = 2; i <= 659; i++) {
				mListCm.add(String.valueOf(i));
			}
		}
		mWeightPickerView.setItems(this,mListCm);

		if (AppConfig.getWeight().equals("")) {

			// With no stored weight, a default is shown: "60" at index 59 for gender 0, otherwise
			// "45" at index 44.
			if (mSelectGender == 0) {

				mSelectNumber = "60";

				mWeightPickerView.slide(59);
			} else {

				mSelectNumber = "45";

				mWeightPickerView.slide(44);
			}

		} else {
			mSelectNumber = String.valueOf(Math.round(Double.parseDouble(AppConfig.getWeight())/1000));
			// The stored weight is scaled by 1000; it is divided back, converted to the display
			// unit and rounded. Example: with metric 0, the value 60 lands at index 59.
			int weight = (int) Math.round((MetricChangeUtil.showCorrectValue(metric, 0, Double.parseDouble(AppConfig.getWeight())/1000)));
			KLog.e(TAG, "initData metric = "+metric+" weight = "+weight+" mSelectNumber = "+mSelectNumber);
			mSelectNumber = ""+weight;
			if (metric == 0) {
				mWeightPickerView.slide(weight - 1);
			}else {
				mWeightPickerView.slide(weight - 2);
			}
		}

		// mSelectNumber keeps the default or stored value until the user taps an item, so it
		// always holds an integer string for parseInt in processClick.
		mWeightPickerView.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
			@Override
			public void onItemClickPickerUI(int which, int position, String valueResult) {
				mSelectNumber = valueResult;
			}
		});
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mWeightNext.setOnClickListener(this);
		mCanle.setOnClickListener(this);
		findViewById(R.id.tv_target_next).setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {

		KLog.i(TAG, "processClick mSelectNumber = " + mSelectNumber);

		switch (v.getId()) {

		case R.id.iv_back:

			finish();

			break;
		case R.id.tv_canle:

			finish();

			break;
		case R.id.tv_target_next:
			// Saves without leaving; the screen closes only when the upload returns 200.
			AppConfig.setWeight(""+MetricChangeUtil.showMeticValue(metric, 0, Integer.parseInt(mSelectNumber)*1000));
			OkHttpUtils.updateInfo(mUpdateInfoHandler);
			break;
		case R.id.iv_weight_next:
			// Saves locally and opens the birthday step without uploading anything.
			AppConfig.setWeight(""+MetricChangeUtil.showMeticValue(metric, 0, Integer.parseInt(mSelectNumber)*1000));
			UIHelper.showSetBirthday(mContext, 0);
			break;
		default:
			break;
		}
	}

}
