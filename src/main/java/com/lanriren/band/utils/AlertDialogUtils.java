/*
 * Builds a two-button confirmation dialog entirely in code: a centred message above a row with
 * cancel on the left and confirm on the right. Every spacing value derives from one 16dp padding
 * converted to pixels through CommonUtils.dp2px.
 */
package com.lanriren.band.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：提示文字 + 取消/确定两个按钮（布局在代码中创建）
 */
public class AlertDialogUtils {

    /**
     * 创建确认对话框，调用者负责show()，按钮的监听中自行dismiss()
     *
     * @param message     提示文字
     * @param confirmText 确定按钮文字
     * @param cancelText  取消按钮文字
     * @param onConfirm   确定按钮的监听
     * @param onCancel    取消按钮的监听
     */
    public static Dialog createAlertDialog(Context context, String message, String confirmText, String cancelText,
                                           View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        // 16dp in pixels, for example 32px at density 2; the message gets twice this value above
        // and below.
        int padding = (int) CommonUtils.dp2px(context.getResources(), 16);

        TextView tvMessage = new TextView(context);
        tvMessage.setText(message);
        // Without a unit argument, setTextSize interprets the value as sp.
        tvMessage.setTextSize(16);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setPadding(padding, padding * 2, padding, padding * 2);

        Button btnCancel = new Button(context);
        btnCancel.setText(cancelText);
        btnCancel.setOnClickListener(onCancel);
        Button btnConfirm = new Button(context);
        btnConfirm.setText(confirmText);
        btnConfirm.setOnClickListener(onConfirm);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 on both buttons splits the row into equal halves, whatever the
        // label lengths.
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnConfirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(tvMessage);
        content.addView(buttons);

        // The listeners receive the clicked View, not the dialog, so callers must keep this
        // returned Dialog to be able to dismiss it.
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        return dialog;
    }
}
