/*
 * Shows one car dealer's detail page. The dealer ID arrives as the PARAM_AGENCY_ID intent extra.
 * loadData resets the recommended-car list, shows a loading overlay and requests the dealer, and
 * showDetail then fills the header, recommended cars, first promotion article and share data from
 * the response. The detail and shareInfo fields stay null until that response arrives, so the
 * click handler and share menu do nothing before then. A new intent to the running activity
 * repeats the same load for the new dealer.
 */
package com.syratix.chechengwang.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.ParamCar;
import com.syratix.chechengwang.bean.response.AgencyDetailResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.DialogUtil;
import com.syratix.chechengwang.cache.LoadingHelper;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.thirdpartlib.share.ShareInfo;
import com.syratix.chechengwang.view.adapter.RecommendCarAdapter;
import com.syratix.chechengwang.view.decoration.DividerConfig;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;
import com.syratix.commonlib.view.divider.SimpleItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgencyDetailActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonToolbar mToolbar;
    @Bind(R.id.brand_img)
    ImageView mBrandImg;
    @Bind(R.id.shop_name)
    TextView mShopName;
    @Bind(R.id.address)
    TextView mAddress;
    @Bind(R.id.sign_one)
    TextView mSignOne;
    @Bind(R.id.sign_two)
    TextView mSignTwo;
    @Bind(R.id.recommend_show)
    RecyclerView mRecommendShow;
    @Bind(R.id.promotion)
    TextView mPromotion;
    @Bind(R.id.car_img)
    ImageView mCarImg;
    @Bind(R.id.container)
    View mContainer;
    @Bind(R.id.parent)
    FrameLayout mParent;

    /**
     * Recreated on every load by initShopViews; showDetail fills it, and both the item-click
     * listener and the tv_company button read their rows from it.
     */
    private RecommendCarAdapter recommendAdapter;
    /**
     * Last response shown; null until the first load succeeds, which onClick uses as its guard.
     */
    private AgencyDetailResp detail;
    /**
     * Dealer ID from the launching intent, sent as dealerId in the request and passed on to the
     * car-model and promotion-article screens.
     */
    private String agencyId;
    /**
     * Built from the dealer's name, picture and share link in showDetail; the share menu does
     * nothing while it is null.
     */
    ShareInfo shareInfo;

    /**
     * Keeps the response in detail so later clicks can read it, then binds each section of the
     * page.
     */
    private void showDetail(AgencyDetailResp detail) {
        this.detail = detail;
        AgencyDetailResp.AgencyInfo dealerinfo = detail.getDealerinfo();
        mAddress.setText(dealerinfo.getAddress());
        mShopName.setText(dealerinfo.getName());
        // The order-range tag is hidden when its text is null or empty and shown otherwise; the
        // text itself is set in both cases.
        if (TextUtils.isEmpty(dealerinfo.getOrderrange())) {
            mSignOne.setVisibility(View.GONE);
        } else {
            mSignOne.setVisibility(View.VISIBLE);
        }
        mSignOne.setText(dealerinfo.getOrderrange());
        // A scopestatus of 1 gives the 4S label; any other value gives the other shop-type label.
        mSignTwo.setText(dealerinfo.getScopestatus() == 1 ? "4S" : "综合店");
        Glide.with(this)
                .load(dealerinfo.getPic_url())
                .placeholder(R.drawable.ic_default_100_100)
                .into(mBrandImg);
        // Replaces the list with this dealer's cars; the item-click listener indexes into this
        // same data by position.
        recommendAdapter.setNewData(detail.getCarlist());

        // Only the first article is shown; with no articles the whole promotion container is
        // hidden, and the car_img click case checks the list again before using it.
        List<AgencyDetailResp.Artical> articals = detail.getArticals();
        if (!CheckUtil.isCollectionEmpty(articals)) {
            mContainer.setVisibility(View.VISIBLE);
            AgencyDetailResp.Artical artical = articals.get(0);
            mPromotion.setText(artical.getTitle());
            Glide.with(this)
                    .load(artical.getThumb())
                    .into(mCarImg);
        } else {
            mContainer.setVisibility(View.GONE);
        }
        // Created last, so the share menu only acts once showDetail has reached this point for a
        // response.
        shareInfo = new ShareInfo();
        shareInfo.setTitle(detail.getDealerinfo().getName());
        shareInfo.setImageUrl(detail.getDealerinfo().getPic_url());
        shareInfo.setUrl(detail.getShareLink());
    }

    /**
     * RxHelper.handleResult is composed so that _onNext receives the response body, which is cast
     * to AgencyDetailResp, and bindToLifecycle ties the subscription to this activity.
     */
    private void loadAgencyDetail(String agencyId) {
        Map<String, String> params = new HashMap<>();
        params.put("dealerId", agencyId);
        ApiManager.getmCommonService()
                .getShopDetail(params)
                .compose(RxHelper.handleResult())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String message) {
                        // Both the error and success paths remove the overlay that loadData put on
                        // mParent; on error the page keeps whatever it showed before, and a
                        // non-empty message is toasted.
                        LoadingHelper.hideLoading(mParent);
                        showError(message);
                    }

                    @Override
                    protected void _onNext(Object data) {
                        handleDetail((AgencyDetailResp) data);
                    }

                    protected void handleDetail(AgencyDetailResp detail) {
                        LoadingHelper.hideLoading(mParent);
                        showDetail(detail);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void showError(String msg) {
        if (!CheckUtil.isTextEmpty(msg)) {
            ToastUtil.showToast(this, msg);
        }
    }


    /**
     * Also runs from onNewIntent. initShopViews must come before the request, because showDetail
     * writes into recommendAdapter.
     */
    private void loadData() {
        initShopViews();
        // The overlay is removed by the request's success or error callback in loadAgencyDetail.
        LoadingHelper.showLoading(mParent, null);
        loadAgencyDetail(agencyId);
        // Sets the toolbar title on every load, including loads started from onNewIntent.
        mToolbar.setTitle("经销商");
    }

    private void initShopViews() {
        // A null adapter means this is the first call; later calls from onNewIntent swap in a
        // fresh adapter but skip the divider and touch listener, which would otherwise be added to
        // the RecyclerView again for each new intent.
        boolean firstInit = recommendAdapter == null;
        recommendAdapter = new RecommendCarAdapter(null);
        if (firstInit) mRecommendShow.addItemDecoration(new SimpleItemDecoration(new DividerConfig()));
        mRecommendShow.setLayoutManager(new LinearLayoutManager(this));
        mRecommendShow.setAdapter(recommendAdapter);
        if (!firstInit) return;
        // Added once; it reads the recommendAdapter field at click time, so after a reload it
        // indexes the current adapter rather than the one that existed when it was added.
        mRecommendShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data, which is the car list from the latest
                // response.
                AgencyDetailResp.RecommendCar car = (AgencyDetailResp.RecommendCar) recommendAdapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("car_model_id", car.getCarid());
                // Uses the intent's dealer ID rather than the ID inside the response.
                intent.putExtra("car_agency_id", agencyId);
                intent.putExtra("car_series_id", car.getTypeid());
                CommonUtil.jump(intent, AgencyDetailActivity.this, AgencyModelActivity.class);
            }
        });
    }

    @Override
    public void init() {
        setTitleText("经销商");
        // Read before loadData, which sends this value unchanged as the dealerId request
        // parameter.
        agencyId = getIntent().getStringExtra("PARAM_AGENCY_ID");
        loadData();
        java.util.ArrayList<CommonToolbar.Menu> menus = new java.util.ArrayList<>();
        menus.add(new CommonToolbar.d(1, "分享"));
        // The listener ignores the menu id, so any right-side menu item opens the share dialog.
        mToolbar.setRightMenu(menus);
        mToolbar.setOnMenuClickListener(new com.jeffrey.commontoolbar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int id, View itemview) {
                // Shares the dealer shown, once it has loaded.
                if (shareInfo != null) {
                    com.syratix.chechengwang.view.dialog.ShareAlertView share = new com.syratix.chechengwang.view.dialog.ShareAlertView();
                    share.setShareInfo(shareInfo);
                    share.show(getSupportFragmentManager(), "share");
                }
            }
        });
    }

    /**
     * more_car and cars_on_sale share one case below.
     */
    @OnClick({R.id.ask_low_price, R.id.call, R.id.cars_on_sale, R.id.tv_company, R.id.tv_promotion, R.id.car_img, R.id.more_car})
    public void onClick(View view) {
        // Every case reads detail, so clicks before the first successful load are ignored.
        if (detail == null) return;
        switch (view.getId()) {
            case R.id.ask_low_price:
                CacheHelper.pushClueId(51);
                Intent i = new Intent();
                i.putExtra("PARAM_AGENCY_ID", detail.getDealerinfo().getId());
                // With cars listed, the first one is passed as the preselected PARAM_CAR;
                // otherwise only the dealer ID is sent.
                if (!CheckUtil.isCollectionEmpty(detail.getCarlist())) {
                    AgencyDetailResp.RecommendCar car = detail.getCarlist().get(0);
                    i.putExtra("PARAM_CAR", new ParamCar(car.getCarid(), car.getCarname()));
                }
                CommonUtil.jump(i, this, LowestPriceByAgencyActivity.class);
                break;
            case R.id.call:
                // Hyphens are stripped before dialing, e.g. 400-123-4567 becomes 4001234567; the
                // dialog's button places the call and then closes the dialog.
                final String phone = detail.getDealerinfo().getServicePhone().replace("-", "");
                DialogUtil.showCallDialog(this, phone, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtil.call(AgencyDetailActivity.this, phone);
                        if (dialog != null) dialog.dismiss();
                    }
                });
                break;
            case R.id.more_car:
            case R.id.cars_on_sale:
                Intent intent = new Intent();
                intent.putExtra("PARAM_AGENCY_ID", detail.getDealerinfo().getId());
                CommonUtil.jump(intent, this, CarsOnSaleActivity.class);
                break;
            case R.id.tv_company:
                // Reads the adapter's list, which showDetail set from the same response as detail,
                // and passes the first car under PARAMS_CAR, a different key from the PARAM_CAR
                // used for the lowest-price screen.
                List<AgencyDetailResp.RecommendCar> carlist = recommendAdapter.getData();
                Intent intent1 = new Intent(this, CompanyIntroduceActivity.class);
                if (!CheckUtil.isCollectionEmpty(carlist)) {
                    AgencyDetailResp.RecommendCar car = carlist.get(0);
                    intent1.putExtra("PARAMS_CAR", new ParamCar(car.getCarid(), car.getCarname()));
                }
                intent1.putExtra("agency_id", detail.getDealerinfo().getId());
                startActivity(intent1);
                break;
            case R.id.tv_promotion:
                Intent intent2 = new Intent(this, AgencyPromotionListActivity.class);
                intent2.putExtra("agencyId", detail.getDealerinfo().getId());
                startActivity(intent2);
                break;
            case R.id.car_img:
                // The image keeps its click binding even when showDetail hides its container, so
                // the list is checked first; only the first article, the one shown, is opened,
                // with the intent's dealer ID.
                if (!CheckUtil.isCollectionEmpty(detail.getArticals())) {
                    AgencyDetailResp.Artical artical = detail.getArticals().get(0);
                    Intent intent3 = new Intent();
                    intent3.putExtra("agency_id", agencyId);
                    intent3.putExtra("article_id", artical.getNewsid());
                    CommonUtil.jump(intent3, this, AgencyPromotionDetailActivity.class);
                }
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set here before the bound views used by init and loadData can exist.
        setContentView(R.layout.activity_agency_detail);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new intent, from which the new dealer
        // ID is read.
        setIntent(intent);
        agencyId = getIntent().getStringExtra("PARAM_AGENCY_ID");
        // Reloads for the new dealer; until that response arrives, detail and shareInfo still
        // describe the previous dealer, so clicks act on it.
        loadData();
    }
}
