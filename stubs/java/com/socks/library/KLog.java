/*
 * Stand-in for KLog (com.socks.library.KLog), the logging library the app uses everywhere.
 * Only the overloads the app calls: they log through android.util.Log, with the caller's place in the message.
 */
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the arguments with spaces, puts the first stack frame outside this class in front as
 * [method(file:line)], and logs the line through android.util.Log; json indents objects and arrays
 * by four and logs other or unparsable text unchanged.
 */
public class KLog {

    private static final String DEFAULT_TAG = "KLog";

    private static final int JSON_INDENT = 4;

    public static void d(String tag, Object... msgs) {
        Log.d(tag, format(msgs));
    }

    public static void i(Object msg) {
        Log.i(DEFAULT_TAG, format(msg));
    }

    public static void i(String tag, Object... msgs) {
        Log.i(tag, format(msgs));
    }

    public static void e(Object msg) {
        Log.e(DEFAULT_TAG, format(msg));
    }

    public static void e(String tag, Object... msgs) {
        Log.e(tag, format(msgs));
    }

    public static void json(String json) {
        json(DEFAULT_TAG, json);
    }

    /**
     * 打印 JSON：合法的 JSON 缩进后打印，其余内容原样打印，从不抛出异常
     */
    public static void json(String tag, String json) {
        String message = json;
        if (json != null) {
            String text = json.trim();
            try {
                if (text.startsWith("{")) {
                    message = new JSONObject(text).toString(JSON_INDENT);
                } else if (text.startsWith("[")) {
                    message = new JSONArray(text).toString(JSON_INDENT);
                }
            } catch (JSONException e) {
                message = json;
            }
        }
        Log.d(tag, format(message));
    }

    /**
     * 把参数拼成一行，前面加上调用处 (类.方法(文件:行号))
     */
    private static String format(Object... msgs) {
        StringBuilder sb = new StringBuilder(caller()).append(' ');
        if (msgs == null) {
            sb.append("null");
        } else {
            for (int i = 0; i < msgs.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(String.valueOf(msgs[i]));
            }
        }
        return sb.toString();
    }

    private static String caller() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (!element.getClassName().equals(KLog.class.getName())) {
                return "[" + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")]";
            }
        }
        return "[]";
    }
}
