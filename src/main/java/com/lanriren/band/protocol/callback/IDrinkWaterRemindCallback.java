/*
 * Reports set and get results for drink-water reminder times; only a successful get passes a
 * DrinkWater.
 */
package com.lanriren.band.protocol.callback;

import com.lanriren.band.bean.DrinkWater;

public interface IDrinkWaterRemindCallback {
    void onSetDrinkWaterTimeSuccess();

    void onSetDrinkWaterTimeFailed();

    void onGetDrinkWaterTimeSuccess(DrinkWater drinkWater);

    void onGetDrinkWaterTimeFailed();
}
