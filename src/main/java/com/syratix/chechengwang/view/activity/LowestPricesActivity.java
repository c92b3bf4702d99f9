/*
 * Collects a name and phone number and sends a lowest-price inquiry for one car model or series in
 * the current city, addressed to a fixed dealer or to up to three dealers the user checks. init
 * reads the city from CityManager and the car and dealer ids from the intent, sets up the dealer
 * list, prefills the contact fields and calls loadAgencies. Each response goes to
 * showLowestPrices, which fills the list and pre-checks its first three dealers. Picking another
 * model (onActivityResult) or city (onNewIntent) reloads the dealers. submitAskPrice validates the
 * input, sends cityId, carSeriesId, carModelId and the dealer ids, and on success opens the
 * success screen and finishes.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.baidu.mapapi.BMapManager;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.Agency;
import com.syratix.chechengwang.bean.AgencyLowPrice;
import com.syratix.chechengwang.bean.CarType;
import com.syratix.chechengwang.bean.Contact;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.bean.request.LowestPriceReq;
import com.syratix.chechengwang.bean.request.SubmitInfoReq;
import com.syratix.chechengwang.bean.response.AskPriceResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.cache.image.ImageLoader;
import com.syratix.chechengwang.cache.image.options.ImageOptions;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.AgencyAdapter2;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;
import com.xw.repo.xedittext.XEditText;

import java.util.ArrayList;
import java.util.List;

public class LowestPricesActivity extends BaseActivity {

    @Bind(R.id.parent)
    View mParent;
    @Bind(R.id.car_image)
    ImageView mCarImage;
    @Bind(R.id.car_type)
    TextView mCarType;
    @Bind(R.id.user_name)
    XEditText mUserName;
    @Bind(R.id.phone_num)
    XEditText mPhoneNum;
    @Bind(R.id.agency_tip)
    View mAgencyTip;
    @Bind(R.id.agency_show)
    RecyclerView mAgencyShow;
    @Bind(R.id.city)
    TextView mCity;

    /**
     * Image URL from the launching intent; when it is non-empty, showLowestPrices leaves the
     * displayed picture alone.
     */
    String carImageUrl;
    private String cityId;
    /**
     * Dealer id from the intent; when non-empty, submitAskPrice sends only this id and
     * checkedAgencies is not used.
     */
    private String agencyId;
    private String carSeriesId;
    private String carModelId;
    /**
     * Car types from the latest dealer response, handed to the car type chooser so it can offer
     * the same list.
     */
    private ArrayList<CarType> carTypes;
    private AgencyAdapter2 agencyAdapter; //问底价的
    /**
     * Dealers that will receive the inquiry; showLowestPrices seeds at most three and the item
     * click handler refuses a fourth, so it holds no more than three entries.
     */
    private List<Agency> checkedAgencies = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lowest_prices);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Rebuilds the selection from a fresh response: the old selection is dropped, and the car name
     * and model id are taken from the first car type only when the name field is still empty, so a
     * name from the intent or a model the user chose is kept.
     */
    private void showLowestPrices(AgencyLowPrice agencyLowPrice) {
        checkedAgencies.clear();
        carTypes = agencyLowPrice.getCarTypes();
        if (CheckUtil.isTextEmpty(mCarType.getText()) && !CheckUtil.isCollectionEmpty(carTypes)) {
            mCarType.setText(carTypes.get(0).getName());
            carModelId = carTypes.get(0).getId();
        }
        // Only falls back to the first car type's picture when the intent gave no image URL.
        if (TextUtils.isEmpty(carImageUrl) && !CheckUtil.isCollectionEmpty(carTypes)) {
            ImageOptions imageOptions = new ImageOptions();
            imageOptions.defaultImageRes = R.drawable.ic_default_160_120;
            ImageLoader.getInstance().display(mCarImage, carTypes.get(0).getPicUrl(), imageOptions);
        }
        mAgencyTip.setVisibility(CheckUtil.isCollectionEmpty(agencyLowPrice.getAgencies()) ? View.INVISIBLE : View.VISIBLE);

        List<Agency> agencies = agencyLowPrice.getAgencies();
        if (CheckUtil.isCollectionEmpty(agencies) == false) {
            // Pre-checks up to three dealers: with five dealers the first three are checked, with
            // two both are; the ArrayList copy keeps later removals from touching the adapter's
            // list.
            List<Agency> check = agencies.size() < 3 ? agencies : agencies.subList(0, 3);
            for (Agency agency : check) {
                agency.setChecked(true);
            }
            checkedAgencies = new ArrayList<>(check);
        }
        // The adapter gets the full list after the checked flags are set, so pre-checked rows draw
        // as checked.
        agencyAdapter.setNewData(agencies);
    }

    private void removeAgency(Agency agency) {
        checkedAgencies.remove(agency);
    }

    /**
     * A model id takes precedence over a series id; the request is sent with the current cityId,
     * and the subscription is tied to the activity lifecycle through bindToLifecycle.
     */
    private void loadAgencies(String carModelId, String carSerId) {
        LowestPriceReq lowestPriceReq = null;
        if (!TextUtils.isEmpty(carModelId)) {
            lowestPriceReq = new LowestPriceReq("", carModelId, cityId);
        } else if (!TextUtils.isEmpty(carSerId)) {
            lowestPriceReq = new LowestPriceReq(carSerId, "", cityId);
        }
        ApiManager.getmCommonService().getAgenciesForLowestPrice(lowestPriceReq)
                .compose(RxHelper.handleResult())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscribe<AgencyLowPrice>() {
                    @Override
                    protected void _onNext(AgencyLowPrice agencyLowPrice) {
                        showLowestPrices(agencyLowPrice);
                    }

                    @Override
                    protected void _onError(String message) {
                        showMessage(message);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void showMessage(String message) {
        showToast(message);
    }

    /**
     * Empty or null messages are dropped, so callers can pass server error text without checking
     * it first.
     */
    private void showToast(String message) {
        if (!CheckUtil.isTextEmpty(message)) {
            ToastUtil.showToast(this, message);
        }
    }

    /**
     * The adapter starts with no data; loadAgencies fills it once the response arrives.
     */
    private void initAgencyList() {
        agencyAdapter = new AgencyAdapter2(null);
        mAgencyShow.setLayoutManager(new LinearLayoutManager(this));
        mAgencyShow.setAdapter(agencyAdapter);
        mAgencyShow.addItemDecoration(DividerUtil.getDivider(BMapManager.getContext(), R.drawable.shape_divider_normal_left_padding, false, false));
        mAgencyShow.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles a dealer: unchecking clears the flag and removes it from
                // checkedAgencies; checking is allowed only while fewer than three are checked.
                Agency agency = agencyAdapter.getData().get(position);
                if (agency.isChecked()) {
                    agency.setChecked(false);
                    agencyAdapter.notifyItemChanged(position);
                    removeAgency(agency);
                } else {
                    // With 0, 1 or 2 dealers checked the tap succeeds; with 3 the flag is left
                    // unchanged and a toast explains the limit.
                    if (checkedAgencies.size() <= 2) {
                        agency.setChecked(true);
                        agencyAdapter.notifyItemChanged(position);
                        // Compares by id rather than by reference, so a dealer already in the
                        // selection is not added a second time.
                        boolean isInCkecked = false;
                        for (Agency agen : checkedAgencies) {
                            if (agen.getId().equals(agency.getId())) {
                                isInCkecked = true;
                                break;
                            }
                        }
                        if (!isInCkecked) {
                            checkedAgencies.add(agency);
                        }
                    } else {
                        showMessage("最多只能选择三个经销商");
                    }
                }
            }
        });
    }

    /**
     * Order matters here: initAgencyList must create the adapter before loadAgencies, because
     * showLowestPrices writes into agencyAdapter.
     */
    @Override
    public void init() {
        {
            // With no saved city the label is empty and cityId stays null for the dealer request.
            Location location = CityManager.getCity();
            String cityName = "";
            if (!CheckUtil.isNull(location)) {
                cityId = location.getId();
                cityName = location.getName();
            }
            mCity.setText(cityName);
        }
        setTitleText((CharSequence) "询底价");
        Intent intent = getIntent();
        carImageUrl = intent.getStringExtra("PARAM_IMG_URL");

        ImageOptions imageOptions = new ImageOptions();
        imageOptions.defaultImageRes = R.drawable.ic_default_160_120;
        ImageLoader.getInstance().display(mCarImage, carImageUrl, imageOptions);

        agencyId = intent.getStringExtra("PARAM_AGENCY_ID");
        carSeriesId = intent.getStringExtra("CARSERIES_ID");
        carModelId = intent.getStringExtra("CARS_MODEL_ID");

        // A non-empty name here stops showLowestPrices from replacing the name and model id with
        // the first car type.
        mCarType.setText(intent.getStringExtra("PARAM_NAME"));
        // A fixed dealer id hides the dealer list, and submission then targets only that dealer,
        // ignoring any checked ones.
        if (!CheckUtil.isTextEmpty(agencyId)) {
            mParent.setVisibility(View.INVISIBLE);
        }
        initAgencyList();
        //填充联系方式
        fillContact();
        loadAgencies(carModelId, carSeriesId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2401 matches the request code used when launching the car type chooser in onClick.
        if (requestCode == 2401 && resultCode == RESULT_OK) {
            CarType carType = data.getParcelableExtra("PARAM_CAR_TYPE");
            carModelId = carType.getId();
            mCarType.setText(carType.getName());
            // Reloads with the model id only; the selection is cleared right away so a submit made
            // before the response does not use dealers from the old model.
            loadAgencies(carType.getId(), "");
            checkedAgencies.clear();
        }
    }

    /**
     * A previously saved inquiry contact wins; otherwise only the logged-in user's mobile number
     * is filled, and the name stays empty.
     */
    private void fillContact() {
        Contact contact = CacheHelper.getLowPriceContact();
        if (contact != null) {
            mUserName.setText(contact.getName());
            mPhoneNum.setText(contact.getPhoneNum());
        } else {
            if (AccountManager.isLoggedIn()) {
                User currentUser = AccountManager.getCurrentUser();
                mPhoneNum.setText(currentUser.getMobile());
            }
        }
    }

    @OnClick({R.id.city_container, R.id.car_type_container, R.id.user_agreement, R.id.submit})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.city_container:
                //选择城市
                intent = new Intent();
                intent.putExtra("FROM", 601);
                CommonUtil.jump(intent, this, ChooseCityActivity.class);
                break;
            case R.id.car_type_container:
                //选择车型
                intent = new Intent();
                // Passes the current list and the selected model id so the chooser can mark the
                // current choice.
                intent.putParcelableArrayListExtra("PARAM_SELLABLE_CAR_TYPES", carTypes);
                intent.putExtra("PARAM_SELECTED_CAR_ID", carModelId);
                intent.setClass(this, ChooseCarTypeForLowPriceActivity.class);
                startActivityForResult(intent, 2401);
                break;
            case R.id.user_agreement:
                intent = new Intent();
                intent.putExtra("title", "个人信息保护声明");
                intent.putExtra("url", "http://m.autoprice.example/article/personInfo?app=1");
                CommonUtil.jump(intent, this, CommonWebActivity.class);
                break;
            case R.id.submit:
                submitAskPrice();
                break;
        }
    }

    /**
     * Checks run in order (name present, phone present, phone format); the first failure shows a
     * toast and nothing is sent.
     */
    private void submitAskPrice() {
        String userName = mUserName.getText().toString();
        String phoneNum = mPhoneNum.getText().toString();
        if (CheckUtil.isTextEmpty(userName)) {
            showMessage("请填写您的姓名");
        } else if (CheckUtil.isTextEmpty(phoneNum)) {
            showMessage("请填写您的手机号码");
        } else if (!CheckUtil.isPhoneNum(phoneNum)) {
            showMessage("手机号码格式错误");
        } else {
            // The contact is cached before the request, so fillContact offers it next time even if
            // the request fails.
            CacheHelper.setLowPriceContact(new Contact(userName, phoneNum));
            String[] agencies;
            // Dealer ids: the fixed id if given, else the checked dealers in selection order
            // (checked A then B gives ["A", "B"]), else an empty array.
            if (!CheckUtil.isTextEmpty(agencyId)) {
                agencies = new String[]{agencyId};
            } else if (!CheckUtil.isCollectionEmpty(checkedAgencies)) {
                List<String> ids = new ArrayList<>();
                for (Agency checkedAgency : checkedAgencies) {
                    ids.add(checkedAgency.getId());
                }
                agencies = ids.toArray(new String[checkedAgencies.size()]);
            } else {
                agencies = new String[0];
            }
            int id = CacheHelper.getAskBtnId();
            SubmitInfoReq submitInfoReq = new SubmitInfoReq(userName, phoneNum, carSeriesId, carModelId, cityId, agencies, id);
            // Final copies so the anonymous subscriber can read them after this method returns.
            final String finalPhoneNum = phoneNum;
            final String[] finalAgencies = agencies;
            ApiManager.getmCommonService().askPrice(submitInfoReq)
                    .compose(RxHelper.handleResult())
                    .compose(bindToLifecycle())
                    .subscribe(new RxSubscribe<AskPriceResp>() {
                        @Override
                        protected void _onNext(AskPriceResp askPriceResp) {
                            // On success the related cars, dealer ids, phone and model id are
                            // forwarded, and this screen finishes so Back does not return to the
                            // filled form.
                            ArrayList<AskPriceResp.RelateCar> relateCars = (ArrayList<AskPriceResp.RelateCar>) askPriceResp.getCars();
                            Intent intent = new Intent();
                            intent.putExtra("PARAM_RELATE_CARS", relateCars);
                            intent.putExtra("PARAM_AGENCY", finalAgencies);
                            intent.putExtra("PARAM_PHONE", finalPhoneNum);
                            intent.putExtra("PARAM_CAR_ID", carModelId);
                            CommonUtil.jump(intent, LowestPricesActivity.this, AskLowPriceSucceedActivity.class);
                            finish();
                        }

                        @Override
                        protected void _onError(String message) {
                            showMessage(message);
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent; only an intent carrying a CITY
        // extra persists the city, updates the label and cityId, and reloads the dealers.
        setIntent(intent);
        Location city = intent.getParcelableExtra("CITY");
        if (!CheckUtil.isNull(city)) {
            CityManager.saveCity(city);
            mCity.setText(city.getName());
            cityId = city.getId();
            loadAgencies(carModelId, carSeriesId);
        }
    }
}
