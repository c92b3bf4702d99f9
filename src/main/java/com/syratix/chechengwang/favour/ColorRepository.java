/*
 * Implements the colour API of ColorContract by passing the caller's query map straight to the
 * shared service.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.response.ColorResp;
import com.syratix.chechengwang.contract.ColorContract;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import java.util.Map;

import rx.Observable;

/**
 * The colours of a series or a model.
 */
public class ColorRepository implements ColorContract.ColorApi {

    /**
     * The caller builds the whole query map; no keys are added here.
     */
    @Override
    public Observable<BaseModel<ColorResp>> getColors(Map<String, String> params) {
        return ApiManager.getmCommonService().getColor(params);
    }
}
