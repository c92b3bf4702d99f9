/*
 * Reads the build's distribution channel from the installed APK, located through the application's
 * sourceDir, by handing that file to ChannelInfoReader.
 */
package com.syratix.chechengwang.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;

public final class ChannelReader {
	public static String getChannel(Context context) {
		return getChannel(context, null);
	}

	public static String getChannel(Context context, String defaultChannel) {
		ChannelInfo channelInfo = getChannelInfo(context);
		// Returns the caller's default when no channel info could be read; the one-argument form
		// passes null.
		if (channelInfo == null) {
			return defaultChannel;
		}
		return channelInfo.getChannel();
	}

	public static ChannelInfo getChannelInfo(Context context) {
		String apkPath = getApkPath(context);
		if (TextUtils.isEmpty(apkPath)) {
			return null;
		}
		return ChannelInfoReader.read(new File(apkPath));
	}

	private static String getApkPath(Context context) {
		// Any failure, including a null ApplicationInfo, yields null, which getChannelInfo treats
		// like an empty path.
		try {
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			if (applicationInfo == null) {
				return null;
			}
			return applicationInfo.sourceDir;
		} catch (Throwable e) {
			return null;
		}
	}
}
