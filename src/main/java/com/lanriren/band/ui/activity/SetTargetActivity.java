/*
 * Lets the user choose a daily step target on a wheel picker, moves a marker line over four
 * activity bands derived from the user's height and weight, and saves the target locally and to
 * the server. initUI picks a layout from the "flag" extra (0 for the first-run guide, otherwise
 * opened from settings) and fills the band labels. initData fills the picker and seeds the
 * selection. Each selection is classified against those labels and posted to a handler that
 * animates the marker. Saving calls updateInfo and then updateGoals when flag is 0, or only
 * updateGoals otherwise, and the HTTP callbacks close the loading dialog and leave the screen.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.AppManager;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.UserInfo;
import com.lanriren.band.ui.layoutMargin.SetLayoutMargin;
import com.lanriren.band.ui.layoutMargin.UnitConversionUtil;
import com.lanriren.band.utils.MovdesUtils;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.utils.ToastUtils;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置每天的步数目标
 */
public class SetTargetActivity extends BaseActivity
{
	private static final String TAG = "SetTargetActivity";
	private ImageView mBack;
	private TextView mTargetNext;
	private TextView mTitle;
	private PickerUI mPickerTarget;
	private Context mContext;
	/**
	 * Selected target as a decimal string of steps, e.g. "5000"; empty means nothing chosen, which
	 * initFlagView checks before parsing.
	 */
	private String mSelectNumber = "";
	private TextView mCanle;
	private LoadingDialog mLoadingDialog;
	/**
	 * Read from the intent in both initUI and initData; 0 drives the first-run path, 1 finishes
	 * the screen after a successful save.
	 */
	private int flag = 0;
	private ImageView mImView;//移动的目标线
	private TranslateAnimation mAnimation;
	/**
	 * Message codes sent to mhandler, one per activity band from lowest to highest.
	 */
	protected static final int LESS_CP = 100;
	protected static final int STANDARD_CP = 101;
	protected static final int ACTIVE_CP = 102;
	protected static final int HEAVY_CP = 103;
	/**
	 * initFlagView parses the text of these three labels back to int, so they must hold plain
	 * digits.
	 */
	private TextView tv_bw_preless_stand;//每日步数减去2000
	private TextView tv_bw_stand_active;//默认每天走的步数
	private TextView tv_bw_active_heavyl;//默认每天步数加去2000
	private RelativeLayout ll_setting_movingdes;
	private LinearLayout movingdes_ll_settting;
	private TextView mTvTargetStepRange;
	private LinearLayout ll_setting_next;
	private TextView iv_gender_next;
	private FrameLayout set_target_line_fra;//线的容器

	@Override
	public void initUI()
	{
		setContentView(R.layout.activity_set_target);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mTargetNext = (TextView) findViewById(R.id.tv_target_next);
		mCanle = (TextView) findViewById(R.id.tv_canle);
		mPickerTarget = (PickerUI) findViewById(R.id.picker_view);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mImView = (ImageView) findViewById(R.id.im_moving_tarline);
		set_target_line_fra = (FrameLayout) findViewById(R.id.set_target_line_fra);
		tv_bw_preless_stand = (TextView) findViewById(R.id.tv_bw_preless_stand);
		mTvTargetStepRange = (TextView) findViewById(R.id.tv_step_range);
		tv_bw_stand_active = (TextView) findViewById(R.id.tv_bw_stand_active);
		tv_bw_active_heavyl = (TextView) findViewById(R.id.tv_bw_active_heavyl);
		ll_setting_movingdes = (RelativeLayout) findViewById(R.id.ll_setting_movingdes);
		movingdes_ll_settting = (LinearLayout) findViewById(R.id.movingdes_ll_settting);
		ll_setting_next = (LinearLayout) findViewById(R.id.ll_setting_next);

		// A missing extra defaults to 0, giving the first-run guide layout.
		flag = getIntent().getIntExtra("flag", 0);
		iv_gender_next = (TextView) findViewById(R.id.iv_gender_next);
		mIvTarget = (ImageView) findViewById(R.id.step_iv_scale);
		// Outside a Chinese locale the scale image is swapped for the English drawable.
		if(!AppConfig.isChinese(this)){
			mIvTarget.setBackgroundResource(R.drawable.target_pic_step_en);
		}
		if(flag == 0)//代表首次引导
		{
			mTitle.setVisibility(View.INVISIBLE);
			mTargetNext.setText(getString(R.string.setting_next));
			movingdes_ll_settting.setVisibility(View.GONE);
			mTvTargetStepRange.setVisibility(View.GONE);
			set_target_line_fra.setVisibility(View.GONE);
			ll_setting_next.setVisibility(View.VISIBLE);
			ll_setting_movingdes.setVisibility(View.GONE);
		}else//代表从设置页面跳转进来的
		{
			mTargetNext.setText(getString(R.string.setting_setting));
			movingdes_ll_settting.setVisibility(View.VISIBLE);
			mTvTargetStepRange.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.VISIBLE);
			set_target_line_fra.setVisibility(View.VISIBLE);
			ll_setting_next.setVisibility(View.GONE);
			ll_setting_movingdes.setVisibility(View.VISIBLE);
		}
		initMoveObj();
		initMargin();
	}

	private void initFlagView() {
		// Classifies mSelectNumber against the three labels: below lower is LESS_CP,
		// lower..standard inclusive is STANDARD_CP, up to upper inclusive is ACTIVE_CP, above
		// upper is HEAVY_CP. With labels 3000/6000/15000, 2000 gives LESS_CP, 6000 STANDARD_CP,
		// 7000 ACTIVE_CP, 16000 HEAVY_CP.
		Message msg = Message.obtain();
		String tv_bw_preless_stands = tv_bw_preless_stand.getText().toString().trim();
		String tv_bw_stand_actives = tv_bw_stand_active.getText().toString().trim();
		String tv_bw_active_heavyls = tv_bw_active_heavyl.getText().toString().trim();
		// Integer.parseInt throws NumberFormatException if a label does not hold digits.
		int Intbpsbs = Integer.parseInt(tv_bw_preless_stands);
		int Intbbpps = Integer.parseInt(tv_bw_stand_actives);
		int Intbppfps = Integer.parseInt(tv_bw_active_heavyls);
		if(mSelectNumber != null && !"".equals(mSelectNumber))
		{
			int selectIntWei = Integer.parseInt(mSelectNumber);
			if(selectIntWei < Intbpsbs)//低于正常值
			{
				msg.what = LESS_CP;
			}else if(selectIntWei >= Intbpsbs && selectIntWei <= Intbbpps)//标准值
			{
				msg.what = STANDARD_CP;
			}else if(selectIntWei > Intbbpps && selectIntWei <= Intbppfps)//活跃
			{
				msg.what = ACTIVE_CP;
			}else if(selectIntWei > Intbppfps){//剧烈
				msg.what = HEAVY_CP;
			}
		}else{
			ToastUtils.showTextToast(getApplicationContext(), R.string.choose_step_target);
		}
		// With no selection msg.what stays 0, which matches no case in mhandler, so only the toast
		// appears.
		mhandler.sendMessage(msg);
	}

	private void initMargin() {
		// Each setLinearLayoutMargin returns the helper, so calls are chained on one instance.
		SetLayoutMargin setLayoutMargin = new SetLayoutMargin();
		setLayoutMargin.setLinearLayoutMargin(movingdes_ll_settting, 0, 17, 0, 118)
				.setLinearLayoutMargin(tv_bw_stand_active, 67, 0, 0, 0)
		.setLinearLayoutMargin(tv_bw_active_heavyl, 67, 0, 0, 0);
	}

	private void initMoveObj() {
		// Only an empty height selects the fixed bands; otherwise the weight must also hold a
		// number Double.parseDouble accepts.
		UserInfo userInfo = AppConfig.getUserInfo();
		if("".equals(userInfo.getHeight())){//身高，体重是空，就按照固定值设置
			tv_bw_preless_stand.setText("3000");
			tv_bw_stand_active.setText("6000");
			tv_bw_active_heavyl.setText("15000");
		}else//按照身高，体重综合计算得出
		{
			String height = userInfo.getHeight();
			// Height is divided by 100 and weight by 1000 before getBMI; the BMI maps to a factor
			// and then to the standard threshold T.
			double hei = Double.parseDouble(height) / 100;
			String weight = userInfo.getWeight();
			double wei = Double.parseDouble(weight)/1000;
			double bmi = MovdesUtils.getBMI(wei, hei);
			int factor = MovdesUtils.getFactorBybmi(bmi);
			int ThresholdValue = MovdesUtils.getThresholdValue(factor);
			// Bands are T-2000, T and T+2000; for example T=8000 gives labels 6000, 8000 and
			// 10000.
			int preless_stand = ThresholdValue - 2000;
			int active_heavyl = ThresholdValue+ 2000;
			tv_bw_preless_stand.setText(preless_stand+"");
			tv_bw_stand_active.setText(ThresholdValue+"");
			tv_bw_active_heavyl.setText(active_heavyl+"");
		}
		// The range message is filled with the lower and standard labels as its two format
		// arguments.
		mTvTargetStepRange.setText(String.format(getResources().getString(R.string.setting_goal_message_step), tv_bw_preless_stand.getText().toString().trim(), tv_bw_stand_active.getText().toString().trim()));
	}

	@Override
	public void initData()
	{
		flag = getIntent().getIntExtra("flag", 0);
		mContext = this;
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
		List<String> mListTarget = new ArrayList<>();
		// Builds 98 items, "1000" through "98000", so item index equals thousands minus one.
		for (int i = 1; i < 99; i = i + 1)
		{
			mListTarget.add(String.valueOf(i) + "000");
		}
		mPickerTarget.setItems(this, mListTarget);

		mSelectNumber = "5000";
		// 5000 / 1000 - 1 = 4, the index of "5000"; the default is shown before any stored target
		// is applied.
		mPickerTarget.slide(Integer.parseInt(mSelectNumber) / 1000 - 1);
		mPickerTarget.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener()
		{
			@Override
			public void onItemClickPickerUI(int which, int position, String valueResult) {
				// Round-trips through int so the stored string is plain digits, e.g. "7000" stays
				// "7000".
				mSelectNumber = String.valueOf(Integer.parseInt(valueResult));
				initFlagView();
			}
		});
		// A stored non-zero target overrides the 5000 default and moves the picker to its index.
		if (AppConfig.getTarget() != 0)
		{
			mSelectNumber = String.valueOf(AppConfig.getTarget());
			mPickerTarget.slide(Integer.parseInt(mSelectNumber) / 1000 - 1);
		}
		// Places the marker for the initial selection without waiting for a picker click.
		initFlagView();
	}

	@Override
	public void initListener()
	{
		mBack.setOnClickListener(this);
		mTargetNext.setOnClickListener(this);
		iv_gender_next.setOnClickListener(this);
		mCanle.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view)
	{
		switch (view.getId())
		{
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_canle:
				// Finishing and restarting with the same intent reloads the screen with the same
				// flag, dropping the unsaved picker choice.
				Intent intent = getIntent();
				finish();
				startActivity(intent);
				break;
			case R.id.tv_target_next:
			case R.id.iv_gender_next:
				// The target is stored locally before the network check, so it is kept even when
				// offline and nothing is uploaded.
				AppConfig.setTarget(Integer.parseInt(mSelectNumber));
				if (NetworkUtil.isNetworkConnected(mContext)) {//网络连接
					// The dialog is dismissed by whichever OkHttp callback runs next.
					mLoadingDialog.show();
					if(flag == 0)//第一次引导
					{
						OkHttpUtils.updateInfo(mUpdateInfoHandler);
					}else//从设置页面进来
					{
						OkHttpUtils.updateGoals(mGoalsUpdateHandler);
					}
				} else {
					showToast(mContext, mContext.getString(R.string.network_not_connected));
				}
				break;
		}
	}

	/**
	 * Each case animates the marker horizontally from getSizewithpx(80) to a band-specific end
	 * (160, 290, 430 or 560), over 1000 ms, always starting from the same origin rather than the
	 * current position.
	 */
	private Handler mhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
				case LESS_CP://摇杆走到小于默认步数的时候
					mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(80),
							UnitConversionUtil.getSizewithpx(160), 0, 0);
					mAnimation.setFillAfter(true);// 设置保持动画最后的状态
					mAnimation.setDuration(1000);// 设置动画时间
					mImView.startAnimation(mAnimation);
					break;
				case STANDARD_CP://摇杆走到默认步数
					mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(80),
							UnitConversionUtil.getSizewithpx(290), 0, 0);
					mAnimation.setFillAfter(true);// 设置保持动画最后的状态
					mAnimation.setDuration(1000);// 设置动画时间
					mImView.startAnimation(mAnimation);
					break;
				case ACTIVE_CP://摇杆走到高于默认步数的时候
					mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(80),
							UnitConversionUtil.getSizewithpx(430), 0, 0);
					mAnimation.setFillAfter(true);// 设置保持动画最后的状态
					mAnimation.setDuration(1000);// 设置动画时间
					mImView.startAnimation(mAnimation);
					break;
				case HEAVY_CP://摇杆走到超过default + 2000的时候
					mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(80),
							UnitConversionUtil.getSizewithpx(560), 0, 0);
					mAnimation.setFillAfter(true);// 设置保持动画最后的状态
					mAnimation.setDuration(1000);// 设置动画时间
					mImView.startAnimation(mAnimation);
					break;
			}
		}
	};
	
	/**
	 * OkHttp calls these on a background thread, so UI work such as the toast is posted through
	 * runOnUiThread. On a 200 with flag 1 the screen finishes; any other flag marks the guide
	 * done, closes every activity through AppManager and opens the main screen.
	 */
	com.squareup.okhttp.Callback mGoalsUpdateHandler = new com.squareup.okhttp.Callback() {
		@Override
		public void onFailure(Request request, IOException e)
		{
			mLoadingDialog.dismiss();
			KLog.e("更新失败", "" + request.body().toString());
		}

		@Override
		public void onResponse(Response response) throws IOException
		{
			mLoadingDialog.dismiss();
			int response_code = response.code();
			// The body is read once here; the non-200 path parses it as JSON and shows its
			// "message", while a non-JSON body only prints a stack trace.
			final String body = response.body().string();
			if (response_code != 200) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(body);
					final JSONObject finalJsonObject = jsonObject;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast(getApplicationContext(), finalJsonObject.optString("message"));
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if(flag == 1)
				{
					finish();
				}else //引导页面过来的flag为0
				{
					AppConfig.setInitHelp(true);
					AppManager.getAppManager().finishAllActivity();
					UIHelper.showMain(mContext);
				}
			}
		}
	};
	/**
	 * Scale image behind the marker, found in initUI and swapped for non-Chinese locales.
	 */
	private ImageView mIvTarget;

	/**
	 * First step of the first-run save: a 200 with flag 1 finishes the screen, otherwise it chains
	 * updateGoals with mGoalsUpdateHandler, which completes the guide. Failures and non-200
	 * replies are handled as in mGoalsUpdateHandler.
	 */
	com.squareup.okhttp.Callback mUpdateInfoHandler = new com.squareup.okhttp.Callback() {
		@Override
		public void onFailure(Request request, IOException e)
		{
			mLoadingDialog.dismiss();
			KLog.e("更新失败", "" + request.body().toString());
		}

		@Override
		public void onResponse(Response response) throws IOException
		{
			mLoadingDialog.dismiss();
			int response_code = response.code();
			final String body = response.body().string();
			if (response_code != 200) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(body);
					final JSONObject finalJsonObject = jsonObject;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast(getApplicationContext(), finalJsonObject.optString("message"));
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Logs the successful response body as JSON before deciding the next step.
				KLog.json("" + body);
				if(flag == 1)
				{
					finish();
				}else //引导页面过来的flag为0
				{
					OkHttpUtils.updateGoals(mGoalsUpdateHandler);
				}
			}
		}
	};


}
