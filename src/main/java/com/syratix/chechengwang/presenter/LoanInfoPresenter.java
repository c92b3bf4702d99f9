/*
 * Connects a loan calculator view to a LoanCalculator. Each setter passes the new value to the
 * calculator and then recomputes and redraws every figure, while getters read current values back.
 * applyLoanParams replaces the calculator with one built from the chosen car, dropping earlier
 * choices, and also redraws the car model. reset clears the existing calculator and shows a
 * placeholder model name.
 */
package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.contract.LoanContract;
import com.syratix.chechengwang.bean.CarModel;
import com.syratix.chechengwang.bean.LoanInfo;
import com.syratix.chechengwang.favour.LoanCalculator;

public class LoanInfoPresenter extends BasePresenter implements LoanContract.LoanPresenter {

    LoanContract.LoanView view;
    private String modelName;
    /**
     * Created only in applyLoanParams. That must run before any getter, setter or reset,
     * since they all use it.
     */
    private LoanCalculator loanRepo;

    public LoanInfoPresenter(LoanContract.LoanView view){
        this.view = view;
    }

    /**
     * Recomputes all three results from the calculator's current state rather than just the
     * changed part, so every set call redraws the whole screen. The same loan object feeds both
     * the summary and the detail view, and business insurance is shown together with the
     * calculator's option list.
     */
    private void refreshLoanInfo(){
        LoanInfo.MustCost mustCost = loanRepo.calcMustCost();
        LoanInfo.BusinessInsurance businessInsurance = loanRepo.calcBusinessInsurance();
        LoanInfo.Loan loan = loanRepo.calcLoan();
        view.showLoanInfo(loan);
        view.showLoanDetail(loan);
        view.showMustCost(mustCost);
        view.showInsuranceOptions(businessInsurance, loanRepo.getInsuranceOptions());
    }

    /**
     * The price shown is the calculator's value at the time of this call, converted to a string.
     * It follows setCarPrice only when this method runs again, which happens in applyLoanParams
     * and reset.
     */
    private void refreshCarModel(){
        CarModel carModel = new CarModel();
        carModel.setName(modelName);
        carModel.setFactoryPrice(String.valueOf(loanRepo.getCarPrice()));
        view.showCarModel(carModel);
    }

    @Override
    public String getDisplacement() {
        return loanRepo.getDisplacement();
    }

    @Override
    public void setCarPrice(int carPrice) {
        loanRepo.setCarPrice(carPrice);
        refreshLoanInfo();
    }

    @Override
    public void setDisplacement(String displacement) {
        loanRepo.setDisplacement(displacement);
        refreshLoanInfo();
    }

    @Override
    public void applyLoanParams(String modelName, int carPrice,boolean hasLoan,int seats,float displacement) {
        this.modelName = modelName;
        // A new calculator means options set before, such as the loan term or first-pay ratio, are
        // not carried over.
        loanRepo = new LoanCalculator(carPrice,hasLoan,seats,displacement);
        refreshLoanInfo();
        refreshCarModel();
    }

    @Override
    public String getSeatType() {
        return loanRepo.getSeatType();
    }

    @Override
    public void setSeatType(String seatType) {
        loanRepo.setSeatType(seatType);
        refreshLoanInfo();
    }

    @Override
    public String getThirdPartyCover() {
        return loanRepo.getThirdPartyCover();
    }

    @Override
    public void setThirdPartyCover(String amount) {
        loanRepo.setThirdPartyCover(amount);
        refreshLoanInfo();
    }

    @Override
    public String getOrigin() {
        return loanRepo.getOrigin();
    }

    @Override
    public void setOrigin(String origin) {
        loanRepo.setOrigin(origin);
        refreshLoanInfo();
    }

    @Override
    public String getPassengers() {
        return loanRepo.getPassengers();
    }

    @Override
    public void setPassengers(String passengers) {
        loanRepo.setPassengers(passengers);
        refreshLoanInfo();
    }

    @Override
    public String getScratchLimit() {
        return loanRepo.getScratchLimit();
    }

    @Override
    public void setScratchLimit(String label) {
        loanRepo.setScratchLimit(label);
        refreshLoanInfo();
    }

    @Override
    public String getLoanTerm() {
        return loanRepo.getLoanTerm();
    }

    @Override
    public void setLoanTerm(String loanTerm) {
        loanRepo.setLoanTerm(loanTerm);
        refreshLoanInfo();
    }

    @Override
    public int getCarPrice() {
        return loanRepo.getCarPrice();
    }

    @Override
    public void setFirstPayRatio(String ratio) {
        loanRepo.setFirstPayRatio(ratio);
        refreshLoanInfo();
    }

    @Override
    public String getFirstPayRatio() {
        return loanRepo.getFirstPayRatio();
    }

    @Override
    public void toggleInsuranceOption(String code) {
        loanRepo.toggleInsuranceOption(code);
        refreshLoanInfo();
    }

    @Override
    public void reset() {
        // Placeholder prompt text shown in place of a model; the calculator object is kept and
        // reset, not replaced.
        modelName = "请选择车型";
        loanRepo.reset();
        refreshLoanInfo();
        refreshCarModel();
    }


}
