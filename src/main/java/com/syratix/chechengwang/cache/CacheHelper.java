/*
 * Persists app data locally through Hawk's key-value store. Each static getter and setter pair
 * reads or writes one value under one of the string keys declared here. Getters pass a fallback
 * where a missing entry needs a usable result. Search history is kept as a newest-first list of at
 * most ten entries and is rebuilt on each add. pushClueId both stores a clue id locally and
 * reports it to the server.
 */
package com.syratix.chechengwang.cache;

import com.orhanobut.hawk.Hawk;
import com.syratix.chechengwang.bean.Contact;
import com.syratix.chechengwang.bean.FindPageData;
import com.syratix.chechengwang.bean.db.Area;
import com.syratix.chechengwang.bean.response.AdResp;
import com.syratix.chechengwang.favour.AreaApi.AreaInfo;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CacheHelper {
    /**
     * Each constant is the Hawk key for one stored value; changing a key's string leaves data
     * saved under the old key unreachable.
     */
    public static final String AREAINFO = "areainfo";
    public static final String DATACATCHCITYLIST = "DataCacheUtil_city";
    public static final String SCREEN_AD_OBJ = "screen_obj";

    public static AreaInfo getAreaInfo() {
        return Hawk.get(AREAINFO, null);
    }

    public static void saveAreaInfo(AreaInfo areaInfo) {
        // An absent or empty area list is ignored, so a bad response never overwrites the area
        // data already cached.
        if (areaInfo != null && areaInfo.areas != null && areaInfo.areas.size() != 0) {
            Hawk.put(AREAINFO, areaInfo);
        }
    }

    public static List<Area> getCityList() {
        // Returns a fresh empty list rather than null when nothing is stored, so callers can
        // iterate or add without a check.
        return Hawk.get(DATACATCHCITYLIST, new ArrayList<>());
    }

    public static void saveCityList(List<Area> cityList) {
        Hawk.put(DATACATCHCITYLIST, cityList);
    }

    public static void saveFindCarData(FindPageData data) {
        Hawk.put(FIND_CAR_DATA_KEY, data);
    }

    public static FindPageData getFindCarData() {
        return Hawk.get(FIND_CAR_DATA_KEY);
    }

    public static List<String> getSearchHistory() {
        return Hawk.get(DATA_CACHE_HISTORY_KEY, new ArrayList<String>());
    }

    public static void clearSearchHistory() {
        Hawk.delete(DATA_CACHE_HISTORY_KEY);
    }

    public static void saveScreenAd(AdResp ad) {
        Hawk.put(SCREEN_AD_OBJ, ad);
    }

    public static AdResp getScreenAd() {
        return Hawk.get(SCREEN_AD_OBJ, null);
    }

    public static void addSearchHistory(String str) {
        // The loaded history is edited and written back whole, with the newest term at index 0.
        List<String> history = getSearchHistory();
        for (String his : history) {
            if (his.equals(str)) {
                // Leaving the loop right after remove keeps the for-each iterator from advancing
                // over a modified list, which would throw ConcurrentModificationException.
                history.remove(his);
                break;
            }
        }
        // Trims one entry before inserting so the list never exceeds ten: with ten stored and a
        // new term, the oldest goes and the size returns to ten. A repeated term was already
        // removed above, so it just moves to the front.
        if (history.size() > 9) {
            history.remove(history.size() - 1);
        }
        history.add(0, str);
        Hawk.put(DATA_CACHE_HISTORY_KEY, history);
    }

    public static final String DATA_CACHE_HISTORY_KEY = "data_cache_history_key";
    public static final String FIND_CAR_DATA_KEY = "find_car_data_key";
    private static final String LOW_PRICE_UTIL_CONTACT = "low_price_util_contact";
    private static final String ARTICLE_TEXT_SIZE_KEY = "article_text_size";
    private static final String msgNotReadDot = "msgNotReadDot";
    private static final String ASK_BTN_ID = "ask_btn_id";
    private static final java.lang.String SYSTEM_MSG_LAST_ID = "SystemMsgLastId";
    private static final String lastReplyId = "lastReplyId";
    private static final String hotUpdatePatchSuccess = "hotUpdatePatchSuccess";

    public static Contact getLowPriceContact() {
        return Hawk.get(LOW_PRICE_UTIL_CONTACT);
    }

    public static void setLowPriceContact(Contact contact) {
        Hawk.put(LOW_PRICE_UTIL_CONTACT, contact);
    }

    public static void setArticleTextSize(int articleTextSize) {
        Hawk.put(ARTICLE_TEXT_SIZE_KEY, articleTextSize);
    }

    public static int getArticleTextSize() {
        // Article text size defaults to 18 until setArticleTextSize stores another value.
        return Hawk.get(ARTICLE_TEXT_SIZE_KEY, 18);
    }

    public static void setMsgNotReadDot(boolean notReadDor) {
        Hawk.put(msgNotReadDot, notReadDor);
    }
    public static boolean isMsgNotReadDot() {
        return Hawk.get(msgNotReadDot, false);
    }


    public static void pushClueId(int clueId) {
        // The id is stored before the request, so getAskBtnId reflects it even if the upload
        // fails; failures are only logged.
        Hawk.put(ASK_BTN_ID, clueId);
        HashMap<String, String> params = new HashMap<>();
        params.put("clue_id", String.valueOf(clueId));
        ApiManager.getmCommonService().pushClueID(params).compose(RxHelper.handleNoDataResult()).subscribe(new RxSubscribe<BaseModel>() {
            @Override
            protected void _onNext(BaseModel result) {
                onSuccess(result);
            }

            @Override
            protected void _onError(String msg) {
                com.socks.library.KLog.d("pushClueID result error  " + msg);
            }


            public void onCompleted() {

            }

            protected void onSuccess(BaseModel t) {
                com.socks.library.KLog.d("pushClueID result " + t.code + " msg = " + t.msg);
            }
        });
    }

    public static int getAskBtnId() {
        // Returns 0 when no clue id has been pushed yet.
        return Hawk.get(ASK_BTN_ID, 0);
    }

    public static void setSystemMsgLastId(String lastId) {
        Hawk.put(SYSTEM_MSG_LAST_ID, lastId);
    }

    public static String getSystemMsgLastId() {
        return Hawk.get(SYSTEM_MSG_LAST_ID);
    }

    public static void setLastReplyId(String lastId) {
        Hawk.put(lastReplyId, lastId);
    }

    public static String getLastReplyId() {
        return Hawk.get(lastReplyId);
    }

    private static final String newPatchVersion = "newPatchVersion";
    private static final String currentPatchVersion = "currentPatchVersion";

    public static void setHotUpdatePatchSuccess(boolean success) {
        Hawk.put(hotUpdatePatchSuccess, success);
    }


    public static boolean isHotUpdatePatchSuccess() {
        return Hawk.get(hotUpdatePatchSuccess, false);
    }

    public static String getCurrentPatchVersion() {
        // Both patch-version getters return an empty string when no version has been stored.
        return Hawk.get(currentPatchVersion, "");

    }

    public static String getNewPatchVersion() {
        return Hawk.get(newPatchVersion, "");
    }
}
