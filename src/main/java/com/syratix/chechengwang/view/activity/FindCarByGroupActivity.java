/*
 * Fetches group types from CarRepository and shows one pager page per group, with a tab strip
 * linked to the pager. The request is bound to the activity lifecycle. Errors appear as a toast.
 * On success the pager adapter is set, the tabs are linked, and 500 ms later resetTabMode picks
 * fixed or scrollable tabs from their measured widths.
 */
package com.syratix.chechengwang.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.GroupType;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.GroupPagerAdapter;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.List;

public class FindCarByGroupActivity extends BaseActivity  {

    @Bind(R.id.pager_show)
    ViewPager mPagerShow;
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;

    CarRepository groupApi = new CarRepository();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_car_by_group);
    }

    /**
     * Adds up the widths of the tab views in the TabLayout's first child, the tab strip, and
     * compares the sum with the strip's own width. Example: three 100 px tabs in a 400 px strip
     * sum to 300, so the tabs are fixed; in a 250 px strip they scroll. Widths are only meaningful
     * after layout, which is why this runs from a delayed post.
     */
    private void resetTabMode() {
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        com.socks.library.KLog.d("FindCarByGroupActivity", new Object[]{"resetTab " + tabStrip.getWidth()});

        int childCount = tabStrip.getChildCount();
        int totalChild = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = tabStrip.getChildAt(i);
            totalChild += childAt.getWidth();
        }

        com.socks.library.KLog.d("FindCarByGroupActivity", new Object[]{"resetTab totalChild witdh " + totalChild});
        if (totalChild < tabStrip.getWidth()) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    @Override
    public void initViews() {
        groupApi.fetchGroupTypes()
                .compose(RxHelper.handleResult())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscribe() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtil.showToast(FindCarByGroupActivity.this, message);
                    }

                    @Override
                    protected void _onNext(Object object) {
                        showGroups((List<GroupType>) object);
                    }

                    protected void showGroups(List<GroupType> groups) {
                        GroupPagerAdapter pagerAdapter = new GroupPagerAdapter(FindCarByGroupActivity.this.getSupportFragmentManager(), groups);
                        // Keeps up to five pages on each side of the current one alive while
                        // swiping.
                        mPagerShow.setOffscreenPageLimit(5);
                        mPagerShow.setAdapter(pagerAdapter);
                        mTabLayout.setupWithViewPager(mPagerShow);
                        // Starts scrollable so the tabs take their own content widths; the delayed
                        // check may then switch to fixed when they all fit.
                        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        mTabLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resetTabMode();
                            }
                        }, 500);

                    }
                });


        initToolbar("人群找车").apply();
    }
}
