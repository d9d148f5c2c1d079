/*
 * Receives third-party login outcomes: user data, or a failure message.
 */
package com.lanriren.band.utils;

import java.util.HashMap;

public interface OnLoginListener {
	boolean onLogin(String platform, HashMap<String, Object> res);
	boolean onError(String platform);
}
