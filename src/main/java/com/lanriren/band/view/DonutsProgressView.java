/*
 * Behaves like InnerDonutsView except that its constructor sets the inherited mRingWidthRatio to
 * 0.03.
 */
package com.lanriren.band.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 外圈的圆环进度，与 InnerDonutsView 同心放置；进度同样以角度计（0..360），环更细。
 */
public class DonutsProgressView extends InnerDonutsView {

    public DonutsProgressView(Context context) {
        this(context, null);
    }

    public DonutsProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutsProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set after the parent constructor has run, so it replaces whatever value the parent left
        // there.
        mRingWidthRatio = 0.03f;
    }
}
