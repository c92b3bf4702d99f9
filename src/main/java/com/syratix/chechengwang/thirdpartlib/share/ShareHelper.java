/*
 * Each public method names a ShareSDK platform and calls share, which copies a ShareInfo into
 * ShareParams and starts the share on that platform. When the caller gives no listener,
 * toastListener supplies one that toasts success or failure on the main thread and ignores
 * cancels.
 */
package com.syratix.chechengwang.thirdpartlib.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syratix.commonlib.utils.ToastUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares a ShareInfo through ShareSDK. Without a listener of the caller's own, the outcome is
 * shown as a toast.
 */
public class ShareHelper {
    /**
     * Share type codes sent to ShareSDK; any ShareInfo type other than SHARE_IMAGE is sent as
     * SHARE_WEBPAGE.
     */
    private static final int SHARE_IMAGE = 2;
    private static final int SHARE_WEBPAGE = 4;

    public static void shareToWechat(Context context, ShareInfo info, PlatformActionListener listener) {
        share(context, "Wechat", info, listener);
    }

    public static void shareToWechatMoments(Context context, ShareInfo info, PlatformActionListener listener) {
        share(context, "WechatMoments", info, listener);
    }

    public static void shareToQQ(Context context, ShareInfo info, PlatformActionListener listener) {
        share(context, "QQ", info, listener);
    }

    public static void shareToQzone(Context context, ShareInfo info, PlatformActionListener listener) {
        share(context, "QZone", info, listener);
    }

    private static void share(Context context, String platformName, ShareInfo info, PlatformActionListener listener) {
        // A null context or info does nothing, and no listener is told.
        if (context == null || info == null) {
            return;
        }
        ShareSDK.initSDK(context);
        Platform.ShareParams params = new Platform.ShareParams();
        // Only the image type is kept; for example, a ShareInfo with type 0 or 1 is shared as a
        // webpage.
        params.setShareType(info.getShareType() == SHARE_IMAGE ? SHARE_IMAGE : SHARE_WEBPAGE);
        params.setTitle(info.getTitle());
        // Content takes precedence over the description; an empty content string counts as absent.
        params.setText(!TextUtils.isEmpty(info.getContent()) ? info.getContent() : info.getDescription());
        params.setUrl(info.getUrl());
        params.setImageUrl(info.getImageUrl());
        params.setImagePath(info.getImagePath());
        Platform platform = ShareSDK.getPlatform(platformName);
        // The toast listener gets the application context, so it holds no activity.
        platform.setPlatformActionListener(listener != null ? listener : toastListener(context.getApplicationContext()));
        platform.share(params);
    }

    private static PlatformActionListener toastListener(final Context context) {
        // Toasts are posted to the main looper so that a callback on any thread can show them.
        final Handler handler = new Handler(Looper.getMainLooper());
        return new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                toast("分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                toast("分享失败");
            }

            // A cancel shows nothing.
            @Override
            public void onCancel(Platform platform, int action) {
            }

            private void toast(final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(context, message);
                    }
                });
            }
        };
    }
}
