/*
 * Builds, entirely in code, a vertical layout of two horizontal rows holding seven text-only day
 * checkboxes. Monday to Friday fill the first row, while Saturday and Sunday share the second with
 * three empty views, so each row has five equal-width cells. The constructor reads dimensions
 * first, then initChildViews creates, styles, numbers and places the views, and only after that
 * does initListeners make this class the checked-change listener of every box. Each change, from a
 * tap or a set*Checked call, recolors that box's text and, if an OnWeekListener is registered,
 * forwards the new state to that day's callback, chosen by view id.
 */
package com.lanriren.band.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lanriren.band.R;
import com.lanriren.band.utils.CommonUtils;

public class WeekView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private Context mContext;

    /**
     * Vertical gap in pixels, used as the top padding of both rows and the bottom padding of the
     * second row.
     */
    private int spacing20px = 0;
    /**
     * Right margin in pixels placed after every cell except the last one of each row.
     */
    private int spacing44px = 0;

    private LinearLayout mLlRowOne;
    private LinearLayout mLlRowTwo;

    private CheckBox mChkMon;
    private CheckBox mChkTue;
    private CheckBox mChkWed;
    private CheckBox mChkThu;
    private CheckBox mChkFri;
    private CheckBox mChkSat;
    private CheckBox mChkSun;

    private LinearLayout.LayoutParams mLlRowOneParams;
    private LinearLayout.LayoutParams mLlRowTwoParams;

    /**
     * Value handed to each checkbox's setTextSize; it stays 0 until the constructor computes it.
     */
    private int chkTextSize = 0;
    /**
     * Fixed height in pixels of every cell, checkbox or placeholder alike.
     */
    private int chkHeigh = 0;

    private LinearLayout.LayoutParams mChkMonParams;
    private LinearLayout.LayoutParams mChkTueParams;
    private LinearLayout.LayoutParams mChkWedParams;
    private LinearLayout.LayoutParams mChkThuParams;
    private LinearLayout.LayoutParams mChkFriParams;
    private LinearLayout.LayoutParams mChkSatParams;
    private LinearLayout.LayoutParams mChkSunParams;

    // Empty placeholders that keep the second row's cells aligned with the first
    private View mReserve1;
    private LinearLayout.LayoutParams mReserveParams1;
    private View mReserve2;
    private LinearLayout.LayoutParams mReserveParams2;
    private View mReserve3;
    private LinearLayout.LayoutParams mReserveParams3;

    /**
     * Optional receiver of per-day changes; while it is null, toggles only recolor the text.
     */
    private OnWeekListener mOnWeekListener;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        Log.i("WeekView", "-->  text size : " + chkTextSize);
        Log.i("WeekView", "-->  text size : " + CommonUtils.px2dip(mContext, chkTextSize));
        // Dimensions are read before initChildViews because the padding and layout params built
        // there copy these values; built earlier, they would all be zero.
        spacing20px = (int) getResources().getDimension(R.dimen.spacing_20px);
        spacing44px = (int) getResources().getDimension(R.dimen.spacing_44px);
        chkHeigh = (int) getResources().getDimension(R.dimen.heigh_54px);
        // The font dimension comes back in pixels and is passed through CommonUtils.px2dip,
        // because setTextSize(float) reads its argument in scaled pixels rather than raw pixels.
        chkTextSize =
                CommonUtils.px2dip(mContext, getResources().getDimension(R.dimen.font_24px));
        // Listeners are attached only after the views are styled, so the setChecked(false) in
        // setStyles reports nothing to onCheckedChanged.
        initChildViews();
        initListeners();
    }

    private void initChildViews() {
        mLlRowOne = new LinearLayout(mContext);
        mLlRowTwo = new LinearLayout(mContext);

        mChkMon = new CheckBox(mContext);
        mChkTue = new CheckBox(mContext);
        mChkWed = new CheckBox(mContext);
        mChkThu = new CheckBox(mContext);
        mChkFri = new CheckBox(mContext);
        mChkSat = new CheckBox(mContext);
        mChkSun = new CheckBox(mContext);
        mReserve1 = new View(mContext);
        mReserve2 = new View(mContext);
        mReserve3 = new View(mContext);

        mLlRowOneParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLlRowTwoParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Width 0 with weight 1.0 gives each cell an equal share of the row width that is left
        // after the margins.
        mChkMonParams =
                new LinearLayout.LayoutParams(0,
                        chkHeigh, 1.0f);
        mChkTueParams =
                new LinearLayout.LayoutParams(0,
                        chkHeigh, 1.0f);
        mChkWedParams =
                new LinearLayout.LayoutParams(0,
                        chkHeigh, 1.0f);
        mChkThuParams =
                new LinearLayout.LayoutParams(0,
                        chkHeigh, 1.0f);
        mChkFriParams =
                new LinearLayout.LayoutParams(0,
                        chkHeigh, 1.0f);
        mChkSatParams =
                new LinearLayout.LayoutParams(0,
                        chkHeigh, 1.0f);
        mChkSunParams =
                new LinearLayout.LayoutParams(0,
                        chkHeigh, 1.0f);

        // Placeholders get the same height and weight as the checkboxes, so Saturday and Sunday
        // line up under Monday and Tuesday.
        mReserveParams1 =
                new LinearLayout.LayoutParams(0,
                        chkHeigh, 1.0f);
        mReserveParams2 =
                new LinearLayout.LayoutParams(0,
                        chkHeigh, 1.0f);
        mReserveParams3 =
                new LinearLayout.LayoutParams(0,
                        chkHeigh, 1.0f);

        // The first row gets only top padding, while the second adds bottom padding too, closing
        // the grid with the same gap.
        mLlRowOne.setOrientation(LinearLayout.HORIZONTAL);
        mLlRowOne.setPadding(0, spacing20px, 0, 0);
        mLlRowTwo.setOrientation(LinearLayout.HORIZONTAL);
        mLlRowTwo.setPadding(0, spacing20px, 0, spacing20px);

        // Ids must be in place before any change can fire, since onCheckedChanged picks the day
        // callback by id.
        setCheckBoxesId();

        // Friday and the third placeholder get no right margin because they end their rows, so
        // each row has five cells and four gaps; for a row width W every cell is (W - 4 ×
        // spacing44px) / 5 wide in both rows.
        mChkMonParams.setMargins(0, 0, spacing44px, 0);
        mChkTueParams.setMargins(0, 0, spacing44px, 0);
        mChkWedParams.setMargins(0, 0, spacing44px, 0);
        mChkThuParams.setMargins(0, 0, spacing44px, 0);
        mChkSatParams.setMargins(0, 0, spacing44px, 0);
        mChkSunParams.setMargins(0, 0, spacing44px, 0);
        mReserveParams1.setMargins(0, 0, spacing44px, 0);
        mReserveParams2.setMargins(0, 0, spacing44px, 0);

        setStyles(mChkMon);
        setStyles(mChkTue);
        setStyles(mChkWed);
        setStyles(mChkThu);
        setStyles(mChkFri);
        setStyles(mChkSat);
        setStyles(mChkSun);

        mChkMon.setText(getResources().getString(R.string.monday));
        mChkTue.setText(getResources().getString(R.string.tuesday));
        mChkWed.setText(getResources().getString(R.string.wednesday));
        mChkThu.setText(getResources().getString(R.string.thursday));
        mChkFri.setText(getResources().getString(R.string.friday));
        mChkSat.setText(getResources().getString(R.string.saturday));
        mChkSun.setText(getResources().getString(R.string.sunday));

        mLlRowOne.addView(mChkMon, mChkMonParams);
        mLlRowOne.addView(mChkTue, mChkTueParams);
        mLlRowOne.addView(mChkWed, mChkWedParams);
        mLlRowOne.addView(mChkThu, mChkThuParams);
        mLlRowOne.addView(mChkFri, mChkFriParams);
        mLlRowTwo.addView(mChkSat, mChkSatParams);
        mLlRowTwo.addView(mChkSun, mChkSunParams);
        mLlRowTwo.addView(mReserve1, mReserveParams1);
        mLlRowTwo.addView(mReserve2, mReserveParams2);
        mLlRowTwo.addView(mReserve3, mReserveParams3);

        // The outer view stacks the two rows vertically, each spanning the full width and wrapping
        // its content height.
        setOrientation(LinearLayout.VERTICAL);
        addView(mLlRowOne, mLlRowOneParams);
        addView(mLlRowTwo, mLlRowTwoParams);
    }

    /**
     * This view becomes the single change listener for all seven boxes; the placeholders are plain
     * views and never fire.
     */
    private void initListeners() {
        mChkMon.setOnCheckedChangeListener(this);
        mChkTue.setOnCheckedChangeListener(this);
        mChkWed.setOnCheckedChangeListener(this);
        mChkThu.setOnCheckedChangeListener(this);
        mChkFri.setOnCheckedChangeListener(this);
        mChkSat.setOnCheckedChangeListener(this);
        mChkSun.setOnCheckedChangeListener(this);
    }

    /**
     * Replaces any earlier listener; passing null stops the day callbacks, but text recoloring
     * continues.
     */
    public void setOnWeekListener(OnWeekListener listener) {
        mOnWeekListener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked boxes get white text and unchecked ones font_grey, the same rule setStyles
        // applies when the boxes are created.
        int color = 0;
        if (compoundButton.isChecked()) {
            color = getResources().getColor(R.color.white);
        } else {
            color = getResources().getColor(R.color.font_grey);
        }
        compoundButton.setTextColor(color);
        if (mOnWeekListener != null) {
            // The id set by setCheckBoxesId selects the callback; a button with any other id falls
            // through without a call.
            switch (compoundButton.getId()) {
                case R.id.chk_fri:
                    mOnWeekListener.onFridayCheckedChanged(isChecked);
                    break;
                case R.id.chk_mon:
                    mOnWeekListener.onMondayCheckedChanged(isChecked);
                    break;
                case R.id.chk_sat:
                    mOnWeekListener.onSaturdayCheckedChanged(isChecked);
                    break;
                case R.id.chk_sun:
                    mOnWeekListener.onSundayCheckedChanged(isChecked);
                    break;
                case R.id.chk_thu:
                    mOnWeekListener.onThursdayCheckedChanged(isChecked);
                    break;
                case R.id.chk_tue:
                    mOnWeekListener.onTuesdayCheckedChanged(isChecked);
                    break;
                case R.id.chk_wed:
                    mOnWeekListener.onWednesdayCheckedChanged(isChecked);
                    break;
            }
        }
    }

    /**
     * The drawable background supplies the checked and unchecked look, and the transparent button
     * drawable hides the box mark, so only the centered day text shows.
     */
    private void setStyles(CheckBox chkBox) {
        chkBox.setBackground(getResources().getDrawable(R.drawable.sl_common_chk));
        chkBox.setButtonDrawable(android.R.color.transparent);
        chkBox.setChecked(false);
        chkBox.setGravity(Gravity.CENTER);
        chkBox.setTextSize(chkTextSize);
        // Because of the setChecked(false) just above, this always picks the grey color at
        // creation.
        chkBox.setTextColor(chkBox.isChecked() ? getResources().getColor(R.color.white) :
                getResources()
                        .getColor(R.color.font_grey));
    }

    private void setCheckBoxesId() {
        mChkMon.setId(R.id.chk_mon);
        mChkTue.setId(R.id.chk_tue);
        mChkWed.setId(R.id.chk_wed);
        mChkThu.setId(R.id.chk_thu);
        mChkFri.setId(R.id.chk_fri);
        mChkSat.setId(R.id.chk_sat);
        mChkSun.setId(R.id.chk_sun);
    }

    /**
     * Getters read each box's current state directly; no separate copy of the selection is kept.
     */
    public boolean isSunChecked() {
        return mChkSun.isChecked();
    }

    /**
     * Setters go through CheckBox.setChecked, so a real change recolors the text and calls the
     * registered OnWeekListener just like a tap; setting the state it already has triggers
     * nothing.
     */
    public void setSunChecked(boolean isChecked) {
        mChkSun.setChecked(isChecked);
    }

    public boolean isMonChecked() {
        return mChkMon.isChecked();
    }

    public void setMonChecked(boolean isChecked) {
        mChkMon.setChecked(isChecked);
    }

    public boolean isTueChecked() {
        return mChkTue.isChecked();
    }

    public void setTueChecked(boolean isChecked) {
        mChkTue.setChecked(isChecked);
    }

    public boolean isWedChecked() {
        return mChkWed.isChecked();
    }

    public void setWedChecked(boolean isChecked) {
        mChkWed.setChecked(isChecked);
    }

    public boolean isThuChecked() {
        return mChkThu.isChecked();
    }

    public void setThuChecked(boolean isChecked) {
        mChkThu.setChecked(isChecked);
    }

    public boolean isFriChecked() {
        return mChkFri.isChecked();
    }

    public void setFriChecked(boolean isChecked) {
        mChkFri.setChecked(isChecked);
    }

    public boolean isSatChecked() {
        return mChkSat.isChecked();
    }

    public void setSatChecked(boolean isChecked) {
        mChkSat.setChecked(isChecked);
    }

    /**
     * Receives one call per day whenever that day's box changes, carrying the new checked state.
     */
    public interface OnWeekListener {
        void onSundayCheckedChanged(boolean isChecked);

        void onMondayCheckedChanged(boolean isChecked);

        void onTuesdayCheckedChanged(boolean isChecked);

        void onWednesdayCheckedChanged(boolean isChecked);

        void onThursdayCheckedChanged(boolean isChecked);

        void onFridayCheckedChanged(boolean isChecked);

        void onSaturdayCheckedChanged(boolean isChecked);
    }

}
