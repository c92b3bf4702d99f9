/*
 * Requests the promotion by its article id in initData and fills the title, time and content views
 * from the answer. Around that request the frame switches between loading, error, empty and
 * content states. Retry from the error view sends the same request again.
 */
package com.syratix.chechengwang.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.request.AgencyPromotionDetailReq;
import com.syratix.chechengwang.bean.response.AgencyPromotionDetailResp;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;

/**
 * One dealer promotion ("agency_id", "article_id"; api/dealer/dealerartdetail): title, time and
 * the HTML text.
 */
public class AgencyPromotionDetailActivity extends BaseActivity {

    @Bind(R.id.parent)
    ProgressFrameLayout mParent;
    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.tv_time)
    TextView mTime;
    @Bind(R.id.tv_content)
    TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_promotion_detail);
    }

    @Override
    public void initViews() {
        setTitleText("促销详情");
    }

    @Override
    public void initData() {
        String articleId = getIntent().getStringExtra("article_id");
        mParent.showLoading();
        ApiManager.getmCommonService()
                .getAgencyPromotionDetail(new AgencyPromotionDetailReq(articleId))
                .compose(RxHelper.<AgencyPromotionDetailResp>handleResult())
                .compose(this.<AgencyPromotionDetailResp>bindToLifecycle())
                .subscribe(new RxSubscribe<AgencyPromotionDetailResp>() {
                    @Override
                    protected void _onNext(AgencyPromotionDetailResp detail) {
                        showDetail(detail);
                    }

                    @Override
                    protected void _onError(String message) {
                        // Any error replaces the content with a retry view that calls initData
                        // again.
                        mParent.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                    }
                });
    }

    private void showDetail(AgencyPromotionDetailResp detail) {
        // A null answer counts as no content rather than as an error, so it shows the empty view
        // without a retry.
        if (detail == null) {
            mParent.showEmpty(R.drawable.ic_empty_common, "暂无内容");
            return;
        }
        mParent.showContent();
        mTitle.setText(detail.getTitle());
        // Title and time are shown exactly as the server sends them, with no formatting.
        mTime.setText(detail.getInputtime());
        String content = detail.getContent();
        // Empty or null content clears the text without parsing it as HTML.
        if (TextUtils.isEmpty(content)) {
            mContent.setText("");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mContent.setText(Html.fromHtml(content));
        }
    }
}
