package com.syratix.chechengwang.view.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * The full-payment page of the calculator: the loan calculator without a loan, so only the car
 * price, the required costs and the insurance count, and the loan rows are hidden.
 */
public class FullMoneyCalcFragment extends LoanCalcFragment {

    public static FullMoneyCalcFragment newFullMoneyInstance(String name, String price, String seatNum, float engine) {
        FullMoneyCalcFragment fragment = new FullMoneyCalcFragment();
        Bundle bundle = new Bundle();
        bundle.putString("carName", name);
        bundle.putString("carPrice", price);
        bundle.putString("seatNum", seatNum);
        bundle.putFloat("engine", engine);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Tells the calculator there is no loan.
     */
    @Override
    boolean hasLoan() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        llFirstPayment.setVisibility(View.GONE);
        llLoanPrice.setVisibility(View.GONE);
        llLoanYearCount.setVisibility(View.GONE);
        tvFirstPayment.setVisibility(View.GONE);
        tvPayCountTitle.setVisibility(View.GONE);
        tvPayCountValue.setVisibility(View.GONE);
        tvInterest.setVisibility(View.GONE);
    }
}
