/*
 * Shows a found user's picture, name and id from a Friend passed in the launching Intent under
 * "friend", and lets the viewer send an add-friend request. A tap on the add button, when the
 * network is up, shows a loading dialog and sends the friend's id through OkHttpUtils.addUser. The
 * OkHttp callback runs off the UI thread, so onResponse posts its view changes through
 * runOnUiThread. On HTTP 200 a success overlay stays up for two seconds and then the screen
 * closes; otherwise the server's "message" field is shown as a toast. Tapping the overlay or the
 * friend panel closes the screen at once.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.Friend;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.view.CircleImageView;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title:查询到好友的对话框，显示好友的信息
 * @ClassName:com.lanriren.band.ui.activity.QueryFriendDialog.java
 */
public class QueryFriendDialog extends BaseActivity {

	public CircleImageView userImage;
	private TextView UserName;
	private TextView UserId;
	private Button mAddFriend;
	/**
	 * Read from the Intent in initData; when the extra is missing it stays null and the views keep
	 * their layout text.
	 */
	private Friend friend;
	private Context mContext;
	private LoadingDialog mLoadingDialog;
	private RelativeLayout rl_success_toast;
	private RelativeLayout rel_friend;

	@Override
	public void initUI(){
		setContentView(R.layout.dialog_add_friend);

		userImage = (CircleImageView) findViewById(R.id.iv_user_image);
		UserName = (TextView) findViewById(R.id.tv_user_name);
		UserId = (TextView) findViewById(R.id.tv_user_id);
		mAddFriend = (Button) findViewById(R.id.bt_add_friend);
		rl_success_toast = (RelativeLayout) findViewById(R.id.rl_success_toast);
		rel_friend = (RelativeLayout) findViewById(R.id.rel_friend);
	}


	@Override
	public void initData() {
		mContext=this;
		mLoadingDialog=new LoadingDialog(mContext,R.style.loading_dialog);

		// Relies on initUI having already bound UserName, UserId and userImage, since they are
		// filled here.
		friend= (Friend) getIntent().getSerializableExtra("friend");
		if(friend!=null){
			UserName.setText(friend.getFname());
			// The id label is the ueser_id string with the numeric id appended directly after it.
			UserId.setText(getString(R.string.ueser_id)+friend.getFid());
			ImageLoader.getInstance().displayImage(friend.getFpic(),userImage,options);
		}

	}

	@Override
	public void initListener() {
		mAddFriend.setOnClickListener(this);
		rl_success_toast.setOnClickListener(this);
		rel_friend.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()){

			case R.id.rl_success_toast:
			case R.id.rel_friend:
				finish();
				break;
			case R.id.bt_add_friend:
				if(NetworkUtil.isNetworkConnected(mContext)){
					mLoadingDialog.show();
					// Only the friend id is filled in; the other three arguments are sent empty.
					// When the network is down nothing is sent and nothing is shown.
					OkHttpUtils.addUser("",""+friend.getFid(),"","",mAddAsyncHttpResponseHandler);
				}
				break;
			default:
				break;
		}
	}


	/**
	 * 网络请求回调，添加user到我的好友
	 */
	com.squareup.okhttp.Callback mAddAsyncHttpResponseHandler=new com.squareup.okhttp.Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			mLoadingDialog.dismiss();
			String error=request.body().toString();
			KLog.e("error","数据异常 ----------  "+error);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			int response_code= response.code();
			// An OkHttp body can be read only once, so it is read here before the status check and
			// reused by both branches.
			final String body=response.body().string();
			if(response_code==200){
				KLog.json(""+body);
				KLog.e("朋友圈测试--",body.toString());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mLoadingDialog.dismiss();
						rl_success_toast.setVisibility(View.VISIBLE);
						// The overlay stays up for the animation's two seconds, after which
						// showAnimation closes the screen.
						showAnimation(rl_success_toast);
					}
				});
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mLoadingDialog.dismiss();
					}
				});

				try {
					// A body that is not JSON throws here, so the user gets no toast; the loading
					// dialog has already been dismissed above.
					final JSONObject json=new JSONObject(body);
					KLog.e("朋友圈测试--",json.optString("message"));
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




	public void showAnimation(View tv){
		// Alpha runs from 1.0 to 1.0, so nothing visibly changes; the animation only acts as a
		// 2000 ms timer whose end calls finish().
		AlphaAnimation aa = new AlphaAnimation(1.0F, 1.0F);
		//设置动画时间
		aa.setDuration(2000);
		tv.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}

		});
	}



}
