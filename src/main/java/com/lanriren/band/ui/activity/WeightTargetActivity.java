/*
 * Lets the user pick a target body weight on a scrolling picker, shows the healthy band for their
 * height, and saves the choice locally and to the server. initUI computes three band boundaries
 * from the stored height and writes them as plain integers into text views. initData fills the
 * picker in the chosen unit scheme, preselects the current target or weight, and calls
 * initFlagView. initFlagView reads the boundaries back from those views, classifies the selection
 * into one of four codes and posts it to mhandler, which slides a marker image to a matching spot.
 * The save button stores the target and hands mGoalsUpdateHandler to the goals upload.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.UserInfo;
import com.lanriren.band.ui.layoutMargin.SetLayoutMargin;
import com.lanriren.band.ui.layoutMargin.UnitConversionUtil;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.utils.ToastUtils;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightTargetActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mSetting ,mReset;
    private Context mContext;
    private PickerUI mWeightPickerView;
    private int mSelectGender = 0 ;
    /**
     * Current picker value as text in display units; empty means nothing is chosen, and
     * initFlagView then shows a toast instead of moving the marker.
     */
    private String mSelectNumber = "";

    private LoadingDialog mLoadingDialog;
    private TranslateAnimation mAnimation;
    private ImageView mImView;
    /**
     * bpsb, bbpp and bppfp hold the lower, middle and upper band boundaries as bare integers,
     * because initFlagView parses their text.
     */
    private TextView bpsb;
    private TextView bbpp;
    private TextView bppfp;

    /**
     * Message codes posted by initFlagView and handled by mhandler; the literals in initFlagView
     * must stay equal to these.
     */
    protected static final int SLIM_CP = 100;
    protected static final int STANDARD_CP = 101;
    protected static final int SLIGHTLY_FAT = 102;
    protected static final int VERY_FAT = 103;
    private TextView mTvStdRegion;
    /**
     * Unit scheme from AppConfig.getMetricCheck: 0 gives the 1 to 299 picker range, any other
     * value gives 2 to 659, and it is passed to every MetricChangeUtil conversion.
     */
    private int metric=0;
    private final static String TAG="WeightTargetActivity";
    private TextView mTvUnit;
    private ImageView fatdes_iv_scale;
    private RelativeLayout rl_setting_wei;
    private LinearLayout fatdes_ll_settting;
    private String unitString="";
    private TextView mTvbpsb;
    private TextView mTvbbpp;
    private TextView mTvbppfp;
    @Override
    public void initUI() {
        setContentView(R.layout.activity_weight_target);
        mContext = this;
        mSelectGender = AppConfig.getGender();
        mImView = (ImageView) findViewById(R.id.im_wei_tarline);
        bpsb = (TextView) findViewById(R.id.bpsb);
        bbpp = (TextView) findViewById(R.id.bbpp);
        bppfp = (TextView) findViewById(R.id.bppfp);
        rl_setting_wei = (RelativeLayout) findViewById(R.id.rl_setting_wei);

        //初始化背景
        fatdes_iv_scale = (ImageView) findViewById(R.id.fatdes_iv_scale);
        if (!AppConfig.isChinese(this)){
            fatdes_iv_scale.setBackgroundResource(R.drawable.target_pic_weight_en);
        }
        fatdes_ll_settting = (LinearLayout) findViewById(R.id.fatdes_ll_settting);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mWeightPickerView = (PickerUI) findViewById(R.id.picker_view);
        mSetting = (TextView) findViewById(R.id.tv_setting);
        mReset = (TextView) findViewById(R.id.tv_reset);
        mTvStdRegion = (TextView) findViewById(R.id.tv_stannard_region);
        metric= AppConfig.getMetricCheck();
        mTvUnit = (TextView) findViewById(R.id.tv_m);
        mTvbpsb = (TextView) findViewById(R.id.tv_bpsb);
        mTvbbpp = (TextView) findViewById(R.id.tv_bbpp);
        mTvbppfp = (TextView) findViewById(R.id.tv_bppfp);
        KLog.e(TAG,"initUI metric = "+metric);
        // Computed once so the four unit views and the range message built in initBMI show the
        // same label.
        unitString=MetricChangeUtil.showCorrectUnit(mContext,metric,0);
        mTvUnit.setText(unitString);
        mTvbpsb.setText(unitString);
        mTvbbpp.setText(unitString);
        mTvbppfp.setText(unitString);
        // Must run before initData calls initFlagView, which parses the texts set here.
        initBMI();
        initMargin();
    }



    private void initMargin() {
        SetLayoutMargin margin =new SetLayoutMargin();
        // Margins are passed as sums: 17 and 118 for the settings block and a left offset of 90
        // for the middle and upper labels; each call returns the builder so the calls chain.
        margin.setLinearLayoutMargin(fatdes_ll_settting,0,25-8,0,158-40)
                .setLinearLayoutMargin(bbpp,38+52,0,0,0)
                .setLinearLayoutMargin(bppfp,38+52,0,0,0);
    }
    /**
     * Boundaries are BMI 18.5, 24 and 28 times height squared, with the height divided by 100.
     * Example: height "170" gives 1.7, squared 2.89, so 53.465, 69.36 and 80.92, formatted to 53,
     * 69 and 81 before unit conversion.
     */
    private void initBMI() {
        MetricChangeUtil.showCorrectValue(metric,0,50);
        UserInfo user_info = AppConfig.getUserInfo();
        KLog.e(TAG,"user height = "+user_info.getHeight());
        // Without a height, fixed boundaries 50, 60 and 65 are converted instead.
        if ("".equals(user_info.getHeight())){
            // Plain integers only: initFlagView parses these texts, the unit is shown separately
            bpsb.setText(""+(int)MetricChangeUtil.showCorrectValue(metric,0,50));
            bbpp.setText(""+(int)MetricChangeUtil.showCorrectValue(metric,0,60));
            bppfp.setText(""+(int)MetricChangeUtil.showCorrectValue(metric,0,65));
        }
        else {
            String height = user_info.getHeight();
            double hei = Double.parseDouble(height)/100.0;
            bpsb.setText(""+Integer.parseInt(new DecimalFormat("0").format(18.5*hei*hei)));
            bbpp.setText(""+Integer.parseInt(new DecimalFormat("0").format(24.0*hei*hei)));
            bppfp.setText(""+Integer.parseInt(new DecimalFormat("0").format(28.0*hei*hei)));
            //根据单位转换
            bpsb.setText(""+(int)MetricChangeUtil.showCorrectValue(metric,0,Integer.parseInt(new DecimalFormat("0").format(18.5*hei*hei))));
            bbpp.setText(""+(int)MetricChangeUtil.showCorrectValue(metric,0,Integer.parseInt(new DecimalFormat("0").format(24.0*hei*hei))));
            bppfp.setText(""+(int)MetricChangeUtil.showCorrectValue(metric,0,Integer.parseInt(new DecimalFormat("0").format(28.0*hei*hei))));
        }

        // Shows the lower and middle boundaries, each followed by the unit label.
        mTvStdRegion.setText(String.format(getResources().getString(R.string.setting_goal_message_weight),
                bpsb.getText().toString().trim(),unitString,bbpp.getText().toString().trim(),unitString));
    }

    @Override
    public void initData() {
        mLoadingDialog = new LoadingDialog(mContext,R.style.loading_dialog);
        // List index equals value minus the first entry, which is why slide below subtracts 1 or
        // 2.
        List<String> mListCm = new ArrayList<>();
        if (metric==0){
            for (int i = 1; i <= 299; i++) {
                mListCm.add(String.valueOf(i));
            }
        }
        else {
            for(int i=2;i<=659;i++){
                mListCm.add(String.valueOf(i));
            }
        }
        mWeightPickerView.setItems(mContext, mListCm);
        // Stored weights are 1000 times the picker unit; on an empty or non-numeric value the
        // exception is printed and mSelectNumber keeps its previous text.
        try {
            if (AppConfig.getWeightTarget().equals("")){
                mSelectNumber = String.valueOf(Math.round(Double.parseDouble(AppConfig.getWeight())/1000.0));
            }else{
                mSelectNumber = String.valueOf(Math.round(Double.parseDouble(AppConfig.getWeightTarget())/1000.0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Re-read from AppConfig; this local shadows the field for the rest of initData.
        int metric= AppConfig.getMetricCheck();
        // Fall back to the current weight when no target is set yet
        String weightValue = "".equals(AppConfig.getWeightTarget()) ? AppConfig.getWeight() : AppConfig.getWeightTarget();
        if (!"".equals(weightValue)) {
            // Example: stored "65000" gives 65.0 before conversion; if the conversion leaves 65
            // unchanged, scheme 0 slides to index 64, the item "65".
            int selectPosition = (int) Math.round(MetricChangeUtil.showCorrectValue(metric, 0, Double.parseDouble(weightValue) / 1000.0));
            KLog.e(TAG,"initData metric = "+metric+" mSelectNumber = "+mSelectNumber+" "+"selectPosition = "+selectPosition);
            // Replaces the value from the try block with the converted, rounded one so it matches
            // a picker item.
            mSelectNumber = String.valueOf(selectPosition);
            if(metric==0){
                mWeightPickerView.slide(selectPosition - 1);
            }else{
                mWeightPickerView.slide(selectPosition - 2);
            }
        }
        // Each tap re-runs the classification so the marker follows the picker.
        mWeightPickerView.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
            @Override
            public void onItemClickPickerUI(int which, int position, String newValue) {
                mSelectNumber = newValue;
                initFlagView();
            }
        });
        initFlagView();
    }

    /**
     * With boundaries 53, 69 and 81: 50 gives SLIM_CP, 53 to 69 STANDARD_CP, 70 to 81
     * SLIGHTLY_FAT, 82 and up VERY_FAT.
     */
    private void initFlagView() {
        // A fresh Message has what 0, so with no selection the posted message reaches the
        // handler's default branch and no animation runs.
        Message msg = Message.obtain();

        String bpsbs = bpsb.getText().toString().trim();
        String bbpps = bbpp.getText().toString().trim();
        String bppfps = bppfp.getText().toString().trim();
        // parseInt throws if a boundary text holds anything but an integer.
        int Intbpsbs = Integer.parseInt(bpsbs);
        int Intbbpps = Integer.parseInt(bbpps);
        int Intbppfps = Integer.parseInt(bppfps);
        int selectIntWei;
        if(mSelectNumber != null && !"".equals(mSelectNumber)){
            selectIntWei = Integer.parseInt(mSelectNumber);
            KLog.e("bug调试--","mSelectNumber="+mSelectNumber);
            if(selectIntWei < Intbpsbs){
                msg.what = 100;

            }else if(selectIntWei >= Intbpsbs && selectIntWei <= Intbbpps ){
                msg.what = 101;
            }else if(selectIntWei > Intbbpps && selectIntWei <= Intbppfps){
                msg.what = 102;
            }else if(selectIntWei > Intbppfps){
                msg.what = 103;
            }
        }else{
            ToastUtils.showTextToast(mContext, R.string.choose_weight);

        }


        mhandler.sendMessage(msg);
    }
    /**
     * Created while the activity is constructed, so it handles messages on that thread's Looper.
     * Each code starts a one second horizontal slide of the marker from 80 to a band-specific end;
     * setFillAfter keeps the marker at the end instead of snapping back.
     */
    private Handler mhandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SLIM_CP:
                    // End points 160, 290, 430 and 560 pass through getSizewithpx, and every run
                    // restarts from 80, so repeated picks replay from the same start.
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(80), UnitConversionUtil.getSizewithpx(160),0,0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(1000);
                    mImView.startAnimation(mAnimation);
                    break;
                case STANDARD_CP:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(80), UnitConversionUtil.getSizewithpx(290),0,0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(1000);
                    mImView.startAnimation(mAnimation);
                    break;
                case SLIGHTLY_FAT:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(80), UnitConversionUtil.getSizewithpx(430),0,0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(1000);
                    mImView.startAnimation(mAnimation);
                    break;
                case VERY_FAT:
                    mAnimation = new TranslateAnimation(UnitConversionUtil.getSizewithpx(80), UnitConversionUtil.getSizewithpx(560),0,0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(1000);
                    mImView.startAnimation(mAnimation);
                    break;
                default:
                    break;
            }
        };
    };
    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mReset.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_reset:
                // Relaunching with the same intent rebuilds the screen from the saved target,
                // dropping any unsaved selection.
                Intent intent=getIntent();
                finish();
                startActivity(intent);
                break;
            case R.id.tv_setting:
                KLog.e(TAG,"mSelectNumber = "+mSelectNumber);
                // Saved locally before the upload, so the target is kept even offline or when the
                // server rejects it; the picker value times 1000 goes back to the stored scale
                // through showMeticValue. Expects mSelectNumber to hold an integer string.
                AppConfig.setWeightTarget(String.valueOf(MetricChangeUtil.showMeticValue(metric,0,Integer.parseInt(mSelectNumber)*1000)));
                // Offline, only a toast is shown; the dialog stays hidden and the activity stays
                // open.
                if (NetworkUtil.isNetworkConnected(mContext)){
                    mLoadingDialog.show();
                    OkHttpUtils.updateGoals(mGoalsUpdateHandler);
                }
                else showToast(mContext,mContext.getString(R.string.network_not_connected));
                 break;
            default:
                break;
        }
    }




    /**
     * Upload callback; the loading dialog is dismissed on both paths.
     */
    Callback mGoalsUpdateHandler  = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            KLog.e("更新失败",""+request.body().toString());
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int response_code = response.code();
            // A response body can be read only once, so it is kept in a final local for both
            // branches and the Runnable.
            final String body = response.body().string();
            // Any status other than 200 is an error whose JSON body carries a "message" shown as a
            // toast through runOnUiThread; unparsable JSON is only printed.
            if (response_code != 200) {
                try {
                    final JSONObject json = new JSONObject(body);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getApplicationContext(), json.optString("message"));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On success the body is logged and the activity closes.
                KLog.json(""+body);
                finish();
            }
        }
    };

}
