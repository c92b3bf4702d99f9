/*
 * Loan calculator screen that turns a car price and option choices into loan, required-fee and
 * insurance figures. A LoanInfoPresenter does all the arithmetic. This fragment only collects
 * input and renders what the presenter sends back through the LoanView callbacks. Input arrives
 * from the newInstance arguments in initViews, from a car picked in BrandActivity, from edits to
 * the price field, from picker dialogs and from the insurance row toggles. Each of these ends in a
 * presenter call. The presenter is created in initViews, so reset, onActivityResult and every
 * click handler rely on initViews having run first.
 */
package com.syratix.chechengwang.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.Car;
import com.syratix.chechengwang.bean.CarModel;
import com.syratix.chechengwang.bean.LoanInfo;
import com.syratix.chechengwang.contract.LoanContract;
import com.syratix.chechengwang.presenter.LoanInfoPresenter;
import com.syratix.chechengwang.view.activity.BrandActivity;
import com.syratix.chechengwang.widget.LoanLinearLayout;
import com.syratix.commonlib.utils.AppUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

public class LoanCalcFragment extends BaseFragment implements LoanContract.LoanView {

    @Bind(R.id.ll_choose_car)
    LoanLinearLayout llChooseCar;
    @Bind(R.id.tv_price_value)
    EditText tvPriceValue;
    @Bind(R.id.iv_price_edit)
    ImageView ivPriceEdit;
    @Bind(R.id.rl_top_1)
    RelativeLayout rlTop1;
    @Bind(R.id.ll_first_payment)
    LoanLinearLayout llFirstPayment;
    @Bind(R.id.ll_loan_price)
    LoanLinearLayout llLoanPrice;
    @Bind(R.id.ll_loan_year_count)
    LoanLinearLayout llLoanYearCount;
    @Bind(R.id.ll_gzs)
    LoanLinearLayout llGzs;
    @Bind(R.id.ll_spf)
    LoanLinearLayout llSpf;
    @Bind(R.id.ll_ccsyf)
    LoanLinearLayout llCcsyf;
    @Bind(R.id.ll_jqx)
    LoanLinearLayout llJqx;
    @Bind(R.id.ll_dszzrx)
    LoanLinearLayout llDszzrx;
    @Bind(R.id.ll_clssx)
    LoanLinearLayout llClssx;
    @Bind(R.id.ll_qcqdx)
    LoanLinearLayout llQcqdx;
    @Bind(R.id.ll_blddpsx)
    LoanLinearLayout llBlddpsx;
    @Bind(R.id.ll_zrssx)
    LoanLinearLayout llZrssx;
    @Bind(R.id.ll_bjmp)
    LoanLinearLayout llBjmp;
    @Bind(R.id.ll_wgzrx)
    LoanLinearLayout llWgzrx;
    @Bind(R.id.ll_csryzr)
    LoanLinearLayout llCsryzr;
    @Bind(R.id.ll_cshh)
    LoanLinearLayout llCshh;
    @Bind(R.id.tv_top1_left)
    TextView tvTop1Left;
    @Bind(R.id.rl_top_2)
    RelativeLayout rlTop2;
    @Bind(R.id.tv_top2_left)
    TextView tvTop2Left;
    @Bind(R.id.tv_top2_right)
    TextView tvTop2Right;
    @Bind(R.id.tv_top3_left)
    TextView tvTop3Left;
    @Bind(R.id.tv_top3_right)
    TextView tvTop3Right;
    @Bind(R.id.tv_loan_total)
    TextView tvLoanTotal;
    @Bind(R.id.tv_first_payment)
    TextView tvFirstPayment;
    @Bind(R.id.tv_pay_count_title)
    TextView tvPayCountTitle;
    @Bind(R.id.tv_pay_count_value)
    TextView tvPayCountValue;
    @Bind(R.id.tv_interest)
    TextView tvInterest;
    @Bind(R.id.ll_top)
    LinearLayout llTop;
    @Bind(R.id.rl_top_3)
    RelativeLayout rlTop3;
    /**
     * Created in initViews with this fragment as its view, and null until then. All user actions
     * and the shared insurance listener go through this one instance.
     */
    LoanContract.LoanPresenter presenter;

    /**
     * Stores the arguments under the keys initViews reads back. price is a string in units of ten
     * thousand that initViews passes to Float.parseFloat, so it must be numeric. seatNum is
     * free-form and goes through parseLeadingInt.
     */
    public static LoanCalcFragment newInstance(String name, String price, String seatNum, float engine) {

        LoanCalcFragment fragment = new LoanCalcFragment();
        Bundle bundle = new Bundle();
        bundle.putString("carName", name);
        bundle.putString("carPrice", price);
        bundle.putString("seatNum", seatNum);
        bundle.putFloat("engine", engine);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showCarModel(CarModel model) {
        llChooseCar.setValue(model.getName());
        // The factory price is parsed with Integer.parseInt, so a decimal or empty string throws
        // here before the field is updated.
        tvPriceValue.setText(AppUtil.formatDecimalMoney(Integer.parseInt(model.getFactoryPrice())));
    }

    @Override
    public void showInsuranceOptions(LoanInfo.BusinessInsurance insurance, android.support.v4.util.ArrayMap<String, Boolean> selected) {

        // Rows with a sub name take it from the insurance detail object. Prices are rounded to
        // whole yuan before formatting.
        llDszzrx.setSubName(insurance.getDisanzhe().getPeifu());
        llDszzrx.setValue(AppUtil.formatDecimalMoney(Math.round(insurance.getDisanzhe().getHuafei())));

        llClssx.setValue(AppUtil.formatDecimalMoney(Math.round(insurance.getCheliangsunshixian())));
        llQcqdx.setValue(AppUtil.formatDecimalMoney(Math.round(insurance.getQuancheqiangdaoxian())));
        llBlddpsx.setValue(AppUtil.formatDecimalMoney(Math.round(insurance.getBolidanduposuixian().getPrice())));
        llBlddpsx.setSubName(insurance.getBolidanduposuixian().getName() + "");
        llZrssx.setValue(AppUtil.formatDecimalMoney(Math.round(insurance.getZiranxian())));
        llBjmp.setValue(AppUtil.formatDecimalMoney(Math.round(insurance.getBujimianpei())));
        llWgzrx.setValue(AppUtil.formatDecimalMoney(Math.round(insurance.getWuguozeren())));
        llCsryzr.setValue(AppUtil.formatDecimalMoney(Math.round(insurance.getCheshangrenyuan().getPrice())));
        llCsryzr.setSubName(insurance.getCheshangrenyuan().getRenyuan() + "");
        llCshh.setSubName(insurance.getCheshenhuahen().getPeifu());
        llCshh.setValue(AppUtil.formatDecimalMoney(Math.round(insurance.getCheshenhuahen().getHuafei())));

        // These keys are the same strings LeftImageClickListener sends to toggleInsuranceOption,
        // so a toggled row and its shown state read the same map entry.
        llDszzrx.setSelected(selected.get("dsz"));
        llClssx.setSelected(selected.get("clssx"));
        llQcqdx.setSelected(selected.get("qcqdx"));
        llBlddpsx.setSelected(selected.get("blddpsx"));
        llZrssx.setSelected(selected.get("zrssx"));
        llBjmp.setSelected(selected.get("bjmp"));
        llWgzrx.setSelected(selected.get("wgzrx"));
        llCsryzr.setSelected(selected.get("csryzr"));
        llCshh.setSelected(selected.get("cshh"));

        // The header total is whatever insurance.count returns for the current selection map,
        // rounded to whole yuan.
        tvTop3Right.setText("共计：" + AppUtil.formatDecimalMoney(Math.round(insurance.count(selected))) + "元");
    }

    @Override
    public void showLoanInfo(LoanInfo.Loan loan) {

        tvLoanTotal.setText(AppUtil.formatDecimalMoney(loan.getTotalCost()) + "元");
        tvFirstPayment.setText(AppUtil.formatDecimalMoney(loan.getFirstPayment()));
        tvPayCountTitle.setText("月供（" + loan.getPayMonthNumCount() + "期）");
        // Only the monthly payment is rounded here. The total, first payment and interest are
        // formatted as the Loan object returns them.
        tvPayCountValue.setText(AppUtil.formatDecimalMoney(Math.round(loan.getOnePaymentCost())));
        tvInterest.setText(AppUtil.formatDecimalMoney(loan.getTotalInterest()));
    }

    @Override
    public void showMustCost(LoanInfo.MustCost cost) {

        llGzs.setValue(AppUtil.formatDecimalMoney(Math.round(cost.getGouzhishui())));
        llSpf.setValue(AppUtil.formatDecimalMoney(Math.round(cost.getShangpaifei())));
        llCcsyf.setValue(AppUtil.formatDecimalMoney(Math.round(cost.getChechuanshiyong().getValue())));
        llCcsyf.setSubName(cost.getChechuanshiyong().getName());
        llJqx.setValue(AppUtil.formatDecimalMoney(Math.round(cost.getJiaoqiangxian().getValue())));
        llJqx.setSubName(cost.getJiaoqiangxian().getName());

        // The required-cost header shows cost.count() rounded, beside the four rows set above.
        tvTop2Right.setText("共计：" + AppUtil.formatDecimalMoney(Math.round(cost.count())) + "元");
    }

    /**
     * Errors are not shown to the user.
     */
    @Override
    public void showError(String msg) {

    }

    /**
     * The result is fixed at true, so every applyLoanParams call from this fragment asks for a
     * loan calculation.
     */
    boolean hasLoan() {
        return true;
    }

    @Override
    public void showLoanDetail(LoanInfo.Loan loan) {

        llFirstPayment.setValue(AppUtil.formatDecimalMoney(Math.round(loan.getFirstPayment())));
        // Turns the first-payment fraction into a whole percent by multiplying by 100 and
        // truncating with intValue. For example, 0.5 becomes 50 and the sub name reads 50%.
        int percent = new BigDecimal(loan.getFirstPayRate()).multiply(new BigDecimal(100)).intValue();
        llFirstPayment.setSubName(percent + "%");
        llLoanPrice.setValue(AppUtil.formatDecimalMoney(loan.getLoanCount()));
        // The loan term is shown both as years and as periods. For example, 36 periods gives 36 /
        // 12 = 3, so the row shows 3年 with sub name 36期.
        llLoanYearCount.setValue(AppUtil.formatDecimalMoney(Math.round(loan.getPayMonthNumCount() / 12)) + "年");
        llLoanYearCount.setSubName(loan.getPayMonthNumCount() + "期");

    }

    @Override
    protected void initViews() {
        String carPrice = getArguments().getString("carPrice");
        String carName = getArguments().getString("carName");
        String seatNum = getArguments().getString("seatNum");
        float engine = getArguments().getFloat("engine");

        // The presenter must exist before applyLoanParams and before the listeners below are
        // attached, because both the insurance listener and the price watcher call into it.
        presenter = new LoanInfoPresenter(this);
        // price argument is given in units of ten thousand
        presenter.applyLoanParams(carName, (Math.round(Float.parseFloat(carPrice) * 10000)), hasLoan(), parseLeadingInt(seatNum), engine);

        // One listener instance serves all nine insurance rows and tells them apart by the clicked
        // view's id.
        LeftImageClickListener listener = new LeftImageClickListener(presenter);
        llDszzrx.setLeftImageClickListener(listener);
        llClssx.setLeftImageClickListener(listener);
        llQcqdx.setLeftImageClickListener(listener);
        llBlddpsx.setLeftImageClickListener(listener);
        llZrssx.setLeftImageClickListener(listener);
        llBjmp.setLeftImageClickListener(listener);
        llWgzrx.setLeftImageClickListener(listener);
        llCsryzr.setLeftImageClickListener(listener);
        llCshh.setLeftImageClickListener(listener);
        tvPriceValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Logs every text change, including the ones caused by programmatic setText.
                com.socks.library.KLog.d((Object) ("onTextChanged  value = " + s.toString()));

                String num = AppUtil.getNumFromString(s.toString());
                // Calling setText in showCarModel also fires this watcher, so formatted prices
                // arrive here too; getNumFromString reduces the text to digits first. Cleared text
                // gives no digits and is ignored, and the presenter is only called when the digits
                // differ from presenter.getCarPrice().
                if (!TextUtils.isEmpty(num) && !num.equals(presenter.getCarPrice())) {
                    // num holds only digits here. A digit string beyond the int range would make
                    // parseInt throw inside the watcher.
                    presenter.setCarPrice(Integer.parseInt(num));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Not read anywhere in this class.
     */
    final int mode = 1;

    /**
     * Delegates to the presenter, so it must only be called after initViews has created it.
     */
    public void reset() {
        presenter.reset();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled and requestCode is not checked. Request code 1 from the car
        // chooser is the only request started here.
        if (resultCode == Activity.RESULT_OK) {
            // The chosen car comes back as a Parcelable under the PARAM_CAR extra.
            Car car = data.getParcelableExtra("PARAM_CAR");
            // Seat strings such as 5-7 are reduced to their first number, with 1 used when nothing
            // parses.
            int seatNum = parseLeadingInt(car.getSeatnum());
            // The factory price is in units of ten thousand and is rounded to whole yuan; "22.38"
            // becomes 223800. The price must parse as a float, since this path has
            // no catch.
            presenter.applyLoanParams(car.getCarName(), Math.round(Float.parseFloat(car.getFactoryPrice()) * 10000), hasLoan(), seatNum, car.getEngine_capacity());
        }
    }

    // Reads the leading number of values like "5", "5-7" or "5/7"; falls back to 1.
    private int parseLeadingInt(String seatNum) {
        // Stays 1 for null or empty input and whenever parsing fails. For example, "-7" splits to
        // an empty first part, parseInt throws, and the catch leaves 1.
        int result = 1;

        try {
            if (!TextUtils.isEmpty(seatNum)) {
                if (seatNum.contains("-")) {
                    result = Integer.parseInt(seatNum.split("-")[0]);
                } else if (seatNum.contains("/")) {
                    result = Integer.parseInt(seatNum.split("/")[0]);
                } else {
                    result = Integer.parseInt(seatNum);
                }
            }
        }catch (NumberFormatException e) {

        }
        return result;
    }

    /**
     * Apart from ll_choose_car, each case opens a CalcListFragment with a fixed list of labels,
     * the presenter's current value as the selection and a title. The selected label string is
     * handed unchanged to the matching presenter setter. The other insurance rows have no picker
     * and only respond to the left-image toggle.
     */
    @OnClick({R.id.ll_choose_car, R.id.ll_first_payment, R.id.ll_loan_year_count, R.id.ll_ccsyf, R.id.ll_jqx, R.id.ll_dszzrx, R.id.ll_blddpsx, R.id.ll_csryzr, R.id.ll_cshh})
    void onClick(View view) {
        CalcListFragment calcListFragment;
        switch (view.getId()) {
            case R.id.ll_choose_car:
                Intent intent = new Intent(getActivity(), BrandActivity.class);
                intent.putExtra(BrandActivity.paramFrom, BrandActivity.loanCalFrom);
                // Request code 1 brings the chosen car back through onActivityResult, which then
                // re-runs applyLoanParams with that car's data.
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_first_payment:
                // The labels are passed as a new ArrayList copy, and the presenter setter receives
                // the label text itself, such as 40%, not an index.
                calcListFragment = CalcListFragment.newInstance(
                        new ArrayList<String>(Arrays.asList("30%", "40%", "50%", "60%")),
                        presenter.getFirstPayRatio(), "首付款");
                // Each dialog has its own fragment tag. The select listener is attached after
                // show() on the fresh instance.
                calcListFragment.show(getFragmentManager(), "firstpay");
                calcListFragment.setItemSelectListener(new CalcListFragment.ItemSelectListener() {
                    @Override
                    public void onItemSelected(String item) {
                        presenter.setFirstPayRatio(item);
                    }
                });
                break;
            case R.id.ll_loan_year_count:
                // Each label encodes both years and periods, e.g. 3年（36期）, and the whole label is
                // what setLoanTerm receives.
                calcListFragment = CalcListFragment.newInstance(
                        new ArrayList<String>(Arrays.asList("1年（12期）", "2年（24期）", "3年（36期）", "4年（48期）", "5年（60期）")),
                        presenter.getLoanTerm(), "还款年限");
                calcListFragment.show(getFragmentManager(), "PayYearCount");
                calcListFragment.setItemSelectListener(new CalcListFragment.ItemSelectListener() {
                    @Override
                    public void onItemSelected(String item) {
                        presenter.setLoanTerm(item);
                    }
                });
                break;
            case R.id.ll_ccsyf:
                // Engine displacement bands. The presenter's current band is preselected, and that
                // band was set from the engine value passed to applyLoanParams.
                calcListFragment = CalcListFragment.newInstance(
                        new ArrayList<String>(Arrays.asList("1.0L及以下", "1.0-1.6L（含）", "1.6-2.0L（含）", "2.0-2.5L（含）", "2.5-3.0L（含）", "3.0-4.0L（含）", "4.0L以上")),
                        presenter.getDisplacement(), "车船使用费");
                calcListFragment.show(getFragmentManager(), "ccsyf");
                calcListFragment.setItemSelectListener(new CalcListFragment.ItemSelectListener() {
                    @Override
                    public void onItemSelected(String item) {
                        presenter.setDisplacement(item);
                    }
                });
                break;
            case R.id.ll_jqx:
                // Seat categories for the compulsory insurance, split at six seats.
                calcListFragment = CalcListFragment.newInstance(
                        new ArrayList<String>(Arrays.asList("家用六座以下", "家用六座及以上")),
                        presenter.getSeatType(), "交强险");
                calcListFragment.show(getFragmentManager(), "jqx");
                calcListFragment.setItemSelectListener(new CalcListFragment.ItemSelectListener() {
                    @Override
                    public void onItemSelected(String item) {
                        presenter.setSeatType(item);
                    }
                });
                break;
            case R.id.ll_dszzrx:
                // Third-party liability cover amounts in units of ten thousand. The chosen one
                // comes back as the row's sub name through showInsuranceOptions.
                calcListFragment = CalcListFragment.newInstance(
                        new ArrayList<String>(Arrays.asList("5万", "10万", "20万", "50万", "100万")),
                        presenter.getThirdPartyCover(), "第三方责任险");
                calcListFragment.show(getFragmentManager(), "dszzrx");
                calcListFragment.setItemSelectListener(new CalcListFragment.ItemSelectListener() {
                    @Override
                    public void onItemSelected(String item) {
                        presenter.setThirdPartyCover(item);
                    }
                });
                break;
            case R.id.ll_blddpsx:
                // Glass breakage cover depends on whether the glass is imported or domestic.
                calcListFragment = CalcListFragment.newInstance(
                        new ArrayList<String>(Arrays.asList("进口", "国产")),
                        presenter.getOrigin(), "玻璃单独破碎险");
                calcListFragment.show(getFragmentManager(), "blddpx");
                calcListFragment.setItemSelectListener(new CalcListFragment.ItemSelectListener() {
                    @Override
                    public void onItemSelected(String item) {
                        presenter.setOrigin(item);
                    }
                });
                break;
            case R.id.ll_csryzr:
                // Passenger liability is chosen by head count, from one to seven people.
                calcListFragment = CalcListFragment.newInstance(
                        new ArrayList<String>(Arrays.asList("1人", "2人", "3人", "4人", "5人", "6人", "7人")),
                        presenter.getPassengers(), "车上人员责任险");
                calcListFragment.show(getFragmentManager(), "csryzr");
                calcListFragment.setItemSelectListener(new CalcListFragment.ItemSelectListener() {
                    @Override
                    public void onItemSelected(String item) {
                        presenter.setPassengers(item);
                    }
                });
                break;
            case R.id.ll_cshh:
                // Scratch cover limits, written with 千 and 万 units.
                calcListFragment = CalcListFragment.newInstance(
                        new ArrayList<String>(Arrays.asList("2千", "5千", "1万", "2万")),
                        presenter.getScratchLimit(), "车身划痕");
                calcListFragment.show(getFragmentManager(), "cshh");
                calcListFragment.setItemSelectListener(new CalcListFragment.ItemSelectListener() {
                    @Override
                    public void onItemSelected(String item) {
                        presenter.setScratchLimit(item);
                    }
                });
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The container is used only for layout parameters. The view is not attached to it here.
        return inflater.inflate(R.layout.fragment_loan_calc, container, false);
    }


    // Maps each insurance row to its key and passes it to the presenter.
    private class LeftImageClickListener implements View.OnClickListener {

        /**
         * Keeps its own reference, passed in from initViews, rather than reading the fragment's
         * field.
         */
        LoanContract.LoanPresenter presenter;

        public LeftImageClickListener(LoanContract.LoanPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onClick(View v) {
            // An id outside the switch leaves value null, and null is still passed to
            // toggleInsuranceOption.
            String value = null;
            switch (v.getId()) {
                case R.id.ll_dszzrx:
                    value = "dsz";
                    break;
                case R.id.ll_clssx:
                    value = "clssx";
                    break;
                case R.id.ll_qcqdx:
                    value = "qcqdx";
                    break;
                case R.id.ll_blddpsx:
                    value = "blddpsx";
                    break;
                case R.id.ll_zrssx:
                    value = "zrssx";
                    break;
                case R.id.ll_bjmp:
                    value = "bjmp";
                    break;
                case R.id.ll_wgzrx:
                    value = "wgzrx";
                    break;
                case R.id.ll_csryzr:
                    value = "csryzr";
                    break;
                case R.id.ll_cshh:
                    value = "cshh";
                    break;
            }
            // The presenter flips the option's state. The new selection reaches the screen only
            // when the presenter next calls showInsuranceOptions.
            presenter.toggleInsuranceOption(value);
        }
    }
}
