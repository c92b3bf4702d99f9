/*
 * Collects a name, phone, car and city to request a lowest price from the agency whose id arrives
 * in the launching intent. The car comes from a PARAM_CAR extra, or else from the first car of
 * that agency's first series fetched through AgencyCarService, and AgencyCarSeriesActivity's
 * result can replace it. The city starts from CityManager and is replaced when a new intent
 * carries a CITY extra. On submit, valid input is cached as the low-price contact and sent through
 * askPrice; the reply's related cars open the success screen and this one closes.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.AgencyCarSeries;
import com.syratix.chechengwang.bean.Contact;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.ParamCar;
import com.syratix.chechengwang.bean.request.SubmitInfoReq;
import com.syratix.chechengwang.bean.response.AskPriceResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.AgencyCarService;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;
import com.xw.repo.xedittext.XEditText;

import java.util.ArrayList;
import java.util.List;

public class LowestPriceByAgencyActivity extends BaseActivity {

    /**
     * Request code for the car-series picker; onActivityResult matches on it.
     */
    private final int registerRequestCode = 2401;
    @Bind(com.syratix.chechengwang.R.id.phone_num)
    XEditText mPhoneNum;

    @Bind(R.id.user_name)
    XEditText mUserName;

    @Bind(R.id.car_type)
    TextView mCarType;

    @Bind(R.id.tv_city)
    TextView mCity;

    private AgencyCarService agencyService = new AgencyCarService();

    /**
     * The ids below are set from initView, loadCarSeries, onActivityResult and onNewIntent, and
     * all of them go into SubmitInfoReq. carTypeId stays null when the car came from PARAM_CAR,
     * since only the series load and the picker set it.
     */
    private String agencyId;
    private String carId;
    private String carTypeId;
    private String cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.syratix.chechengwang.R.layout.activity_low_price_by_agency);
    }

    @OnClick({R.id.car_type, R.id.submit, R.id.tv_city, R.id.user_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_city:
                Intent cityIntent = new Intent();
                // The picked city is read back in onNewIntent from a CITY extra, not in
                // onActivityResult.
                cityIntent.putExtra("FROM", 600);
                CommonUtil.jump(cityIntent, this, ChooseCityActivity.class);
                break;
            case R.id.car_type:
                Intent intentToCarSeries = new Intent();
                intentToCarSeries.putExtra("PARAM_AGENCY_ID", agencyId);
                intentToCarSeries.setClass(this, AgencyCarSeriesActivity.class);
                startActivityForResult(intentToCarSeries, registerRequestCode);
                break;
            case R.id.submit:
                String userName = mUserName.getText().toString();
                final String phoneNum = mPhoneNum.getText().toString();
                // Checks run in order (name, empty phone, phone format), and the first failure
                // toasts and stops the submit.
                if (CheckUtil.isTextEmpty(userName)) {
                    showToast("请填写您的姓名");
                } else if (CheckUtil.isTextEmpty(phoneNum)) {
                    showToast("请填写您的手机号码");
                } else if (!CheckUtil.isPhoneNum(phoneNum)) {
                    showToast("手机号码格式错误");
                } else {
                    // The contact is cached before the request, so the next visit is prefilled
                    // even if askPrice fails.
                    CacheHelper.setLowPriceContact(new Contact(userName, phoneNum));
                    // A one-element array of the current agency id, final so the callback can pass
                    // the same array on to the success screen.
                    final String agency[] = new String[]{agencyId};
                    int code = CacheHelper.getAskBtnId();
                    SubmitInfoReq req = new SubmitInfoReq(userName, phoneNum, carTypeId, carId, cityId, agency, code);
                    ApiManager.getmCommonService().askPrice(req).
                            compose(RxHelper.handleResult()).
                            compose(this.<AskPriceResp>bindToLifecycle()).
                            subscribe(new RxSubscribe() {
                                @Override
                                protected void _onError(String msg) {
                                    showToast(msg);
                                }

                                @Override
                                protected void _onNext(Object o) {
                                    handleAskPrice((AskPriceResp) o);
                                }

                                protected void handleAskPrice(AskPriceResp resp) {
                                    List<AskPriceResp.RelateCar> relateCars = resp.getCars();
                                    Intent intent = new Intent();
                                    // This cast needs getCars to return an ArrayList instance.
                                    intent.putExtra("PARAM_RELATE_CARS", (ArrayList<AskPriceResp.RelateCar>) relateCars);
                                    intent.putExtra("PARAM_AGENCY", agency);
                                    intent.putExtra("PARAM_PHONE", phoneNum);
                                    intent.putExtra("PARAM_CAR_ID", carId);
                                    CommonUtil.jump(intent, LowestPriceByAgencyActivity.this, AskLowPriceSucceedActivity.class);
                                    finish();
                                }

                                @Override
                                public void onCompleted() {

                                }
                            });
                }
                break;
            case R.id.user_agreement:
                Intent agreeIntent = new Intent();
                agreeIntent.putExtra("title", "个人信息保护声明");
                agreeIntent.putExtra("url", "http://m.carsite.example/article/personInfo?app=1");
                CommonUtil.jump(agreeIntent, this, CommonWebActivity.class);
                break;
        }
    }


    /**
     * Only the first car of the first series is used, and an empty or null list leaves the car
     * label and ids unchanged.
     */
    private void loadCarSeries(String agencyId) {
        agencyService.getAgencyCarSeries(agencyId).
                compose(RxHelper.<List<AgencyCarSeries>>handleResult()).
                compose(this.<List<AgencyCarSeries>>bindToLifecycle()).
                subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String msg) {
                        showToast(msg);
                    }

                    @Override
                    protected void _onNext(Object o) {
                        handleSeries((List<AgencyCarSeries>) o);
                    }

                    protected void handleSeries(List<AgencyCarSeries> targetList) {
                        if (!CheckUtil.isCollectionEmpty(targetList)) {
                            AgencyCarSeries.AgencyCar car = targetList.get(0).getCarlist().get(0);
                            mCarType.setText(car.getCarname());
                            carId = car.getCarid();
                            carTypeId = car.getTypeid();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void initView() {
        initTitle("询底价");
        Intent intent = getIntent();
        agencyId = intent.getStringExtra("PARAM_AGENCY_ID");
        ParamCar car = intent.getParcelableExtra("PARAM_CAR");
        // With a PARAM_CAR extra no series request is made; only the label and carId are set.
        if (car != null) {
            mCarType.setText(car.getCarName());
            carId = car.getCarId();
        } else {
            loadCarSeries(agencyId);
        }
        // A cached contact fills both name and phone. Without one, only the phone is filled, and
        // only for a logged-in user.
        Contact contact = CacheHelper.getLowPriceContact();
        if (contact != null) {
            mUserName.setText(contact.getName());
            mPhoneNum.setText(contact.getPhoneNum());
        } else {
            //有用户就显示用户的手机号码
            if (AccountManager.isLoggedIn()) {
                mPhoneNum.setText(AccountManager.getCurrentUser().getMobile());
            }
        }
        Location location = CityManager.getCurrentCity();
        String cityName = "";
        // Without a current city, cityId stays null and the label is empty.
        if (!CheckUtil.isNull(location)) {
            cityId = location.getId();
            cityName = location.getName();
        }
        mCity.setText(cityName);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent. A CITY extra also becomes the
        // saved current city, not just this screen's choice.
        setIntent(intent);
        Location location = intent.getParcelableExtra("CITY");
        if (!CheckUtil.isNull(location)) {
            CityManager.saveCurrentCity(location);
            mCity.setText(location.getName());
            cityId = location.getId();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == registerRequestCode && resultCode == RESULT_OK) {
            // The picker's result intent must be non-null and carry a PARAM_AGENCY_CAR extra when
            // RESULT_OK is returned.
            AgencyCarSeries.AgencyCar car = data.getParcelableExtra("PARAM_AGENCY_CAR");
            mCarType.setText(car.getCarname());
            carId = car.getCarid();
            carTypeId = car.getTypeid();
        }
    }
}
