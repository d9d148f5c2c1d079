/*
 * Runs a tap-through help slideshow of five images, picking English or Chinese artwork by the
 * device language. Each tap on the image moves to the next page. A tap on the last page either
 * marks help as seen, opens the main screen and closes, or just closes, depending on the intent's
 * "flag" extra.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;

public class HelpActivity extends BaseActivity {
	private Context mContext;
	private ImageView mImageHelp;
	/**
	 * Index of the page now shown; it only grows.
	 */
	private int mInitTab = 0;
	private int[] mHelps = new int[] { 
			R.drawable.help_img1, 
			R.drawable.help_img2,
			R.drawable.help_img3, 
			R.drawable.help_img4, 
			R.drawable.help_img5 };
	private int flag = 0;// 0: open the main screen after the last page

	@Override
	public void initUI() {
		setContentView(R.layout.activity_help);
		mImageHelp = (ImageView) findViewById(R.id.iv_help);
	}

	@Override
	public void initData() {
		mContext = this;

		//China ->Chinese, not ->English
		if (!AppConfig.isChinese(mContext)) {
			mHelps = new int[] { 
					R.drawable.help_img1_en,
					R.drawable.help_img2_en, 
					R.drawable.help_img3_en, 
					R.drawable.help_img4_en, 
					R.drawable.help_img5_en };
		}

		// Both image sets have five entries, so index 0 is always valid here.
		mImageHelp.setImageResource(mHelps[mInitTab]);
		// A missing extra reads as 0, which takes the open-main path at the end.
		flag = getIntent().getIntExtra("flag", 0);
	}

	@Override
	public void initListener() {
		mImageHelp.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_help:
			// With five pages, taps on pages 0 to 3 advance, and a tap on page 4 leaves the
			// slideshow.
			if (mInitTab < mHelps.length - 1) {
				mInitTab++;
				mImageHelp.setImageResource(mHelps[mInitTab]);
			} else if (flag == 0) {
				// Records that help was seen before leaving, so it is set whenever this path opens
				// the main screen.
				AppConfig.setInitHelp(true);
				UIHelper.showMain(mContext);
				finish();
			} else {

				finish();
			}
			break;
		default:
			break;
		}
	}
}
