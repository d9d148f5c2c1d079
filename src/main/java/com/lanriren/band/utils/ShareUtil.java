/*
 * Opens the share dialog for the app's summary pages. Each public method builds a page URL whose
 * query string carries the figures being shared and hands it to share. share sets the app name as
 * title and site, attaches the picture stored at a fixed file under ImageUtil.getImgPath(), and
 * shows the dialog. The constructor initialises the share SDK, so an instance must be built before
 * any share call.
 */
package com.lanriren.band.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.whatsapp.WhatsApp;

import com.lanriren.band.R;

public class ShareUtil {
	private Context mContext;

	public ShareUtil(Context c) {
		mContext = c;
		ShareSDK.initSDK(mContext);
	}

	private void share(String url) {

		OnekeyShare oks = new OnekeyShare();
		// 關閉sso授權
		oks.disableSSOWhenAuthorize();

		oks.setTitle(mContext.getString(R.string.app_name));
		String path = ImageUtil.getImgPath() + "/lanriren_img.jpg";
		// imagePath是图片的本地路径
		oks.setImagePath(path);

		oks.setUrl(url);

		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(url);
		// Final copy so the anonymous callback can capture the URL.
		final String REDIRECT_URL = url;
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Adjusts parameters per chosen platform: WhatsApp gets no share text and LinkedIn
				// gets no title link; every other platform gets both.
				if (!platform.getName().equals(WhatsApp.NAME)) {
					paramsToShare.setText(mContext.getString(R.string.share_text));
				}
				if (!platform.getName().equals(LinkedIn.NAME)) {
					paramsToShare.setTitleUrl(REDIRECT_URL);
				}
			}
		});

		oks.show(mContext);
	}

	public void shareDefault() {
		String url = "http://www.share-site.example/";

		share(url);
	}

	 public void shareStep(int days, int steps, int km, int calories) {
		 // Positional %n$d specifiers fill days, steps, km and calories in order, e.g. 3, 8000, 5,
		 // 300 gives the query days=3&steps=8000&km=5&calorie=300.
		 String url = String.format("http://download.share-site.example/apps/hiband/share/step.html?days=%1$d&steps=%2$d&km=%3$d&calorie=%4$d", days, steps, km, calories);
		share(url);
	}

	public void shareHR(int days, int bpm) {
		String url = String.format("http://download.share-site.example/apps/hiband/share/heart-rate.html?days=%1$d&bpm=%2$d", days, bpm);
		share(url);
	}

	public void shareSleep(int days, int time, int deep) {
		String url = String.format("http://download.share-site.example/apps/hiband/share/sleep.html?days=%1$d&time=%2$d&deep=%3$d", days, time, deep);
		share(url);
	}


	public void shareOxygen(int days, int oxy) {

		String url = String.format("http://download.share-site.example/apps/hiband/share/bloodoxygen.html?days=%1$d&bloodoxygen=%2$d", days, oxy);
		share(url);
	}


	public void shareBloodPressure(int days, int hight, int low) {

		String url = String.format("http://download.share-site.example/apps/hiband/share/bloodpressure.html?days=%1$d&hight=%2$d&low=%3$d", days, hight, low);
		share(url);
	}

	public void shareFatigue(int days, int fatigue) {

		String url = String.format("http://download.share-site.example/apps/hiband/share/fatigue.html?days=%1$d&fatigue=%2$d", days, fatigue);
		share(url);
	}

}
