/*
 * Profile screen that shows gender, height, weight and birthday from AppConfig. Tapping a row
 * opens the matching setting screen through UIHelper. onResume reloads all four values, so an edit
 * made there appears on return. Height and weight are converted for display into the unit system
 * chosen in AppConfig. mContext is assigned in initData and read in onResume and processClick, so
 * it must be set before either runs.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.utils.MetricChangeUtil;

/**
 * 健康资料：性别、身高、体重、生日；每项在对应的设置页面（编辑模式 flag=1）中修改、保存并上传
 */
public class HealthInfoActivity extends BaseActivity {
    private ImageView mBack;
    private RelativeLayout mRelGender, mRelHeight, mRelWeight, mRelBirthday;
    private TextView mGender, mHeight, mWeight, mBirthday;
    /**
     * Set in initData and used in onResume for unit labels and in processClick to open the setting
     * screens.
     */
    private Context mContext;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_health_info);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mRelGender = (RelativeLayout) findViewById(R.id.rel_health_gender);
        mRelHeight = (RelativeLayout) findViewById(R.id.rel_health_height);
        mRelWeight = (RelativeLayout) findViewById(R.id.rel_health_weight);
        mRelBirthday = (RelativeLayout) findViewById(R.id.rel_health_birthday);
        mGender = (TextView) findViewById(R.id.tv_health_gender);
        mHeight = (TextView) findViewById(R.id.tv_health_height);
        mWeight = (TextView) findViewById(R.id.tv_health_weight);
        mBirthday = (TextView) findViewById(R.id.tv_health_birthday);
    }

    @Override
    public void initData() {
        mContext = this;
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mRelGender.setOnClickListener(this);
        mRelHeight.setOnClickListener(this);
        mRelWeight.setOnClickListener(this);
        mRelBirthday.setOnClickListener(this);
    }

    /**
     * 从设置页面回来时显示保存后的值（按公制/英制单位）
     */
    @Override
    protected void onResume() {
        super.onResume();
        int metric = AppConfig.getMetricCheck();
        // Gender 0 shows as male; any other value shows as female.
        mGender.setText(AppConfig.getGender() == 0 ? R.string.screens_male : R.string.screens_female);
        // The stored height string is parsed, converted for the chosen unit system and rounded to
        // a whole number. Non-numeric text shows as 0.
        long height = Math.round(MetricChangeUtil.showCorrectValue(metric, 1, toDouble(AppConfig.getHeight())));
        mHeight.setText(height + MetricChangeUtil.showCorrectUnit(mContext, metric, 1));
        // 体重以克保存
        long weight = Math.round(MetricChangeUtil.showCorrectValue(metric, 0, toDouble(AppConfig.getWeight()) / 1000));
        mWeight.setText(weight + MetricChangeUtil.showCorrectUnit(mContext, metric, 0));
        mBirthday.setText(AppConfig.getBirthday());
    }

    /**
     * Text that is not a number yields 0 instead of a NumberFormatException, so a bad stored value
     * still shows a figure.
     */
    private double toDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rel_health_gender:
                UIHelper.showSetGender(mContext, 1);
                break;
            case R.id.rel_health_height:
                UIHelper.showSetHeight(mContext, 1);
                break;
            case R.id.rel_health_weight:
                UIHelper.showSetWeight(mContext, 1);
                break;
            case R.id.rel_health_birthday:
                UIHelper.showSetBirthday(mContext, 1);
                break;
            default:
                break;
        }
    }
}
