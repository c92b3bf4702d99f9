package com.syratix.chechengwang.cache;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Third-party sign-in through ShareSDK: type 0 is QQ, 1 WeChat, 2 Sina Weibo.
 */
public class ThirdPartyAuthorizer {
    private static final String[] PLATFORMS = {"QQ", "Wechat", "SinaWeibo"};

    /**
     * Starts sign-in on the platform; the listener hears the outcome. An unknown type fails at
     * once.
     */
    public static void authorize(int type, PlatformActionListener listener) {
        if (type < 0 || type >= PLATFORMS.length) {
            listener.onError(null, Platform.ACTION_AUTHORIZING, new IllegalArgumentException("Unknown platform " + type));
            return;
        }
        Platform platform = ShareSDK.getPlatform(PLATFORMS[type]);
        platform.setPlatformActionListener(listener);
        platform.authorize();
    }
}
