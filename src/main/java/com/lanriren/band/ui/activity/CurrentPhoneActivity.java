/*
 * Shows the logged-in user's mobile number taken from AppConfig and lets the user change it. The
 * sidebar image closes the screen, and the update label opens the phone-change screen through
 * UIHelper.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;

public class CurrentPhoneActivity extends BaseActivity {
    private ImageView iv_sidebar;
    private TextView et_update_phone;
    private TextView tv_update_phone;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_current_phone);
        iv_sidebar = (ImageView) findViewById(R.id.iv_sidebar);
        et_update_phone = (TextView) findViewById(R.id.et_update_phone);
        tv_update_phone = (TextView) findViewById(R.id.tv_update_phone);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        iv_sidebar.setOnClickListener(this);
        tv_update_phone.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The number is read here rather than in initData, so it is fetched again each time this
        // screen returns to the foreground. For example, after coming back from the phone-change
        // screen, any newly stored value is shown.
        et_update_phone.setText(AppConfig.getUserInfo().getMobile());
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sidebar:
                finish();
                break;

            case R.id.tv_update_phone:
                UIHelper.showUpdatePhone(CurrentPhoneActivity.this);
                break;


            default:
                break;
        }
    }
}
