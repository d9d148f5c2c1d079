/*
 * Shows a ranking list of Friend rows, fetched from the server each time the screen resumes and
 * again after each pull-to-refresh or successful delete. getListFriend checks the network, shows
 * the shared loading dialog and calls OkHttpUtils.getRanking; mHandler parses the reply with
 * ParamJson.paramRank on the UI thread and hands the new list to the adapter. Each row has a swipe
 * menu with one delete item that calls OkHttpUtils.deleteUsers and, on success, fetches the list
 * again. A header row opens the add-friend screen, the share icon snapshots the screen and opens
 * sharing, and tapping another user's row opens their profile.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanriren.band.R;
import com.lanriren.band.adapter.Rankingadapter;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.Friend;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.utils.ScreenUtils;
import com.lanriren.band.utils.ToastUtils;
import com.lanriren.band.view.LoadingDialog;
import com.lanriren.band.view.PullToRefreshSwipeMenuListView;
import com.lanriren.band.view.pulltorefresh.RefreshTime;
import com.lanriren.band.view.swipemenulistview.SwipeMenu;
import com.lanriren.band.view.swipemenulistview.SwipeMenuCreator;
import com.lanriren.band.view.swipemenulistview.SwipeMenuItem;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title:和好友战
 * ClassName:com.lanriren.band.ui.activity.RankingActivity
 */
public class RankingActivity extends BaseActivity implements PullToRefreshSwipeMenuListView.IXListViewListener{
    private static final String TAG = "RankingActivity";
    private ImageView mBack;
    private ImageView mImageShare;
    private RelativeLayout mRelAddFriends;
    private PullToRefreshSwipeMenuListView mListView;
    private Rankingadapter mRankingadapter;
    private Context mContext;
    private LoadingDialog mLoadingDialog;
    /**
     * Rows currently shown; replaced by a new list on every successful fetch and indexed by both
     * the swipe-menu and row-click handlers.
     */
    private List<Friend> mListFriends;
    /**
     * Header holding the add-friend row; added to the list in initUI, so it takes a list position
     * ahead of the friend rows.
     */
    private View mHeadView;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means changes made on other screens show up on return.
        getListFriend();
    }

    /***
     * 获取好友列表
     */
    public void getListFriend(){
        if(NetworkUtil.isNetworkConnected(mContext)){
            mLoadingDialog.show();
            // The old rows are cleared before the request, so mListFriends stays empty until a
            // reply arrives, and stays empty if the request fails.
            if(mListFriends!=null&&mListFriends.size()>0){
                mListFriends.clear();
            }
            // mHandler is the OkHttp callback defined below, not an android Handler.
            OkHttpUtils.getRanking(mHandler);
        }else{
            showToast(mContext,getString(R.string.network_not_connected));
        }

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_ranking);
        mBack= (ImageView) findViewById(R.id.iv_sidebar);
        mListView=(PullToRefreshSwipeMenuListView) findViewById(R.id.ranking_listview);
        // Inflated with no parent, so the header gets default list layout params when it is added.
        mHeadView=getLayoutInflater().inflate(R.layout.ranking_botton,null);
        mRelAddFriends=(RelativeLayout) mHeadView.findViewById(R.id.rel_add_friend);
        mImageShare= (ImageView) findViewById(R.id.iv_share);
        mListView.addHeaderView(mHeadView);
        //使能下拉刷新功能
        mListView.setPullRefreshEnable(true);
        //关闭上拉加载功能
        mListView.setPullLoadEnable(false);
        //listview设置刷新加载回调接口
        mListView.setXListViewListener(this);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // One delete item per row, a fifth of the screen wide: on a 1080 px wide screen
                // that is 216 px, with a white size-16 title on a red background.
                SwipeMenuItem deleteItem=new SwipeMenuItem(mContext);
                //设置背景颜色
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                //设置宽
                deleteItem.setWidth((ScreenUtils.getScreenWidth(mContext))/5);
                //添加标题
                deleteItem.setTitle(getString(R.string.delete));
                //设置标题字体大小
                deleteItem.setTitleSize(16);
                //设置标题字体颜色
                deleteItem.setTitleColor(Color.WHITE);
                //将item添加到menu
                menu.addMenuItem(deleteItem);

            }
        };
        //设置menu
        mListView.setMenuCreator(creator);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {

        // The 2000 ms delay keeps the refresh header on screen; only afterwards is the time saved
        // and onLoad called to start the real fetch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取系统时间
                SimpleDateFormat   df   =   new   SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                // Saved as month-day hour:minute so the header can later show when the list was
                // last refreshed.
                RefreshTime.setRefreshTime(getApplicationContext(), df.format(new Date()));
                onLoad();
            }
        }, 2000);

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Pull-up loading is disabled in initUI, so this only resets the indicators and never
        // fetches.
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        //刷新停止按钮
        mListView.stopRefresh();
        //加载停止按钮
        mListView.stopLoadMore();
    }
    /**
     * Starts a fetch and stops both indicators straight away, without waiting for the reply; the
     * loading dialog is what shows the fetch in progress.
     */
    private void onLoad() {
        getListFriend();
        mListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        //刷新停止按钮
        mListView.stopRefresh();
        //加载停止按钮
        mListView.stopLoadMore();
    }

    @Override
    public void initData() {
        mContext=this;
        mLoadingDialog=new LoadingDialog(mContext,R.style.loading_dialog);
        mRankingadapter=new Rankingadapter(mContext,options);
        mListView.setAdapter(mRankingadapter);
        // Starts empty so the click handlers have a list to index before the first reply arrives.
        mListFriends = new ArrayList<>();

        //设置删除点击事件
        mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                if(NetworkUtil.isNetworkConnected(mContext)){
                    KLog.e("用户ID", mListFriends.get(position).getFid() + "----");
                    // Here position is used directly as the index into mListFriends. A row whose
                    // id equals AppConfig.getUserid() is refused with a toast instead of being
                    // deleted.
                    if(mListFriends.get(position).getFid()!=AppConfig.getUserid()){
                        mLoadingDialog.show();
                        OkHttpUtils.deleteUsers(mListFriends.get(position).getFid(),mDeleteHandler);
                    }else{
                        ToastUtils.showTextToast(mContext,R.string.cannot_del_youself);
                    }

                }else{
                    showToast(mContext,getString(R.string.network_not_connected));
                }
            }
        });

        // 响应用户点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two positions are not friend rows, so position 2 maps to index 0 and
                // position 5 to index 3. The row whose id equals AppConfig.getUserid() opens
                // nothing.
                if(position>=2&&mListFriends.get(position-2).getFid()!=AppConfig.getUserid()){
                    UIHelper.showFriendInfo(mContext,mListFriends.get(position-2));
                }
            }
        });



    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mRelAddFriends.setOnClickListener(this);
        mImageShare.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.iv_sidebar://返回按钮
                finish();
                break;
            case R.id.iv_share://分享图片给好友

                // When CommonUtils.isFastDoubleClick returns true the tap is ignored.
                if(!CommonUtils.isFastDoubleClick()){
                    // The snapshot is taken before the share screen opens, so it captures this
                    // list rather than the next screen.
                    ImageUtil.snapShotWithoutStatusBar(this);
                    UIHelper.showShareActivity(mContext, "http://www.band.example/");
                }
                break;
            case R.id.rel_add_friend://添加好友
                UIHelper.showAddFriend(mContext);
                break;
            default:
                break;
        }
    }


    /***
     * 获取好友列表异步请求网络回调
     */
    com.squareup.okhttp.Callback mHandler=new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // Only dismisses the dialog and logs, so the list remains as emptied by getListFriend.
            mLoadingDialog.dismiss();
            String error=request.body().toString();
            KLog.e("error","数据异常 ----------  "+error);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int response_code= response.code();
            final String body=response.body().string();
            if(response_code==200){
                KLog.json(""+body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null parse result is replaced by an empty list, so the adapter and the
                        // click handlers always receive a list.
                        mListFriends=ParamJson.paramRank(body);
                        if(mListFriends==null){
                            mListFriends=new ArrayList<>();
                        }
                        mRankingadapter.setData(mListFriends);
                    }
                });

            }else{

                // Error replies are parsed for a "message" field; if the body is not JSON, only
                // the stack trace is printed and the list stays empty.
                try {
                    final JSONObject json=new JSONObject(body);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getApplicationContext(), json.optString("message"));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };


    /**
     * 删除好友异步请求网络回调
     */
    com.squareup.okhttp.Callback mDeleteHandler=new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            String error=request.body().toString();
            KLog.e("error","数据异常 ----------  "+error);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int response_code= response.code();
            final String body=response.body().string();
            if(response_code==200){
                KLog.json(""+body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a successful delete the whole list is fetched again rather than the
                        // row being removed locally, so positions follow the server's reply.
                        getListFriend();
                    }
                });
            }else{
                try {
                    // As with the list fetch, a non-JSON error body gives no toast.
                    final JSONObject json=new JSONObject(body);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getApplicationContext(), json.optString("message"));

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };


}
