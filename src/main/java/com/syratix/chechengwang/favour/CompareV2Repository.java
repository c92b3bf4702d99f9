package com.syratix.chechengwang.favour;

import android.text.TextUtils;

import com.syratix.chechengwang.bean.CompareModelV2;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;

/**
 * Side-by-side parameters of car models, asked for by their ids joined with commas under
 * "carIds".
 */
public class CompareV2Repository {

    public Observable<BaseModel<ArrayList<CompareModelV2>>> fetchCompareData(ArrayList<String> carIds) {
        HashMap<String, String> params = new HashMap<>();
        params.put("carIds", carIds == null ? "" : TextUtils.join(",", carIds));
        return ApiManager.getmCommonService().getCarModelParamsV2(params);
    }
}
