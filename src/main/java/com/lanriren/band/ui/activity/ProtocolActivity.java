/*
 * Shows the service agreement page in a WebView loaded from a fixed remote address, with a back
 * button that closes the screen. The page loads in initData, so initUI must already have found
 * mWebView.
 */
package com.lanriren.band.ui.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;

/**
 * @Title:服务协议
 * @ClassName:com.lanriren.band.ui.activity.ProtocolActivity.java
 * */
public class ProtocolActivity extends BaseActivity {

    private WebView mWebView;
    private ImageView mBack;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_protocol);
        mWebView=(WebView) findViewById(R.id.webView);
        mBack=(ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void initData() {
        // JavaScript is off and zoom is off. Layout is forced to a single column, and text
        // defaults to UTF-8 when the page declares no encoding.
        WebSettings webSettings= mWebView.getSettings();
        webSettings.setJavaScriptEnabled(false);//禁用JS
        webSettings.setAllowFileAccess(true);   //设置WebView支持本地文件
        webSettings.setBuiltInZoomControls(false);//隐藏控制按钮
        webSettings.setSupportZoom(false); //设置不支持缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置只展示一列
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);   //设置开启缓存功能
        // LOAD_DEFAULT uses cached content when it has not expired and otherwise goes to the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.loadUrl("http://api.agreement.example/v1/app/user-agreement?app-id=YOUR_APP_ID");//加载URL
    }


    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        // Only iv_back is registered in initListener, so every other id falls through to default.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            default:
                break;

        }
    }
}
