/*
 * Reuses ChooseCarTypeActivity's year tabs but loads the models from a search-condition map
 * instead of the presenter. readIntentArgs copies the map passed as "select_condition" and adds
 * "typeId"; loadCarTypes sends the map through CarRepository and passes the year list to
 * showCarTypes. Only typeId is read here, so the parent's source tag and brand stay unset, and
 * onCarSelected always opens the detail screen.
 */
package com.syratix.chechengwang.view.activity;

import android.os.Bundle;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.RealCarOfYear;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;

import java.util.HashMap;
import java.util.List;

public class ChooseCarTypeFromConditionActivity extends ChooseCarTypeActivity {

    /**
     * Holds the request parameters; it is filled by readIntentArgs before loadCarTypes runs.
     */
    private HashMap<String,Object> conditions =new HashMap<>();

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car_type);
    }

    @Override
    protected void readIntentArgs() {
        String typeId = getIntent().getStringExtra("PARAM_TYPE_ID");

        HashMap<String,Object> params = (HashMap<String, Object>) getIntent().getSerializableExtra("select_condition");
        // HashMap.putAll throws on a null map, so the "select_condition" extra is required.
        conditions.putAll(params);
        // Put after the copy, so it overrides any "typeId" already in the passed map.
        conditions.put("typeId",typeId);
    }

    @Override
    protected void loadCarTypes() {
        // The result is unwrapped first and then bound to the activity lifecycle, and the list
        // goes to the parent's tab building.
        new CarRepository().fetchFindCarModels(conditions).compose(RxHelper.handleResult()).compose(bindToLifecycle()).subscribe(new RxSubscribe<List<RealCarOfYear>>() {
            @Override
            protected void _onError(String msg) {
                showError(msg);
            }

            @Override
            protected void _onNext(List<RealCarOfYear> realCarOfYears) {
                showCarTypes(realCarOfYears);
            }

            @Override
            public void onCompleted() {

            }
        });
    }
}
