/*
 * Modal loading dialog whose content comes from a layout resource. Touches outside it do not close
 * it, while the back key keeps Dialog's default behaviour.
 */
package com.lanriren.band.view;

import android.app.Dialog;
import android.content.Context;

import com.lanriren.band.R;

/**
 * 加载中对话框：一个转圈的进度条加“加载中”文字，模态显示。
 * show()/dismiss()/isShowing() 均为 Dialog 自带的方法；dismiss() 会在网络线程中调用，故不重写。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.view_loading_dialog);
        setCanceledOnTouchOutside(false);
    }
}
