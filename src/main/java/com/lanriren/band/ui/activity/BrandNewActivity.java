/*
 * Shows a web page inside the app: initUI inflates the layout and sizes the WebView to the full
 * screen width and half the screen height, and initData configures the WebView and loads a fixed
 * HTTPS address. initData reads mWebView, so initUI must have run before it. Tapping the back
 * image closes the activity.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.utils.ScreenUtils;

/**
 * 关于我们界面
 */
public class BrandNewActivity extends BaseActivity {


    private Context mContext;

    private ImageView mBack;
    private WebView mWebView;

    @Override
    public void initUI() {

        setContentView(R.layout.activity_brand);

        mBack = (ImageView) findViewById(R.id.iv_back);
        mWebView = (WebView) findViewById(R.id.webView);
        // Size comes from the screen rather than the parent. Integer division means a 1080x1920
        // screen gives a 1080x960 view, and an odd height such as 1921 still gives 960.
        ViewGroup.LayoutParams params_chart = mWebView.getLayoutParams();
        int mScreenWidth = ScreenUtils.getScreenWidth(this);
        int mScreenHeigh = ScreenUtils.getScreenHeight(this);
        params_chart.width = mScreenWidth ;
        params_chart.height = mScreenHeigh/2*1 ;
        mWebView.setLayoutParams(params_chart);
    }

    @Override
    public void initData() {
        mContext = this;
        // JavaScript and file access are turned on and zoom is turned off. With LOAD_DEFAULT, the
        // WebView reuses cached content while it is still valid and otherwise fetches from the
        // network.
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setBuiltInZoomControls(false);//是否显示缩放按钮，默认false
        ws.setSupportZoom(false);//设置是否支持缩放
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置布局顺序
        ws.setDefaultTextEncodingName("utf-8");//设置编码格式
        ws.setAppCacheEnabled(true);//启用缓存
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.loadUrl("https://api.vendor.example/v1/app-info/about-us-page?app-id=YOUR_APP_ID");


    }

    @Override
    public void initListener() {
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


}
