/*
 * Runs a third-party login through the share SDK and delivers the result to an OnLoginListener on
 * the main thread. Callers set the platform name and listener, then call login, which clears any
 * stored account, turns single sign-on on only for Facebook, and asks for the user's profile. SDK
 * callbacks become messages on a main-looper Handler, which handleMessage unpacks into onLogin or
 * onError calls.
 */
package com.lanriren.band.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.socks.library.KLog;

import java.util.HashMap;

public class ThridPlatformLoginTools implements Handler.Callback{
	private String platform;
	private OnLoginListener loginListener;
	private Handler handler;
	private Context context;
	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE = 3;

	public ThridPlatformLoginTools() {
		// Bound to the main looper, so listener calls in handleMessage run on the main thread
		// whatever thread the SDK answers on.
		handler = new Handler(Looper.getMainLooper(), this);
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setOnLoginListener(OnLoginListener login) {
		loginListener = login;
	}

	/** start to login with respect to platform */
	public void login(Context context) {
		this.context = context.getApplicationContext();
		// Without a platform, or with a name the SDK does not know, login returns without ever
		// calling the listener.
		if (platform == null) {
			return;
		}

		ShareSDK.initSDK(context);
		Platform plat = ShareSDK.getPlatform(platform);
		if (plat == null) {
			KLog.e("i dont konw why not support " + platform);
			return;
		}
		// Drops the stored account and its database record first, so no earlier account is left in
		// place for this login.
		plat.removeAccount(true);
		plat.getDb().removeAccount();
		if (platform.contentEquals("Facebook")) {
			plat.SSOSetting(true);
		}else{
			plat.SSOSetting(false);
		}
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				// Only results of the user-info request started by showUser are forwarded; the
				// stack trace is printed for every error.
				if (action == Platform.ACTION_USER_INFOR) {
					Message msg = new Message();
					msg.what = MSG_AUTH_ERROR;
					msg.arg2 = action;
					msg.obj = t;
					handler.sendMessage(msg);
				}

				t.printStackTrace();
			}

			@Override
			public void onComplete(Platform plat, int action,
								   HashMap<String, Object> res) {
				if (action == Platform.ACTION_USER_INFOR) {
					Message msg = new Message();
					msg.what = MSG_AUTH_COMPLETE;
					msg.arg2 = action;
					msg.obj = new Object[] { plat.getName(), res };
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onCancel(Platform plat, int action) {
				if (action == Platform.ACTION_USER_INFOR) {
					Message msg = new Message();
					msg.what = MSG_AUTH_CANCEL;
					msg.arg2 = action;
					msg.obj = plat;
					handler.sendMessage(msg);
				}
			}
		});

		plat.showUser(null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_AUTH_CANCEL: {

				if (loginListener != null) {
					loginListener.onError("canceled");
				}
			}
			break;
			case MSG_AUTH_ERROR: {
				String text="";
				Throwable t = (Throwable)msg.obj;
				 text = "caught error: " + t.getMessage();
				if (loginListener != null) {
					loginListener.onError(text);
				}
			}
			break;
			case MSG_AUTH_COMPLETE: {
				Object[] objs = (Object[])msg.obj;
				String plat = (String)objs[0];
				HashMap<String, Object> res = (HashMap<String, Object>)objs[1];
				if (loginListener != null) {
					loginListener.onLogin(plat, res);
				}
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, which does nothing for a
		// plain Handler.
		return false;
	}

}
