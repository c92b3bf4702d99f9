/*
 * Defines a car loan calculator. LoanForm holds the form's inputs as setters and getters, and
 * LoanPresenter combines it with BasePresenter and adds applyLoanParams to seed the form from a
 * model. LoanView shows the car model, the loan figures, required costs and insurance options.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BasePresenter;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.CarModel;
import com.syratix.chechengwang.bean.LoanInfo;

public interface LoanContract {
    /**
     * Form values travel as Strings in both directions. Only setCarPrice and getCarPrice use
     * int.
     */
    interface LoanForm {
        void setCarPrice(int carPrice);

        void setDisplacement(String displacement);

        String getDisplacement();

        void setSeatType(String seatType);

        String getSeatType();

        void setThirdPartyCover(String amount);

        String getThirdPartyCover();

        void setPassengers(String passengers);

        String getPassengers();

        /**
         * Toggles an option by code; LoanForm has no getter paired with it.
         */
        void toggleInsuranceOption(String code);

        /**
         * The getter comes before its setter setFirstPayRatio, further down.
         */
        String getFirstPayRatio();

        void setScratchLimit(String label);

        String getScratchLimit();

        void setLoanTerm(String loanTerm);

        String getLoanTerm();

        void setFirstPayRatio(String ratio);

        int getCarPrice();

        void setOrigin(String origin);

        String getOrigin();

        /**
         * Clears the form values through one call rather than field by field.
         */
        void reset();
    }

    interface LoanPresenter extends LoanForm, BasePresenter {

        /**
         * Passes numbers as int, boolean and float, while LoanForm's setDisplacement takes a
         * String.
         */
        void applyLoanParams(String modelName, int carPrice, boolean hasLoan, int seats, float displacement);
    }

    interface LoanView extends BaseView {
        void showCarModel(CarModel model);

        /**
         * Takes the same LoanInfo.Loan type as showLoanDetail.
         */
        void showLoanInfo(LoanInfo.Loan loanInfo);

        void showLoanDetail(LoanInfo.Loan detail);
        void showMustCost(LoanInfo.MustCost mustCost);
        /**
         * The second argument is an android.support.v4.util.ArrayMap keyed by String with Boolean values.
         */
        void showInsuranceOptions(LoanInfo.BusinessInsurance businessInsurances, android.support.v4.util.ArrayMap<String, Boolean> mBZInsurance);
    }
}
