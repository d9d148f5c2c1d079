/*
 * Collects a feedback text and a contact string, checks them on the UI thread and, when they pass,
 * sends them through OkHttpUtils with mOptionHandler as the callback. A click on the send button
 * goes to processClick, which checks connectivity and calls postFeedback; postFeedback shows
 * mLoadingDialog before sending, and the callback dismisses it and reports the server reply.
 * mContext and mLoadingDialog are set in initData and must exist before the first send click.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.utils.StringUtils;
import com.lanriren.band.utils.ToastUtils;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title:意见反馈
 * @ClassName:com.lanriren.band.ui.activity.OptionActivity.java
 */
public class OptionActivity extends BaseActivity {

    private EditText mOptionContact;
    private EditText mOption;
    private ImageView mBack;
    private TextView mSendOption;
    private Context mContext;
    private LoadingDialog mLoadingDialog;





    @Override
    public void initUI() {
        setContentView(R.layout.activity_option);
        mOptionContact = (EditText) findViewById(R.id.et_option_contact);
        mOption = (EditText) findViewById(R.id.et_option);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mSendOption = (TextView) findViewById(R.id.tv_send_option);
        //去除hint提示，获取焦点之后
        mOptionContact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // When the field gains focus, its hint is moved into the view's tag and cleared; when
            // it loses focus, the hint is restored from that tag. Losing focus always follows a
            // gain, so the tag is already set when it is read.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (!hasFocus) {
                    _v.setHint(_v.getTag().toString());
                } else {
                    String hint=_v.getHint().toString();
                    _v.setTag(hint);
                    _v.setHint("");
                }
            }
        });
        //去除hint提示，获取焦点之后
        mOption.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (!hasFocus) {
                    _v.setHint(_v.getTag().toString());
                } else {
                    String hint=_v.getHint().toString();
                    _v.setTag(hint);
                    _v.setHint("");
                }
            }
        });
    }

    @Override
    public void initData() {
        // mContext is used for the network check, the dialog and every toast in this class.
        mContext=this;
        mLoadingDialog=new LoadingDialog(mContext,R.style.loading_dialog);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mSendOption.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        // Handles the ids registered in initListener: back closes the screen, send posts feedback
        // only when a network is connected.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send_option:   // 如果网络联通，发布反馈，否则提示联网
                if(NetworkUtil.isNetworkConnected(mContext)){
                    postFeedback(mOption.getText().toString(), mOptionContact.getText().toString());
                }else {
                    showToast(mContext,mContext.getString(R.string.network_not_connected));
                }
                break;
            default:
                break;
        }
    }



    /**
     * 意见反馈
     *
     * @param content 内容
     * @param contactInfo   联系方式
     */

    public void postFeedback(final String content, String contactInfo) {

        // Checks run in a fixed order and stop at the first failure, so only one toast shows:
        // empty contact, then empty content, then contact format, then content length.
        if(!contactInfo.equals("")){

            if (!content.equals("")) {
                // By operator precedence this reads ((numeric and length 10 or less) and length 5
                // or more) or mobile or email. For example, "12345" passes as numeric, while
                // "1234" fails that branch and passes only if isMobileNum or isEmail accepts it.
                if ((StringUtils.isNumeric(contactInfo)
                        && contactInfo.length() <= 10)
                        && contactInfo.length() >= 5 || StringUtils.isMobileNum(contactInfo) || StringUtils.isEmail(contactInfo)) {
                    // Content must be at least 12 characters; an 11-character text gets the
                    // content_is_short toast and nothing is sent.
                    if (content.length() >= 12) {
                        mLoadingDialog.show();
                        OkHttpUtils.sendFeedback(content,contactInfo,mOptionHandler);
                    } else {
                        ToastUtils.showTextToast(mContext, R.string.content_is_short);
                    }
                } else {
                    ToastUtils.showTextToast(mContext, R.string.right_contact);
                }

            } else {
                ToastUtils.showTextToast(mContext, R.string.enter_your_suggestion);
            }
        }else{
            ToastUtils.showTextToast(mContext,R.string.contact_info);
        }

    }



    /**
     * Receives the result of sendFeedback. Its methods run off the UI thread, so view and toast
     * work is posted with runOnUiThread.
     */
    com.squareup.okhttp.Callback mOptionHandler=new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            String error=request.body().toString();
            KLog.e("error","数据异常 ----------  "+error);
            mLoadingDialog.dismiss();

        }

        @Override
        public void onResponse(Response response) throws IOException {
            // The dialog is dismissed before the status code is checked, so it closes for both
            // success and error replies.
            mLoadingDialog.dismiss();
            int response_code= response.code();
            // The body is read once here so that both branches can use it.
            final String body=response.body().string();
            if(response_code==200){
                KLog.json(""+body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showTextToast(mContext,R.string.handle_feedback);
                        mOption.setText("");
                        mOptionContact.setText("");
                    }
                });

            }else{

                try {
                    // On a non-200 reply, the body is parsed as JSON and its "message" field is
                    // shown. optString gives an empty string if that field is absent.
                    final JSONObject json=new JSONObject(body);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getApplicationContext(),json.optString("message"));

                        }
                    });
                } catch (JSONException e) {
                    // If the body is not valid JSON, no toast is shown; the stack trace is only
                    // printed.
                    e.printStackTrace();
                }
            }


        }
    };
}
