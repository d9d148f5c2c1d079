/*
 * Shows the test tool menu. Three buttons open the step, sleep and heart-rate test screens by
 * explicit Intent, and the back image closes the menu.
 */
package com.lanriren.band.testtool.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;

public class TestItemsActivity extends BaseActivity {
    private Context mContext;
    private Button mBtnStepFunction;
    private Button mBtnSleepFunction;
    private Button mBtnHrFunction;
    private ImageView mIvBack;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_test_tool_items);
        mBtnStepFunction = (Button) findViewById(R.id.btn_test_step_function);
        mBtnSleepFunction = (Button) findViewById(R.id.btn_test_sleep_function);
        mBtnHrFunction = (Button) findViewById(R.id.btn_test_hr_function);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void initListener() {
        // The activity itself is registered as the click listener for all four views, so each
        // click reaches processClick.
        mBtnSleepFunction.setOnClickListener(this);
        mBtnStepFunction.setOnClickListener(this);
        mBtnHrFunction.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mContext = this;
    }

    @Override
    protected void processClick(View v) {
        // One Intent is created per click but gets a target only in the three launch cases; the
        // back case just finishes.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_test_step_function:
                intent.setClass(this, TestStepActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_test_sleep_function:
                intent.setClass(this, TestSleepActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_test_hr_function:
                intent.setClass(this, TestHRActivity.class);
                startActivity(intent);
                break;
        }
    }
}
