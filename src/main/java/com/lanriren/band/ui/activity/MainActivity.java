/*
 * Hosts the app's home screen: a three-page pager (steps, sleep, health) under a title bar, plus a
 * sliding side menu that shows the user's profile and links to other screens. onCreate binds the
 * views, builds the pages, starts a data sync through MainPresenter and sets up sharing, in that
 * order. onResume then refreshes the menu's profile block from AppConfig each time the screen
 * comes back. MainPresenter reports back through the MainViewInterface methods, which show a
 * loading dialog and lock the title bar and paging while a sync runs. The selected page is kept in
 * currentPosition, so the title bar's right button knows whether to share step or sleep totals
 * read from the DAL objects.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.adapter.MainPagePagerAdapter;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.AppManager;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.bean.UserInfo;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepTotalDAL;
import com.lanriren.band.dfu.DeviceInfoHelper;
import com.lanriren.band.sqlite.Db;
import com.lanriren.band.ui.callback.MainViewInterface;
import com.lanriren.band.ui.fragment.HealthFragment;
import com.lanriren.band.ui.fragment.MainActivityListener;
import com.lanriren.band.ui.fragment.SleepFragment;
import com.lanriren.band.ui.fragment.StepFragment;
import com.lanriren.band.ui.layoutMargin.SetLayoutMargin;
import com.lanriren.band.ui.presenter.MainPresenter;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.Constants;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.ScreenUtils;
import com.lanriren.band.utils.ShareUtil;
import com.lanriren.band.view.CircleImageView;
import com.lanriren.band.view.LoadingDialog;
import com.lanriren.band.view.MyViewPager;
import com.lanriren.band.view.SlidingMenu;
import com.lanriren.band.view.TitleBar;
import com.socks.library.KLog;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, MainViewInterface, MainActivityListener {

    private static final String TAG = "MainActivity";
    private Context mContext;
    /**
     * Static, so it refers to the menu of the latest MainActivity whose initView ran; closeMenu
     * and onBackPressed both act on it.
     */
    public static SlidingMenu mSlidingMenu;
    private TitleBar mTitleBar;
    private MainPresenter mMainPresenter;
    private LoadingDialog mLoadingDialog;

    private LinearLayout mMyinfoView;
    private LinearLayout mAbout;
    private TextView mNickname;
    private RelativeLayout mHealthGoal;
    private RelativeLayout mHealthInfomation;
    private RelativeLayout mDeviceManager;
    private RelativeLayout mCircleFirends;
    private RelativeLayout mLeftCamera;
    private ImageView mMenuGender;
    private CircleImageView mUserLogo;
    private TextView mMenuHeight;
    private TextView mMenuWeight;
    private RelativeLayout mRlytAdjustTime;
    private RelativeLayout mMetricLayout;
    private ImageView mNeedUpgradeView;

    private StepTotalDAL mStepTotalDAL;// 计步
    private SleepDetailsDAL mSleepDetailsDAL;// 睡眠
    private HeartRateDAL mHeartRateDAL;// 心率

    private ShareUtil shareUtil;// 进行分享

    private TextView mTvHeightUnit;
    private TextView mTvWeight;

    private String mCurrentFwVersion;
    private String mCurrentHwVersion;

    private UserInfo userInfo;
    /**
     * Unit system code read from AppConfig in onResume and passed to MetricChangeUtil for both the
     * unit labels and the converted height and weight.
     */
    private int metric;

    /**
     * Avatar loading settings: the same placeholder drawable is shown while loading, for an empty
     * URI and on failure, and results are cached in memory and on disk.
     */
    public DisplayImageOptions options;

    private StepFragment mStepFragment;
    private SleepFragment mSleepFragment;
    private HealthFragment mHealthFragment;
    private ArrayList<Fragment> fragmentList;
    /**
     * Page index requested by the launching intent's "flag" extra; 0 when the extra is absent.
     */
    private int flag = 0; // 用来判断滑到哪
    private MyViewPager mPager;
    /**
     * Index of the page now shown. Only onPageSelected writes it, and the share button reads it to
     * pick which totals to share.
     */
    private int currentPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppManager.getAppManager().addActivity(this);
        // The image options must exist before onResume passes them to ImageLoader.
        initImageCinfig();
        // The per-user database is opened only for a nonzero user id, and it is opened before
        // initData starts the network sync.
        if (AppConfig.getUserid() != 0) {
            Db.init(getApplicationContext(), AppConfig.getUserid() + "");//初始化数据库
        }
        // Screen size is stored in Constants before any view or fragment is built, so code that
        // reads those fields later sees real values.
        Constants.PHONE_SCREEN_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
        Constants.PHONE_SCREEN_HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
        // The order matters: initData, initMargin and initListener all use views bound in
        // initView.
        initView();
        initData();
        initMargin();
        initListener();
        initShare();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to this screen, so any change to the stored user info or unit
        // setting made elsewhere shows up when the user comes back.
        userInfo = AppConfig.getUserInfo();
        if (userInfo != null) {
            // An empty nickname falls back to "U" plus the user id, so user 42 shows as "U42".
            mNickname.setText(userInfo.getNickname().equals("") ? "U" + userInfo.getUserid() : userInfo.getNickname());
            // An avatar string that is null, empty or the literal text "null" uses the bundled
            // default image instead of a network load.
            if (userInfo.getAvatar() == null || userInfo.getAvatar().equals("") || userInfo.getAvatar().equals("null")) {
                mUserLogo.setImageResource(R.drawable.user_logo);
            } else {
                KLog.e("image is null");
                ImageLoader.getInstance().displayImage(userInfo.getAvatar(), mUserLogo, options);
            }

            // Gender 0 selects the male icon; any other value selects the female one.
            mMenuGender.setImageResource(userInfo.getGender() == 0 ? R.drawable.sidebar_ic_man : R.drawable.sidebar_ic_woman);
            metric = AppConfig.getMetricCheck();
            // The third argument selects the quantity: 1 for height and 0 for weight, matching the
            // showCorrectValue calls below.
            mTvHeightUnit.setText(MetricChangeUtil.showCorrectUnit(mContext, metric, 1));
            mTvWeight.setText(MetricChangeUtil.showCorrectUnit(mContext, metric, 0));
            // An empty height falls back to 170 before conversion. The converted value is rounded
            // to a whole number, so 170.6 shows as 171.
            double height = userInfo.getHeight().equals("") ? 170 : Double.parseDouble(userInfo.getHeight());
            mMenuHeight.setText((int) Math.round(MetricChangeUtil.showCorrectValue(metric, 1, height)) + "");
            // 体重以克保存，显示时换算成千克
            double weight = userInfo.getWeight().equals("") ? 60 : Double.parseDouble(userInfo.getWeight()) / 1000;
            // The stored weight is divided by 1000 but the fallback of 60 is not, so both reach
            // the converter in the same unit. For example, "65000" becomes 65.0, which is then
            // converted and rounded.
            mMenuWeight.setText((int) Math.round(MetricChangeUtil.showCorrectValue(metric, 0, weight)) + "");
        }

        // The upgrade badge switches between VISIBLE and INVISIBLE rather than GONE, so the menu
        // layout keeps its space either way.
        if (DeviceInfoHelper.isNoticeNeedShow()) {
            mNeedUpgradeView.setVisibility(View.VISIBLE);
        } else {
            mNeedUpgradeView.setVisibility(View.INVISIBLE);
        }
    }


    private void initShare() {
        // The three DAL objects are read only by the share button set up in initListener. Creating
        // them after that button is installed is fine, because a tap cannot be handled before
        // onCreate returns on the main thread.
        shareUtil = new ShareUtil(this);
        mHeartRateDAL = new HeartRateDAL();
        mStepTotalDAL = new StepTotalDAL();
        mSleepDetailsDAL = new SleepDetailsDAL();
    }


    private void initMargin() {
        SetLayoutMargin margin = new SetLayoutMargin();
        // This runs after initView because it needs the bound weight view.
        margin.setLinearLayoutMargin(mMenuWeight, 10, 0, 0, 0);
    }

    public void initImageCinfig() {
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.friend_head)
                .showImageForEmptyUri(R.drawable.friend_head)
                .showImageOnFail(R.drawable.friend_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void initView() {
        mContext = this;
        // Assigning the static field here replaces any menu held from an earlier instance.
        mSlidingMenu = (SlidingMenu) findViewById(R.id.main_menu);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mMyinfoView = (LinearLayout) findViewById(R.id.menu_myinfo);
        mNickname = (TextView) findViewById(R.id.tv_nick_name);
        mAbout = (LinearLayout) findViewById(R.id.ll_about);
        mMenuGender = (ImageView) findViewById(R.id.iv_menu_gender);
        mHealthGoal = (RelativeLayout) findViewById(R.id.left_health_goal);
        mHealthInfomation = (RelativeLayout) findViewById(R.id.rel_health_information);
        mDeviceManager = (RelativeLayout) findViewById(R.id.left_device_manager);
        mCircleFirends = (RelativeLayout) findViewById(R.id.left_circle_friends);
        mLeftCamera = (RelativeLayout) findViewById(R.id.left_camera);
        mUserLogo = (CircleImageView) findViewById(R.id.iv_user_logo);
        mMenuHeight = (TextView) findViewById(R.id.tv_menu_height);
        mMenuWeight = (TextView) findViewById(R.id.tv_menu_weight);
        mRlytAdjustTime = (RelativeLayout) findViewById(R.id.left_adjust_time);
        mMetricLayout = (RelativeLayout) findViewById(R.id.rl_left_metric);
        mNeedUpgradeView = (ImageView) findViewById(R.id.im_need_upgrade);
        mTvHeightUnit = (TextView) findViewById(R.id.head_height_unit);
        mTvWeight = (TextView) findViewById(R.id.head_weight_unit);
        mPager = (MyViewPager) findViewById(R.id.viewpager);



        ViewGroup.LayoutParams headShotParams = mUserLogo.getLayoutParams();
        // The avatar is sized from the screen width as width / 5 + 20 pixels, so a 1080-pixel-wide
        // screen gives 236. The height copies the width to keep the avatar square.
        headShotParams.width = ScreenUtils.getScreenWidth(mContext) / 5 + 20;
        headShotParams.height = headShotParams.width;
        mUserLogo.setLayoutParams(headShotParams);
        // One dialog is created here and reused by onShowLoading and onHideLoading.
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
    }

    public void initData() {
        mMainPresenter = new MainPresenter(this);
        // Selects the opening page; for example, flag 1 opens on the sleep page.
        flag = getIntent().getIntExtra("flag", 0);
        fragmentList = new ArrayList<>();
        mStepFragment = new StepFragment();
        mSleepFragment = new SleepFragment();
        mHealthFragment = new HealthFragment();
        // The order of adding fixes the page indices used by onPageSelected and the share switch:
        // 0 is steps, 1 is sleep and 2 is health.
        fragmentList.add(mStepFragment);
        fragmentList.add(mSleepFragment);
        fragmentList.add(mHealthFragment);
        mPager.setAdapter(new MainPagePagerAdapter(getSupportFragmentManager(), fragmentList));
        mPager.setCurrentItem(flag);
        // Called by hand because the page listener is attached only after setCurrentItem. Without
        // this call the title bar would not be set up for the opening page, and currentPosition
        // would stay 0 even when flag is 1.
        onPageSelected(mPager.getCurrentItem());
        mPager.setOnPageChangeListener(this);
        // With three pages, a limit of 2 keeps every fragment alive, so swiping never rebuilds
        // them.
        mPager.setOffscreenPageLimit(2);

        // mMenuItemOnClickListener is set by a field initializer, so it already exists when
        // initData runs.
        mMyinfoView.setOnClickListener(mMenuItemOnClickListener);
        mAbout.setOnClickListener(mMenuItemOnClickListener);
        mHealthGoal.setOnClickListener(mMenuItemOnClickListener);
        mHealthInfomation.setOnClickListener(mMenuItemOnClickListener);
        mDeviceManager.setOnClickListener(mMenuItemOnClickListener);
        mCircleFirends.setOnClickListener(mMenuItemOnClickListener);
        mLeftCamera.setOnClickListener(mMenuItemOnClickListener);
        mRlytAdjustTime.setOnClickListener(mMenuItemOnClickListener);
        mMetricLayout.setOnClickListener(mMenuItemOnClickListener);


        // The sync starts last, after the pager and title bar are ready, because the presenter
        // reports back through callbacks that touch both.
        syncDataFromNetwork();
    }


    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                // The left icon opens or closes the side menu.
                mSlidingMenu.toggle();
            }

            @Override
            public void onRightImageClick() {
                // Guarded against rapid double taps, so one press starts one share.
                if (!CommonUtils.isFastDoubleClick()) {
                    // The screen capture is taken before the share call, while the current page is
                    // still on screen.
                    ImageUtil.snapShotWithoutStatusBar(MainActivity.this);
                    // Position 2 has no case; onPageSelected hides the right image on the health
                    // page.
                    switch (currentPosition) {
                        case 0:
                            shareUtil.shareStep(mStepTotalDAL.getCount(), mStepTotalDAL.getAvgSteps(), mStepTotalDAL.getAllDistances(), mStepTotalDAL.getAllCalories());
                            break;
                        case 1:

                            shareUtil.shareSleep(mSleepDetailsDAL.getCount(),mSleepDetailsDAL.getAvgSleep(),mSleepDetailsDAL.getAvgDeepSleep());
                            break;
                    }
                }

            }
        });
    }


    /**
     * Handles every side-menu row. Each branch updates the rows' selected states, opens the
     * matching screen and closes the menu. The branches for the profile block and the about row
     * mark no row as selected.
     */
    private View.OnClickListener mMenuItemOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_health_goal:
                    mHealthGoal.setSelected(true);
                    mHealthInfomation.setSelected(false);
                    mDeviceManager.setSelected(false);
                    mCircleFirends.setSelected(false);
                    mLeftCamera.setSelected(false);
                    mRlytAdjustTime.setSelected(false);
                    mMetricLayout.setSelected(false);
                    UIHelper.showTargetHome(mContext);
                    closeMenu();
                    break;
                case R.id.rel_health_information:
                    mHealthGoal.setSelected(false);
                    mHealthInfomation.setSelected(true);
                    mDeviceManager.setSelected(false);
                    mCircleFirends.setSelected(false);
                    mLeftCamera.setSelected(false);
                    mRlytAdjustTime.setSelected(false);
                    mMetricLayout.setSelected(false);
                    UIHelper.showHealthInfo(mContext);
                    closeMenu();
                    break;
                case R.id.left_circle_friends:
                    mHealthGoal.setSelected(false);
                    mHealthInfomation.setSelected(false);
                    mDeviceManager.setSelected(false);
                    mCircleFirends.setSelected(true);
                    mLeftCamera.setSelected(false);
                    mRlytAdjustTime.setSelected(false);
                    mMetricLayout.setSelected(false);
                    UIHelper.showRanking(mContext);
                    closeMenu();
                    break;
                case R.id.left_adjust_time:
                    mHealthGoal.setSelected(false);
                    mHealthInfomation.setSelected(false);
                    mDeviceManager.setSelected(false);
                    mCircleFirends.setSelected(false);
                    mLeftCamera.setSelected(false);
                    mMetricLayout.setSelected(false);
                    mRlytAdjustTime.setSelected(true);
                    startActivity(new Intent(mContext, TimeCoarseTuningActivity.class));
                    closeMenu();
                    break;
                case R.id.left_device_manager:
                    mHealthGoal.setSelected(false);
                    mHealthInfomation.setSelected(false);
                    mDeviceManager.setSelected(true);
                    mCircleFirends.setSelected(false);
                    mLeftCamera.setSelected(false);
                    mRlytAdjustTime.setSelected(false);
                    mMetricLayout.setSelected(false);
                    closeMenu();
                    UIHelper.showDeviceManager(mContext);
                    closeMenu();
                    break;
                case R.id.left_camera:
                    mHealthGoal.setSelected(false);
                    mHealthInfomation.setSelected(false);
                    mDeviceManager.setSelected(false);
                    mCircleFirends.setSelected(false);
                    mLeftCamera.setSelected(true);
                    mRlytAdjustTime.setSelected(false);
                    mMetricLayout.setSelected(false);
                    UIHelper.showCamera(mContext);
                    closeMenu();
                    break;
                case R.id.rl_left_metric:
                    mHealthGoal.setSelected(false);
                    mHealthInfomation.setSelected(false);
                    mDeviceManager.setSelected(false);
                    mCircleFirends.setSelected(false);
                    mLeftCamera.setSelected(false);
                    mRlytAdjustTime.setSelected(false);
                    mMetricLayout.setSelected(true);
                    UIHelper.showMetric(mContext);
                    closeMenu();
                    break;
                case R.id.menu_myinfo:
                    mHealthGoal.setSelected(false);
                    mHealthInfomation.setSelected(false);
                    mDeviceManager.setSelected(false);
                    mCircleFirends.setSelected(false);
                    mRlytAdjustTime.setSelected(false);
                    mMetricLayout.setSelected(false);
                    UIHelper.showUserInfo(mContext);
                    closeMenu();
                    break;
                case R.id.ll_about:
                    mHealthGoal.setSelected(false);
                    mHealthInfomation.setSelected(false);
                    mDeviceManager.setSelected(false);
                    mCircleFirends.setSelected(false);
                    mRlytAdjustTime.setSelected(false);
                    mMetricLayout.setSelected(false);
                    UIHelper.showAbout(mContext);
                    closeMenu();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The null check lets this be called even before initView has assigned the menu.
     */
    public void closeMenu() {
        if (mSlidingMenu != null) {
            mSlidingMenu.closeMenu();
        }
    }

    private void syncDataFromNetwork() {
        mMainPresenter.syncData();
    }


    @Override
    public void onShowLoading() {
        // Checking isShowing stops repeated start notices from calling show again on a dialog that
        // is already open.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onHideLoading() {
        // Only an open dialog is dismissed, so a hide without a matching show does nothing.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onSyncNetworkDataStateChanged(boolean isSync) {
        // While a sync runs, both title-bar buttons and paging are disabled, so the user cannot
        // open the menu, share or change page. All three are enabled again when isSync turns
        // false.
        mTitleBar.setLeftImageEnable(!isSync);
        mTitleBar.setRightImageEnable(!isSync);
        mPager.setCanScroll(!isSync); // 防止在加载的时候滑动界面
    }


    /**
     * Scroll progress is not used; only the final page selection updates the title bar.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page keeps the white bar, black title and sidebar icon; only the title text and
        // the share button's visibility differ.
        switch (position) {
            case 0:
                mTitleBar.setTitleText(getString(R.string.passometer));
                mTitleBar.setRightImageVisibility(View.VISIBLE);
                mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
                mTitleBar.setLeftDrawable(getResources().getDrawable(R.drawable.index_ic_sidebar));
                mTitleBar.setTitleTextColor(getResources().getColor(R.color.black));
                currentPosition = 0;
                break;
            case 1:
                mTitleBar.setTitleText(getString(R.string.sleep));
                mTitleBar.setRightImageVisibility(View.VISIBLE);
                mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
                mTitleBar.setLeftDrawable(getResources().getDrawable(R.drawable.index_ic_sidebar));
                mTitleBar.setTitleTextColor(getResources().getColor(R.color.black));
                currentPosition = 1;
                break;
            case 2:
                mTitleBar.setTitleText(getString(R.string.health_title_name));
                mTitleBar.setRightImageVisibility(View.INVISIBLE);
                mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
                mTitleBar.setLeftDrawable(getResources().getDrawable(R.drawable.index_ic_sidebar));
                mTitleBar.setTitleTextColor(getResources().getColor(R.color.black));
                currentPosition = 2;
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open side menu; only a press with the menu already closed finishes
        // the activity.
        if (mSlidingMenu.isOpen()) {
            mSlidingMenu.closeMenu();
        } else {
            finish();
        }
    }
}
