/*
 * Reports the outcome of a hot patch to the server, sending channel, app version, current and new
 * patch versions, a status flag and a message. The request is subscribed at once with empty
 * callbacks, so the caller gets no result and any error is dropped.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.commonlib.utils.DeviceInfoUtil;

import java.util.HashMap;

public class HotUpdateReporter {
    public static void reportHotUpdate(boolean success , String msg) {
        String currentPatchVersion = CacheHelper.getCurrentPatchVersion();
        String newPatchVersion = CacheHelper.getNewPatchVersion();

        HashMap<String, String> params = new HashMap<>();
        params.put("channel", DeviceInfoUtil.getChannel());
        params.put("version", DeviceInfoUtil.getVersion());
        params.put("name", currentPatchVersion);
        params.put("hotVersion", newPatchVersion);
        // Success maps to "1" and failure to "2".
        params.put("status", success ? "1" : "2");
        params.put("msg", msg);
        // No scheduler is set here; the empty onError keeps RxJava from raising an error when the
        // request fails.
        ApiManager.getmCommonService().hotUpdateReport(params).subscribe(new rx.Subscriber<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseModel baseModel) {

            }
        });
    }
}
