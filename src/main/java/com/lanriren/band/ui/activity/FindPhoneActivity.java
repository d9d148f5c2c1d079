/*
 * Settings screen for the phone-finding feature, with a main toggle plus bell and vibration
 * toggles that are each mirrored into AppConfig. initUI builds a pull-to-zoom layout and finds the
 * toggles in its content view. initListener loads the stored states before attaching the change
 * listener, and initData shows the bell/vibration panel only when the feature is on. While the
 * feature is on, onCheckedChanged keeps at least one of bell and vibration checked; while it is
 * off, a tap that turns either one on is undone.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.view.PullToZoomScrollViewEx;
import com.socks.library.KLog;

public class FindPhoneActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    private ToggleButton tbFindPhoneCheck;
    public ToggleButton toggle_vibration, toggle_bell;
    public LinearLayout ll_setting;
    private ImageView mBack;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_device_home);
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

        // The three inflated views fill the header, zoom and scroll-content parts of the scroll
        // view. The toggles live in the content view, so they are looked up there and not in the
        // activity layout.
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_find_phone, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.findphone_content_view, null, false);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        tbFindPhoneCheck = (ToggleButton) contentView.findViewById(R.id.tb_find_phone_check);
        toggle_vibration = (ToggleButton) contentView.findViewById(R.id.toggle_vibration);
        toggle_bell = (ToggleButton) contentView.findViewById(R.id.toggle_bell);
        mBack = (ImageView) findViewById(R.id.iv_back);
        ll_setting = (LinearLayout) contentView.findViewById(R.id.ll_setting);

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        KLog.e("------蓝牙连接上了-----");
            // States are set before the listener is attached, so loading them does not fire
            // onCheckedChanged or write back to AppConfig.
            tbFindPhoneCheck.setChecked(AppConfig.isFindPhone());
            toggle_vibration.setChecked(AppConfig.isVibration());
            toggle_bell.setChecked(AppConfig.isBell());
            tbFindPhoneCheck.setOnCheckedChangeListener(this);
            toggle_vibration.setOnCheckedChangeListener(this);
            toggle_bell.setOnCheckedChangeListener(this);
            tbFindPhoneCheck.setEnabled(true);
            toggle_vibration.setEnabled(true);
            toggle_bell.setEnabled(true);

    }

    @Override
    public void initData() {
        mContext = this;
        // Panel visibility follows the stored flag.
        if (AppConfig.isFindPhone()) {
            ll_setting.setVisibility(View.VISIBLE);
            ll_setting.setVisibility(View.VISIBLE);
        } else {
            ll_setting.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the feature on while both alerts are off turns both on; each setChecked(true)
        // re-enters this method for that toggle, which saves the same true value. Turning it off
        // only hides the panel and keeps the stored bell and vibration choices.
        if (buttonView == tbFindPhoneCheck) {   //手机寻找
            if (isChecked) {
                AppConfig.setIsFindPhone(true);
                ll_setting.setVisibility(View.VISIBLE);
                if (!(toggle_bell.isChecked()
                        || toggle_vibration.isChecked())) {
                    toggle_bell.setChecked(true);
                    toggle_vibration.setChecked(true);
                    AppConfig.setIsBell(true);
                    AppConfig.setIsVibration(true);
                }
            } else {
                AppConfig.setIsFindPhone(false);
                ll_setting.setVisibility(View.GONE);
            }
        } else if (buttonView == toggle_bell) //响铃
        {
            KLog.e("toggle_bell isChecked ====  " + isChecked);
            if (tbFindPhoneCheck.isChecked()) {
                if (isChecked)
                {
                    toggle_bell.setChecked(true);
                    AppConfig.setIsBell(true);
                } else {
                    // The bell may go off only while vibration is still on. Otherwise it is
                    // checked again, which re-enters this method with isChecked true and stores
                    // the bell as on, so at least one alert stays on.
                    if (toggle_vibration.isChecked()) {
                        toggle_bell.setChecked(false);
                        AppConfig.setIsBell(false);
                        if (!toggle_vibration.isChecked()) {
                            tbFindPhoneCheck.setChecked(false);
                            ll_setting.setVisibility(View.GONE);
                            AppConfig.setIsFindPhone(false);
                        }
                    } else {
                        toggle_bell.setChecked(true);
                    }
                }
            } else {
                // With the feature off the bell cannot be turned on. Unchecking re-enters here
                // with isChecked false and ends in this same branch with no further change.
                toggle_bell.setChecked(false);
            }
        } else if (buttonView == toggle_vibration) { //震动
            KLog.e("toggle_vibration isChecked ====  " + isChecked);
            // Mirrors the bell branch: vibration may be switched off only while the bell stays on,
            // and it is forced off when the feature is off.
            if (tbFindPhoneCheck.isChecked()) {
                if (isChecked) {
                    toggle_vibration.setChecked(true);
                    AppConfig.setIsVibration(true);
                } else {
                    if (toggle_bell.isChecked()) {
                        toggle_vibration.setChecked(false);
                        AppConfig.setIsVibration(false);
                        if (!toggle_bell.isChecked()) {
                            tbFindPhoneCheck.setChecked(false);
                            ll_setting.setVisibility(View.GONE);
                            AppConfig.setIsFindPhone(false);
                        }
                    } else {
                        toggle_vibration.setChecked(true);
                    }
                }
            } else {
                toggle_vibration.setChecked(false);
            }
        }
    }
}
