package com.syratix.chechengwang.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the push client's broadcasts. An arriving message or notification is logged as sent, and
 * an opened notification is logged as viewed and opens its screen. The extras carry the fields of
 * a system message: btype, msg_id, art_id and url.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        CustomMessage message = toMessage(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action) || JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            PushManager.receiveMessage(context, message);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            PushManager.openMessage(context, message);
            PushManager.handleMessage(context, message);
        }
    }

    /**
     * Null when the extras are missing or not JSON; a missing btype gives type 0.
     */
    static CustomMessage toMessage(String extras) {
        if (TextUtils.isEmpty(extras)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(extras);
            return new CustomMessage(json.optInt("btype"), json.optString("msg_id", null),
                    json.optString("art_id", null), json.optString("url", null));
        } catch (JSONException e) {
            return null;
        }
    }
}
