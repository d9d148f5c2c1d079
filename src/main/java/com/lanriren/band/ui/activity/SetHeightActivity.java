/*
 * Lets the user pick a height from a scrolling picker, either as a setup step or from settings,
 * and saves it through AppConfig. initUI picks the layout mode from the "flag" extra and reads the
 * unit setting into metric. initData reads that metric, which only initUI assigns, to build the
 * picker list and preselect a value. Picker clicks update mSelectNumber, and processClick converts
 * it back with MetricChangeUtil.showMeticValue and then either opens the weight screen or sends an
 * update whose callback finishes the activity on HTTP 200 or shows the server message otherwise.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetHeightActivity extends BaseActivity
{
    private static final String TAG = "SetHeightActivity";
    private TextView mTitleTop;
    private ImageView mBack;
    private TextView mM;
    private TextView mHeightNext;
    private PickerUI mHeightMPickerView;
    private Context mContext;
    private int mSelectGender = 0;
    /**
     * Picker value as text in the displayed unit; processClick parses it with Integer.parseInt.
     */
    private String mSelectNumber = "";
    private TextView mCanle;
    private LoadingDialog mLoadingDialog;
    private RelativeLayout ll_setting_height;
    private LinearLayout mLinearLayout;
    private TextView mTitle;
    /**
     * Read from the "flag" intent extra; 0 shows the setup layout with the next button row, any
     * other value shows the settings layout.
     */
    private int flag = 0;
    private TextView mTv_height_unit;
    /**
     * 0 selects the 50 to 250 list, any other value the 20 to 98 list.
     */
    private int metric;
    private String unitString = "";
    @Override
    public void initUI()
    {
        setContentView(R.layout.activity_set_height);
        mContext = this;
        mSelectGender = AppConfig.getGender();

        mBack = (ImageView) findViewById(R.id.iv_back);
        mM = (TextView) findViewById(R.id.tv_m);
        mHeightNext = (TextView) findViewById(R.id.tv_height_next);
        mHeightMPickerView = (PickerUI) findViewById(R.id.picker_view);
        mTitleTop = (TextView) findViewById(R.id.tv_title_top);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mCanle = (TextView) findViewById(R.id.tv_canle);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_setting_next);
        ll_setting_height = (RelativeLayout) findViewById(R.id.ll_setting_height);
        mTv_height_unit = (TextView) findViewById(R.id.tv_height_unit);

        flag = getIntent().getIntExtra("flag", 0);
        if(flag == 0 )
        {
            mTitleTop.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.INVISIBLE);
            mLinearLayout.setVisibility(View.VISIBLE);
            ll_setting_height.setVisibility(View.GONE);
        }
        else
        {
            mTitleTop.setVisibility(View.INVISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            ll_setting_height.setVisibility(View.VISIBLE);
        }

        metric = AppConfig.getMetricCheck();
        unitString = MetricChangeUtil.showCorrectUnit(mContext, metric, 1);
        KLog.e(TAG, "initUI unitString = " + unitString);
        mTv_height_unit.setText(unitString);
    }

    @Override
    public void initData()
    {
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
        // For metric 0 the list has 201 entries, "50" to "250", otherwise 79 entries, "20" to
        // "98", so a value's picker index is the value minus the first entry.
        List<String> mListCm = new ArrayList<>();
        if(metric ==0 )
        {
            for (int i = 50; i <= 250; i++) {
                mListCm.add(String.valueOf(i));
            }
        }else
        {
            //20~98in
            for (int i = 20; i <= 98; i++) {
                mListCm.add(String.valueOf(i));
            }
        }
        mHeightMPickerView.setItems(this, mListCm);

        // With no stored height, the default is 70 for gender 0 and 60 otherwise; for example
        // metric 0 and gender 0 slides to index 70 - 50 = 20, which shows "70".
        if(AppConfig.getHeight().equals("")){
            if (mSelectGender == 0) {
                mSelectNumber = "70";
            } else {
                mSelectNumber = "60";
            }
            mHeightMPickerView.slide(Integer.parseInt(mSelectNumber) - ((metric == 0) ? 50 : 20));
        }else
        {
            // The stored height is rounded, converted to the display unit with showCorrectValue
            // and rounded again, so mSelectNumber matches the picker's units.
            mSelectNumber = String.valueOf(Math.round(Double.parseDouble(AppConfig.getHeight())));
            int height = (int) Math.round(MetricChangeUtil.showCorrectValue(metric, 1, Double.parseDouble(mSelectNumber)));
            KLog.e(TAG, "metric = " + metric + " initData height = " + height + " mSelectNumber = " + mSelectNumber);
            mSelectNumber = String.valueOf(height);
            if(metric ==0 )
            {
                // For example a height of 175 slides to index 125, which shows "175".
                mHeightMPickerView.slide((height > 50) ? (height - 50) : 50);
            }else
            {
                mHeightMPickerView.slide((height > 20) ? (height - 20) : 20);
            }
        }
        // Only clicks reported through this listener replace mSelectNumber; otherwise the
        // preselected value from above is what gets saved.
        mHeightMPickerView.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener()
        {
            @Override public void onItemClickPickerUI(int which,
                                                      int position, String valueResult) {
                mSelectNumber = valueResult;
            }
        });
    }

    @Override
    public void initListener()
    {
        mBack.setOnClickListener(this);
        mHeightNext.setOnClickListener(this);
        mCanle.setOnClickListener(this);
        findViewById(R.id.tv_target_next).setOnClickListener(this);
    }

    @Override
    protected void processClick(View view)
    {
        KLog.i(TAG, "processClick mSelectNumber = " + mSelectNumber);
        switch (view.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_canle:
                finish();
                break;
            case R.id.tv_target_next:
                // The height is converted back with showMeticValue and saved before the update
                // request is sent; the activity closes only when the callback sees HTTP 200.
                AppConfig.setHeight(""+ MetricChangeUtil.showMeticValue(metric, 1, Integer.parseInt(mSelectNumber)));
                OkHttpUtils.updateInfo(mUpdateInfoHandler);
                break;
            case R.id.tv_height_next:
                // In the setup flow the height is saved and the weight screen is opened with 0,
                // while this activity stays on the back stack.
                AppConfig.setHeight(""+MetricChangeUtil.showMeticValue(metric, 1, Integer.parseInt(mSelectNumber)));
                UIHelper.showSetWeight(mContext, 0);
                break;
        }
    }

    /**
     * OkHttp runs these callbacks off the main thread, which is why the toast below is posted with
     * runOnUiThread.
     */
    com.squareup.okhttp.Callback mUpdateInfoHandler = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e)
        {
            mLoadingDialog.dismiss();
            KLog.e("更新失败", "" + request.body().toString());
        }

        @Override
        public void onResponse(Response response) throws IOException
        {
            mLoadingDialog.dismiss();
            int response_code = response.code();
            final String body = response.body().string();
            // On any code other than 200 the body is parsed as JSON and its "message" field shown;
            // if parsing fails only the stack trace is printed and the screen stays open.
            if (response_code != 200) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    final JSONObject finalJsonObject = jsonObject;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getApplicationContext(), finalJsonObject.optString("message"));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On success the raw body is logged as JSON and the activity finishes.
                KLog.json("" + body);
                finish();
            }
        }
    };
}
