/*
 * Shows brief toasts from any context. It uses either the platform's plain toast or one built from
 * a caller's layout and centred on screen.
 */
package com.syratix.commonlib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts. Nothing is shown without a context or without text.
 */
public class ToastUtil {

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context keeps the toast from holding on to a short-lived activity.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A centred toast showing the given layout, with the message in its view textViewId.
     */
    public static void showCustomer(Context context, int layoutRes, int textViewId, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // With a null parent, the layout's root gets no layout params from a container.
        View view = LayoutInflater.from(appContext).inflate(layoutRes, null);
        View textView = view.findViewById(textViewId);
        // If the id is missing or is not a TextView, the layout is shown without the message.
        if (textView instanceof TextView) {
            ((TextView) textView).setText(message);
        }
        Toast toast = new Toast(appContext);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
