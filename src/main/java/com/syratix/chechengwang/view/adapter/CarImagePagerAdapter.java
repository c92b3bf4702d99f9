/*
 * Shows full-size car images in a ViewPager, one page per CarImage, with pinch-zoom. Each page is
 * inflated from item_image, downloads the high-resolution picture to a file through Glide, hands
 * that file to a SubsamplingScaleImageView and then hides its progress bar. Taps on any page image
 * are forwarded to the optional click listener.
 */
package com.syratix.chechengwang.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.CarImage;

import java.io.File;
import java.util.ArrayList;

public class CarImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

    public ArrayList<CarImage> images;


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by their root view, which instantiateItem returns as the page
        // object.
        return view == object;
    }


    public CarImagePagerAdapter(ArrayList<CarImage> images) {
        this.images = images;
    }


    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    public CarImage getImage(int index) {
        return images.get(index);
    }

    public ArrayList<CarImage> getImages() {
        return images;
    }

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_image, container, false);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) itemView.findViewById(R.id.iv);
        progressBar.setVisibility(View.VISIBLE);

        // downloadOnly yields a local file rather than a bitmap, which SubsamplingScaleImageView
        // then decodes itself from the file's path. The application context keeps the request from
        // being tied to an activity.
        Glide.with(container.getContext().getApplicationContext()).load(images.get(position).getHighpic()).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                imageView.setImage(ImageSource.uri(resource.getPath()));
                progressBar.setVisibility(View.GONE);
            }
        });
        // The adapter listens to every page and relays the taps, so the listener can be set or
        // replaced after pages exist.
        imageView.setOnClickListener(this);
        // The page is added to the container here, and destroyItem removes it again.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while no listener is set.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
