/*
 * Requests the explanation for the key in initData and, on success, rebuilds the block container
 * from the list of DetailContent items, one view per item in list order. The result decides the
 * frame's state: content for a non-empty list, empty for an empty list or a server error, and a
 * retry view only when there is no network. dp turns the fixed spacings into pixels for the
 * device.
 */
package com.syratix.chechengwang.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.DetailContent;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Explains one car parameter ("key", the parameter's name; api/user/baike). The explanation is a
 * list of blocks like an article's: paragraphs ("p"), bold lines ("strong") and pictures ("img").
 */
public class CarWikiActivity extends BaseActivity {

    @Bind(R.id.parent)
    ProgressFrameLayout mParent;
    @Bind(R.id.content_container)
    LinearLayout mContainer;

    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_wiki);
    }

    @Override
    public void initViews() {
        key = getIntent().getStringExtra("key");
        // A missing or empty key leaves the generic title.
        setTitleText(TextUtils.isEmpty(key) ? "汽车百科" : key);
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        // A null key is sent as an empty string, so the map never holds null.
        params.put("key", key == null ? "" : key);
        mParent.showLoading();
        ApiManager.getmCommonService().getCarWiki(params)
                .compose(RxHelper.<ArrayList<DetailContent>>handleResult())
                .compose(this.<ArrayList<DetailContent>>bindToLifecycle())
                .subscribe(new RxSubscribe<ArrayList<DetailContent>>() {
                    @Override
                    protected void _onNext(ArrayList<DetailContent> contents) {
                        showContents(contents);
                    }

                    @Override
                    protected void _onError(String message) {
                        // A server error shows its message on the empty view, which offers no
                        // retry.
                        mParent.showEmpty(R.drawable.ic_empty_common, message);
                    }

                    @Override
                    protected void _onNoNetWork() {
                        // Only a lost network offers a retry, which reruns initData from the
                        // loading view.
                        mParent.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                    }
                });
    }

    private int dp(int value) {
        // Truncates toward zero: 4 dp at density 2.625 is 10.5 px and becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void showContents(ArrayList<DetailContent> contents) {
        // Cleared first so that a reload does not append a second copy of the blocks.
        mContainer.removeAllViews();
        if (contents == null || contents.isEmpty()) {
            mParent.showEmpty(R.drawable.ic_empty_common, "暂无相关解释");
            return;
        }
        mParent.showContent();
        for (DetailContent content : contents) {
            // Each block gets its own params, with a 10 dp gap above it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(10);
            if ("img".equals(content.getType())) {
                ImageView image = new ImageView(this);
                // With full width and wrap_content height, adjusting the view bounds keeps the
                // picture's aspect ratio.
                image.setAdjustViewBounds(true);
                Glide.with(this).load(content.getValue())
                        .placeholder(R.drawable.ic_default_720_360)
                        .into(image);
                mContainer.addView(image, params);
            } else {
                // Any type other than img, including p and unknown types, becomes text. Only
                // strong is larger, at 16 sp against 15, and drawn bold.
                TextView text = new TextView(this);
                text.setText(content.getValue());
                text.setTextColor(0xff333333);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, "strong".equals(content.getType()) ? 16 : 15);
                text.getPaint().setFakeBoldText("strong".equals(content.getType()));
                // Adds 4 dp between lines and keeps the normal line-height multiplier of 1.
                text.setLineSpacing(dp(4), 1f);
                mContainer.addView(text, params);
            }
        }
    }
}
