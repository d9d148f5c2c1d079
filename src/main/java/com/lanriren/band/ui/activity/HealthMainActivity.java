/*
 * Shows four health pages (heart rate, blood oxygen, blood pressure, fatigue) in a swipeable pager
 * and opens on the page given by the "flag" intent extra. onCreate builds the views, then the
 * pager data, then the listeners, then the share helpers. A presenter syncs data at startup and
 * calls back to show or hide a loading dialog and to lock the title bar and paging while syncing.
 * The right title-bar button takes a screenshot and shares a count and average from the DAL for
 * the current page.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanriren.band.R;
import com.lanriren.band.adapter.MainPagePagerAdapter;
import com.lanriren.band.api.AppManager;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.ui.callback.HealthMainViewInterface;
import com.lanriren.band.ui.fragment.BloodOxygenFragment;
import com.lanriren.band.ui.fragment.FatigueFragment;
import com.lanriren.band.ui.fragment.HealthBloodPressureFragment;
import com.lanriren.band.ui.fragment.HealthMainActivityListener;
import com.lanriren.band.ui.fragment.HeartRateFragment;
import com.lanriren.band.ui.presenter.HealthMainPresenter;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.ShareUtil;
import com.lanriren.band.view.LoadingDialog;
import com.lanriren.band.view.MyViewPager;
import com.lanriren.band.view.TitleBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HealthMainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,HealthMainViewInterface,HealthMainActivityListener{
	private static final String TAG = "MainActivity";
	private Context mContext;
	private TitleBar mTitleBar;
	private MyViewPager mPager;//页卡内容
	private DecimalFormat df;
	private LoadingDialog mLoadingDialog;

	private HeartRateFragment mHeartRateFragment;
	private BloodOxygenFragment mBloodOxygenFragment;
	private HealthBloodPressureFragment mHealthBloodPressureFragment;
	private FatigueFragment  mFatigueFragment;

	private ArrayList<Fragment> fragmentList;
	/**
	 * Page index to open on; it defaults to 0, and values 0 to 3 follow the order of fragmentList.
	 */
	private int flag=0;//区分哪个fragemnt
	private HealthMainPresenter mMainPresenter;
	/**
	 * Kept up to date by onPageSelected; the share button reads it to choose which DAL's figures
	 * to share.
	 */
	private int currentPosition = 0;
	public DisplayImageOptions options;

	private HeartRateDAL mHeartRateDAL;
	private BloodOxygenDAL mBloodOxygenDAL;
	private BloodPressureDAL mBloodPressureDAL;
	private FatigueDAL      mFatigueDAL;
	private ShareUtil shareUtil;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_main);
		AppManager.getAppManager().addActivity(this);

		// Order matters: initData uses mTitleBar and mPager from initView, and it starts a sync
		// whose callbacks use mLoadingDialog.
		initView();
		initData();
		initListener();
		// Runs after the sync has started, but the DALs are only read later, on a share click.
		initShare();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initShare(){
		shareUtil = new ShareUtil(this);
		mHeartRateDAL = new HeartRateDAL();
		mBloodOxygenDAL = new BloodOxygenDAL();
		mBloodPressureDAL = new BloodPressureDAL();
		mFatigueDAL = new FatigueDAL();
	}

	public void initView() {
		mContext = this;
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
		mTitleBar.setLeftDrawable(getResources().getDrawable(R.drawable.gloabl_btn_leftarrow3));
		mTitleBar.setTitleTextColor(getResources().getColor(R.color.black));
		mPager = (MyViewPager) findViewById(R.id.viewpager);
		mLoadingDialog = new LoadingDialog(mContext,R.style.loading_dialog);
	}

	public void initData() {
		mMainPresenter = new HealthMainPresenter(this);
		 flag=getIntent().getIntExtra("flag",0);

		 fragmentList = new ArrayList<Fragment>();

		 mHeartRateFragment = new HeartRateFragment();
		 mBloodOxygenFragment = new BloodOxygenFragment();
		 mHealthBloodPressureFragment = new HealthBloodPressureFragment();
		 mFatigueFragment=new FatigueFragment();

		 // The order of these adds fixes the page indices (0 heart rate, 1 blood oxygen, 2 blood
		 // pressure, 3 fatigue) that both title switches and the share switch rely on.
		 fragmentList.add(mHeartRateFragment);
		 fragmentList.add(mBloodOxygenFragment);
		 fragmentList.add(mHealthBloodPressureFragment);
		 fragmentList.add(mFatigueFragment);

		 mPager.setAdapter(new MainPagePagerAdapter(getSupportFragmentManager(), fragmentList));
		 mPager.setCurrentItem(flag);
		 // Reads the pager's actual page back instead of copying flag.
		 currentPosition = mPager.getCurrentItem();
		 // The title must be set here because the page-change listener is only registered below,
		 // so the first selection never reaches onPageSelected.
		 switch(flag){
			 case 0:
				 mTitleBar.setTitleText(getString(R.string.heart_title_name));
				 break;
			 case 1:
				 mTitleBar.setTitleText(getString(R.string.sao_title_name));
				 break;
			 case 2:
				 mTitleBar.setTitleText(getString(R.string.health_blood_pressure_name));
				 break;
			 case 3:
				 mTitleBar.setTitleText(getString(R.string.fatigue_title_name));
			 // Case 3 falls through into default, which only breaks, so it ends the same way.
			 default:
				 break;
		 }
		 mPager.setOnPageChangeListener(this);
		 // With four pages, from page 0 it keeps pages 1 and 2 alive, and from page 1 or 2 it
		 // keeps every page.
		 mPager.setOffscreenPageLimit(2); //保留当前页两侧各两个页面
		 // For example, 72.5 formats as "72.50" and 0.5 as ".50".
		 df=new DecimalFormat("###.00");

		syncDataFromNetwork();

	}

	private void initListener() {
		mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
			@Override
			public void onLeftImageClick() {
				finish();
			}

			@Override
			public void onRightImageClick() {
				// Ignores rapid repeat taps, so one tap gives a single screenshot and share.
				if (!CommonUtils.isFastDoubleClick()) {
					// The screenshot is taken first, then the switch shares the figures for the
					// visible page; an index outside 0 to 3 shares nothing.
					ImageUtil.snapShotWithoutStatusBar(HealthMainActivity.this);
					switch(currentPosition){
						case 0:
							shareUtil.shareHR(mHeartRateDAL.getCount(), mHeartRateDAL.getAvgHr());
							break;
						case 1:
							shareUtil.shareOxygen(mBloodOxygenDAL.getCount(), mBloodOxygenDAL.getAvgoxygen());
							break;
						case 2:
							shareUtil.shareBloodPressure(mBloodPressureDAL.getCount(), mBloodPressureDAL.getAvgHight(),
									mBloodPressureDAL.getAvgLow());
							break;
						case 3:
							shareUtil.shareFatigue(mFatigueDAL.getCount(), mFatigueDAL.getAvgFatigue());
							break;
					}

				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void syncDataFromNetwork() {
		mMainPresenter.syncData();
	}

	@Override
	public void onShowLoading() {
		// The isShowing checks make repeated show or hide calls harmless.
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onHideLoading() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onSyncNetworkDataStateChanged(boolean isSync) {
		// While isSync is true, the back and share buttons and swiping are all disabled; passing
		// false turns all three back on.
		mTitleBar.setLeftImageEnable(!isSync);
		mTitleBar.setRightImageEnable(!isSync);
		mPager.setCanScroll(!isSync);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {

		// Keeps the title and currentPosition in step with the swiped page; case 3 falls into the
		// empty default.
		switch (index) {
			case 0:
				mTitleBar.setTitleText(getString(R.string.heart_title_name));
				currentPosition = 0;
				break;
			case 1:
				mTitleBar.setTitleText(getString(R.string.sao_title_name));
			    currentPosition = 1;
				break;
			case 2:
				mTitleBar.setTitleText(getString(R.string.health_blood_pressure_name));
				currentPosition = 2;
				break;
			case 3:
				mTitleBar.setTitleText(getString(R.string.fatigue_title_name));
				currentPosition = 3;
			default:
				break;
		}

	}


}
