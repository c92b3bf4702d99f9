/*
 * Shows a dealer's company introduction fetched by the "agency_id" extra and offers three actions
 * on it. The user can expand the description, call the service phone after a confirmation dialog,
 * or ask for a price at this dealer. The fetched response is kept in introduce, and onClick
 * ignores all three actions until it has arrived, since each reads from it. Fetch errors only show
 * a toast.
 */
package com.syratix.chechengwang.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.response.AgencyCompanyIntroduceResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.DialogUtil;
import com.syratix.chechengwang.favour.AgencyCarService;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

public class CompanyIntroduceActivity extends BaseActivity {
    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_description)
    TextView tvDescription;
    @Bind(R.id.container)
    View mContainer;
    @Bind(R.id.rl_more)
    RelativeLayout rlMore;

    /**
     * Null until the fetch succeeds; onClick depends on it.
     */
    private AgencyCompanyIntroduceResp introduce;

    @Override
    public void initData() {
        Intent intent = getIntent();
        String agencyId = intent.getStringExtra("agency_id");
        // The response is unwrapped by RxHelper.handleResult, and the subscription follows the
        // activity lifecycle, so showIntroduce runs only while the activity is alive.
        new AgencyCarService().fetchIntroduce(agencyId)
                .compose(bindToLifecycle())
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe<AgencyCompanyIntroduceResp>() {
                    @Override
                    protected void _onNext(AgencyCompanyIntroduceResp agencyCompanyIntroduceResp) {
                        showIntroduce(agencyCompanyIntroduceResp);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtil.showToast(CompanyIntroduceActivity.this, message);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void showIntroduce(AgencyCompanyIntroduceResp data) {
        this.introduce = data;
        Glide.with(this).load(data.getPic_url())
                .placeholder(R.drawable.ic_default_720_360).into(iv);
        // Empty content hides the whole description block. Otherwise the HTML is parsed, using the
        // flag-taking overload from API 24, where the one-argument form is deprecated.
        Spanned define;
        if (CheckUtil.isTextEmpty(data.getContent())) {
            mContainer.setVisibility(View.GONE);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                define = Html.fromHtml(data.getContent(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                define = Html.fromHtml(data.getContent());
            }
            tvDescription.setText(define);
        }
        tvName.setText(data.getName());
        // The address is shown after a fixed label prefix.
        tvAddress.setText("地址:" + data.getAddress());
    }

    @OnClick({R.id.rl_more, R.id.rl_call, R.id.rl_ask})
    public void onClick(View view) {
        if (introduce == null) return;

        switch (view.getId()) {
            case R.id.rl_more:
                // 999 lines effectively lifts the line limit, and the button is hidden, so
                // expanding happens once.
                tvDescription.setMaxLines(999);
                rlMore.setVisibility(View.GONE);
                break;
            case R.id.rl_call:
                // The number is dialed only from the dialog's click handler, which then dismisses
                // the dialog.
                DialogUtil.showCallDialog(this, introduce.getService_phone(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CommonUtil.call(CompanyIntroduceActivity.this,
                                        introduce.getService_phone());
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                break;
            case R.id.rl_ask:
                CacheHelper.pushClueId(57);
                Intent jump = new Intent();
                // The car is read under "PARAMS_CAR" and forwarded under "PARAM_CAR", together
                // with the dealer id from the fetched introduction. The Parcelable cast selects
                // the putExtra(String, Parcelable) overload, since the generic getParcelableExtra
                // result alone would be ambiguous.
                jump.putExtra("PARAM_CAR", (Parcelable) getIntent().getParcelableExtra("PARAMS_CAR"));
                jump.putExtra("PARAM_AGENCY_ID", introduce.getId());
                CommonUtil.jump(jump, this, LowestPriceByAgencyActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_introduce);
    }

}
