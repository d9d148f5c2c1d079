/*
 * Gives every subclass activity a fixed start-up sequence, shared toast and loading-dialog
 * helpers, an hour-and-minute picker and launch shortcuts. onCreate registers the activity with
 * AppManager, builds the image options, calls the subclass's initUI, initData and initListener in
 * that order, and then registers itself for Bluetooth on/off callbacks, which answer with toasts.
 * onDestroy asks AppManager to finish it. Clicks from views that use this activity as their
 * listener go to processClick. The isResumed flag decides whether showToast(String) shows a
 * message at once or keeps it for the next resume.
 */
package com.lanriren.band.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.api.AppManager;
import com.lanriren.band.ble.BluetoothLeManager;
import com.lanriren.band.ui.callback.OnNetworkInterface;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.view.LoadingDialog;
import com.lanriren.band.view.PickerView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * activity基类
 */
public abstract class BaseActivity extends AutoLayoutActivity implements
        View.OnClickListener, BluetoothLeManager.OnBleSwitchCallback, OnNetworkInterface {
    /**
     * Created on first use by showLoadingDialog and reused after that, so each activity has at
     * most one loading dialog.
     */
    private LoadingDialog mLoadingDialog = null;
    /**
     * One Toast shared by the three showToast overloads that take a Context; later calls only
     * change its text.
     */
    private Toast mToast = null;
    /**
     * True only between onResume and onPause; subclasses can read it to know whether the screen is
     * in the foreground.
     */
    protected boolean isResumed = false;
    /**
     * Holds a message that showToast(String) received while paused; onResume shows it and clears
     * it, and only the last such message is kept.
     */
    private String toastStr;
    /**
     * The picker from the latest showDatePick call, kept so the button listeners can dismiss it.
     */
    private Dialog mDatePick;
    /**
     * This field and the next hold the picker's current two-digit minute and hour, seeded from the
     * arguments and updated by the picker listeners.
     */
    private String mSelctMin;
    private String mSelectHour;
    /**
     * Built in onCreate before initUI runs, so subclasses can use it from their init methods; the
     * friend_head drawable shows while loading and when the uri is empty or the load fails, with
     * memory and disk caching on.
     */
    public DisplayImageOptions options;
    String imageUri = "drawable://2130837689";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any subclass code runs.
        AppManager.getAppManager().addActivity(this);
        initImageCinfig();
        // The three abstract hooks run in this fixed order, so initData can use views found in
        // initUI and initListener can attach to both.
        initUI();
        initData();
        initListener();
        AppContext application = (AppContext) getApplication();
        // The BLE switch callback is set last, after the subclass has built its screen, so the
        // Bluetooth toasts cannot fire before that.
        application.getBluetoothLeManager().setOnBleSwitchCallback(this);
    }

    public void initImageCinfig() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.friend_head)
                .showImageForEmptyUri(R.drawable.friend_head)
                .showImageOnFail(R.drawable.friend_head)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * 设置布局控件
     */
    public abstract void initUI();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化监听
     */
    public abstract void initListener();

    /**
     * 处理点击事件
     *
     * @param v
     */
    protected abstract void processClick(View v);

    @Override
    public void onClick(View v) {
        // Subclasses that pass this activity to setOnClickListener receive the event in
        // processClick.
        processClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so AppManager's finishActivity sees an activity already
        // being destroyed.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        MobclickAgent.onResume(this);
        // A message stored while paused is shown as a LONG toast when the screen returns and then
        // cleared, so it appears only once.
        if (!TextUtils.isEmpty(toastStr)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, toastStr, Toast.LENGTH_LONG).show();
                    toastStr = null;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        MobclickAgent.onPause(this);
    }

    protected boolean isBluetoothEnable() {
        AppContext application = (AppContext) getApplication();
        // Both Bluetooth queries go through the manager held by the application object, so
        // getApplication must return an AppContext or the cast throws ClassCastException.
        return application.getBluetoothLeManager().isEnabled();
    }

    protected boolean isBluetoothConnected() {
        AppContext application = (AppContext) getApplication();
        return application.getBluetoothLeManager().isConnected();
    }

    @Override
    public boolean onIsNetworkConnected() {
        // Both network checks come from OnNetworkInterface and are answered by NetworkUtil with
        // this activity as context.
        return NetworkUtil.isNetworkConnected(this);
    }

    @Override
    public boolean onIsWifiConnected() {
        return NetworkUtil.isWifiConnected(this);
    }

    /**
     * 吐司
     *
     * @param context
     * @param msg
     */
    public void showToast(Context context, String msg) {
        // Because the Toast is reused, the duration and context from the first call stay fixed and
        // later calls change only the text; for example, a LONG toast created first stays LONG for
        // every later message.
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * @param msg
     * @param showTimeLong 0代表SHORT,1代表LONG
     */
    public void showToast(Context context, String msg, int showTimeLong) {
        // The duration is used only when this call creates the shared Toast; if the Toast already
        // exists, the value is ignored.
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, showTimeLong);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * 吐司
     *
     * @param context
     * @param resId   string id
     */
    public void showToast(Context context, int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }

    /**
     * 吐司
     *
     * @param text
     */
    public void showToast(final String text) {
        // Null or empty text is dropped. While paused, the text goes to toastStr and replaces any
        // earlier one. While resumed, a new LONG Toast separate from the shared one is made, and
        // runOnUiThread lets this be called from a worker thread.
        if (!TextUtils.isEmpty(text)) {
            if (!isResumed) {
                toastStr = text;
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(BaseActivity.this, text,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * 显示加载进度框
     */
    protected void showLoadingDialog() {
        // The isShowing check keeps repeated calls from showing the dialog twice.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, R.style.loading_dialog);
        }

        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 取消加载进度框
     */
    protected void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showDatePick(Context context, String hour, String min) {

        // Both arguments must parse as integers, or parseInt throws NumberFormatException before
        // any dialog is built; padding to two digits, e.g. "7" to "07", makes the value match an
        // entry in the picker lists below.
        String valueHour = String.format("%02d", Integer.parseInt(hour));
        String valueMin = String.format("%02d", Integer.parseInt(min));
        mSelectHour = valueHour;
        mSelctMin = valueMin;

        // A new Dialog is built on every call and replaces the reference in mDatePick.
        mDatePick = new Dialog(context, R.style.TransparenceTheme);
        mDatePick.setContentView(R.layout.dialog_date_pick);
        RelativeLayout relativeLayout = (RelativeLayout) mDatePick
                .findViewById(R.id.rel_home_alarm);
        Button btnSetting = (Button) mDatePick
                .findViewById(R.id.date_setting);
        PickerView pickerViewMin = (PickerView) mDatePick
                .findViewById(R.id.picker_min);
        PickerView pickerViewHour = (PickerView) mDatePick
                .findViewById(R.id.picker_hour);

        List<String> mHours = new ArrayList<String>();
        // Produces "00" to "23", and the next loop "00" to "59", the same two-digit form as the
        // seeded values.
        for (int i = 0; i < 24; i++) {
            mHours.add(String.format("%02d", i));
        }
        pickerViewHour.setData(mHours);
        List<String> mMins = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            mMins.add(String.format("%02d", i));
        }
        pickerViewMin.setData(mMins);
        pickerViewHour.setSelected(valueHour);
        pickerViewMin.setSelected(valueMin);
        mDatePick.show();
        // Until the user moves a picker, the fields keep the seeded values, so confirming at once
        // returns the starting time.
        pickerViewHour.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                mSelectHour = text;
            }
        });
        pickerViewMin.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                mSelctMin = text;
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDatePick.dismiss();
                // For example, hour "07" and minute "05" give "07:05", which reaches
                // processDatePickClick after the dialog has closed.
                String datePick = mSelectHour + ":" + mSelctMin;
                processDatePickClick(datePick);

            }
        });

        // Tapping rel_home_alarm closes the picker without calling processDatePickClick, so the
        // selection is discarded.
        relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDatePick.dismiss();
            }
        });
    }

    /**
     * Empty by default; subclasses override it to receive the "HH:mm" string from the picker.
     */
    protected void processDatePickClick(String date) {

    }

    @Override
    public void onBluetoothOn() {
        // Both Bluetooth callbacks use the shared Context toast, so their text replaces whatever
        // that toast showed before.
        showToast(this, getString(R.string.bt_on));
    }

    @Override
    public void onBluetoothOff() {
        showToast(this, getString(R.string.bt_off));
    }

    /**
     * 打开Activity，无参数
     *
     * @param Class
     */
    public void openActivity(Class<?> Class) {
        // Passing -1 makes openActivity use plain startActivity.
        openActivity(Class, null, -1);
    }

    /**
     * 打开Activity，可返回结果
     *
     * @param Class
     * @param requestCode
     */
    public void openActivityForResult(Class<?> Class, int requestCode) {
        openActivity(Class, null, requestCode);
    }

    /**
     * 打开Activity，可传入参数，可返回结果
     *
     * @param Class
     * @param bundle
     * @param requestCode
     */
    public void openActivity(Class<?> Class, Bundle bundle, int requestCode) {
        // The bundle becomes the Intent's extras only when it is not null.
        Intent intent = new Intent(this, Class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Only -1 means no result is wanted; any other code, including other negatives, goes to
        // startActivityForResult, which also gets the bundle as its options argument.
        if (requestCode == -1) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode, bundle);
        }
    }
}
