/*
 * Gives every method of fourteen callback interfaces an empty body, so one object can be passed
 * wherever any of them is expected and a subclass overrides only the events it handles. No method
 * keeps state or returns a value, so calls arrive in any order without effect until overridden.
 * The anti-lost, phone OS, device info, reminder, blood oxygen and blood pressure callbacks are
 * not among those implemented, so code needing them must implement them separately.
 */
package com.lanriren.band.protocol.callback;

import com.lanriren.band.bean.AlarmClock;
import com.lanriren.band.bean.BleSleepDetails;
import com.lanriren.band.bean.BleStepDetails;
import com.lanriren.band.bean.BleStepTotal;
import com.lanriren.band.bean.DrinkWater;
import com.lanriren.band.bean.SitLong;

import java.util.List;

/**
 * Because the class is concrete, adding a method to any listed interface stops compilation here
 * until an empty override is added.
 */
public class SimpleProtocolCallbackImpl implements IAlarmClockCallback, IDrinkWaterRemindCallback, IElectricityValueCallback,
        IHeartRateValueCallback, IMessageNotityCallback, IQueryDataDistributionCallback, ISetBleDeviceTimeCallback,
        ISitLongRemindCallback, ISomedayDetailsCallback, ISomedayTotalSportInformationCallbak, ITakingPictureCallback,
        ITodaySportInformationCallback, ITuneTimeCallback, IEnterDfuCallback {

    // IAlarmClockCallback
    @Override
    public void onSetAlarmClockSuccess(int num) {

    }

    @Override
    public void onSetAlarmClockFailed(int num) {

    }

    /**
     * The AlarmClock argument is neither read nor null-checked here, so a null passes without
     * error.
     */
    @Override
    public void onGetAlarmClockSuccess(AlarmClock alarmClock) {

    }

    @Override
    public void onGetAlarmClockFailed() {

    }

    // IDrinkWaterRemindCallback
    @Override
    public void onSetDrinkWaterTimeSuccess() {

    }

    @Override
    public void onSetDrinkWaterTimeFailed() {

    }

    @Override
    public void onGetDrinkWaterTimeSuccess(DrinkWater drinkWater) {

    }

    @Override
    public void onGetDrinkWaterTimeFailed() {

    }

    // IElectricityValueCallback
    @Override
    public void onGetDeviceElectricityValueSuccess(int percent) {

    }

    @Override
    public void onGetDeviceElectricityValueFailed() {

    }

    // IHeartRateValueCallback
    @Override
    public void onStartHeartRate() {

    }

    @Override
    public void onStartHeartRateModeFailed() {

    }

    /**
     * Each heart-rate value is dropped unless overridden; nothing buffers earlier values for a
     * subclass to read later.
     */
    @Override
    public void onHeartRateValueAvailable(int value) {

    }

    @Override
    public void onStopHeartRate() {

    }

    @Override
    public void onStopHeartRateModeFailed() {

    }

    // IMessageNotityCallback
    @Override
    public void onMsgNotitySuccess() {

    }

    @Override
    public void onMsgNotityFailed() {

    }

    // IQueryDataDistributionCallback
    @Override
    public void onQueryDataDistributionSuccess(boolean[] b) {

    }

    @Override
    public void onQueryDataDistributionFailed() {

    }

    // ISetBleDeviceTimeCallback
    @Override
    public void onSetBleDeviceTimeSuccess() {

    }

    @Override
    public void onSetBleDeviceTimeFailed() {

    }

    // ISitLongRemindCallback
    @Override
    public void onSetSitLongRemindTimeSuccess() {

    }

    @Override
    public void onSetSitLongRemindTimeFailed() {

    }

    @Override
    public void onGetSitLongRemindTimeSuccess(SitLong sitLong) {

    }

    @Override
    public void onGetSitLongRemindTimeFailed() {

    }

    // ISomedayDetailsCallback
    @Override
    public void onGetSomedayDetailsSuccess() {

    }

    /**
     * The sleep and sport lists are ignored here, so an override that needs them later must keep
     * the references itself.
     */
    @Override
    public void onGetSomedaySleepDetailsSuccess(List<BleSleepDetails> list) {

    }

    @Override
    public void onGetSomedaySportDetailsSuccess(List<BleStepDetails> list) {

    }

    @Override
    public void onGetSomedayDetailsFailed() {

    }

    /**
     * Completion is a separate event from success, and both are no-ops, so a subclass tracking a
     * details fetch must override each.
     */
    @Override
    public void onGetSomedayDetailsCompleted() {

    }

    // ISomedayTotalSportInformationCallbak
    @Override
    public void onGetSomedayTotalSportInformationSuccess(BleStepTotal bleStepTotal) {

    }

    @Override
    public void onGetSomedayTotalSportInformationFailed() {

    }

    // ITakingPictureCallback
    @Override
    public void onStartTakingPicture() {

    }

    // ITodaySportInformationCallback
    @Override
    public void onGetTodaySportInformationSuccess(BleStepTotal bleStepTotal) {

    }

    /**
     * Failure methods carry no arguments and the default swallows them, so an unoverridden failure
     * leaves no trace.
     */
    @Override
    public void onGetTodaySportInformationFailed() {

    }

    // ITuneTimeCallback
    @Override
    public void onStartTuneTimeDirect() {

    }

    @Override
    public void onStartTuneTimeDirectFailed() {

    }

    @Override
    public void onStartTuneTimeInverse() {

    }

    @Override
    public void onStartTuneTimeInverseFailed() {

    }

    @Override
    public void onStopTuneTimeDirect() {

    }

    /**
     * Stop events for both tune-time directions have no failure counterparts in the interface, so
     * only their success is observable.
     */
    @Override
    public void onStopTuneTimeInverse() {

    }

    // IEnterDfuCallback
    @Override
    public void onEnterDfuSucceed() {

    }

    /**
     * An unoverridden DFU failure is silently ignored, like every other event in this class.
     */
    @Override
    public void onEnterDfuFailed() {

    }
}
