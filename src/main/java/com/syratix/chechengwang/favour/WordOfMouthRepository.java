/*
 * Passes word-of-mouth requests straight to the common network service. Each method forwards its
 * request object unchanged and returns the service's Observable wrapped in BaseModel, with no
 * state or caching here. Subscribing, threading and error handling are all left to the caller.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.request.WOMByCarTypeReq;
import com.syratix.chechengwang.bean.request.WOMHeadByCarTypeReq;
import com.syratix.chechengwang.bean.request.WordOfMouthByCarSeriesReq;
import com.syratix.chechengwang.bean.request.WordOfMouthDetailReq;
import com.syratix.chechengwang.bean.request.WordOfMouthHeadByCarSeriesReq;
import com.syratix.chechengwang.bean.response.WOMCarResp;
import com.syratix.chechengwang.bean.response.WOMDetailResp;
import com.syratix.chechengwang.bean.response.WordOfMouthHeadResp;
import com.syratix.chechengwang.bean.response.WordOfMouthResp;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import rx.Observable;

public class WordOfMouthRepository {

    /**
     * Fetches a further page of word-of-mouth entries filtered by car type.
     */
    public Observable<BaseModel<WordOfMouthResp>> loadMoreByCarType(WOMByCarTypeReq req){
        return ApiManager.getmCommonService().getWordOfMouthMoreByCarType(req);
    }

    /**
     * Fetches the header summary for a car type, which uses the same response type as the series
     * header.
     */
    public Observable<BaseModel<WordOfMouthHeadResp>> loadHeadByCarType(WOMHeadByCarTypeReq req){
        return ApiManager.getmCommonService().getWordOfMouthByCarType(req);
    }

    /**
     * Fetches a further page of word-of-mouth entries for a car series, using the same response
     * type as the car-type variant.
     */
    public Observable<BaseModel<WordOfMouthResp>> loadMoreByCarSeries(WordOfMouthByCarSeriesReq req){
        return ApiManager.getmCommonService().getWordOfMouthMoreByCarSeries(req);
    }

    public Observable<BaseModel<WOMDetailResp>> loadDetail(WordOfMouthDetailReq req){
        // Fetches a single word-of-mouth detail.
        return ApiManager.getmCommonService().getWordOfMouthDetail(req);
    }
    /**
     * 口碑信息头部
     */
    public Observable<BaseModel<WordOfMouthHeadResp>> loadHeadByCarSeries(WordOfMouthHeadByCarSeriesReq req){
        // Uses the same request type as loadCarByCarSeries, so one request object can drive both
        // calls.
        return ApiManager.getmCommonService().getWordOfMouthHeadByCarSerise(req);
    }

    /**
     * 口碑车型信息
     */
    public Observable<BaseModel<WOMCarResp>> loadCarByCarSeries(WordOfMouthHeadByCarSeriesReq req){
        // Shares the series header request type but returns the car list response instead.
        return ApiManager.getmCommonService().getWordOfMouthCar(req);
    }
}
