/*
 * Trampoline screen for the DFU notification. It always finishes itself at once. Only when it
 * opened as the root of a fresh task does it first launch AppStartActivity, carrying the
 * notification's extras.
 */
package com.lanriren.band.dfu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanriren.band.ui.activity.AppStartActivity;

/**
 * 点击 DFU 通知时打开：应用仍在运行时直接结束，回到任务栈顶的页面；
 * 应用已不在运行（本页面是任务的根）时先启动应用，并带上通知的参数
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTaskRoot()) {
            Intent intent = new Intent(this, AppStartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
        }
        finish();
    }
}
