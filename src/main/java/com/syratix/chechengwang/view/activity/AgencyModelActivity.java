/*
 * Creates the fragment, registers itself as the fragment's presenter and attaches it in initViews.
 * initData then requests the offer for the dealer and model ids and pushes each part of the answer
 * into the fragment. The loaded answer is kept so the fragment can read it back through
 * getAgencyModel and the model-name tap can use its car id. The request's subscription is also
 * held so onDestroy can end it.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.request.AgencyModelReq;
import com.syratix.chechengwang.bean.response.AgencyModelResp;
import com.syratix.chechengwang.contract.AgencyModelContract;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.fragment.AgencyModelFragment;

import rx.Subscription;

/**
 * One car model at one dealer ("car_agency_id", "car_model_id", "car_series_id"). The screen
 * loads the dealer's offer (api/dealer/cardetail) and acts as the presenter of the
 * AgencyModelFragment it hosts; the model name opens the model's own page.
 */
public class AgencyModelActivity extends BaseActivity implements AgencyModelContract.AgencyModelPresenter {

    private AgencyModelFragment fragment;
    private AgencyModelResp agencyModel;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
    }

    @Override
    public void initViews() {
        setTitleText("经销商报价");
        fragment = AgencyModelFragment.showEmptyState();
        fragment.setPresenter(this);
        // commitNow attaches the fragment synchronously, so it is in place before initData calls
        // showLoading on it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commitNow();
    }

    @Override
    public void initData() {
        String agencyId = getIntent().getStringExtra("car_agency_id");
        String modelId = getIntent().getStringExtra("car_model_id");
        fragment.showLoading();
        subscription = ApiManager.getmCommonService()
                .getAgencyModelDetail(new AgencyModelReq(agencyId, modelId))
                .compose(RxHelper.<AgencyModelResp>handleResult())
                .compose(this.<AgencyModelResp>bindToLifecycle())
                .subscribe(new RxSubscribe<AgencyModelResp>() {
                    @Override
                    protected void _onNext(AgencyModelResp resp) {
                        showAgencyModel(resp);
                    }

                    @Override
                    protected void _onError(String message) {
                        // An error ends loading and shows the message in the fragment; this screen
                        // offers no retry.
                        fragment.hideLoading();
                        fragment.showMessage(message);
                    }
                });
    }

    private void showAgencyModel(AgencyModelResp resp) {
        // Stored before the null check, so a null answer leaves getAgencyModel returning null and
        // the model-name tap using the intent id.
        agencyModel = resp;
        fragment.hideLoading();
        if (resp == null) {
            return;
        }
        fragment.showModelInfo(resp);
        // Dealer details are shown only when present, while model and condition info are shown for
        // any non-null answer.
        if (resp.getDealerinfo() != null) {
            fragment.showDealerInfo(resp);
        }
        fragment.showConditionInfo(resp);
    }

    @Override
    public AgencyModelResp getAgencyModel() {
        return agencyModel;
    }

    @Override
    public void onModelNameClick() {
        // Prefers the car id from the loaded offer; before the offer loads, the id from the
        // launching intent is used.
        String modelId = agencyModel != null ? agencyModel.getCarId() : getIntent().getStringExtra("car_model_id");
        Intent intent = new Intent(this, CarModelActivity.class);
        intent.putExtra("id", modelId);
        startActivity(intent);
    }

    public void unsubscribe() {
        // Skips a subscription that was never made or has already ended, so calling this twice
        // does nothing more.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        unsubscribe();
        super.onDestroy();
    }
}
