/*
 * Shows a friend's profile, passed in the starting intent under the key "friend", and fetches that
 * friend's statistics for today from the server. initUI binds the views. initData fills in the
 * name, ID, gender icon and avatar from the Friend object and, when a network connection exists,
 * shows the loading dialog and starts the request. mGetFriendInfoHandler receives the reply,
 * closes the dialog and writes distance, time, steps and calories into the four text views.
 * initData uses the views found in initUI, so it has to run after it.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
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
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfoActivity extends BaseActivity {
	
	 /**
	  * Holds this activity once initData has run; the loading dialog, the network check and the
	  * toasts in the callback all use it.
	  */
	 private Context mContext;
	 private ImageView mBack;
	 private ImageLoader imageLoader;
	 private LoadingDialog mLoadingDialog;
	 private Friend mFriend;
	 private CircleImageView mUserLogo;
	 private TextView mFriendName;
	 private TextView mFriendId ;
	 private ImageView mFriendGender;
	 private TextView mStep;
	 private TextView mCal;
	 private TextView mKm;
	 private TextView mTime;
	 
	 @Override
	 public void initUI() {
		 setContentView(R.layout.activity_friend_info);
		 mBack = (ImageView) findViewById(R.id.iv_back);
		 mFriendName = (TextView) findViewById(R.id.tv_name);
		 mFriendId = (TextView) findViewById(R.id.tv_id);
		 mFriendGender = (ImageView) findViewById(R.id.tv_gender);
	     mStep = (TextView) findViewById(R.id.tv_step);
		 mCal = (TextView) findViewById(R.id.tv_cal);
		 mKm = (TextView) findViewById(R.id.tv_km);
		 mTime = (TextView) findViewById(R.id.tv_min);
		 mUserLogo = (CircleImageView) findViewById(R.id.iv_user_logo);
	}

	 @Override
	 public void initData() {
	   	 mContext = this;
	   	 mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
	  	 imageLoader = ImageLoader.getInstance();
		 // If the extra is missing, mFriend stays null and the whole block is skipped, so nothing
		 // is filled in and no request is sent.
		 mFriend = (Friend) getIntent().getSerializableExtra("friend");
		 if(mFriend !=null){
			 mFriendName.setText(mFriend.getFname());
			 mFriendId.setText("ID："+mFriend.getFid());
			 // A gender of 0 selects the man icon; any other value, for example 1, selects the
			 // woman icon.
			 mFriendGender.setImageResource(mFriend.getFgender()==0?R.drawable.sidebar_ic_man:R.drawable.sidebar_ic_woman);
			 // Without a connection only a toast is shown and the four stat views keep their
			 // layout text; the avatar below is still requested.
			 if(NetworkUtil.isNetworkConnected(mContext)){
				mLoadingDialog.show();
				OkHttpUtils.getFriendInfoStep(mFriend.getFid(), mGetFriendInfoHandler);
			 }else{
			    showToast(mContext,getString(R.string.network_not_connected));
			 }
			 imageLoader.displayImage(mFriend.getFpic(), mUserLogo,options);
		 }
	}

	 @Override
	 public void initListener() {
		mBack.setOnClickListener(this);
	}

	 @Override
	 protected void processClick(View v) {
		  switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}
	}
	 
	 /**
	  * Created as a field initializer when the activity object is built, so it already exists when
	  * initData passes it to getFriendInfoStep.
	  */
	 Callback mGetFriendInfoHandler  = new Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			mLoadingDialog.dismiss();
			String str = request.body().toString();
			mLoadingDialog.dismiss();
			JSONObject json;
			try {
				json = new JSONObject(str);
				showToast(mContext,json.optString("message"));
			} catch (JSONException ee) {
				ee.printStackTrace();
			}
		}

		@Override
		public void onResponse(Response response) throws IOException {
			mLoadingDialog.dismiss();
			String str = response.body().string();
			KLog.json(str);
			JSONObject json;
			try {
				json = new JSONObject(str);
				final JSONObject todayJson = json.getJSONObject("today-stat");
				// OkHttp calls this callback off the main thread, so the view updates are posted
				// to the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// optInt gives 0 for a missing key, so an absent "mile" shows "0  km"; a
						// fractional number such as 2.7 is cut to 2.
						mKm.setText(todayJson.optInt("mile")+"  km");
						mTime.setText(todayJson.optInt("time")+"  h");
						mStep.setText(todayJson.optInt("count")+"  "+getString(R.string.step));
						mCal.setText(todayJson.optInt("calorie")+"  cal");
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
