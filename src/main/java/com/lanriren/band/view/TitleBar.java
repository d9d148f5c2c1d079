/*
 * Inflates a title bar of left image, centered title, right image and right text. It registers
 * itself as click listener on the three clickable views and routes each click to the matching
 * method of one OnTitleBarClickListener. The setters only pass text, color, drawable, enabled
 * state and visibility to those children.
 */
package com.lanriren.band.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.band.R;

/**
 * 标题栏：左边图片（侧边栏或返回），居中标题，右边图片（分享，默认显示）和右边文字（帮助，默认隐藏）。
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {
    private ImageView mLeftImage;
    private TextView mTitle;
    private ImageView mRightImage;
    private TextView mRightText;

    /**
     * Null until set; clicks before then are ignored.
     */
    private OnTitleBarClickListener mOnTitleBarClickListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        mLeftImage = (ImageView) findViewById(R.id.title_bar_left_image);
        mTitle = (TextView) findViewById(R.id.title_bar_title);
        mRightImage = (ImageView) findViewById(R.id.title_bar_right_image);
        mRightText = (TextView) findViewById(R.id.title_bar_right_text);
        mLeftImage.setOnClickListener(this);
        mRightImage.setOnClickListener(this);
        mRightText.setOnClickListener(this);
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null turns click delivery off.
     */
    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        mOnTitleBarClickListener = listener;
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setLeftDrawable(Drawable drawable) {
        mLeftImage.setImageDrawable(drawable);
    }

    /**
     * A disabled view delivers no clicks, so its listener method is not called.
     */
    public void setLeftImageEnable(boolean enable) {
        mLeftImage.setEnabled(enable);
    }

    public void setRightImageEnable(boolean enable) {
        mRightImage.setEnabled(enable);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setRightImageVisibility(int visibility) {
        mRightImage.setVisibility(visibility);
    }

    public void setRightTextVisibility(int visibility) {
        mRightText.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (mOnTitleBarClickListener == null) {
            return;
        }
        // Views are matched by identity against the inflated children; any other view does
        // nothing.
        if (v == mLeftImage) {
            mOnTitleBarClickListener.onLeftImageClick();
        } else if (v == mRightImage) {
            mOnTitleBarClickListener.onRightImageClick();
        } else if (v == mRightText) {
            mOnTitleBarClickListener.onRightTextClick();
        }
    }

    /**
     * 标题栏的点击回调
     */
    public interface OnTitleBarClickListener {
        void onLeftImageClick();

        void onRightImageClick();

        void onRightTextClick();
    }

    /**
     * 空实现，使用者只重写需要的方法
     */
    public static class SimpleTitleBarClickListener implements OnTitleBarClickListener {
        @Override
        public void onLeftImageClick() {
        }

        @Override
        public void onRightImageClick() {
        }

        @Override
        public void onRightTextClick() {
        }
    }
}
