/*
 * Shows a share sheet that sends shareInfo to one of four targets through ShareHelper. Every tap,
 * cancel included, ends by dismissing the dialog with its animation.
 */
package com.syratix.chechengwang.view.dialog;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.thirdpartlib.share.ShareHelper;
import com.syratix.chechengwang.thirdpartlib.share.ShareInfo;
import com.syratix.commonlib.view.alertDialog.AlertDialog;

public class ShareAlertView extends AlertDialog {

    ShareInfo shareInfo;

    /**
     * Must be set before a share button is tapped, since onClick passes this value to ShareHelper
     * as it is.
     */
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public void bindContent(ViewGroup contentLayout) {
        ButterKnife.bind(this, contentLayout);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_alert_share;
    }

    /**
     * Without a context nothing happens and the dialog stays open; otherwise the chosen share runs
     * and the dismissal below follows.
     */
    @OnClick({R.id.tv_wechat, R.id.tv_wechat_friend, R.id.tv_qq, R.id.tv_qq_zone, R.id.tvAlertCancel})
    public void onClick(View view) {
        if (getContext() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_wechat:
                ShareHelper.shareToWechat(getContext(), shareInfo, null);
                break;
            case R.id.tv_wechat_friend:
                ShareHelper.shareToWechatMoments(getContext(), shareInfo, null);
                break;
            case R.id.tv_qq:
                ShareHelper.shareToQQ(getContext(), shareInfo, null);
                break;
            case R.id.tv_qq_zone:
                ShareHelper.shareToQzone(getContext(), shareInfo, null);
                break;
            // Cancel does nothing here and only reaches the shared dismissal after the switch.
            case R.id.tvAlertCancel:break;
        }
        dismissWithAnim();
    }

    /**
     * On KitKat and later, adds the translucent status bar flag to the dialog window.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
