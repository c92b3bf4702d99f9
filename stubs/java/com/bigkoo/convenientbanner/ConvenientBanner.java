// Stands in for ConvenientBanner's banner view.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of pages made by holders, with a row of dots marking the current page. Once started,
 * it turns to the next page (after the last, the first) at a fixed interval while it is attached
 * to a window.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final ViewPager viewPager;
    private final LinearLayout pointContainer;
    private final List<ImageView> points = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            int count = data.size();
            if (turning && count > 1) {
                // Wraps by scrolling a plain ViewPager back from the last page to page 0. The
                // library's looping pager moves on to the first page instead, and a swipe past the
                // last page does the same there.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            if (turning) {
                handler.postDelayed(this, turningInterval);
            }
        }
    };
    private List<T> data = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    private int[] pageIndicatorRes;
    private boolean turning;
    private long turningInterval;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return holderCreator == null ? 0 : data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                Holder<T> holder = holderCreator.createHolder();
                View view = holder.createView(container.getContext());
                holder.UpdateUI(container.getContext(), position, data.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints();
            }
        });
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(pointContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> data) {
        this.holderCreator = holderCreator;
        this.data = data == null ? new ArrayList<T>() : data;
        viewPager.getAdapter().notifyDataSetChanged();
        if (viewPager.getCurrentItem() >= this.data.size()) {
            viewPager.setCurrentItem(0, false);
        }
        buildPoints();
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        pointContainer.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * @param pageIndicatorRes the dot drawable for other pages, then for the current page
     */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorRes) {
        this.pageIndicatorRes = pageIndicatorRes;
        buildPoints();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) pointContainer.getLayoutParams();
        params.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        int margin = dp(10);
        params.setMargins(margin, margin, margin, margin);
        pointContainer.setLayoutParams(params);
        return this;
    }

    public boolean isTurning() {
        return turning;
    }

    /**
     * Touches do not pause turning here, and there is no stopTurning. The library stops turning on
     * touch down and starts it again on release.
     */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        handler.removeCallbacks(turnTask);
        turning = true;
        turningInterval = autoTurningTime;
        handler.postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, turningInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private void buildPoints() {
        pointContainer.removeAllViews();
        points.clear();
        if (pageIndicatorRes == null || pageIndicatorRes.length < 2) {
            return;
        }
        int gap = dp(3);
        for (int i = 0; i < data.size(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(gap, 0, gap, 0);
            pointContainer.addView(point);
            points.add(point);
        }
        updatePoints();
    }

    private void updatePoints() {
        if (pageIndicatorRes == null || pageIndicatorRes.length < 2) {
            return;
        }
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < points.size(); i++) {
            points.get(i).setImageResource(i == current ? pageIndicatorRes[1] : pageIndicatorRes[0]);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
