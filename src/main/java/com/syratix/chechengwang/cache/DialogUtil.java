package com.syratix.chechengwang.cache;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Simple two-button dialogs; both buttons close the dialog after their listener ran.
 */
public class DialogUtil {

    /**
     * Asks before dialling the number; confirm runs the listener.
     */
    public static AlertDialog showCallDialog(Activity activity, String phone, DialogInterface.OnClickListener onCall) {
        return new AlertDialog.Builder(activity)
                .setTitle("拨打电话")
                .setMessage(phone)
                .setPositiveButton("呼叫", onCall)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Shows the message with a confirm and a cancel button; either listener may be null.
     */
    public static AlertDialog showConfirmDialog(Activity activity, String message,
                                                DialogInterface.OnClickListener onConfirm,
                                                DialogInterface.OnClickListener onCancel) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", onConfirm)
                .setNegativeButton("取消", onCancel)
                .show();
    }
}
