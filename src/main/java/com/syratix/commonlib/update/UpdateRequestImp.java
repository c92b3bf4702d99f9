package com.syratix.commonlib.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.syratix.commonlib.utils.DeviceInfoUtil;
import com.syratix.commonlib.utils.ToastUtil;

/**
 * One update check. The subclass fetches the newest release in requestUpdateInfo and hands the
 * answer to onUpdateInfo, which offers a newer version for download. A check asked for by the
 * user (showResult) also reports failures and an up-to-date app; a silent check does not.
 */
public abstract class UpdateRequestImp {
    private final boolean showResult;

    public UpdateRequestImp(boolean showResult) {
        this.showResult = showResult;
    }

    public abstract void requestUpdateInfo(boolean showResult);

    public void onUpdateInfo(final Activity activity, final AppUpdateInfo info, Error error) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (error != null) {
            if (showResult) {
                ToastUtil.showToast(activity, TextUtils.isEmpty(error.getMessage()) ? "检查更新失败" : error.getMessage());
            }
            return;
        }
        if (info == null || info.getVersionCode() <= DeviceInfoUtil.getVersionCode() || TextUtils.isEmpty(info.getUrl())) {
            if (showResult) {
                ToastUtil.showToast(activity, "已是最新版本");
            }
            return;
        }
        String title = "发现新版本" + (TextUtils.isEmpty(info.getVersionName()) ? "" : " " + info.getVersionName());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(info.getDescription())
                .setCancelable(!info.isForce())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateUtil.download(activity, info);
                        dialog.dismiss();
                    }
                });
        if (!info.isForce()) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
