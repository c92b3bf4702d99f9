/*
 * Wraps the push SDK in static helpers that start, pause and resume the push service, read the
 * device's registration ID, and turn a received CustomMessage into a screen launch. The same
 * registration ID links the device to the backend: pushDevice, receiveMessage and openMessage each
 * send it, with a token or a message ID, through one shared MessageRepository. The responses from
 * those calls are subscribed to and then discarded.
 */
package com.syratix.chechengwang.push;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.syratix.chechengwang.favour.MessageRepository;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.activity.CommonWebActivity;
import com.syratix.chechengwang.view.activity.NormalDetailActivity;
import com.syratix.chechengwang.view.activity.WeMediaArticleActivity;
import com.syratix.chechengwang.view.activity.WelcomeActivity;
import com.syratix.commonlib.utils.CheckUtil;

public class PushManager {

    /**
     * One repository instance, created when the class loads, serves the backend calls of all three
     * reporting methods.
     */
    private static MessageRepository mPushModel = new MessageRepository();

    public static String getRegisterId(Context context){
        // Returns whatever ID the SDK currently holds, which may be empty; openMessage and
        // receiveMessage return early in that case.
        return JPushInterface.getRegistrationID(context);
    }

    public static void handleMessage(Context context, CustomMessage customMessage){
        if(customMessage == null){
            return;
        }
        Intent intent = new Intent();
        // The context passed in need not be an Activity, and Android requires a new task when an
        // activity is started from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The message type picks the target screen: types 1 and 2 pass the article ID under "id",
        // type 3 passes the URL under "url", and any other value, such as 0, opens WelcomeActivity
        // with no extras.
        switch (customMessage.getMsgType()){
            case 1://普通文章
                intent.putExtra("id",customMessage.getArtId());
                intent.setClass(context, NormalDetailActivity.class);
                break;
            case 2://自媒体文章
                intent.putExtra("id",customMessage.getArtId());
                intent.setClass(context, WeMediaArticleActivity.class);
                break;
            case 3://包含url的消息
                intent.putExtra("url",customMessage.getUrl());
                intent.setClass(context, CommonWebActivity.class);
                break;
            default://默认跳转到启动页
                intent.setClass(context, WelcomeActivity.class);
                break;
        }
        context.startActivity(intent);
    }

    /**
     * Reports to the backend that a message was opened, through markViewed. No call is made when
     * the registration ID is empty or the message is null, and the ID is checked first, so the SDK
     * is still queried for a null message.
     */
    public static void openMessage(Context context, CustomMessage cusMessage){
        String rid = getRegisterId(context);
        if(CheckUtil.isTextEmpty(rid)){
            return;
        }

        if(cusMessage == null){
            return;
        }
        // The response goes through RxHelper.handleNoDataResult, and every callback is empty, so
        // neither success nor error reaches the caller.
        mPushModel.markViewed(rid,cusMessage.getMsgId()).compose(RxHelper.handleNoDataResult()).subscribe(new RxSubscribe<BaseModel>() {
            @Override
            protected void _onNext(BaseModel baseModel) {

            }

            @Override
            protected void _onError(String message) {

            }

            @Override
            public void onCompleted() {

            }
        });
    }

    public static void pushDevice(Context context,String token){
        // Sends the current registration ID together with the given token through registerDevice,
        // and drops the outcome the same way openMessage does.
        mPushModel.registerDevice(getRegisterId(context),token).compose(RxHelper.handleNoDataResult()).subscribe(new RxSubscribe<BaseModel>() {
            @Override
            protected void _onNext(BaseModel baseModel) {

            }

            @Override
            protected void _onError(String message) {

            }

            @Override
            public void onCompleted() {

            }
        });
    }

    public static void receiveMessage(Context context,CustomMessage customMessage){

        String rid = PushManager.getRegisterId(context);
        if(CheckUtil.isTextEmpty(rid)){
            return;
        }
        if (customMessage == null) {
            return;
        }
        // Follows the same guards and fire-and-forget pattern as openMessage, but calls markSent
        // to record delivery rather than opening.
        mPushModel.markSent(rid,customMessage.getMsgId()).compose(RxHelper.handleNoDataResult()).subscribe(new RxSubscribe<BaseModel>() {
            @Override
            protected void _onNext(BaseModel baseModel) {

            }

            @Override
            protected void _onError(String message) {

            }

            @Override
            public void onCompleted() {

            }
        });
    }

    public static void setDebug(boolean isDebug){
        JPushInterface.setDebugMode(isDebug);
    }

    public static void register(Context context){
        // Hands the SDK the application context instead of the caller's context, which may be a
        // short-lived screen.
        JPushInterface.init(context.getApplicationContext());
    }

    public static void stopPush(Context context){
        JPushInterface.stopPush(context);
    }

    public static void resumePush(Context context){
        JPushInterface.resumePush(context);
    }
}
