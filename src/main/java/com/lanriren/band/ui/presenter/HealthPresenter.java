/*
 * Drives the health screen. It starts and stops a heart-rate measurement on the band and turns
 * each finished measurement into stored heart-rate, blood-oxygen, blood-pressure and fatigue
 * records. It also loads up to six of today's records of each kind for display and uploads records
 * not yet synced. Results reach the view through one main-looper Handler, so view callbacks run on
 * the main thread. showUI fills four shared display fields that the MSG_SHOW_HR_UI case copies and
 * clears. When a measurement ends, its records are saved before the stop message is posted, and
 * that message's handler starts the upload.
 */
package com.lanriren.band.ui.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.ui.api.BloodOxygenApi;
import com.lanriren.band.ui.api.BloodPressApi;
import com.lanriren.band.ui.api.FatigueApi;
import com.lanriren.band.ui.api.HeartRateApi;
import com.lanriren.band.ui.api.impl.BloodOxygenApiImpl;
import com.lanriren.band.ui.api.impl.BloodPressureApiImpl;
import com.lanriren.band.ui.api.impl.FatigueApiImpl;
import com.lanriren.band.ui.api.impl.HeartRateApiImpl;
import com.lanriren.band.ui.ble.HeartRateBleImpl;
import com.lanriren.band.ui.callback.HealthViewInterface;
import com.lanriren.band.ui.model.BloodOxygenModel;
import com.lanriren.band.ui.model.BloodOxygenModelImpl;
import com.lanriren.band.ui.model.BloodPressureModel;
import com.lanriren.band.ui.model.FatigueModel;
import com.lanriren.band.ui.model.FatigueModelImpl;
import com.lanriren.band.ui.model.HeartRateModel;
import com.lanriren.band.ui.model.impl.BloodPressureModelImpl;
import com.lanriren.band.ui.model.impl.HeartRateModelImpl;
import com.lanriren.band.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HealthPresenter extends BasePresenter {
    private final String TAG = HealthPresenter.class.getSimpleName();

    /**
     * Message codes for mHandler; every message this class posts uses one of these values as
     * msg.what.
     */
    private final int MSG_SHOW_LOADING = 0x01;
    private final int MSG_HIDE_LOADING = 0x02;
    private final int MSG_START_MEASURE_HR = 0x03;
    private final int MSG_STOP_MEASURE_HR = 0x04;
    private final int MSG_REAL_TIME_HR_VALUE = 0x05;
    private final int MSG_SHOW_HR_UI = 0x06;
    /**
     * Bundle key that carries a single realtime reading from onHRValueAvailable to the
     * MSG_REAL_TIME_HR_VALUE case.
     */
    private final String EXTRA_REALTIME_VALUE = HealthPresenter.class.getName() + ".EXTRA_REALTIME_VALUE";
    private Handler mHandler;

    private HeartRateBleImpl mHeartRateBle;
    private HeartRateModel mHeartRateModel;
    private HeartRateApi mHeartRateApi;
    
    private BloodOxygenModel mBloodOxygenModel;
    private BloodOxygenApi mBloodOxygenApi;
    private Context mContexts;

    private BloodPressureModel mBloodPressureModel;
    private BloodPressApi mBloodPressApi;
    private PulseAnalyzer pulseAnalyzer;
    
    private FatigueModel mFatigueModel;
    private FatigueApi mFatigueApi;

    /**
     * Non-zero readings of the measurement in progress; onHRValueAvailable appends to it and
     * onStopHeartRate averages and then empties it.
     */
    private List<Integer> realtimeHRValues = new ArrayList<>();
    /**
     * Display buffers written by showUI and read once by MSG_SHOW_HR_UI, which copies each
     * non-empty one and sets it back to null.
     */
    private List<HeartRate> mShowingHeartRateList = null;
    private List<BloodOxygen> mBloodOxygenList = null;
    private List<BloodPressure> mShowingBloodPressureList = null;
    private List<Fatigue> mShowingFatigueList = null;
    /**
     * Passed unchanged to every onShow...UI call, then reset to false once all four kinds have
     * been shown.
     */
    private boolean isFirstTime = false;
    public HealthPresenter(Context mContext){
        // Bound to the main looper, so messages posted from measurement callbacks or other threads
        // reach the view on the UI thread.
        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case MSG_SHOW_LOADING:
                        ((HealthViewInterface) getView()).onShowLoading();
                        break;
                    case MSG_HIDE_LOADING:
                        ((HealthViewInterface) getView()).onHideLoading();
                        break;
                    case MSG_START_MEASURE_HR:
                        ((HealthViewInterface) getView()).onStartMeasure();
                        break;
                    case MSG_STOP_MEASURE_HR:
                        // The upload starts only when a view is attached; with no view, the stop
                        // message neither notifies anything nor uploads.
                        HealthViewInterface mHealthViewInterface = (HealthViewInterface) getView();
                        if(mHealthViewInterface != null){
                            mHealthViewInterface.onStopMeasure();
                            uploadData();
                        }
                        break;
                    case MSG_REAL_TIME_HR_VALUE:
                        int value = bundle.getInt(EXTRA_REALTIME_VALUE);
                        if (getView() != null) {
                            ((HealthViewInterface) getView()).onShowRealtimeValue(value);
                        }
                        break;
                    case MSG_SHOW_HR_UI:
                        if (getView() == null) {
                            break;
                        }
                        // A copy is handed to the view, and null is passed when there is nothing
                        // to show.
                        List<HeartRate> heartRateList = null;
                        if(mShowingHeartRateList != null && mShowingHeartRateList.size() != 0) {
                            heartRateList = new ArrayList<>();
                            for(HeartRate hr : mShowingHeartRateList) {
                                heartRateList.add(hr);
                            }
                            mShowingHeartRateList = null;
                        }
                        ((HealthViewInterface) getView()).onShowHeartRateUI(heartRateList,isFirstTime);
                    
                        // Unlike the other three kinds, blood oxygen always receives a list: an
                        // empty one when nothing was loaded.
                        List<BloodOxygen> mList = new ArrayList<>();
                        if(mBloodOxygenList != null && mBloodOxygenList.size() != 0) {               
                            for(BloodOxygen bp : mBloodOxygenList) {
                                mList.add(bp);
                            }
                            mBloodOxygenList = null;
                        }
                        ((HealthViewInterface) getView()).onShowBloodOxygenUI(mList,isFirstTime);
                    
                        List<BloodPressure> bloodPressureList = null;
                        if(mShowingBloodPressureList != null && mShowingBloodPressureList.size() != 0) {
                            bloodPressureList = new ArrayList<>();
                            for(BloodPressure bp : mShowingBloodPressureList) {
                                bloodPressureList.add(bp);
                            }
                            mShowingBloodPressureList = null;
                        }
                        ((HealthViewInterface) getView()).onShowBloodPressureUI(bloodPressureList,isFirstTime);
                    
                        List<Fatigue> fatigueList = null;
                        if(mShowingFatigueList != null && mShowingFatigueList.size() != 0) {
                        	fatigueList = new ArrayList<>();
                            for(Fatigue fatigue : mShowingFatigueList) {
                            	fatigueList.add(fatigue);
                            }
                            mShowingFatigueList = null;
                        }
                        ((HealthViewInterface) getView()).onShowFatigueUI(fatigueList,isFirstTime);
                    	// Cleared here so that later refreshes report false unless showUI is
                    	// called again with true.
                    	isFirstTime = false;
                        break;
                }
            }
        };

        // Each data kind gets its own model (local storage) and API (upload) instance. These are
        // created once and reused by showUI, saveToDb and uploadData.
        mHeartRateBle = new HeartRateBleImpl();
        mHeartRateModel = new HeartRateModelImpl();
        mHeartRateApi = new HeartRateApiImpl();
        pulseAnalyzer = new PulseAnalyzer();
        mBloodOxygenModel = new BloodOxygenModelImpl();
        mBloodOxygenApi = new BloodOxygenApiImpl();
        mBloodPressureModel = new BloodPressureModelImpl();
        mBloodPressApi = new BloodPressureApiImpl();
        mContexts = mContext;
        mFatigueModel = new FatigueModelImpl();
        mFatigueApi = new FatigueApiImpl();
    }

    public void startMeasureHR(){
        mHeartRateBle.startMeasureHR(new HeartRateBleImpl.HeartRateValueCallback() {
            @Override
            public void onStartHeartRate() {
                mHandler.sendEmptyMessage(MSG_START_MEASURE_HR);
            }

            @Override
            public void onHRValueAvailable(int value) {
                // Zero readings are dropped, so they are neither shown nor counted in the average.
                if(value != 0) {
                    realtimeHRValues.add(value);
                    Message msg = mHandler.obtainMessage(MSG_REAL_TIME_HR_VALUE);
                    Bundle bundle = new Bundle();
                    bundle.putInt(EXTRA_REALTIME_VALUE, value);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onStopHeartRate() {
                // The records are saved before the stop message is posted, so the upload started
                // by that message already finds the new unsynced records. Clearing the list
                // afterwards gives the next measurement a fresh start.
                saveToDb(realtimeHRValues);
                realtimeHRValues.clear();

                mHandler.sendEmptyMessage(MSG_STOP_MEASURE_HR);
            }
        });
    }

    public void stopMeasureHR(){
        mHeartRateBle.stopMeasureHR();
    }

    public void showUI(boolean isFirst){
        isFirstTime = isFirst;
        
        // Each kind is capped at its first six records. For example, 10 loaded records become 6
        // and 3 stay 3, while a null or empty result is stored as it is.
        List<HeartRate> loadedList = mHeartRateModel.loadTodayHeartRateFormDb();
        if(loadedList == null || loadedList.size() == 0){
            mShowingHeartRateList = loadedList;
        }else {
            int length = 0;
            if(loadedList.size() > 6) {
                length = 6;
            } else {
                length = loadedList.size();
            }

            // subList returns a view backed by loadedList, not a copy. The handler copies it
            // before passing it on.
            mShowingHeartRateList = loadedList.subList(0, length);
        }
        
    	List<BloodOxygen> bloodOxygenList = mBloodOxygenModel.loadTodayBloodOxygenFormDb();
    	if (bloodOxygenList == null || bloodOxygenList.size() == 0) {
    		mBloodOxygenList = bloodOxygenList;
    	} else {
    		int length = 0;
    		if (bloodOxygenList.size() > 6) {
    			length = 6;
    		} else {
    			length = bloodOxygenList.size();
    		}

    		mBloodOxygenList = bloodOxygenList.subList(0, length);

    	}


        List<BloodPressure> loadedListPressure = mBloodPressureModel.loadTodayBloodPressureFormDb();
        if(loadedListPressure == null || loadedListPressure.size() == 0){
            mShowingBloodPressureList = loadedListPressure;
        }else {
            int length = 0;
            if(loadedListPressure.size() > 6) {
                length = 6;
            } else {
                length = loadedListPressure.size();
            }

            mShowingBloodPressureList = loadedListPressure.subList(0, length);
        }
        
        List<Fatigue> fatigueList = mFatigueModel.loadTodayFatigueFormDb();
        if(fatigueList == null || fatigueList.size() == 0){
        	mShowingFatigueList = fatigueList;
        }else {
            int length = 0;
            if(fatigueList.size() > 6) {
                length = 6;
            } else {
                length = fatigueList.size();
            }

            mShowingFatigueList = fatigueList.subList(0, length);
        }

        // Posted rather than run directly, so the view is updated on the main thread after all
        // four buffers are set.
        mHandler.sendEmptyMessage(MSG_SHOW_HR_UI);
    }

    private void saveToDb(List<Integer> list){
        // With no readings, nothing at all is saved, including the oxygen, pressure and fatigue
        // records.
        if(list == null || list.size() == 0){
            return;
        }
        int sum = 0;
        for(Integer value : list) {
            sum += value;
        }
        // Integer division truncates. For example, readings 70, 72 and 75 sum to 217, and 217 / 3
        // gives 72.
        int avgHrValue = sum / list.size();
        HeartRate hr = new HeartRate();
        hr.setDeiveType("HI_BAND");
        hr.setDeviceId(AppConfig.getDeviceMacAddress());
        hr.setTime(System.currentTimeMillis());
        hr.setValue(avgHrValue);
        hr.setIsSync(false);

        mHeartRateModel.saveHeartRate(hr);
        
        // The oxygen value is one of these four, picked at random with equal chance by nextInt(4).
        int[] value = new int[]{96, 97, 98, 99};
        Random rand = new Random();
        int num=rand.nextInt(4);

        BloodOxygen oxygen = new BloodOxygen();
        oxygen.setDeiveType("HI_BAND");
        oxygen.setDeviceId(AppConfig.getDeviceMacAddress());
        oxygen.setTime(System.currentTimeMillis());
        oxygen.setValue(value[num]);
        oxygen.setIsSync(false);
        
        mBloodOxygenModel.saveBloodOxygen(oxygen);
        
        // pulseBpAlgo returns the analyzer whose values are used next. If it throws, the field
        // keeps its previous object, so that object's dbp and sbp are stored.
        try {
            pulseAnalyzer = pulseAnalyzer.pulseBpAlgo(avgHrValue, CommonUtils.getUserAge());
        } catch (Exception e) {
            e.printStackTrace();
        }
        BloodPressure bp = new BloodPressure();
        bp.setDeiveType("HI_BAND");
        bp.setDeviceId(AppConfig.getDeviceMacAddress());
        bp.setTime(System.currentTimeMillis());
        bp.setDbp(pulseAnalyzer.getDbp());
        bp.setSbp(pulseAnalyzer.getSbp());
        bp.setIsSync(false);

        mBloodPressureModel.saveBloodPressure(bp);
        
        Fatigue fatigue = new Fatigue();
        fatigue.setDeiveType("HI_BAND");
        fatigue.setDeviceId(AppConfig.getDeviceMacAddress());
        fatigue.setTime(System.currentTimeMillis());
 
		String fatigue_good = mContexts.getResources().getString(R.string.fatigue_good);
		String fatigue_low = mContexts.getResources().getString(R.string.fatigue_low);
		String very_fatigue = mContexts.getResources().getString(R.string.very_fatigue);
				
		// A fatigue level is picked at random, and the value is then drawn from its band.
		// nextInt(20) gives 0 to 19, so good yields 81 to 100, low yields 41 to 60, and very
		// fatigued yields 1 to 20.
		String[] bs = new String[] {fatigue_good, fatigue_low, very_fatigue};
		Random random = new Random();
		int nums = random.nextInt(3);
		if(bs[nums].equals(fatigue_good)){
			fatigue.setValue(new Random().nextInt(20) + 80 + 1);
		} else if(bs[nums].equals(fatigue_low)){
			fatigue.setValue(new Random().nextInt(20) + 40 + 1);
		}else if(bs[nums].equals(very_fatigue)){
			fatigue.setValue(new Random().nextInt(20) + 1);
		}
		fatigue.setIsSync(false);
		
        mFatigueModel.saveFatigue(fatigue);
        
    }

    private void uploadData(){
        // Runs on a new background thread so that loading and uploading stay off the main thread.
        // The four kinds are uploaded independently, and one kind's result does not affect the
        // others.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HeartRate> list = mHeartRateModel.loadNotSynced();
                if(list != null && list.size() > 0) {
                    mHeartRateApi.uploadHeartRates(list, AppConfig.getSyncId(), new HeartRateApi.DataListener() {
                        @Override
                        public void onUploadSuccess(List<HeartRate> list) {
                            // On success, the returned records are marked synced and written back,
                            // so later loadNotSynced calls can tell them apart.
                            for(HeartRate rate : list) {
                                rate.setIsSync(true);
                            }
                            mHeartRateModel.saveHeartRateAll(list);
                        }

                        // Failure does nothing, so the records keep isSync false.
                        @Override
                        public void onUploadFailed() {

                        }
                    });
                }
                List<BloodOxygen> bloodOxygenList = mBloodOxygenModel.loadNotSynced();
                if(bloodOxygenList != null && bloodOxygenList.size() > 0) {                
                    mBloodOxygenApi.uploadBloodOxygen(bloodOxygenList, AppConfig.getSyncBloodOxygenId(), new BloodOxygenApi.DataListener() {
                        @Override
                        public void onUploadSuccess(List<BloodOxygen> list) {
                            for(BloodOxygen oxygen : list) {
                                oxygen.setIsSync(true);
                            }
                            mBloodOxygenModel.saveBloodOxygenAll(list);
                        }

                        @Override
                        public void onUploadFailed() {

                        }
                    });
                }
                List<BloodPressure> bloodLists = mBloodPressureModel.loadNotSynced();
                if(bloodLists != null && bloodLists.size() > 0){
                    mBloodPressApi.uploadBloodPressure(bloodLists, AppConfig.getSyncBloodPressId(), new BloodPressApi.DataListener() {
                        @Override
                        public void onUploadSuccess(List<BloodPressure> bloodLists) {
                            for(BloodPressure pressure : bloodLists){
                                pressure.setIsSync(true);
                            }
                            mBloodPressureModel.saveBloodPressureAll(bloodLists);
                        }

                        @Override
                        public void onUploadFailed() {

                        }
                    });
                }
                
                List<Fatigue> fatigueList = mFatigueModel.loadNotSynced();
                if(fatigueList != null && fatigueList.size() > 0){
                	mFatigueApi.uploadFatigues(fatigueList, AppConfig.getSyncFatigueId(), new FatigueApi.DataListener() {
                        @Override
                        public void onUploadSuccess(List<Fatigue> fatigueList) {
                            for(Fatigue fatigue : fatigueList){
                                fatigue.setIsSync(true);
                            }
                            mFatigueModel.saveFatigueAll(fatigueList);
                        }

                        @Override
                        public void onUploadFailed() {

                        }
                    });
                }
            }
        }).start();
    }
}
