package com.syratix.chechengwang.widget;

import android.view.View;
import android.view.ViewGroup;

import com.syratix.chechengwang.R;
import com.syratix.commonlib.view.alertDialog.AlertDialog;

/**
 * Bottom sheet with a "save picture" action and a cancel row. The save tap goes to the listener
 * set through setDownloadListener (or its alias setDownloadClickListener), which may be set after
 * show(); cancel closes the sheet.
 */
public class DownloadAlertDialog extends AlertDialog {

    private View.OnClickListener downloadListener;

    public void setDownloadListener(View.OnClickListener listener) {
        this.downloadListener = listener;
    }

    public void setDownloadClickListener(View.OnClickListener listener) {
        setDownloadListener(listener);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_alert_download;
    }

    @Override
    public void bindContent(ViewGroup contentLayout) {
        contentLayout.findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListener != null) {
                    downloadListener.onClick(v);
                }
            }
        });
        contentLayout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnim();
            }
        });
    }
}
