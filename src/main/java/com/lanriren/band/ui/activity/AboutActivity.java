/*
 * Shows the about screen: the installed version name, rows that open the help, brand and option
 * screens, and a row that checks for an app update. The update check hands mHandler to UpdateApp
 * together with the installed versionCode. The result comes back as a Message whose Bundle decides
 * between opening UpdateAppActivity with the download URL and showing a toast that the version is
 * current. mContext is set in initData and used by the click and handler code.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.band.R;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.UpdateApp;
import com.socks.library.KLog;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
    private static final String TAG = AboutActivity.class.getSimpleName();
    private ImageView mBack;

    private TextView mVersion;
    private RelativeLayout mRelHelp, mRelAbnot, mRelUpdateApp,mRelOption;

    private Context mContext;


    @Override
    public void initUI() {
        setContentView(R.layout.activity_about);

        mRelHelp = (RelativeLayout) findViewById(R.id.rel_help);
        mRelAbnot = (RelativeLayout) findViewById(R.id.rel_about);
        mRelUpdateApp = (RelativeLayout) findViewById(R.id.rel_update_app);
        mRelOption=(RelativeLayout)findViewById(R.id.rel_option);

        mVersion = (TextView) findViewById(R.id.tv_ver);

        mBack = (ImageView) findViewById(R.id.iv_back);
        // If the package lookup fails, the stack trace is printed and the version TextView keeps
        // its layout text.
        try {
            String version = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
            mVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        mContext = this;
    }

    @Override
    public void initListener() {
        mRelHelp.setOnClickListener(this);
        mRelAbnot.setOnClickListener(this);
        mRelUpdateApp.setOnClickListener(this);
        mRelOption.setOnClickListener(this);

        mBack.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rel_help:
                UIHelper.showHelp(mContext,1);
                break;
            case R.id.rel_about:
                UIHelper.showBrand(mContext);
                break;
            case R.id.rel_update_app:
                // Without a network connection no UpdateApp is created and only a toast is shown.
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    UpdateApp updateUtil = new UpdateApp(mContext, mHandler);

                    try {
                        // 版本更新处理
                        int currentVersionCode = getPackageManager().getPackageInfo(
                                getPackageName(), 0).versionCode; // 当前版本的版本号
                        updateUtil.chechUpdate(currentVersionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    showToast(mContext, mContext.getString(R.string.network_not_connected));
                }
                break;
            case R.id.rel_option:
                UIHelper.showOption(mContext);
                break;
        }
    }


    /**
     * Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                String downUrl = bundle.getString("url");
                int version_num = bundle.getInt("versionCode");
                KLog.e("version -------- " , "" + version_num);
                // A missing "update" key reads as false, which takes the toast branch.
                boolean isUpdate = bundle.getBoolean("update");
                if (isUpdate) {
                    Intent intent = new Intent();
                    // Passed on under the key "downUrl"; a missing "url" key yields null here.
                    intent.putExtra("downUrl", downUrl);
                    intent.setClass(mContext, UpdateAppActivity.class);
                    mContext.startActivity(intent);

                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.update_ver, Toast.LENGTH_SHORT).show();
                }

            }
            super.handleMessage(msg);
        }

    };
}
