/*
 * Manages friend requests in two tabs, plus a user search. onselectTab 1 selects the
 * received-requests tab (mListView, mListFriend, mFriendadapter) and 0 the sent-requests tab
 * (mMyListView, mMyListFriend, mSendFriendadapter). onResume and each tab tap reload the selected
 * tab from the server through OkHttpUtils. Each request is answered by one of three OkHttp
 * Callback fields: on HTTP 200 they parse the body and push it to the adapter on the UI thread,
 * and on any other status they toast the JSON "message" field. The search opens the first matching
 * user on a separate screen.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.adapter.Friendadapter;
import com.lanriren.band.adapter.SendFriendadapter;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.Friend;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.utils.StringUtils;
import com.lanriren.band.utils.ToastUtils;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity {
    private static final String TAG = AddFriendActivity.class.getSimpleName();

    private ListView mListView;
    private ListView mMyListView;
    private EditText mAddFriend;
    private TextView mAdd;
    private TextView receiveRequests;
    private TextView makeRequests;
    private ImageView mBack;
    private ImageView mTextclose;
    private LoadingDialog mLoadingDialog;

    private Context mContext;
    private Friendadapter mFriendadapter;
    private List<Friend> mListFriend;
    private ImageLoader imageLoader;
    /**
     * 1 means received requests are shown and 0 means sent requests. It starts at 1 to match the
     * selected states set in initData, and it decides which list onResume reloads.
     */
    private int onselectTab = 1;
    private SendFriendadapter mSendFriendadapter;
    private List<Friend> mMyListFriend;
    /**
     * Filled only by the search callback and cleared before each new search, so results of earlier
     * searches do not pile up.
     */
    private List<Friend> mQueryUserList;


    @Override
    public void initUI() {
        setContentView(R.layout.activity_friend);
        mListView = (ListView) findViewById(R.id.list_friend);
        mMyListView = (ListView) findViewById(R.id.list_my_friend);
        mBack = (ImageView) findViewById(R.id.iv_sidebar);
        mAddFriend = (EditText) findViewById(R.id.et_add_friend);
        mAdd = (TextView) findViewById(R.id.tv_add_friend);
        receiveRequests = (TextView) findViewById(R.id.tv_receive_requests);
        makeRequests = (TextView) findViewById(R.id.tv_make_requests);
        mTextclose = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    public void initData() {
        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
        mListFriend = new ArrayList<>();
        mQueryUserList = new ArrayList<>();
        mMyListFriend = new ArrayList<>();
        mFriendadapter = new Friendadapter(this, options);
        mSendFriendadapter = new SendFriendadapter(mContext, options);

        mListView.setAdapter(mFriendadapter);
        mMyListView.setAdapter(mSendFriendadapter);

        receiveRequests.setSelected(true);
        makeRequests.setSelected(false);
        imageLoader = ImageLoader.getInstance();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The row position indexes mListFriend, which is the same list last handed to
            // mFriendadapter, so the clicked row and the passed Friend line up.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 查看详情
                 */
                UIHelper.showHanderRequest(mContext, mListFriend.get(position));

            }
        });

        mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same pairing holds for the sent tab: positions index mMyListFriend, the list
                // last given to mSendFriendadapter.
                UIHelper.showHanderFriend(mContext, mMyListFriend.get(position));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, so returning from the screens opened by
        // item clicks shows fresh data for the selected tab.
        if (onselectTab == 1) {
            getAddRequestList();
        } else {
            getAddMyRequestList();
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        receiveRequests.setOnClickListener(this);
        makeRequests.setOnClickListener(this);
        mTextclose.setOnClickListener(this);

    }

    /**
     * Clears the received list and the adapter before requesting, so stale rows disappear at once.
     * The callback replaces mListFriend with the parsed list but pushes it to the adapter only
     * when it is non-empty, so an empty reply leaves the already-cleared list showing. Without a
     * connection only a toast is shown and the list is kept.
     */
    public void getAddRequestList() {
        if (NetworkUtil.isNetworkConnected(mContext)) {
            if (mListFriend != null && mListFriend.size() > 0) {
                mListFriend.clear();
                mFriendadapter.setData(mListFriend);
            }
            OkHttpUtils.getAddRequestList(mAddListAsyncHttpResponseHandler);
        } else {
            showToast(mContext, getString(R.string.network_not_connected));
        }

    }

    /**
     * Follows the same steps for the sent-requests tab, with the clear-and-refresh of the adapter
     * posted through runOnUiThread.
     */
    public void getAddMyRequestList() {
        if (NetworkUtil.isNetworkConnected(mContext)) {
            if (mListFriend != null && mMyListFriend.size() > 0) {
                mMyListFriend.clear();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSendFriendadapter.setData(mMyListFriend);
                    }
                });

            }

            OkHttpUtils.getAddRequestMyList(mAddMyListAsyncHttpResponseHandler);
        } else {
            ToastUtils.showTextToast(mContext, getString(R.string.network_not_connected));
        }

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case          R.id.iv_sidebar:
                finish();
                break;
            case            R.id.iv_close:
                mAddFriend.setText("");
                break;
            case                R.id.tv_add_friend:
                // Input is trimmed, so whitespace-only text counts as empty and shows the
                // query_by_condition toast instead of searching.
                String addText = mAddFriend.getText().toString().trim();
                if (!StringUtils.isEmpty(addText)) {
                    // The loading dialog is shown only for searches, though every callback
                    // dismisses it.
                    mLoadingDialog.show();
                    if (mQueryUserList != null && mQueryUserList.size() > 0) {
                        mQueryUserList.clear();
                    }
                    OkHttpUtils.queryUsers(addText, queryListAsyncHttpResponseHandler);
                } else {
                    ToastUtils.showTextToast(mContext, R.string.query_by_condition);
                }


                break;
            case                R.id.tv_receive_requests:
                onselectTab = 1;
                receiveRequests.setSelected(true);
                makeRequests.setSelected(false);
                mListView.setVisibility(View.VISIBLE);
                mMyListView.setVisibility(View.GONE);
                // The tab switch and visibility change always happen; only the reload is skipped
                // when CommonUtils.isFastDoubleClick() reports a rapid repeat tap.
                if (!CommonUtils.isFastDoubleClick()) {
                    getAddRequestList();
                }
                break;
            case            R.id.tv_make_requests:
                onselectTab = 0;
                receiveRequests.setSelected(false);
                makeRequests.setSelected(true);
                mListView.setVisibility(View.GONE);
                mMyListView.setVisibility(View.VISIBLE);
                if (!CommonUtils.isFastDoubleClick()) {
                    getAddMyRequestList();
                }
                break;
        }

    }


    /**
     * Handles the received-requests reply. The body is read once with string(), which consumes it,
     * and the string is reused afterwards. A non-200 body that is not JSON only prints the
     * exception, with no toast.
     */
    com.squareup.okhttp.Callback mAddListAsyncHttpResponseHandler = new com.squareup.okhttp.Callback() {


        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            // On failure only the request body's toString is logged; no toast is shown, and the
            // list stays as it was cleared before the request.
            String failure = request.body().toString();
            KLog.e("error", "数据异常 ----------  " + failure);

        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int response_code = response.code();

            String body = response.body().string();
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
                // Replaces the list reference rather than filling the old list. The adapter is
                // pointed at the new list inside runOnUiThread, so click positions keep indexing
                // the shown data.
                mListFriend = ParamJson.paramJsonFriend(body);
                if (mListFriend != null && mListFriend.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFriendadapter.setData(mListFriend);
                        }
                    });
                }

            }
        }
    };

    /**
     * Handles the sent-requests reply the same way, logging each parsed friend's name before
     * updating mSendFriendadapter.
     */
    com.squareup.okhttp.Callback mAddMyListAsyncHttpResponseHandler = new com.squareup.okhttp.Callback() {


        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            String failure = request.body().toString();
            KLog.e("朋友圈测试--", "数据异常--" + failure);
            KLog.e("error", "数据异常 ----------  " + failure);

        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            final int response_code = response.code();
            KLog.e("朋友圈测试--", response_code);
            String body = response.body().string();
            // Error replies from this endpoint are also logged with their message before the
            // toast.
            if (response_code != 200) {
                try {
                    final JSONObject json = new JSONObject(body);
                    KLog.e("朋友圈测试--", json.optString("message"));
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
                KLog.e("朋友圈测试--", "" + body.toString());
                mMyListFriend = ParamJson.paramJsontoFriend(body);
                for (int i = 0; i < mMyListFriend.size(); i++) {
                    KLog.e("朋友圈测试--", mMyListFriend.get(i).getFname());
                }
                if (mMyListFriend != null && mMyListFriend.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mSendFriendadapter.setData(mMyListFriend);
                        }
                    });
                }
            }
        }
    };


    /**
     * Handles the search reply. A 200 body is a JSON array of users, and each element becomes a
     * Friend built from "id", "head-pic-url", the "nickname" inside the "info" object, and
     * "today-steps".
     */
    com.squareup.okhttp.Callback queryListAsyncHttpResponseHandler = new com.squareup.okhttp.Callback() {


        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            String failure = request.body().toString();
            KLog.e(failure);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int response_code = response.code();
            final String body = response.body().string();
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

                try {
                    // optInt and optString yield 0 or an empty string for missing fields, but a
                    // missing "info" object throws and ends the loop, while users parsed before
                    // that stay in mQueryUserList. For example, with three elements where the
                    // second lacks "info", only the first is kept.
                    JSONArray jsonArray = new JSONArray(body);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Friend f = new Friend();
                        JSONObject json = jsonArray.getJSONObject(i);
                        f.setFid(json.optInt("id"));
                        f.setFpic(json.optString("head-pic-url"));
                        f.setFname(json.getJSONObject("info").optString("nickname"));
                        f.setFstep(json.optInt("today-steps"));
                        mQueryUserList.add(f);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the first match is opened, even when several users come back. An empty
                // array, or a parse failure on the first element, ends in the unaviable_user
                // toast.
                if (mQueryUserList != null && mQueryUserList.size() > 0) {
                    UIHelper.showQueryFriend(mContext, mQueryUserList.get(0));
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showTextToast(mContext, R.string.unaviable_user);

                        }
                    });
                }
            }
        }
    };
}
