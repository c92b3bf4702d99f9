/*
 * Builds the two-page message centre and keeps three things in agreement: one unread dot per tab,
 * the dotShown flags and the cached unread flag. initViews sets up the pager and tabs and gives
 * each tab a custom view holding its title and a dot. It then seeds the dots from the cache. The
 * pages report unread state through showReplyDot and showSystemMsgDot. Every change goes through
 * setDot, which rewrites the cache as "either dot shown". Selecting the system tab, or a
 * system-page report that arrives while that tab is current, runs markSystemMsgsRead instead of
 * showing the dot.
 */
package com.syratix.chechengwang.view.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.view.fragment.MessageCenterReplyFragment;
import com.syratix.chechengwang.view.fragment.MessageCenterSystemMsgFragment;

/**
 * Message centre with two tabs, replies to the user's comments and system messages, each with
 * an unread dot. The replies tab opens first, so its replies are read as they load; the system
 * dot starts from the cached unread flag, its page sets it as it loads and opening that tab, or
 * loading while it is shown, reads the messages. The cached flag follows the two dots.
 */
public class MessageCenterActivity extends BaseActivity {

    private static final String[] TITLES = {"回复我的", "系统消息"};

    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.pager_show)
    ViewPager mPager;

    /**
     * Indexed by tab. dots holds the dot views made by createTabView, and dotShown holds the
     * wanted state, which stays valid even when a tab got no view.
     */
    private final View[] dots = new View[TITLES.length];
    private final boolean[] dotShown = new boolean[TITLES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
    }

    @Override
    public void initViews() {
        setTitleText("消息中心");
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the replies page; every other position is the system page.
                return position == 0 ? new MessageCenterReplyFragment() : new MessageCenterSystemMsgFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        mTabLayout.setupWithViewPager(mPager);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the system tab is cleared on selection; the reply dot changes only when
                // showReplyDot is called.
                if (position == 1) {
                    markSystemMsgsRead();
                }
            }
        });
        // Read before the loop because setDot rewrites the cache. With unread true, i=0 first
        // stores false, then i=1 sets dotShown[1] and stores true again.
        boolean unread = CacheHelper.isMsgNotReadDot();
        for (int i = 0; i < TITLES.length; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
            setDot(i, i == 1 && unread);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private View createTabView(int index) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText(TITLES[index]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(0xff333333);
        // The standard text1 id lets TabLayout find this view as the tab's text.
        title.setId(android.R.id.text1);
        layout.addView(title);
        View dot = new View(this);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xfff23030);
        dot.setBackground(shape);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
        params.leftMargin = dp(4);
        params.gravity = Gravity.TOP;
        layout.addView(dot, params);
        dots[index] = dot;
        return layout;
    }

    private void setDot(int index, boolean show) {
        dotShown[index] = show;
        if (dots[index] != null) {
            // INVISIBLE keeps the dot's space, so the title does not shift when the dot comes and
            // goes.
            dots[index].setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        CacheHelper.setMsgNotReadDot(dotShown[0] || dotShown[1]);
    }

    private void markSystemMsgsRead() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageCenterSystemMsgFragment) {
                ((MessageCenterSystemMsgFragment) fragment).showEmptyState();
            }
        }
        showSystemMsgDot(false);
    }

    public void showReplyDot(boolean show) {
        setDot(0, show);
    }

    public void showSystemMsgDot(boolean show) {
        // A system-page report of unread messages while that page is on screen marks them read at
        // once, so the dot never appears.
        if (show && mPager.getCurrentItem() == 1) {
            markSystemMsgsRead();
            return;
        }
        setDot(1, show);
    }
}
