/*
 * Shows a target screen with a pull-to-zoom header and rows for the step target and the weight
 * target. initUI inflates the header, zoom and content views, hands them to the scroll view and
 * keeps the views that later methods read. initData sets the context that initListener and
 * onResume use, so it must run before them. onResume rewrites both target texts from AppConfig
 * each time the screen returns, and processClick routes clicks on the back button and both rows.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.view.PullToZoomScrollViewEx;
import com.lanriren.band.view.SelectPicPopupWindow;
import com.socks.library.KLog;

public class TargetHomeActivity extends BaseActivity {
	private static final String TAG = "TargetHomeActivity";

	private PullToZoomScrollViewEx scrollView;
	private ImageView mBack;

	private ImageView mHeadImage;
	private Context mContext;
	private SelectPicPopupWindow mSelectPicPopupWindow;
	private TextView mWeightTarget;
	private TextView mSportTarget;
	private RelativeLayout mRelSportTarget;
	private RelativeLayout mRelWeightTarget;

	@Override
	public void initUI() {

		setContentView(R.layout.activity_target_home);

		PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

		// The three parts are inflated without a parent, so the scroll view's setters decide where
		// they attach.
		View headView = LayoutInflater.from(this).inflate(R.layout.target_head_view, null, false);
		View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
		View contentView = LayoutInflater.from(this).inflate(R.layout.target_content_view, null, false);

		scrollView.setHeaderView(headView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);

		
		mBack = (ImageView) headView.findViewById(R.id.iv_back);
		mHeadImage = (ImageView) headView.findViewById(R.id.iv_user_image);

		mRelSportTarget = (RelativeLayout) contentView.findViewById(R.id.rel_sport_target);
		mRelWeightTarget = (RelativeLayout) contentView.findViewById(R.id.rel_weight_target);
		
		mSportTarget = (TextView) contentView.findViewById(R.id.sport_target_tv);
		mWeightTarget = (TextView) contentView.findViewById(R.id.weight_target_tv);

		PullToZoomScrollViewEx scrollViewEx = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mScreenWidth = metrics.widthPixels;
		// The header height is three quarters of the screen width: a 1080 px wide screen gives
		// 1080 / 16 * 12 = 810 px.
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (12.0F * (mScreenWidth / 16.0F)));
		scrollViewEx.setHeaderLayoutParams(headerParams);
	}

	@Override
	public void initData() {
		// initListener and onResume read mContext, so this must be set before either of them runs.
		mContext = this;

		/**
		 * 实例化SelectPicPopupWindow
		 */
		mSelectPicPopupWindow = new SelectPicPopupWindow(this, this);

	}

	@Override
	public void initListener() {

		mBack.setOnClickListener(this);
		mHeadImage.setOnClickListener(this);

		// The network is checked only once, here; when offline, the target rows get no listener
		// and stay inert until they are wired again.
		if (NetworkUtil.isNetworkConnected(mContext)) {
			mHeadImage.setOnClickListener(this);
			mRelSportTarget.setOnClickListener(this);
			mRelWeightTarget.setOnClickListener(this);
		} else {
			showToast(mContext, getString(R.string.network_not_connected));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSportTarget.setText(AppConfig.getTarget()+getString(R.string.step));
		int metric = AppConfig.getMetricCheck();
		double weight = 0;
		// An empty weight target falls back to the stored weight; either string is divided by
		// 1000, so "65000" becomes 65.0.
		if (AppConfig.getWeightTarget().equals("")) {
			weight = Double.parseDouble(AppConfig.getWeight())/1000;
		}else {
			weight = Double.parseDouble(AppConfig.getWeightTarget())/1000;
		}
		KLog.e(TAG, "onResume weight = "+weight);
		// The weight is converted for the metric setting, rounded to a whole number, and then the
		// unit text is appended.
		mWeightTarget.setText((int) Math.round(MetricChangeUtil.showCorrectValue(metric, 0, weight))+MetricChangeUtil.showCorrectUnit(mContext, metric, 0));
	}

	@Override
	protected void processClick(View v) {

		// Only the back button and the two target rows have cases here; any other view id does
		// nothing.
		switch (v.getId()) {
		// 返回
		case R.id.iv_back:
			finish();
			break;
		case R.id.rel_sport_target:
			UIHelper.showSportTarget(mContext, 1);
			break;
		case R.id.rel_weight_target:
			openActivity(WeightTargetActivity.class);
			break;
		}
	}

}
