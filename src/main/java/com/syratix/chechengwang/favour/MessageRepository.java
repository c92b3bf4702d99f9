/*
 * Builds string parameter maps for the push-message calls of the common service and returns each
 * call's Observable unchanged. Every request carries the device token under "token", and all but
 * the message list also send "type" as "1".
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.response.SystemMsgResp;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class MessageRepository {
    private final String appVersion = "1";

    public MessageRepository() {

    }
    /**
     * The page number is sent as decimal text, next to the user id.
     */
    public rx.Observable<BaseModel<SystemMsgResp>> fetchMessages(String deviceToken, int page, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", deviceToken);
        params.put("page", String.valueOf(page));
        params.put("uid", userId);
        return ApiManager.getmCommonService().pushMessageList(params);
    }

    /**
     * markSent and markViewed call the same pushLog endpoint with the same keys, except that the
     * flag key is "sended" here and "viewed" in markViewed.
     */
    public rx.Observable<BaseModel> markSent(String deviceToken,String messageId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", deviceToken);
        params.put("type", "1");
        params.put("msgId", messageId);
        params.put("sended", "1");
        return ApiManager.getmCommonService().pushLog(params);
    }

    /**
     * Links the device token to userId through pushDevice.
     */
    public rx.Observable<BaseModel> registerDevice(String deviceToken, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", deviceToken);
        params.put("type", "1");
        params.put("uid", userId);
        return ApiManager.getmCommonService().pushDevice(params);
    }

    public rx.Observable<BaseModel> markViewed(String deviceToken,String messageId){
        Map<String,String> params = new HashMap<>();
        params.put("token", deviceToken);
        params.put("type", "1");
        params.put("msgId", messageId);
        params.put("viewed", "1");
        return ApiManager.getmCommonService().pushLog(params);
    }
}
