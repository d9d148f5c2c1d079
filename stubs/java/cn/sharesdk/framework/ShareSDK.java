/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), the sign-in and share service of the app.
 * It hands out one Platform per supported name; each keeps a local account of its own (see PlatformDb).
 */
package cn.sharesdk.framework;

import android.content.Context;

import com.socks.library.KLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

    /** 支持的平台名 */
    private static final List<String> PLATFORMS =
            Arrays.asList("Wechat", "QQ", "LinkedIn", "Twitter", "Facebook", "WhatsApp");

    private static final Map<String, Platform> sPlatforms = new HashMap<>();

    private static Context sContext;

    public static void initSDK(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * 按名字取平台，不支持的名字返回 null
     */
    public static synchronized Platform getPlatform(String name) {
        if (!PLATFORMS.contains(name)) {
            return null;
        }
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            platform = new Platform(name, new PlatformDb(context(), name));
            sPlatforms.put(name, platform);
        }
        return platform;
    }

    /**
     * initSDK 给的 Context；没有调过 initSDK 时（启动页自动登录直接读取平台账号）用当前的 Application
     */
    private static Context context() {
        if (sContext == null) {
            try {
                sContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                KLog.e("ShareSDK", "no application context: " + e);
            }
        }
        return sContext;
    }
}
