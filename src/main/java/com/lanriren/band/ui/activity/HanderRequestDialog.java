/*
 * Shows an incoming friend request from the "friend" intent extra, with accept and decline
 * buttons, and sends the choice to the server. Both buttons show the loading dialog and call
 * OkHttpUtils.handerUser with the friend's ID, passing true for OK and false for cancel, and both
 * share the callback mHanderRequest. That callback closes the loading dialog. On HTTP 200 it also
 * closes the activity; otherwise it shows the server's "message" and leaves the dialog open so the
 * user can choose again.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.Friend;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.view.CircleImageView;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HanderRequestDialog extends BaseActivity {
  
    public CircleImageView userImage;
    private TextView UserName;
    private TextView UserId;
    private Button mBtnOK;
    private Button mBtnCanle;
    private Context mContext;
    private LoadingDialog mLoadingDialog;
    private Friend mFriend;

	@Override
	public void initUI() {
		setContentView(R.layout.dialog_hander_request);
		userImage = (CircleImageView) findViewById(R.id.iv_user_image);
		UserName = (TextView) findViewById(R.id.tv_user_name);
		UserId = (TextView) findViewById(R.id.tv_user_id);
	    mBtnOK = (Button) findViewById(R.id.btn_ok);
	    mBtnCanle = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	public void initData() {
		   mContext = this;
		   mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
	 	   mFriend = (Friend) getIntent().getSerializableExtra("friend");
   	       if(this.mFriend!=null){
   	    	   UserName.setText(mFriend.getFname());
   	    	   UserId.setText(getString(R.string.ueser_id)+mFriend.getFid());
   	    	   ImageLoader.getInstance().displayImage(mFriend.getFpic(), userImage,options);
		   }
	}

	@Override
	public void initListener() {
		 mBtnOK.setOnClickListener(this);
		 mBtnCanle.setOnClickListener(this);
	}

	/**
	 * Both branches read the ID of mFriend, which initData set from the intent.
	 */
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			mLoadingDialog.show();
			OkHttpUtils.handerUser(mFriend.getFid(), false, mHanderRequest);
			break;
		case R.id.btn_ok:
			mLoadingDialog.show();
			OkHttpUtils.handerUser(mFriend.getFid(), true, mHanderRequest);
			break;
		default:
			break;
		}
	}
	
	Callback mHanderRequest = new Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			mLoadingDialog.dismiss();
			String str = request.body().toString();
			KLog.e(str);
		}

		@Override
		public void onResponse(Response response) throws IOException {
		    mLoadingDialog.dismiss();
		    // The code and the body are read first because the body string can be consumed only
		    // once.
		    final int response_code = response.code();
			final String str = response.body().string();
			// Any status other than 200, for example 400 or 201, comes here. The toast is posted
			// to the main thread because OkHttp calls this callback on its own thread. A body that
			// is not JSON is only printed.
			if(response_code!=HttpURLConnection.HTTP_OK){
				JSONObject json;
				try {
					json = new JSONObject(str);
					final JSONObject js = json;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast(getApplicationContext(), js.optString("message"));
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// On success the body is logged and the request dialog closes.
				KLog.json(str+"");
				finish();
			}
		}
	};

}
