/*
 * Renders the home feed, a mixed list of HomeItem rows whose view type picks one of six layouts: a
 * banner carousel, a hot brand grid and several article styles. convert reads the holder's view
 * type and hands the row to the matching bind code. Each branch casts the item's data to the shape
 * its type carries: an image list for the banner, an ArrayList of Brand for the brand row, a
 * NormalItem for articles. createBaseViewHolder runs once per new hot brand holder and attaches
 * the brand click handling there, so rebinding never adds more listeners.
 */
package com.syratix.chechengwang.view.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.HomeItem;
import com.syratix.chechengwang.bean.HomeItemType;
import com.syratix.chechengwang.bean.NormalItem;
import com.syratix.chechengwang.view.activity.ChooseCarSeryActivity;
import com.syratix.chechengwang.view.holder.BannerHolder;
import com.syratix.commonlib.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<HomeItem, BaseViewHolder> {

    /**
     * Suffix added after a view count, so a count of 35 becomes 35 followed by this text.
     */
    private final String readText = "人阅读";

    /**
     * Registers the layout inflated for each HomeItem type value; convert later branches on the
     * same values.
     */
    public HomeAdapter(List<HomeItem> data) {
        super(data);
        addItemType(HomeItemType.BANNER.getType(), R.layout.item_home_banner);
        addItemType(HomeItemType.BRAND.getType(), R.layout.item_home_hot_brand);
        // Normal and we-media articles share item_article_normal and one bind branch below. Adding
        // a type needs both a layout here and a branch in convert(helper, item).
        addItemType(HomeItemType.ARTICLE_NORMAL.getType(), R.layout.item_article_normal);
        addItemType(HomeItemType.ARTICLE_WE_MEDIA.getType(), R.layout.item_article_normal);
        addItemType(HomeItemType.ARTICLE_BIG_IMG.getType(), R.layout.item_article_big_img);
        addItemType(HomeItemType.ARTICLE_MULTI_IMG.getType(), R.layout.item_article_multi_img);
        addItemType(HomeItemType.ARTICLE_WE_MEDIA_MULTI_IMG.getType(), R.layout.item_article_we_media_multi_img);
    }

    /**
     * Casts the row's data to ArrayList<Brand>. On every bind it gives the inner grid a fresh
     * five-column layout manager and a new HotBrandSubAdapter, so the grid always shows the
     * current item's brands. The touch listener from createBaseViewHolder receives this inner
     * adapter, which is why its position indexes into these brands.
     */
    private void convertHotBrand(BaseViewHolder helper, HomeItem item) {
        RecyclerView hotBrandList = helper.getView(R.id.hot_brand_show);
        GridLayoutManager layoutManager = new GridLayoutManager(helper.getConvertView().getContext(), 5);
        hotBrandList.setLayoutManager(layoutManager);
        HotBrandSubAdapter adapter = new HotBrandSubAdapter((ArrayList<Brand>) item.getData());
        hotBrandList.setAdapter(adapter);
        // Also registers the grid as a child click target of the outer adapter, so a child click
        // listener set on HomeAdapter can react to it.
        helper.addOnClickListener(R.id.hot_brand_show);
    }

    private void convertBigImg(BaseViewHolder helper, HomeItem item) {
        ImageView iv = helper.getView(R.id.iv);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_view = helper.getView(R.id.tv_view);
        TextView tv_time = helper.getView(R.id.tv_time);
        tv_title.setText("这是大图item的标题");
        Glide.with(mContext)
                .load("http://images.example/20120820183858_91510252.jpg").
                into(iv);
    }

    /**
     * Binds a multi-image article: up to the first three URLs of the NormalItem's image list, its
     * title, view count and input time, and a title colour that marks read articles.
     */
    private void convertMultiImg(BaseViewHolder helper, HomeItem item) {
        ImageView iv = helper.getView(R.id.iv);
        ImageView iv2 = helper.getView(R.id.iv2);
        ImageView iv3 = helper.getView(R.id.iv3);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_view = helper.getView(R.id.tv_view);
        TextView tv_time = helper.getView(R.id.tv_time);
        NormalItem normalItem = (NormalItem) item.getData();
        // When the list is null this whole block is skipped, so the image views keep the
        // visibility and pictures of the row the holder last showed.
        if (normalItem.getImgList() != null) {
            int size = normalItem.getImgList().size();
            // All three slots are hidden before loading because holders are recycled, and
            // INVISIBLE keeps their space. With size 2, for example, iv and iv2 become visible
            // while iv3 stays hidden; entries past the third are ignored.
            iv.setVisibility(View.INVISIBLE);
            iv2.setVisibility(View.INVISIBLE);
            iv3.setVisibility(View.INVISIBLE);
            if (size > 0) {
                // Each entry is cast to String and center-cropped into its slot, with a
                // placeholder shown while it loads.
                Glide.with(mContext)
                        .load((String) normalItem.getImgList().get(0)).centerCrop()
                        .placeholder(R.drawable.ic_default_210_160)
                        .into(iv);
                iv.setVisibility(View.VISIBLE);
            }
            if (size > 1) {
                Glide.with(mContext)
                        .load((String) normalItem.getImgList().get(1)).centerCrop()
                        .placeholder(R.drawable.ic_default_210_160)
                        .into(iv2);
                        iv2.setVisibility(View.VISIBLE);
            }
            if (size > 2) {
                Glide.with(mContext)
                        .load((String) normalItem.getImgList().get(2)).centerCrop()
                        .placeholder(R.drawable.ic_default_210_160)
                        .into(iv3);
                        iv3.setVisibility(View.VISIBLE);
            }
        }
        tv_title.setText(normalItem.getTitle());
        tv_view.setText(normalItem.getViewTimes());
        tv_time.setText(normalItem.getInputTime());
        // Both branches set a colour, grey for read titles and black for unread ones; otherwise a
        // recycled holder would keep the previous row's colour.
        if (normalItem.isHaveRead()) {
            tv_title.setTextColor(android.support.v4.content.ContextCompat.getColor(helper.getConvertView().getContext(), R.color.text_light_888888));
        } else {
            tv_title.setTextColor(android.support.v4.content.ContextCompat.getColor(helper.getConvertView().getContext(), R.color.text_black));
        }
    }

    /**
     * Uses the same image-slot handling as convertMultiImg. The text shows the author and the view
     * count with readText added, not the input time.
     */
    private void convertWeMediaMultiImg(BaseViewHolder helper, HomeItem item) {
        ImageView iv = helper.getView(R.id.iv);
        ImageView iv2 = helper.getView(R.id.iv2);
        ImageView iv3 = helper.getView(R.id.iv3);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_view = helper.getView(R.id.tv_view);
        TextView tv_author = helper.getView(R.id.tv_author);
        NormalItem normalItem = (NormalItem) item.getData();
        if (normalItem.getImgList() != null) {
            int size = normalItem.getImgList().size();
            iv.setVisibility(View.INVISIBLE);
            iv2.setVisibility(View.INVISIBLE);
            iv3.setVisibility(View.INVISIBLE);
            if (size > 0) {
                Glide.with(mContext)
                        .load((String) normalItem.getImgList().get(0)).centerCrop()
                        .placeholder(R.drawable.ic_default_210_160)
                        .into(iv);
                iv.setVisibility(View.VISIBLE);
            }
            if (size > 1) {
                Glide.with(mContext)
                        .load((String) normalItem.getImgList().get(1)).centerCrop()
                        .placeholder(R.drawable.ic_default_210_160)
                        .into(iv2);
                        iv2.setVisibility(View.VISIBLE);
            }
            if (size > 2) {
                Glide.with(mContext)
                        .load((String) normalItem.getImgList().get(2)).centerCrop()
                        .placeholder(R.drawable.ic_default_210_160)
                        .into(iv3);
                        iv3.setVisibility(View.VISIBLE);
            }
        }
        tv_title.setText(normalItem.getTitle());
        tv_view.setText(normalItem.getViewTimes() + readText);
        tv_author.setText(normalItem.getAuthorName());
        if (normalItem.isHaveRead()) {
            tv_title.setTextColor(android.support.v4.content.ContextCompat.getColor(helper.getConvertView().getContext(), R.color.text_light_888888));
        } else {
            tv_title.setTextColor(android.support.v4.content.ContextCompat.getColor(helper.getConvertView().getContext(), R.color.text_black));
        }
    }

    /**
     * Dispatches on the holder's view type, which is fixed when the holder is created from the
     * layouts registered in the constructor. A type that matches no branch leaves the row unbound.
     */
    @Override
    protected void convert(BaseViewHolder helper, HomeItem item) {
        int itemViewType = helper.getItemViewType();
        if (itemViewType == HomeItemType.ARTICLE_NORMAL.getType()
                || itemViewType == HomeItemType.ARTICLE_WE_MEDIA.getType()) {
                ImageView iv = helper.getView(R.id.iv);
                TextView tv_title = helper.getView(R.id.tv_title);
                TextView tv_author = helper.getView(R.id.tv_author);
                TextView tv_view = helper.getView(R.id.tv_view);
                // Both article types carry a NormalItem here. As in the multi-image rows, the
                // title colour is set in both branches so a recycled holder drops the previous
                // row's read state.
                NormalItem normalItem = (NormalItem) item.getData();
                Glide.with(mContext).load(normalItem.getThumb())
                        .placeholder(R.drawable.ic_default_160_120)
                        .into(iv);
                tv_title.setText(normalItem.getTitle());
                tv_view.setText(normalItem.getViewTimes() + readText);
                tv_author.setText(normalItem.getAuthorName());
                if (normalItem.isHaveRead()) {
                    tv_title.setTextColor(android.support.v4.content.ContextCompat.getColor(helper.getConvertView().getContext(), R.color.text_light_888888));
                } else {
                    tv_title.setTextColor(android.support.v4.content.ContextCompat.getColor(helper.getConvertView().getContext(), R.color.text_black));
                }
        } else if (itemViewType == HomeItemType.BANNER.getType()) {
                ConvenientBanner convenientBanner = helper.getView(R.id.banner);
                // The banner row's data is a raw ArrayList of banner entries, and each page is
                // drawn by a new BannerHolder from the creator below.
                ArrayList imgs = (ArrayList) item.getData();
                // setPages runs on every bind, so the pages always come from the item being bound.
                convenientBanner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                    @Override
                    public BannerHolder createHolder() {
                        return new BannerHolder();
                    }
                }, imgs);
                convenientBanner.setPointViewVisible(true);
                // The array lists the indicator drawables for an unselected page and then the
                // selected page.
                convenientBanner.setPageIndicator(new int[]{R.drawable.home_indicator_normal, R.drawable.home_indicator_selector});
                //设置指示器的方向
                convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
                //设置自动翻页
                if (!convenientBanner.isTurning()) {
                    // Called only while isTurning() returns false, so rebinding this row does not pass
                    // 3000L again.
                    convenientBanner.startTurning(3000L);
                }
        } else if (itemViewType == HomeItemType.ARTICLE_BIG_IMG.getType()) {
                convertBigImg(helper, item);
        } else if (itemViewType == HomeItemType.ARTICLE_MULTI_IMG.getType()) {
                convertMultiImg(helper, item);
        } else if (itemViewType == HomeItemType.ARTICLE_WE_MEDIA_MULTI_IMG.getType()) {
                convertWeMediaMultiImg(helper, item);
        } else if (itemViewType == HomeItemType.BRAND.getType()) {
                convertHotBrand(helper, item);
        }
    }

    /**
     * Runs when a new holder is built, not on each bind, so work here happens once per holder. For
     * the hot brand layout it sets up the inner grid and adds one item touch listener, and later
     * adapter swaps in convertHotBrand do not remove it.
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        BaseViewHolder holder = super.createBaseViewHolder(parent, layoutResId);
        if (layoutResId == R.layout.item_home_hot_brand) {
            RecyclerView hotBrandList = holder.getView(R.id.hot_brand_show);
            // Five columns, the same count convertHotBrand uses when it replaces the layout
            // manager on bind.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);

            hotBrandList.setLayoutManager(layoutManager);
            hotBrandList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // adapter here is the inner HotBrandSubAdapter set on the grid, so position
                    // indexes its brand list.
                    Brand brand = (Brand) adapter.getData().get(position);
                    try {
                        // An id such as -1 parses below zero and posts FindCarChangeEvent on the
                        // default EventBus instead of opening a page. An id such as 12 falls
                        // through to ChooseCarSeryActivity.
                        int i = Integer.valueOf(brand.getId());
                        if (i < 0) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new MainActivity.FindCarChangeEvent());
                            return;
                        }
                    } catch (NumberFormatException e) {
                        // non-numeric ids open the brand page like any other brand
                    }
                    Intent intent = new Intent();
                    // The whole Brand goes into the intent under BRAND, which compiles only
                    // because Brand is Serializable or Parcelable.
                    intent.putExtra("BRAND", brand);
                    CommonUtil.jump(intent, HomeAdapter.this.mContext, ChooseCarSeryActivity.class);
                }
            });
        }
        return holder;
    }
}
