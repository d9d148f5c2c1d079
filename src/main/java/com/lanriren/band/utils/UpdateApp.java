/*
 * Checks for a newer app version: chechUpdate posts the current version code to the server URL
 * taken from OkHttpUtils, without the session cookie, and reports through sendResult. A network
 * failure, a non-200 status, or a body without an integer version-code reports update false with
 * the current version code. The result Message goes to the Handler given at construction and is
 * handled on that Handler's thread, not on the network thread.
 */
package com.lanriren.band.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * APP版本更新检查：向服务器(/v1/app/recent)查询最新版本，
 * 结果以Message交给Handler，Bundle中有 "update"(boolean)、"url"(安装包地址)、"versionCode"(最新版本号)
 */
public class UpdateApp {

    private static final String TAG = UpdateApp.class.getSimpleName();

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient mClient = new OkHttpClient();

    private Handler mHandler;

    /**
     * @param handler 接收检查结果
     */
    public UpdateApp(Context context, Handler handler) {
        mHandler = handler;
    }

    /**
     * 检查更新
     *
     * @param currentVersionCode 当前版本号
     */
    public void chechUpdate(final int currentVersionCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("version-code", currentVersionCode);
        } catch (JSONException e) {
            KLog.e(TAG, e.toString());
        }
        Request request = new Request.Builder().url(OkHttpUtils.getServerUrl() + "/v1/app/recent")
                .post(RequestBody.create(JSON_TYPE, params.toString())).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                KLog.e(TAG, "chechUpdate failed: " + e);
                sendResult(false, "", currentVersionCode);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read before the status is checked, so it can be logged together with
                // a non-200 code.
                String body = response.body().string();
                if (response.code() != 200) {
                    KLog.e(TAG, "chechUpdate: " + response.code() + " " + body);
                    sendResult(false, "", currentVersionCode);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    int versionCode = json.getInt("version-code");
                    // update is true only when the server's code is strictly greater: current 12
                    // and server 15 gives true with versionCode 15, while equal codes give false.
                    // optString gives "" when download-url is missing.
                    sendResult(versionCode > currentVersionCode, json.optString("download-url"), versionCode);
                } catch (JSONException e) {
                    KLog.e(TAG, "chechUpdate: " + e);
                    sendResult(false, "", currentVersionCode);
                }
            }
        });
    }

    private void sendResult(boolean update, String url, int versionCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("update", update);
        bundle.putString("url", url);
        bundle.putInt("versionCode", versionCode);
        // The Message is obtained from mHandler, so sendMessage runs that Handler's handleMessage
        // on its own looper.
        Message msg = mHandler.obtainMessage();
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
}
