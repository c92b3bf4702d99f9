/*
 * Passes picture and picture-category requests straight to the shared service and returns its
 * Observables of the reply envelope without unwrapping them.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.CarImageType;
import com.syratix.chechengwang.bean.CarImageWrap;
import com.syratix.chechengwang.bean.request.CarImageReq;
import com.syratix.chechengwang.bean.request.CarImageTypeReq;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import java.util.ArrayList;

import rx.Observable;

/**
 * Car pictures and their categories.
 */
public class CarImageApi {

    public Observable<BaseModel<CarImageWrap>> fetchCarImages(CarImageReq req) {
        return ApiManager.getmCommonService().getCarImages(req);
    }

    /**
     * Gives the same request and the same result as fetchCarImages, which it calls directly.
     */
    public Observable<BaseModel<CarImageWrap>> fetchImages(CarImageReq req) {
        return fetchCarImages(req);
    }

    /**
     * The categories come back as a list in the envelope's data.
     */
    public Observable<BaseModel<ArrayList<CarImageType>>> getCarImageTypes(CarImageTypeReq req) {
        return ApiManager.getmCommonService().getCarImagesTypes(req);
    }
}
