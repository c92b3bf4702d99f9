/*
 * Supplies the three onboarding pages to a ViewPager. The constructor inflates every page once and
 * keeps them in views, so instantiateItem and destroyItem just attach and detach the same View
 * objects. Each page's key object is that View itself. The last page's start button opens
 * MainActivity and finishes the hosting activity, so Back does not return to the guide.
 */
package com.syratix.chechengwang.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.commonlib.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends android.support.v4.view.PagerAdapter {

    private List<View> views = new ArrayList<>();

    public GuidePagerAdapter(final Activity activity){
        initViews(activity);
    }

    private void initViews(final Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent; the ViewPager container becomes the parent when instantiateItem
        // adds the view.
        View viewOne = inflater.inflate(R.layout.guide_one,null);
        View viewTwo = inflater.inflate(R.layout.guide_two,null);
        View viewThree = inflater.inflate(R.layout.guide_three,null);
        View startButton = viewThree.findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.jump(activity, MainActivity.class);
                activity.finish();
            }
        });

        views.add(viewOne);
        views.add(viewTwo);
        views.add(viewThree);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position),position);
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This matches because instantiateItem returns the page View itself as its key.
        return view == object;
    }

    @Override
    public int getCount() {
        return views.size();
    }
}
