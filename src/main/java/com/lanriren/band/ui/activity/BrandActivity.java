/*
 * Shows an about page inside a pull-to-zoom scroll view built from three inflated layouts: a
 * header, a zoom image and a content block. Once the views exist, the page requests the about text
 * through OkHttpUtils.getAboutUs with aboutHandler as the callback. A 200 reply fills the title
 * and body views, using app string resources when a field is blank. Any other status shows the
 * reply's "message" field as a toast. Each view change from the callback is posted with
 * runOnUiThread so it runs on the main thread.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.utils.ScreenUtils;
import com.lanriren.band.view.PullToZoomScrollViewEx;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们界面
 */
public class BrandActivity extends BaseActivity {

    private PullToZoomScrollViewEx scrollView;
    private Context mContext;


    private ImageView mBack;
    private LinearLayout mLinearLayoutContent;
    private RelativeLayout mRelBotton;//底部的布局

    private TextView mBrandName;
    private TextView mBrandContent;
    private TextView mBrandTitle;

    @Override
    public void initUI() {

        setContentView(R.layout.activity_brand);
        final PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        View headView = LayoutInflater.from(this).inflate(R.layout.brand_head_view, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.brand_content_view, null, false);

        mLinearLayoutContent = (LinearLayout) contentView.findViewById(R.id.ll_content);
        mRelBotton = (RelativeLayout) contentView.findViewById(R.id.rel_botton);
        // The scroll view takes the header, zoom and content views here, so the lookups after this
        // resolve against views that are already attached.
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        mBack = (ImageView) headView.findViewById(R.id.iv_back);
        mBrandTitle = (TextView) contentView.findViewById(R.id.about_title);
        mBrandContent = (TextView) contentView.findViewById(R.id.about_content);
        mBrandName = (TextView) headView.findViewById(R.id.brand_name);
        //动态改变headview大小
        final PullToZoomScrollViewEx pullScrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int mScreenWidth = metrics.widthPixels;
        // The header is sized to a 16:10 ratio of the screen width, using float maths. For
        // example, a width of 1080 gives 1080 / 16 = 67.5, and 67.5 × 10 = 675 pixels high.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (10.0F * (mScreenWidth / 16.0F)));
        pullScrollView.setHeaderLayoutParams(headerParams);
        ViewGroup.LayoutParams params_chart = mLinearLayoutContent.getLayoutParams();
        int mScreenWidth1 = ScreenUtils.getScreenWidth(this);
        int mScreenHeigh1 = ScreenUtils.getScreenHeight(this);
        params_chart.width = mScreenWidth1 ;
        // Integer division halves the screen height and drops any remainder: 1920 gives 960, and
        // 1921 also gives 960.
        params_chart.height = mScreenHeigh1/2*1 ;
        mLinearLayoutContent.setLayoutParams(params_chart);
    }

    @Override
    public void initData() {
        mContext = this;
        // mContext is set before the request goes out, so it is available once the callback fires.
        OkHttpUtils.getAboutUs(aboutHandler);
    }

    @Override
    public void initListener() {
        // mBack is only assigned in initUI, so initUI must already have run.
        mBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: //返回键
                finish();
                break;

            default:
                break;
        }
    }


    Callback aboutHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            String result = request.body().toString();
            KLog.e("error", "数据异常 ----------  " + result);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            final int response_code = response.code();
            // The body can be read only once, so it is read here into a final string that both
            // branches and their runnables share.
            final String body = response.body().string();
            // For a non-200 reply the body is parsed for an error message. If the body is not
            // JSON, the exception is printed and no toast appears.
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
                KLog.json("" + body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(body);
                            // optString returns "" when a key is missing, so a missing or empty
                            // "title" falls back to R.string.lanriren_band. The same holds for
                            // "content" and R.string.lanriren_band_intro.
                            mBrandTitle.setText(json.optString("title").isEmpty() ? getString(R.string.lanriren_band) : json.optString("title"));
                            mBrandContent.setText(json.optString("content").isEmpty() ? getString(R.string.lanriren_band_intro) : json.optString("content"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };
}
