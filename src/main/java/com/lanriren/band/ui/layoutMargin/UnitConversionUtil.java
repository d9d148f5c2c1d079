/*
 * Scales a design length to the screen width in Constants, e.g. 75 on a 1080-pixel screen gives
 * 108.
 */
package com.lanriren.band.ui.layoutMargin;

import com.lanriren.band.utils.Constants;

/**
 * 以750像素的屏幕宽度为基准
 */
//换算边距大小
public class UnitConversionUtil {

    public static final int IPhone_750 = 750;

    public static int getSizewithpx(int px){
        return Constants.PHONE_SCREEN_WIDTH * px / IPhone_750;
    }
}
