/*
 * Shows a price calculator for one car model, with full-payment and loan modes picked through a
 * radio group. The model id arrives as an intent extra, and its detail is fetched once and copied
 * into a CarModel. Only after that are the radio listener installed and the starting mode checked:
 * loan when FIRST_SHOW_LOAN is true, full payment otherwise. Each mode's fragment is created on
 * its first selection and kept in the fragment manager under its tag, then only shown or hidden.
 * The toolbar reset item resets whichever fragment is current.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.CarModel;
import com.syratix.chechengwang.bean.response.CarModelDetailResp;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.fragment.FullMoneyCalcFragment;
import com.syratix.chechengwang.view.fragment.LoanCalcFragment;

import java.util.ArrayList;

public class LoanCalcActivity extends BaseActivity {

    @Bind(R.id.rg)
    RadioGroup radioGroup;
    @Bind(R.id.toolbar)
    CommonToolbar toolbar;

    /**
     * The calculator now shown; it stays null until the detail loads and a mode is checked. The
     * full-payment fragment is also cast to this type.
     */
    private LoanCalcFragment currentCalcFragment;
    /**
     * Fragment tags; the radio listener also looks fragments up by these same literal strings.
     */
    private final String fullTag = "full";
    private final String loanTag = "loan";

    boolean showLoanFirst;

    private ArrayList<CommonToolbar.Menu> buildRightMenu() {
        // Item id 0 is the id onMenuClick matches to trigger a reset.
        CommonToolbar.d resetItem = new CommonToolbar.d(0, "重置");
        ArrayList<CommonToolbar.Menu> rightItems = new ArrayList<>();
        rightItems.add(resetItem);
        return rightItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_calc);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        String carModelId = intent.getStringExtra("PARAM_CAR_MODEL_ID");
        showLoanFirst = intent.getBooleanExtra("FIRST_SHOW_LOAN", false);

        // Only the model id is passed, and the other three arguments are null. _onError is empty,
        // so after a failed load no listener is installed and no calculator appears.
        new CarRepository().fetchCarModelDetail(carModelId, null, null, null)
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe<CarModelDetailResp>() {

                    @Override
                    protected void _onNext(CarModelDetailResp o) {
                        bindCarModel(o);
                    }

                    @Override
                    protected void _onError(String msg) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    protected void bindCarModel(CarModelDetailResp resp) {
                        // Only name, factory price, seat count and engine capacity from this
                        // object reach the fragments below.
                        final CarModel carModel = new CarModel();
                        carModel.setName(resp.getName());
                        carModel.setId(resp.getId());
                        carModel.setDealerPrice(resp.getFactoryPrice());
                        carModel.setFactoryPrice(resp.getFactoryPrice());
                        carModel.setEngine_capacity(resp.getEngine());
                        carModel.setSeatnum(String.valueOf(resp.getSeatNum()));

                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Looked up by tag on every switch, so a fragment added on an
                                // earlier switch is reused instead of being created again.
                                Fragment fullCalcFragment = getSupportFragmentManager().findFragmentByTag("full");
                                Fragment loanCalcFragment = getSupportFragmentManager().findFragmentByTag("loan");
                                if (checkedId == R.id.rb_full_money) {
                                    if (fullCalcFragment == null) {
                                        fullCalcFragment = FullMoneyCalcFragment.newFullMoneyInstance(carModel.getName(),
                                                carModel.getFactoryPrice(),
                                                carModel.getSeatnum(),
                                                carModel.getEngine_capacity());
                                        // commitNow adds the fragment synchronously, so it is
                                        // attached before the following show transaction runs.
                                        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fullCalcFragment, fullTag).commitNow();
                                    }
                                    getSupportFragmentManager().beginTransaction().show(fullCalcFragment).commit();
                                    if (loanCalcFragment != null) {
                                        getSupportFragmentManager().beginTransaction().hide(loanCalcFragment).commit();
                                    }
                                    // Recorded so the reset menu item acts on the mode now
                                    // visible.
                                    currentCalcFragment = (LoanCalcFragment) fullCalcFragment;
                                }
                                if (checkedId == R.id.rb_loan) {
                                    if (loanCalcFragment == null) {
                                        loanCalcFragment = LoanCalcFragment.newInstance(carModel.getName(),
                                                carModel.getFactoryPrice(),
                                                carModel.getSeatnum(),
                                                carModel.getEngine_capacity());
                                        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, loanCalcFragment, loanTag).commitNow();
                                    }
                                    getSupportFragmentManager().beginTransaction().show(loanCalcFragment).commit();
                                    if (fullCalcFragment != null) {
                                        getSupportFragmentManager().beginTransaction().hide(fullCalcFragment).commit();
                                    }
                                    currentCalcFragment = (LoanCalcFragment) loanCalcFragment;
                                }
                            }
                        });

                        // Checking a button after the listener is set lets that listener create
                        // and show the starting fragment.
                        if (showLoanFirst) {
                            radioGroup.check(R.id.rb_loan);
                        } else {
                            radioGroup.check(R.id.rb_full_money);
                        }
                    }
                });

        // The toolbar is set up right away, before the detail arrives; a reset tapped before then
        // finds no current fragment.
        toolbar.setMenuTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.blue));
        toolbar.setRightMenu(buildRightMenu());
        toolbar.setOnMenuClickListener(new com.jeffrey.commontoolbar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int mId, View view) {
                if (mId == 0) {
                    resetCalcFragment();
                }
            }
        });
    }

    private void resetCalcFragment() {
        // Null-checked because the reset item can be tapped before any calculator has been shown.
        if (currentCalcFragment != null) {
            currentCalcFragment.reset();
        }
    }
}
