/*
 * Displays one firmware release's version, date and description, taken from a DfuInfo passed as a
 * serializable Intent extra under FirmwareVersionActvitiy.EXTRA_DFU_INFO; the back icon closes the
 * screen.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.DfuInfo;

/**
 * 固件版本说明：版本号、发布日期、更新内容（FirmwareVersionActvitiy 传入 DfuInfo）
 */
public class VersionIntroductionActivity extends BaseActivity {
    private ImageView mBack;
    private TextView mVersion;
    private TextView mDate;
    private TextView mDesc;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_version_introduction);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mVersion = (TextView) findViewById(R.id.tv_version_name);
        mDate = (TextView) findViewById(R.id.tv_version_date);
        mDesc = (TextView) findViewById(R.id.tv_version_desc);
    }

    @Override
    public void initData() {
        DfuInfo dfuInfo = (DfuInfo) getIntent().getSerializableExtra(FirmwareVersionActvitiy.EXTRA_DFU_INFO);
        // Without the extra, the three text views keep whatever text the layout defines.
        if (dfuInfo != null) {
            mVersion.setText(dfuInfo.getVersion());
            mDate.setText(dfuInfo.getDate());
            mDesc.setText(dfuInfo.getDesc());
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
