package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.ColorInfo;
import com.syratix.chechengwang.bean.response.ColorResp;
import com.syratix.chechengwang.network.BaseModel;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Colour list contract for a series or a single model.
 */
public interface ColorContract {
    interface ColorApi {
        Observable<BaseModel<ColorResp>> getColors(Map<String, String> params);
    }

    interface Presenter {
        /**
         * isType picks whether id is a series id or a model id.
         */
        void loadColors(String id, boolean isType);
    }

    interface ColorView extends BaseView {
        void showColors(List<ColorInfo> colors);
    }
}
