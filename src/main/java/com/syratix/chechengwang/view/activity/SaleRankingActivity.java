/*
 * Shows a sale ranking screen as swipeable pages under a tab strip. onCreate sets the layout, and
 * initViews sets the title and then calls initIndicator. initIndicator gives the pager its
 * fragment adapter and builds a navigator whose tab count and titles come from that same adapter.
 * It then binds the indicator to the pager, so swiping and tapping a tab stay in step.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import butterknife.Bind;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.view.adapter.SaleRankingPagerAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SaleRankingActivity extends BaseActivity {

    @Bind(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    @Bind(R.id.pager_show)
    ViewPager mPagerShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_ranking);
    }

    /**
     * Needs mPagerShow and mMagicIndicator to be bound already, and uses the pager adapter as the
     * only source of page count and titles.
     */
    private void initIndicator() {
        // Keeps up to three pages on each side of the current one alive, so moving between nearby
        // tabs does not rebuild their fragments.
        mPagerShow.setOffscreenPageLimit(3);
        // Declared final because the anonymous navigator adapter below reads it for the count and
        // the titles.
        final SaleRankingPagerAdapter pagerAdapter = new SaleRankingPagerAdapter(getSupportFragmentManager());
        mPagerShow.setAdapter(pagerAdapter);
        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this);
        // In adjust mode the titles share the strip's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                indicator.setMode(1);
                // Converts 2dp to pixels with the screen density, e.g. a density of 2.0 gives a
                // 4px line.
                indicator.setLineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
                indicator.setColors(android.support.v4.content.ContextCompat.getColor(SaleRankingActivity.this, R.color.blue_447ff5));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView titleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context);
                titleView.setText(pagerAdapter.getPageTitle(index));
                titleView.setNormalColor(android.support.v4.content.ContextCompat.getColor(SaleRankingActivity.this, R.color.text_black));
                titleView.setSelectedColor(android.support.v4.content.ContextCompat.getColor(SaleRankingActivity.this, R.color.blue_447ff5));
                titleView.setTextSize(16);
                // The index is captured per title, so tapping the third title calls
                // setCurrentItem(2).
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPagerShow.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager's scroll and selection events, so the line and the
        // selected colour follow swipes.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(mMagicIndicator, mPagerShow);
    }

    @Override
    public void initViews() {
        setTitleText("热销排行");
        // Runs after the title is set, once the bound views exist.
        initIndicator();
    }
}
