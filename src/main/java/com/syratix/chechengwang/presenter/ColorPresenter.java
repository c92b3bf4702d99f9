/*
 * Fetches the color list for a car or a car type and hands it to the view. loadColors puts the id
 * under one request key and runs the repository call through RxHelper.handleResult. The subscriber
 * then either passes the error message to view.showError, or merges the response's two color
 * lists, flagging the first entry of each, before calling view.showColors.
 */
package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.contract.ColorContract;
import com.syratix.chechengwang.bean.ColorInfo;
import com.syratix.chechengwang.bean.response.ColorResp;
import com.syratix.chechengwang.favour.ColorRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorPresenter extends BasePresenter implements ColorContract.Presenter {
    private ColorContract.ColorView view;
    private ColorContract.ColorApi api;

    public ColorPresenter(ColorContract.ColorView view) {
        this.view = view;
        api = new ColorRepository();
    }

    @Override
    public void loadColors(String id, boolean isType) {
        Map<String, String> params = new HashMap<String, String>();
        // Exactly one key is sent: with isType true the id goes under typeId, otherwise under
        // carId.
        if (isType) {
            params.put("typeId", id);
        } else {
            params.put("carId", id);
        }
        addSubscription(api.getColors(params).compose(RxHelper.handleResult()).subscribe(new RxSubscribe() {
            @Override
            protected void _onNext(Object t) {
                handleColorResp((ColorResp) t);
            }

            @Override
            protected void _onError(String message) {
                view.showError(message);
            }

            @Override
            public void onCompleted() {

            }

            protected void handleColorResp(ColorResp res){
                List<ColorInfo> ls = new ArrayList<>();
                List<ColorInfo> outS = res.getOutColorInfos();
                List<ColorInfo> inS = res.getInColorInfos();
                // The first entry of each non-empty list gets the top flag. In the merged list the
                // flags fall at index 0 and at the start of the second group, so with 3 'out' and
                // 2 'in' colors they sit at indices 0 and 3.
                if(!CheckUtil.isCollectionEmpty(outS)){
                    outS.get(0).setTop(true);
                }
                if(!CheckUtil.isCollectionEmpty(inS)){
                    inS.get(0).setTop(true);
                }
                // The 'out' list always comes first, then the 'in' list.
                ls.addAll(res.getOutColorInfos());
                ls.addAll(res.getInColorInfos());
                view.showColors(ls);
            }
        }));
    }
}
