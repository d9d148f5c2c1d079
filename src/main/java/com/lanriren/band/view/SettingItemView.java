/*
 * Inflates a setting row with two stacked left labels, a middle label and a toggle, then forwards
 * toggle changes and row clicks to optional listeners. During construction the toggle's id is
 * replaced by the one paired in TOGGLE_IDS with this row's own id. One CheckChangeListener can
 * then serve many rows by checking buttonView's id. The setters only pass text, colors and state
 * to the inflated children.
 */
package com.lanriren.band.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanriren.band.R;

/**
 * 设置项：左边文字（时间）和其下的文字（名称），中间文字，右边开关。
 * 开关是本控件的直接子控件，带有与本项对应的 tgl_* id，回调时使用者按这个 id 区分；
 * 用代码改变开关状态（setToggleChecked）同样会回调 CheckChangeListener。点击本项（开关以外）回调 ItemClickListener。
 */
public class SettingItemView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    /** 每一项的 id 与其开关 id 的对应 */
    private static final int[][] TOGGLE_IDS = {
            {R.id.custom_alram_clock1, R.id.tgl_alarm_clock1},
            {R.id.custom_alram_clock2, R.id.tgl_alarm_clock2},
            {R.id.custom_alram_clock3, R.id.tgl_alarm_clock3},
            {R.id.custom_drink_water, R.id.tgl_drink_water},
            {R.id.custom_sit_long, R.id.tgl_sit_long},
            {R.id.custom_alarm_incoming, R.id.tgl_alarm_incoming},
            {R.id.custom_alarm_message_incoming, R.id.tgl_alarm_message_incoming},
            {R.id.custom_alarm_qq, R.id.tgl_alarm_qq},
            {R.id.custom_alarm_wechat, R.id.tgl_alarm_wechat},
            {R.id.custom_drink_setting_item1, R.id.tgl_drink_setting_item1},
            {R.id.custom_drink_setting_item2, R.id.tgl_drink_setting_item2},
            {R.id.custom_drink_setting_item3, R.id.tgl_drink_setting_item3},
            {R.id.custom_drink_setting_item4, R.id.tgl_drink_setting_item4},
            {R.id.custom_drink_setting_item5, R.id.tgl_drink_setting_item5},
            {R.id.custom_drink_setting_item6, R.id.tgl_drink_setting_item6},
            {R.id.custom_drink_setting_item7, R.id.tgl_drink_setting_item7},
            {R.id.custom_drink_setting_item8, R.id.tgl_drink_setting_item8},
    };

    private TextView mLeftText;
    private TextView mLeftBelowText;
    private TextView mMiddleText;
    private ToggleButton mToggle;

    private ItemClickListener mItemClickListener;
    private CheckChangeListener mCheckChangeListener;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaching to this layout makes the inflated views children of this row, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this, true);
        mLeftText = (TextView) findViewById(R.id.setting_item_left);
        mLeftBelowText = (TextView) findViewById(R.id.setting_item_left_below);
        mMiddleText = (TextView) findViewById(R.id.setting_item_middle);
        mToggle = (ToggleButton) findViewById(R.id.setting_item_toggle);
        // getId() is the id this row got from its attributes in the super constructor; a row whose
        // id is in no pair keeps the inflated toggle id, and changing the row id later does not
        // remap the toggle.
        for (int[] pair : TOGGLE_IDS) {
            if (pair[0] == getId()) {
                mToggle.setId(pair[1]);
            }
        }
        // The row registers both listeners; taps on the enabled toggle are handled by the toggle
        // itself, so onClick reports taps on the rest of the row.
        mToggle.setOnCheckedChangeListener(this);
        setOnClickListener(this);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnCheckChangeListener(CheckChangeListener listener) {
        mCheckChangeListener = listener;
    }

    /**
     * 经由 CompoundButton.setChecked 改变开关，状态有变化时回调 CheckChangeListener
     */
    public void setToggleChecked(boolean isChecked) {
        // The listener gets the same call as for a user tap, so code restoring saved state should
        // set the listener afterwards or expect the callback.
        mToggle.setChecked(isChecked);
    }

    /**
     * 开关能否被点击
     */
    public void setToggleCheckable(boolean checkable) {
        // A disabled toggle takes no taps, but setToggleChecked still changes it and still fires
        // the callback.
        mToggle.setEnabled(checkable);
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
    }

    public void setLeftBelowText(String text) {
        mLeftBelowText.setText(text);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftBelowTextColor(int color) {
        mLeftBelowText.setTextColor(color);
    }

    public void setMiddleText(String text) {
        mMiddleText.setText(text);
    }

    public CharSequence getMiddleText() {
        return mMiddleText.getText();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // buttonView is the toggle carrying the remapped tgl_* id, not this row.
        if (mCheckChangeListener != null) {
            mCheckChangeListener.onToggleCheckedChanged(buttonView, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // v is always this row, the only view registered with this click listener.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(this);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view);
    }

    public interface CheckChangeListener {
        void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }
}
