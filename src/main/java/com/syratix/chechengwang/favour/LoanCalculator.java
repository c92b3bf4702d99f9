/*
 * Estimates what buying a car costs from a set of label selections: fixed fees, commercial
 * insurance premiums and, when a loan applies, an equal-payment loan plan. calcLoan drives the
 * work: calcMustCost and calcBusinessInsurance turn the labels and carPrice into priced items
 * through exact-text table lookups and fixed rates, the down-payment and term labels are parsed to
 * numbers, and computeLoan combines the totals. All of these share the mutable settings, which the
 * LoanContract.LoanForm setters, reset and toggleInsuranceOption change. While carPrice is zero or
 * negative, every item is zero or empty and calcLoan returns a blank Loan.
 */
package com.syratix.chechengwang.favour;

import android.text.TextUtils;

import com.syratix.chechengwang.bean.LoanInfo;
import com.syratix.chechengwang.contract.LoanContract;
import com.syratix.commonlib.utils.AppUtil;

import java.math.BigDecimal;

/**
 * Form state for the loan calculator. All premiums are truncated to whole numbers.
 */
public class LoanCalculator implements LoanContract.LoanForm {
    /**
     * Read by getFirstPayRatio and written by setFirstPayRatio. parseFirstPayRatio only accepts "30%" to
     * "60%"; any other value gives 0, which makes computeLoan skip the loan.
     */
    private String firstPayRatio = "30%";
    /**
     * Read and written by getLoanTerm and setLoanTerm. It must be one of the parseLoanTerm
     * labels, or the term becomes 0 and no loan is computed.
     */
    private String loanTerm = "2年（24期）";
    /**
     * Read and written by getDisplacement and setDisplacement. It must match a vehicleUsageItem label
     * exactly, or the usage fee is 0.
     */
    private String displacement = "1.6-2.0L（含）";
    /**
     * Read and written by getSeatType and setSeatType. Only "家用六座及以上" selects the higher
     * base rates; any other text uses the lower tier.
     */
    private String seatType = "家用六座以下";
    /**
     * Read and written by getThirdPartyCover and setThirdPartyCover. It must be one of the five
     * thirdPartyPremium labels, or the third-party item is null.
     */
    private String amount = "5万";
    /**
     * Read and written by getOrigin and setOrigin. "进口" selects the higher glass rate;
     * any other text uses the lower one.
     */
    private String origin = "进口";
    /**
     * Set by the constructor as the seat count plus "人". passengerInsurance prices "1人" to "4人"
     * directly and takes the number out of any other label.
     */
    private String passengers = "1人";
    /**
     * Must be "2千", "5千", "1万" or "2万"; any other value makes scratchInsurance return null.
     */
    private String scratchLimit = "2千";
    /**
     * Fixed by the constructor, with no setter here. When false, computeLoan fills only the total
     * cost, so no down payment, installments or interest appear.
     */
    private boolean hasLoan = false;
    /**
     * Keyed by the option codes in defaultOptions. toggleInsuranceOption unboxes map values, so every code
     * it receives must already be a key.
     */
    private android.support.v4.util.ArrayMap<String, Boolean> insuranceOptions;
    /**
     * Every fee and premium in calcMustCost and calcBusinessInsurance is computed only while this
     * is above zero; reset sets it back to 0.
     */
    private int carPrice;

    /**
     * The option map is built first so toggleInsuranceOption finds every key. The float
     * displacement becomes a label that vehicleUsageItem can match: for example, 1.8 gives
     * "1.6-2.0L（含）", and 5 seats give "5人".
     */
    public LoanCalculator(int price, boolean hasLoan, int seats, float displacement) {
        insuranceOptions = defaultOptions();
        this.hasLoan = hasLoan;
        this.displacement = displacementLabel(displacement);
        this.passengers = seats + "人";
        carPrice = price;
    }
    /**
     * Equal-payment formula M = A·x·(1+x)^n / ((1+x)^n − 1), with x the monthly rate and n the
     * month count. n is the third argument, months. Example: A = 70000, rate 4.75%, n =
     * 24 gives x = 0.003958 and M ≈ 3063.
     */
    private float annuityPayment(int loanAmount, float yearlyRate, int months) {

        //贷款金额
        BigDecimal A = BigDecimal.valueOf(loanAmount);

        //月利率
        BigDecimal x = BigDecimal.valueOf(yearlyRate).divide(new BigDecimal(12),6,BigDecimal.ROUND_HALF_UP);

        // computeLoan calls this only with months of at least 12, because it returns early for a
        // term of zero or less. The rate is also positive, so the denominator y^n − 1 is above
        // zero.
        BigDecimal y = x.add(new BigDecimal(1));

        //分子
        BigDecimal numerator = A.multiply(x).multiply(y.pow(months));

        //分母
        BigDecimal denominator = y.pow(months).subtract(new BigDecimal(1));
        //四舍五入结果
        BigDecimal rate = numerator.divide(denominator,2,BigDecimal.ROUND_HALF_UP);
        return rate.floatValue();
    }

    /**
     * Vehicle damage premium: a fixed base of 459, or 550 for "家用六座及以上", plus 1.088% of the price,
     * with the percentage part truncated before the base is added. Example: price 123456 below six
     * seats gives 1343.20 → 1343, plus 459 = 1802.
     */
    private float damagePremium(String modeType, int cheLiangJiaGe) {
        String carType = modeType;
        BigDecimal newCarPrice = new BigDecimal(cheLiangJiaGe);
        BigDecimal rate = new BigDecimal(0.01088);
        if (carType.equals("家用六座及以上")) {
            BigDecimal carBaseCost = new BigDecimal(550);
            BigDecimal carBaseArgumentCost = newCarPrice.multiply(rate);
            int i = carBaseArgumentCost.intValue() + carBaseCost.intValue();
            return i;
        } else {
            BigDecimal carBaseCost = new BigDecimal(459);
            BigDecimal carBaseArgumentCost = newCarPrice.multiply(rate);
            int i = carBaseArgumentCost.intValue() + carBaseCost.intValue();
            return i;
        }
    }

    /**
     * 20% of (damagePremium + third-party fee), truncated. If amount is not a known label,
     * thirdPartyPremium returns null and getHuafei throws.
     */
    private float noDeductiblePremium(String modelType, int cheLiangJiaGe, String amount) {
        float qiangjiaofei = damagePremium(modelType, cheLiangJiaGe);
        LoanInfo.Disanzhe disanzhe = thirdPartyPremium(modelType, amount);
        BigDecimal sanzhe = new BigDecimal(disanzhe.getHuafei());
        BigDecimal rate = new BigDecimal(0.2);
        BigDecimal sum = new BigDecimal(qiangjiaofei + sanzhe.floatValue());
        // Example: 123456 below six seats with "5万" gives (1802 + 516) × 0.2 = 463.6, returned as
        // 463.
        return sum.multiply(rate).intValue();
    }

    /**
     * The no-fault premium is 20% of the third-party fee, truncated, so 516 → 103. An unknown
     * amount label gives a null item here as well, and getHuafei throws.
     */
    private float noFaultPremium(String modelType, String amount) {
        LoanInfo.Disanzhe loanItemInfo = thirdPartyPremium(modelType, amount);
        BigDecimal base = new BigDecimal(loanItemInfo.getHuafei());
        return base.multiply(new BigDecimal(0.2)).intValue();
    }

    /**
     * Glass premium is 0.25% of the price for "进口" and 0.15% otherwise, truncated. Example: 123456
     * gives 308 imported or 185 otherwise. The origin label is stored with the fee.
     */
    private LoanInfo.Boli glassPremium(int cheliangjiage, String origin) {
        if (origin.equals("进口")) {
            BigDecimal price = new BigDecimal(cheliangjiage);
            BigDecimal rate = new BigDecimal(0.0025);
            int i = price.multiply(rate).intValue();
            return new LoanInfo.Boli(origin, i);
        } else {
            BigDecimal price = new BigDecimal(cheliangjiage);
            BigDecimal rate = new BigDecimal(0.0015);
            int i = price.multiply(rate).intValue();
            return new LoanInfo.Boli(origin, i);
        }
    }

    /**
     * Each upper bound is inclusive, and exactly 1.0 falls in "1.0L及以下". The returned text must
     * stay identical to the vehicleUsageItem cases.
     */
    private String displacementLabel(float input) {
        String displacement = null;
        if (input <= 1.0f) {
            displacement = "1.0L及以下";
        } else if (input <= 1.6f) {
            displacement = "1.0-1.6L（含）";
        } else if (input <= 2.0f) {
            displacement = "1.6-2.0L（含）";
        } else if (input <= 2.5f) {
            displacement = "2.0-2.5L（含）";
        } else if (input <= 3.0f) {
            displacement = "2.5-3.0L（含）";
        } else if (input <= 4.0f) {
            displacement = "3.0-4.0L（含）";
        } else {
            displacement = "4.0L以上";
        }
        return displacement;
    }

    /**
     * 0.15% of the price, truncated, so 123456 → 185. Unlike the other premiums, it ignores seat
     * type and origin.
     */
    private float firePremium(int cheliangjiage) {
        BigDecimal price = new BigDecimal(cheliangjiage);
        BigDecimal rate = new BigDecimal(0.0015);
        return price.multiply(rate).intValue();
    }

    /**
     * Theft premium is 0.44% of the price plus 140 for "家用六座及以上", otherwise 0.49% plus 120, with
     * the percentage truncated first. Example: 123456 below six seats gives 604 + 120 = 724.
     */
    private float theftPremium(String carType, int newCarPrice) {
        if (carType.equals("家用六座及以上")) {
            BigDecimal carPrice = new BigDecimal(newCarPrice);
            BigDecimal rate = new BigDecimal(0.0044);
            BigDecimal fee = new BigDecimal(140);
            float result = carPrice.multiply(rate).intValue() + fee.intValue();
            return result;
        } else {
            BigDecimal carPrice = new BigDecimal(newCarPrice);
            BigDecimal rate = new BigDecimal(0.0049);
            BigDecimal fee = new BigDecimal(120);
            float result = carPrice.multiply(rate).intValue() + fee.intValue();
            return result;
        }
    }

    /**
     * Fixed third-party fees per cover label, with one table for "家用六座及以上" and another for every
     * other seat type. The six-seats-and-up table is the cheaper one, for example 478 against 516
     * for "5万".
     */
    private LoanInfo.Disanzhe thirdPartyPremium(String carType, String amount) {
        if (carType.equals("家用六座及以上")) {
            LoanInfo.Disanzhe item = null;
            switch (amount) {
                case "5万":
                    item = new LoanInfo.Disanzhe("赔付5万", 478);
                    return item;
                case "10万":
                    item = new LoanInfo.Disanzhe("赔付10万", 674);
                    return item;
                case "20万":
                    item = new LoanInfo.Disanzhe("赔付20万", 821);
                    return item;
                case "50万":
                    item = new LoanInfo.Disanzhe("赔付50万", 1094);
                    return item;
                case "100万":
                    item = new LoanInfo.Disanzhe("赔付100万", 1425);
                    return item;
                // An unknown label leaves item null; the default branch of the other table does
                // the same.
                default:
                    return item;
            }
        } else {
            LoanInfo.Disanzhe item = null;
            switch (amount) {
                case "5万":
                    item = new LoanInfo.Disanzhe("赔付5万", 516);
                    return item;
                case "10万":
                    item = new LoanInfo.Disanzhe("赔付10万", 746);
                    return item;
                case "20万":
                    item = new LoanInfo.Disanzhe("赔付20万", 924);
                    return item;
                case "50万":
                    item = new LoanInfo.Disanzhe("赔付50万", 1252);
                    return item;
                case "100万":
                    item = new LoanInfo.Disanzhe("赔付100万", 1630);
                    return item;
                default:
                    return item;
            }
        }
    }

    /**
     * Annual rate by loan term in years: 1 or less gives 4.35%, 2 to 5 gives 4.75%, and longer
     * gives 4.90%. parseLoanTerm yields 0 to 5 and computeLoan returns early on 0, so calcLoan
     * reaches only the first two tiers.
     */
    private float interestRate(int interestRate) {
        float rate = 0;
        if (interestRate <= 1) {
            rate = 0.04350f;
        } else if (interestRate > 1 && interestRate <= 5) {
            rate = 0.04750f;
        } else {
            rate = 0.04900f;
        }
        return rate;
    }

    /**
     * Purchase tax is price × 10% ÷ 1.17, rounded half-up to a whole number. Example: 123456 × 0.1
     * = 12345.6, ÷ 1.17 ≈ 10551.8 → 10552.
     */
    private float purchaseTax(int carPrice) {
        final float taxRate = 0.1f;
        final float baseRate = 1.17f;
        BigDecimal price = BigDecimal.valueOf(carPrice);
        BigDecimal tax = new BigDecimal(taxRate);
        BigDecimal base = new BigDecimal(baseRate);
        BigDecimal rt = price.multiply(tax).divide(base, 0, BigDecimal.ROUND_HALF_UP);
        return rt.floatValue();
    }

    /**
     * Scratch cover fee by limit label: 400, 570, 760 or 1140; any other label returns null. The
     * later cases reuse f and huafei, which the first case declares.
     */
    private LoanInfo.CheShenHuahen scratchInsurance(String typeKey) {
        LoanInfo.CheShenHuahen item = null;
        switch (typeKey) {
            case "2千":
                String f = "赔付2千";
                int huafei = 400;
                item = new LoanInfo.CheShenHuahen(f, huafei);
                return item;
            case "5千":
                f = "赔付5千";
                huafei = 570;
                item = new LoanInfo.CheShenHuahen(f, huafei);
                return item;
            case "1万":
                f = "赔付1万";
                huafei = 760;
                item = new LoanInfo.CheShenHuahen(f, huafei);
                return item;
            case "2万":
                f = "赔付2万";
                huafei = 1140;
                item = new LoanInfo.CheShenHuahen(f, huafei);
                return item;
            default:
                return item;
        }
    }

    /**
     * Passenger cover costs 50 per person. Labels "1人" to "4人" are priced directly. For any other
     * label, the count comes from AppUtil.getNumFromString, and an empty result is priced as one
     * person. Text that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    private LoanInfo.Cheshenrenyuanzeren passengerInsurance(String memberLabel) {
        int amount = 0;
        switch (memberLabel) {
            case "1人":
                amount = 1 * 50;
                return new LoanInfo.Cheshenrenyuanzeren(memberLabel, amount);
            case "2人":
                amount = 2 * 50;
                return new LoanInfo.Cheshenrenyuanzeren(memberLabel, amount);
            case "3人":
                amount = 3 * 50;
                return new LoanInfo.Cheshenrenyuanzeren(memberLabel, amount);
            case "4人":
                amount = 4 * 50;
                return new LoanInfo.Cheshenrenyuanzeren(memberLabel, amount);
            default:
                String count = AppUtil.getNumFromString(memberLabel);
                if(TextUtils.isEmpty(count)){
                    amount = 1 * 50;
                }
                else{
                    int value = Integer.parseInt(count);
                    amount = value * 50;
                }
                return new LoanInfo.Cheshenrenyuanzeren(memberLabel, amount);
        }
    }

    /**
     * Annual usage fee per displacement label. A label outside the seven cases keeps val at 0 but
     * is still returned as the item's title.
     */
    private LoanInfo.LoanItemInfo vehicleUsageItem(String disLabel) {

        int val = 0;
        switch (disLabel) {
            case "1.0L及以下":
                val = 300;
                break;
            case "1.0-1.6L（含）":
                val = 420;
                break;
            case "1.6-2.0L（含）":
                val = 480;
                break;
            case "2.0-2.5L（含）":
                val = 900;
                break;
            case "2.5-3.0L（含）":
                val = 1920;
                break;
            case "3.0-4.0L（含）":
                val = 3480;
                break;
            case "4.0L以上":
                val = 5280;
                break;
        }
        return new LoanInfo.LoanItemInfo(disLabel, val);
    }

    /**
     * All nine options start enabled. reset turns off exactly these keys.
     */
    private android.support.v4.util.ArrayMap<String, Boolean> defaultOptions() {
        android.support.v4.util.ArrayMap<String, Boolean> options = new android.support.v4.util.ArrayMap<>();
        options.put("dsz", true);
        options.put("clssx", true);
        options.put("qcqdx", true);
        options.put("blddpsx", true);
        options.put("zrssx", true);
        options.put("bjmp", true);
        options.put("wgzrx", true);
        options.put("csryzr", true);
        options.put("cshh", true);
        return options;
    }

    /**
     * Compulsory insurance costs 1100 for "家用六座及以上". Any other label, even unknown text, is priced
     * 950 and titled "家用六座以下".
     */
    private LoanInfo.LoanItemInfo compulsoryItem(String label) {
        String title = label;
        if (title.equals("家用六座及以上")) {
            return new LoanInfo.LoanItemInfo("家用六座及以上", 1100);
        } else {
            return new LoanInfo.LoanItemInfo("家用六座以下", 950);
        }
    }

    /**
     * With no down-payment ratio, no term, or hasLoan false, only the total cost is set: price
     * plus both cost totals, truncated to int.
     */
    public LoanInfo.Loan computeLoan(int cheliangjiage, float firstPayRatio, int interestRateTag,
                                float mustPayCost, float riskPayCost) {
        LoanInfo.Loan loan = new LoanInfo.Loan();
        if (firstPayRatio <= 0.0f || interestRateTag <= 0 || hasLoan == false) {
            loan.setTotalCost((int) (cheliangjiage + mustPayCost + riskPayCost));
            return loan;
        }
        // Principal is the financed share, rounded to whole units. Example: price 100000 at 0.3
        // gives 70000. At 4.75% over 24 months the payment is about 3063.3, total interest is
        // (int)(24 × 3063.3 − 70000) ≈ 3519, and the first payment is 30000 plus both cost totals.
        float loanCount = Math.round((1 - firstPayRatio) * cheliangjiage);
        float rate = interestRate(interestRateTag);
        float onePaymentCost = annuityPayment((int) loanCount, rate, interestRateTag * 12);
        loan.setFirstPayment((int) (((float) cheliangjiage) * firstPayRatio + mustPayCost + riskPayCost));
        loan.setFirstPayRate(firstPayRatio);
        loan.setLoanCount((int) loanCount);
        loan.setOnePaymentCost(onePaymentCost);
        loan.setPayMonthNumCount(interestRateTag * 12);
        // Total interest is all installments minus the principal, truncated.
        int totalInterest = (int) ((interestRateTag * onePaymentCost * 12f) - loanCount);
        loan.setTotalInterest(totalInterest);
        // Fees and insurance appear in both the first payment and the total cost.
        loan.setTotalCost((int) (totalInterest + (cheliangjiage + mustPayCost + riskPayCost)));
        return loan;
    }

    @Override
    public String getDisplacement() {
        return displacement;
    }

    /**
     * A price of 0 or less makes every calculation return zeros and empty items.
     */
    @Override
    public void setCarPrice(int carPrice) {
        this.carPrice = carPrice;
    }

    @Override
    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    @Override
    public String getSeatType() {
        return seatType;
    }

    @Override
    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    @Override
    public String getThirdPartyCover() {
        return amount;
    }

    @Override
    public void setThirdPartyCover(String amount) {
        this.amount = amount;
    }

    @Override
    public String getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    @Override
    public String getPassengers() {
        return passengers;
    }

    @Override
    public void setPassengers(String passengers) {
        this.passengers = passengers;
    }

    @Override
    public String getScratchLimit() {
        return scratchLimit;
    }

    @Override
    public void setScratchLimit(String label) {
        scratchLimit = label;
    }

    @Override
    public String getLoanTerm() {
        return loanTerm;
    }

    @Override
    public void setLoanTerm(String loanTerm) {
        this.loanTerm = loanTerm;
    }

    @Override
    public int getCarPrice() {
        return carPrice;
    }

    @Override
    public void setFirstPayRatio(String ratio) {
        firstPayRatio = ratio;
    }

    @Override
    public String getFirstPayRatio() {
        return firstPayRatio;
    }

    /**
     * Options are linked. "dsz" gates "wgzrx", and together with "clssx" it gates "bjmp"; "clssx"
     * gates "qcqdx", "cshh", "zrssx" and "blddpsx". Switching a gate off also switches its
     * dependents off, switching it on leaves them off, and a dependent flips only while its gates
     * are on. Example: from the defaults, toggling "clssx" turns six options off, after which
     * toggling "bjmp" does nothing.
     */
    @Override
    public void toggleInsuranceOption(String code) {
        // Both gates are read before any change, so each branch tests the states from before this
        // call.
        boolean forceSecure = insuranceOptions.get("dsz");
        boolean breakRight = insuranceOptions.get("clssx");
        if (code.equals("dsz")) {
            if (forceSecure == true) {
                insuranceOptions.put("dsz", false);
                insuranceOptions.put("bjmp", false);
                insuranceOptions.put("wgzrx", false);
            } else {
                insuranceOptions.put("dsz", true);
            }
        } else if (code.equals("clssx")) {
            if (breakRight == true) {
                insuranceOptions.put("clssx", false);
                insuranceOptions.put("qcqdx", false);
                insuranceOptions.put("bjmp", false);
                insuranceOptions.put("zrssx", false);
                insuranceOptions.put("blddpsx", false);
                insuranceOptions.put("cshh", false);
            } else {
                insuranceOptions.put("clssx", true);
            }
        } else if (code.equals("wgzrx")) {
            if (forceSecure == true) {
                insuranceOptions.put(code, !insuranceOptions.get(code));
            }
        } else if (code.equals("qcqdx") || code.equals("cshh") || code.equals("zrssx") || code.equals("blddpsx")) {
            if (breakRight == true) {
                insuranceOptions.put(code, !insuranceOptions.get(code));
            }
        } else if (code.equals("bjmp")) {
            if (breakRight == true && forceSecure == true) {
                insuranceOptions.put(code, !insuranceOptions.get(code));
            }
        } else {
            // Any other code, such as "csryzr", flips with no gate.
            boolean dzv = insuranceOptions.get(code);
            insuranceOptions.put(code, !dzv);
        }
    }

    public float parseFirstPayRatio(String ratioValue) {
        float ratio = 0;
        switch (ratioValue) {
            case "30%":
                ratio = 0.3f;
                break;
            case "40%":
                ratio = 0.4f;
                break;
            case "50%":
                ratio = 0.5f;
                break;
            case "60%":
                ratio = 0.6f;
                break;
        }
        return ratio;
    }

    /**
     * Clears the price and turns all nine options off, unlike the all-on defaults set by the
     * constructor. The label selections stay as they were, and the keys remain, so toggles keep
     * working.
     */
    @Override
    public void reset() {
        carPrice = 0;
        insuranceOptions.put("dsz", false);
        insuranceOptions.put("clssx", false);
        insuranceOptions.put("qcqdx", false);
        insuranceOptions.put("blddpsx", false);
        insuranceOptions.put("zrssx", false);
        insuranceOptions.put("bjmp", false);
        insuranceOptions.put("wgzrx", false);
        insuranceOptions.put("csryzr", false);
        insuranceOptions.put("cshh", false);
    }

    /**
     * The result is the term in years, which computeLoan multiplies by 12; for example, "3年（36期）"
     * → 3 → 36 payments.
     */
    public int parseLoanTerm(String loanTerm) {
        int lt = 0;
        switch (loanTerm) {
            case "1年（12期）":
                lt = 1;
                break;
            case "2年（24期）":
                lt = 2;
                break;
            case "3年（36期）":
                lt = 3;
                break;
            case "4年（48期）":
                lt = 4;
                break;
            case "5年（60期）":
                lt = 5;
                break;
        }
        return lt;
    }

    /**
     * Fixed costs: purchase tax, a flat 500 plate fee, the displacement usage item and the
     * compulsory item chosen by seat type.
     */
    public LoanInfo.MustCost calcMustCost() {
        LoanInfo.MustCost mustCost = new LoanInfo.MustCost();
        float gouzhishui = carPrice > 0 ? purchaseTax(carPrice) : 0;
        float shangpaifei = carPrice > 0 ? 500f : 0;
        LoanInfo.LoanItemInfo chechuanshiyong = carPrice > 0 ? vehicleUsageItem(displacement) : new LoanInfo.LoanItemInfo("",0);
        LoanInfo.LoanItemInfo jiaoqiangxian = carPrice > 0 ? compulsoryItem(seatType) :new LoanInfo.LoanItemInfo("",0);

        mustCost.setGouzhishui(gouzhishui);
        mustCost.setShangpaifei(shangpaifei);
        mustCost.setChechuanshiyong(chechuanshiyong);
        mustCost.setJiaoqiangxian(jiaoqiangxian);

        return mustCost;
    }

    /**
     * Every premium is computed whatever insuranceOptions holds; the map is only handed to count
     * in calcLoan.
     */
    public LoanInfo.BusinessInsurance calcBusinessInsurance() {

        LoanInfo.BusinessInsurance insurance = new LoanInfo.BusinessInsurance();
        LoanInfo.Disanzhe disanzhe = carPrice > 0 ? thirdPartyPremium(seatType, amount) : new LoanInfo.Disanzhe("",0);
        float cheliangsunshixian = carPrice > 0 ? damagePremium(seatType, carPrice) : 0;
        float quancheqiangdaoxian = carPrice > 0 ? theftPremium(seatType, carPrice) : 0;
        LoanInfo.Boli boli = carPrice > 0? glassPremium(carPrice, origin) : new LoanInfo.Boli("",0);
        float ziranxian = carPrice > 0 ? firePremium(carPrice) : 0;
        float bujimian = carPrice > 0 ? noDeductiblePremium(seatType, carPrice, amount) : 0;
        float wuguan = carPrice > 0 ? noFaultPremium(seatType, amount) : 0;
        LoanInfo.Cheshenrenyuanzeren cheshenrenyuanzeren = carPrice > 0? passengerInsurance(passengers) : new LoanInfo.Cheshenrenyuanzeren("",0);
        LoanInfo.CheShenHuahen cheshenhuahen = carPrice > 0? scratchInsurance(scratchLimit) : new LoanInfo.CheShenHuahen("",0);

        insurance.setDisanzhe(disanzhe);
        insurance.setCheliangsunshixian(cheliangsunshixian);
        insurance.setQuancheqiangdaoxian(quancheqiangdaoxian);
        insurance.setBolidanduposuixian(boli);
        insurance.setZiranxian(ziranxian);
        insurance.setBujimianpei(bujimian);
        insurance.setWuguozeren(wuguan);
        insurance.setCheshangrenyuan(cheshenrenyuanzeren);
        insurance.setCheshenhuahen(cheshenhuahen);

        return insurance;
    }

    /**
     * Rebuilds both cost groups from the current settings on every call and hands their totals to
     * computeLoan. A price of 0 or less skips computeLoan and returns an empty Loan.
     */
    public LoanInfo.Loan calcLoan() {

        LoanInfo.MustCost mustCost = calcMustCost();

        LoanInfo.BusinessInsurance insurance = calcBusinessInsurance();

        // An unknown ratio or term label parses to 0, which makes computeLoan return only a total
        // cost.
        float firstPayRatio = parseFirstPayRatio(getFirstPayRatio());

        int loanTermValue = parseLoanTerm(getLoanTerm());

        // The insurance total depends on the current option map.
        LoanInfo.Loan loan = getCarPrice() > 0 ? computeLoan(getCarPrice(), firstPayRatio, loanTermValue, mustCost.count(), insurance.count(getInsuranceOptions())) : new LoanInfo.Loan();

        return loan;
    }

    /**
     * Returns the map the calculator itself holds, so changes made through it affect later toggles
     * and calcLoan calls.
     */
    public android.support.v4.util.ArrayMap<String, Boolean> getInsuranceOptions() {
        return insuranceOptions;
    }
}
