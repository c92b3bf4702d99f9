/*
 * Reads the Brand from the intent in initViews and shows its logo and name at once. initData then
 * asks for the introduction by the brand's id and shows it as HTML. Both steps share the brand
 * field; when it is null the header stays blank and no request is made. Errors offer a retry that
 * repeats initData.
 */
package com.syratix.chechengwang.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.request.BrandIntroductionReq;
import com.syratix.chechengwang.bean.response.BrandIntroductionResp;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;

/**
 * A brand's introduction: the brand ("PARAM_TYPE_ID", a Brand) with its logo and name, and the
 * text from api/comcar/pinpaiInfo.
 */
public class BrandIntroductionActivity extends BaseActivity {

    @Bind(R.id.parent)
    ProgressFrameLayout mParent;
    @Bind(R.id.brand_img)
    ImageView mBrandImg;
    @Bind(R.id.brand_name)
    TextView mBrandName;
    @Bind(R.id.tv_content)
    TextView mContent;

    private Brand brand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_introduction);
    }

    @Override
    public void initViews() {
        setTitleText("品牌介绍");
        // Null when the extra is missing; initData checks it before sending anything.
        brand = getIntent().getParcelableExtra("PARAM_TYPE_ID");
        if (brand != null) {
            mBrandName.setText(brand.getName());
            // The logo shows the default picture while loading; no error image is set.
            Glide.with(this).load(brand.getPicUrl())
                    .placeholder(R.drawable.ic_default_100_100)
                    .into(mBrandImg);
        }
    }

    @Override
    public void initData() {
        // Without a brand there is no id to send, so the empty view is shown straight away.
        if (brand == null) {
            mParent.showEmpty(R.drawable.ic_empty_common, "暂无品牌介绍");
            return;
        }
        mParent.showLoading();
        ApiManager.getmCommonService()
                .getBrandIntroduction(new BrandIntroductionReq(brand.getId()))
                .compose(RxHelper.<BrandIntroductionResp>handleResult())
                .compose(this.<BrandIntroductionResp>bindToLifecycle())
                .subscribe(new RxSubscribe<BrandIntroductionResp>() {
                    @Override
                    protected void _onNext(BrandIntroductionResp resp) {
                        showIntroduction(resp);
                    }

                    @Override
                    protected void _onError(String message) {
                        // Unlike an empty answer, a failed request can be retried from the error
                        // view.
                        mParent.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                    }
                });
    }

    private void showIntroduction(BrandIntroductionResp resp) {
        // A null answer and empty content both end in the same empty view.
        String content = resp == null ? null : resp.getContent();
        if (TextUtils.isEmpty(content)) {
            mParent.showEmpty(R.drawable.ic_empty_common, "暂无品牌介绍");
            return;
        }
        mParent.showContent();
        // The flags overload of fromHtml exists only from API 24, so older devices take the
        // one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mContent.setText(Html.fromHtml(content));
        }
    }
}
