/*
 * Shows the onboarding pages from GuidePagerAdapter. When launched with a non-empty "ad_url"
 * extra, it also starts CommonWebActivity on top with that url, so the guide appears once the web
 * page is closed.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import butterknife.Bind;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.view.adapter.GuidePagerAdapter;

public class GuideActivity extends BaseActivity {

    @Bind(R.id.guide_show)
    ViewPager mGuideShow;

    @Override
    public void initViews() {
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(this);
        mGuideShow.setAdapter(guidePagerAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // 有广告链接时，打开广告WebView
        if (getIntent() != null){
            String adUrl = getIntent().getStringExtra("ad_url");
            // TextUtils.isEmpty treats null and "" alike, so either one skips the web page.
            if (!TextUtils.isEmpty(adUrl)){
                Intent intent = new Intent(this, CommonWebActivity.class);
                intent.putExtra("url", adUrl);
                startActivity(intent);
            }
        }
    }
}
