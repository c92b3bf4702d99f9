/*
 * Confirmation screen after a lowest-price request. init builds the related-car list from the
 * PARAM_RELATE_CARS extra, then, if any dealer IDs were passed, sends one SMS-notification request
 * with the phone, car ID and those IDs. The request's outcome is only logged and never changes the
 * screen. Tapping a related-car row opens its series page, tapping a child view in a row opens
 * LowestPricesActivity for that series, and the continue button returns to MainActivity.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.request.SmsReq;
import com.syratix.chechengwang.bean.response.AskPriceResp;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.RelatedCarAdapter;
import com.syratix.commonlib.utils.CommonUtil;

import java.util.ArrayList;

public class AskLowPriceSucceedActivity extends BaseActivity {


    @Bind(R.id.other_car_show)
    RecyclerView mOtherCarShow;
    /**
     * Created in initSucceedViews and filled in init; both click handlers read rows from it.
     */
    private RelatedCarAdapter relateCarAdapter;

    /**
     * Must run before init fills the list, since it is what creates relateCarAdapter.
     */
    private void initSucceedViews() {
        mOtherCarShow.setLayoutManager(new LinearLayoutManager(this));
        mOtherCarShow.setAdapter(relateCarAdapter = new RelatedCarAdapter(null));
        mOtherCarShow.addItemDecoration(DividerUtil.createDivider(this, R.drawable.shape_divider_normal_left_padding, false, false));
        mOtherCarShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                AskPriceResp.RelateCar car = (AskPriceResp.RelateCar) adapter.getData().get(position);
                Intent intent = new Intent(AskLowPriceSucceedActivity.this, LowestPricesActivity.class);
                intent.putExtra("CARSERIES_ID", car.getTypeid());
                intent.putExtra("PARAM_NAME", car.getName());
                intent.putExtra("PARAM_IMG_URL", car.getPicurl());
                // CLEAR_TOP brings an existing LowestPricesActivity in the task forward and closes
                // the screens above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row taps pass only the series ID, under the key id, to CarSeriesActivity.
                AskPriceResp.RelateCar car = (AskPriceResp.RelateCar) relateCarAdapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("id", car.getTypeid());
                CommonUtil.jump(intent, AskLowPriceSucceedActivity.this, CarSeriesActivity.class);
            }
        });
    }

    @Override
    public void init() {
        setTitleText("询底价");
        initSucceedViews();
        Intent intent = getIntent();
        String phone = intent.getStringExtra("PARAM_PHONE");
        String carid = intent.getStringExtra("PARAM_CAR_ID");
        String[] agencyIds = intent.getStringArrayExtra("PARAM_AGENCY");
        ArrayList<AskPriceResp.RelateCar> relateCars = intent.getParcelableArrayListExtra("PARAM_RELATE_CARS");
        // The list comes entirely from the caller's parcelable extra; nothing is fetched for it
        // here.
        relateCarAdapter.setNewData((relateCars));

        // No SMS request is made when the dealer-ID extra is missing or empty.
        if (agencyIds != null && agencyIds.length > 0) {
            SmsReq req = new SmsReq(phone, carid, agencyIds);
            ApiManager.getmCommonService()
                    .smsNotify(req)
                    .compose(RxHelper.handleNoDataResult())
                    .compose(bindToLifecycle())
                    .subscribe(new RxSubscribe() {
                        @Override
                        protected void _onError(String message) {
                            com.socks.library.KLog.d((Object) message);
                        }

                        @Override
                        protected void _onNext(Object data) {
                            handleModel((BaseModel) data);

                        }

                        protected void handleModel(BaseModel model) {
                            com.socks.library.KLog.d();
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });

        }
    }

    @OnClick(R.id.continue_to_buy)
    public void onClick() {
        // CLEAR_TOP closes the screens above an existing MainActivity, which receives showFindCar
        // as true; finish also closes this screen in case it is not above that instance.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("showFindCar", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_low_price_succeed);
    }
}
