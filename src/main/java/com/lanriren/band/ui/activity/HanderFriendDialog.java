/*
 * Shows a friend's avatar, name and ID, taken from the "friend" intent extra, in a dialog layout
 * and then closes itself after about two seconds. initListener starts that timer by running
 * showAnimation on mRel_dialog, so initUI must have bound the layout first. processClick does
 * nothing because this class registers no click listeners.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.Friend;
import com.lanriren.band.view.CircleImageView;

public class HanderFriendDialog extends BaseActivity {
 
    private RelativeLayout mRel_dialog;
    public CircleImageView userImage;
    private TextView UserName;
    private TextView UserId;
    private Context mContext;
    
    private Friend mFriend;
    
    @Override
	public void initUI() {
		setContentView(R.layout.dialog_hander_friend);
		mRel_dialog = (RelativeLayout) findViewById(R.id.rel_dialog);
		userImage = (CircleImageView) findViewById(R.id.iv_user_image);
		UserName = (TextView) findViewById(R.id.tv_user_name);
		UserId = (TextView) findViewById(R.id.tv_user_id);
        
	}

	@Override
	public void initListener() {
		 showAnimation(mRel_dialog);
	}

	@Override
	public void initData() {
		   mContext = this;
	 	   mFriend = (Friend) getIntent().getSerializableExtra("friend");
   	       if(this.mFriend!=null){
   	    	   UserName.setText(mFriend.getFname());
   	    	   // The ID line is the string resource with the friend's fid appended directly after
   	    	   // it.
   	    	   UserId.setText(getString(R.string.ueser_id)+mFriend.getFid());
   	    	   ImageLoader.getInstance().displayImage(mFriend.getFpic(), userImage,options);
		   }
	}
 
	@Override
	protected void processClick(View v) {
	
	}
	
	/**
	 * An AlphaAnimation from 1 to 1 keeps the view fully opaque and changes nothing visible; it
	 * serves only as a 2000 ms timer whose end callback calls finish.
	 */
	public void showAnimation(View v) {
		AlphaAnimation aa = new AlphaAnimation(1, 1);       
        aa.setDuration(2000);      
        v.startAnimation(aa); 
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
