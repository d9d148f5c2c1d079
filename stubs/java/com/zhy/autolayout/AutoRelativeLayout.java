/*
 * Stand-in for AutoLayout's AutoRelativeLayout (com.zhy.autolayout), named in the app's layouts.
 * The app only uses the RelativeLayout API on it.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
