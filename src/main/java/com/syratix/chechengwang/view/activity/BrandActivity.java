/*
 * Brand picker whose behaviour depends on the PARAM_FROM extra: init adds a BrandListFragment for
 * that mode and routes each brand tap. Compare and loan-calculator modes open series selection for
 * a result, and onActivityResult passes an OK result straight back to this activity's caller and
 * closes it. The agency-list mode opens series selection without a result, and any other mode,
 * including none, lists dealers for the brand.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.view.fragment.BrandListFragment;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

public class BrandActivity extends BaseActivity implements BaseView {
    /**
     * Extra key read by init; the three values below select the routing in the click listener.
     */
    public static String paramFrom = "PARAM_FROM";
    public static String compareFrom = "UI_COMPARE";
    public static String loanCalFrom = "UI_LOAN_CAL";
    public static String discountRankFrom = "UI_DISCOUNT_RANK";
    /**
     * Request codes for the series picker; onActivityResult only forwards results that carry one
     * of them.
     */
    public static int requestCompare = 2401;
    public static int requestLoan = 2402;
    @Bind(R.id.toolbar)
    CommonToolbar toolbar;

    @Override
    public void showError(String msg) {
        if (!CheckUtil.isTextEmpty(msg)) {
            ToastUtil.showToast(this, msg);
        }
    }

    /**
     * Both loading callbacks are empty, so this screen shows no loading state.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void init() {
        toolbar.setLeftImage(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.ic_left_arrow));

        final String from = getIntent().getStringExtra(paramFrom);
        BrandListFragment fragment = BrandListFragment.newInstance(getIntent().getStringExtra(paramFrom));
        fragment.setItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position -1 is the "all brands" entry
                if (position == -1) {
                    // That entry is not in the adapter data, so a Brand with id "0" is built here,
                    // and it always goes to the dealer list whatever the mode.
                    Brand brand = new Brand("0", "全部品牌");
                    Intent intent = new Intent();
                    intent.putExtra("BRAND", brand);
                    CommonUtil.jump(intent, BrandActivity.this, AgencyListActivity.class);

                } else {
                    Brand brand = (Brand) adapter.getData().get(position);
                    Intent intent = new Intent();
                    if (compareFrom.equals(from)) {
                        intent.putExtra("BRAND", brand);
                        intent.putExtra("PARAM_FROM", "UI_COMPARE");
                        intent.setClass(BrandActivity.this, ChooseCarSeryActivity.class);
                        // Waits for the chosen series; onActivityResult then forwards it and
                        // closes this screen.
                        startActivityForResult(intent, requestCompare);
                    } else if (loanCalFrom.equals(from)) {
                        intent.putExtra("BRAND", brand);
                        intent.putExtra("PARAM_FROM", "UI_LOAN_CAL");
                        intent.setClass(BrandActivity.this, ChooseCarSeryActivity.class);
                        startActivityForResult(intent, requestLoan);
                    } else if ("UI_AGENCY_LIST".equals(from)) {
                        intent.putExtra("BRAND", brand);
                        intent.putExtra("PARAM_FROM", "UI_AGENCY_LIST");
                        // Like the default route, this leaves BrandActivity on the stack and
                        // expects no result.
                        CommonUtil.jump(intent, BrandActivity.this, ChooseCarSeryActivity.class);
                    } else {
                        intent.putExtra("BRAND", brand);
                        CommonUtil.jump(intent, BrandActivity.this, AgencyListActivity.class);
                    }
                }

            }
        });
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost that it may be lost on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commitAllowingStateLoss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On an OK result from either picker the chosen data is forwarded unchanged to whoever
        // started this screen and the brand list closes; a cancelled result leaves it open.
        if ((requestCode == requestCompare || requestCode == requestLoan || requestCode == requestCompare) && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
    }
}
