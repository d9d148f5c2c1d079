/*
 * Lets the user choose metric or imperial units and stores the choice in AppConfig. initUI shows
 * the check mark that matches the stored value. initListener routes clicks on the back arrow and
 * on both rows to processClick, which swaps the marks and saves the new value. initListener reads
 * mContext, which initData sets.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.utils.NetworkUtil;

public class MetricActivity extends BaseActivity {
    private static final String TAG = "MetricActivity";

    private ImageView mIvBack;
    private Context mContext;
    private RelativeLayout mRlMetric;//公制
    private RelativeLayout mImperial; //英制
    private ImageView mMetric_units;//公制选中标志
    private ImageView mImperial_unit;//英制选中标志


    @Override
    public void initUI() {
        setContentView(R.layout.activity_metric);
        mIvBack = (ImageView)findViewById(R.id.iv_back);
        mMetric_units = (ImageView)findViewById(R.id.im_metric_units);
        mImperial_unit = (ImageView)findViewById(R.id.im_imperial_unit);
        mRlMetric = (RelativeLayout) findViewById(R.id.rl_metric_units);
        mImperial = (RelativeLayout)findViewById(R.id.rl_imperial_unit);
        // A stored 0 means metric. Any other value, not only 1, shows the imperial mark.
        int metric = AppConfig.getMetricCheck();
        if(metric==0){
            mMetric_units.setVisibility(View.VISIBLE);
            mImperial_unit.setVisibility(View.INVISIBLE);
        }else{
            mMetric_units.setVisibility(View.INVISIBLE);
            mImperial_unit.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initData() {
        mContext = this;
    }

    @Override
    public void initListener() {
        mIvBack.setOnClickListener(this);
        mRlMetric.setOnClickListener(this);
        mImperial.setOnClickListener(this);

        // This only warns when there is no network. Clicks are still registered, so the choice can
        // be changed and saved offline.
        if(!NetworkUtil.isNetworkConnected(mContext)){
            showToast(mContext, getString(R.string.network_not_connected));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_metric_units:
                // Both marks are set on each click, so exactly one is ever visible.
                mMetric_units.setVisibility(View.VISIBLE);
                mImperial_unit.setVisibility(View.INVISIBLE);
                // This stores 0 for metric, the value initUI tests on the next launch. Imperial
                // stores 1.
                AppConfig.setMetricChecked(0);
                break;
            case R.id.rl_imperial_unit:
                mImperial_unit.setVisibility(View.VISIBLE);
                mMetric_units.setVisibility(View.INVISIBLE);
                AppConfig.setMetricChecked(1);
                break;
        }
    }
}
