/*
 * Renders an article as RecyclerView rows of four view types: paragraph text (1), strong text (3),
 * image (2) and a bottom block (4). Text rows become spannables whose car-series phrases are
 * clickable, and image rows load through Glide scaled to the row width. The bottom row fills
 * nested RecyclerViews of related articles and related car series, each with its own header view.
 * One ItemClickListener class on those lists routes a tap by the nested adapter's type. The
 * adapter also supplies sticky-header ids, so that rows past the article data share a "评论" header.
 */
package com.syratix.chechengwang.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.socks.library.KLog;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.ArticleDetailBottomInfo;
import com.syratix.chechengwang.bean.ArticleDetailItem;
import com.syratix.chechengwang.bean.DetailContent;
import com.syratix.chechengwang.bean.NormalItem;
import com.syratix.chechengwang.bean.response.ArticleDetailResp;
import com.syratix.chechengwang.contract.ArticleDetailContract.ArticlePresenter;
import com.syratix.chechengwang.thirdpartlib.glide.ScaleTransformation;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.activity.LowestPricesActivity;
import com.syratix.chechengwang.view.activity.NormalDetailActivity;
import com.syratix.chechengwang.view.activity.WeMediaArticleActivity;
import com.syratix.commonlib.headersrecyclerview.StickyRecyclerHeadersAdapter;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.DeviceUtil;
import com.syratix.commonlib.view.divider.SimpleItemDecoration;

import java.util.ArrayList;

public class ArticleDetailAdapter extends BaseMultiItemQuickAdapter<ArticleDetailItem, BaseViewHolder> implements StickyRecyclerHeadersAdapter {

    /**
     * Each CarSeriesSpan captures this value when its row is bound, so setting it later only
     * affects rows bound afterwards.
     */
    private NormalDetailActivity.CarSeriesClickListener clickListener;
    /**
     * Size in sp, applied to text rows in convert.
     */
    private int textSize;
    /**
     * Two instances of the same listener class: this one goes on the related-article list and the
     * next one on the car-series list.
     */
    private ItemClickListener articleTouchListener;
    private ItemClickListener carSeriesTouchListener;
    private Activity activity;

    private ArticlePresenter detailListener;

    public void setDetailListener(ArticlePresenter detailListener) {
        this.detailListener = detailListener;
    }

    public ArticleDetailAdapter(ArrayList<ArticleDetailItem> data, int textSize, Activity activity) {
        super(data);
        // These numbers must match the view types that ArticleDetailItem reports and the checks in
        // convert.
        addItemType(1, R.layout.layout_article_detail_p);
        addItemType(3, R.layout.layout_article_detail_strong);
        addItemType(2, R.layout.layout_article_detail_img);
        addItemType(4, R.layout.layout_article_detail_bottom);

        this.textSize = textSize;
        this.activity = activity;
        articleTouchListener = new ItemClickListener(this.activity);
        carSeriesTouchListener = new ItemClickListener(this.activity);
    }

    public void setClickListener(NormalDetailActivity.CarSeriesClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, ArticleDetailItem item) {
        // LinkMovementMethod is what lets the ClickableSpans in the built text receive taps.
        if (holder.getItemViewType() == 1 || holder.getItemViewType() == 3) {
            TextView textView = holder.getView(R.id.tv);
            SpannableStringBuilder builder = buildClickableText(item.getItem().getValue(),
                    item.getItem().getClickableTexts());
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(builder);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (holder.getItemViewType() == 2) {
            ImageView imageView = holder.getView(R.id.img);
            float defaultHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360f, mContext.getResources().getDisplayMetrics());
            // Fallback width for an ImageView that is not laid out yet and still reports 0. It is
            // the device width minus 32dp; for example, 1080px at density 3 gives 1080 - 96 =
            // 984px.
            int defaultWidth = (int) (DeviceUtil.getDeviceWidth(mContext.getApplicationContext()) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, mContext.getResources().getDisplayMetrics()));
            int imageWidth = imageView.getWidth() > 0 ? imageView.getWidth() : defaultWidth;
            // ScaleTransformation gets the measured or fallback width, so the bitmap is scaled to
            // fit the row width.
            Glide.with(mContext.getApplicationContext()).load(item.getItem().getValue()).placeholder(R.drawable.ic_default_720_360)
                    .bitmapTransform(new Transformation[]{new ScaleTransformation(imageWidth, mContext.getApplicationContext())}).override((int) defaultHeight, Integer.MIN_VALUE).into(imageView);
            // Logs the measured width, which is still 0 when the row has not been laid out.
            KLog.a((Object) ("image width = " + imageView.getWidth()));
        }

        if (holder.getItemViewType() == 4) {// 底部
            ArticleDetailBottomInfo bottomInfo = item.getBottomInfo();
            // Bottom type 0 binds the recommendation variant and type 1 binds the article variant;
            // any other type leaves the row as it was.
            if (bottomInfo.getType() == 0) {
                bindRecommendSection(bottomInfo, holder);
            }
            if (bottomInfo.getType() == 1) {
                bindArticleSection(bottomInfo, holder);
            }
        }
    }

    /**
     * Differs from bindArticleSection only in the adapter and title used for the related list.
     * Both variants reuse the same RecyclerView id.
     */
    private void bindRecommendSection(ArticleDetailBottomInfo bottomInfo, BaseViewHolder holder) {
        bindPlaceholder(holder);
        bindRecommendList(holder, bottomInfo.getRelativeList());
        bindCarSeriesList(holder, bottomInfo.getRelativeCarSeries());
    }

    private void bindArticleSection(ArticleDetailBottomInfo bottomInfo, BaseViewHolder holder) {
        bindPlaceholder(holder);
        bindArticleList(holder, bottomInfo.getRelativeList());
        bindCarSeriesList(holder, bottomInfo.getRelativeCarSeries());
    }

    private void bindPlaceholder(BaseViewHolder holder) {

    }

    private void bindRecommendList(BaseViewHolder holder, ArrayList<NormalItem> list) {
        RecyclerView recyclerView = holder.getView(R.id.rv_relative_recommend);
        View divider = holder.getView(R.id.divider_2);
        // INVISIBLE hides the list and its divider but keeps their space in the layout, unlike
        // GONE.
        if (list == null || list.size() <= 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // A new adapter, layout manager and header are created on every bind, so the nested
            // list always reflects the current list.
            ArticleWeMediaAdapter relativeCarSeriesAdapter = new ArticleWeMediaAdapter(list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(relativeCarSeriesAdapter);
            View header = LayoutInflater.from(activity).inflate(R.layout.item_we_media_relative_header, recyclerView, false);
            TextView titleView = (TextView) header.findViewById(R.id.tv_title);
            titleView.setText("相关推荐");
            relativeCarSeriesAdapter.setHeaderView(header);

            // The decoration survives when the bottom row is rebound; the count check keeps
            // dividers from being added again.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new SimpleItemDecoration(new NormalDetailActivity.LeftPaddingDivider(activity)));
            }
            // Removing first keeps exactly one registration of the listener when the same
            // RecyclerView is bound again.
            recyclerView.removeOnItemTouchListener(articleTouchListener);
            recyclerView.addOnItemTouchListener(articleTouchListener);
        }
        // The child click is registered on every bind, including when the list is hidden.
        holder.addOnClickListener(R.id.rv_relative_recommend);
    }

    private void bindArticleList(BaseViewHolder holder, ArrayList<NormalItem> list) {
        RecyclerView recyclerView = holder.getView(R.id.rv_relative_recommend);
        View divider = holder.getView(R.id.divider_2);
        if (list == null || list.size() <= 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.INVISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            ArticleWeMediaPlainAdapter relativeCarSeriesAdapter = new ArticleWeMediaPlainAdapter(list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(relativeCarSeriesAdapter);
            View header = LayoutInflater.from(activity).inflate(R.layout.item_we_media_relative_header, recyclerView, false);
            TextView titleView = (TextView) header.findViewById(R.id.tv_title);
            titleView.setText("相关文章");
            relativeCarSeriesAdapter.setHeaderView(header);

            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new SimpleItemDecoration(new NormalDetailActivity.LeftPaddingDivider(activity)));
            }
            recyclerView.removeOnItemTouchListener(articleTouchListener);
            recyclerView.addOnItemTouchListener(articleTouchListener);
        }
        holder.addOnClickListener(R.id.rv_relative_recommend);
    }


    /**
     * Works the same as the article lists but with RelatedSeriesAdapter and the car-series
     * listener, which ends in the CarSeriesActivity branch.
     */
    private void bindCarSeriesList(BaseViewHolder holder, ArrayList<ArticleDetailResp.RelativeCarSeries> list) {
        RecyclerView recyclerView = holder.getView(R.id.rv_car_series_recommend);
        View divider1 = holder.getView(R.id.divider_1);
        if (list == null || list.size() <= 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            divider1.setVisibility(View.INVISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
            RelatedSeriesAdapter relativeCarSeriesAdapter = new RelatedSeriesAdapter(list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(relativeCarSeriesAdapter);
            View header = LayoutInflater.from(activity).inflate(R.layout.item_we_media_relative_header, recyclerView, false);
            TextView titleView = (TextView) header.findViewById(R.id.tv_title);
            titleView.setText("相关车系");
            relativeCarSeriesAdapter.setHeaderView(header);

            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new SimpleItemDecoration(new NormalDetailActivity.LeftPaddingDivider(activity)));
            }
            recyclerView.removeOnItemTouchListener(carSeriesTouchListener);
            recyclerView.addOnItemTouchListener(carSeriesTouchListener);
        }
        holder.addOnClickListener(R.id.rv_car_series_recommend);
    }

    /**
     * Rows before the article data and rows within it return -1; rows at or after getData().size()
     * return 5, so only those trailing rows share the comment header.
     */
    @Override
    public long getHeaderId(int position) {
        // A header view occupies adapter position 0, so subtracting one turns the position into an
        // index into getData(). For example, with a header and 10 data items, position 0 becomes
        // -1 and returns -1, while position 11 becomes 10 and returns 5.
        if (getHeaderLayoutCount() > 0) {
            position -= 1;
        }
        if (position < 0) {
            return -1;
        }
        if (position >= getData().size()) {
            // footer
            return 5;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createCommentHeader(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // Applies the same header offset as getHeaderId, so only rows at or past the end of the
        // data get the "评论" title.
        HeaderViewHolder holder = (HeaderViewHolder) viewholder;
        if (getHeaderLayoutCount() > 0) {
            position -= 1;
        }
        if (position < 0) {
            return;
        }
        if (position >= getData().size()) {
            holder.titleView.setText("评论");
        }
    }

    /**
     * Every sticky header uses the comment header layout; only the title text is set on bind.
     */
    public HeaderViewHolder createCommentHeader(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_comment_header, parent, false);
        HeaderViewHolder viewHolder = new HeaderViewHolder(view);
        return viewHolder;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * A static class, so it holds no reference to the adapter. onClick passes the phrase and its
     * car-series id to the listener.
     */
    private static class CarSeriesSpan extends ClickableSpan {

        NormalDetailActivity.CarSeriesClickListener listener;
        String text;
        String carSeriesId;

        public CarSeriesSpan(String text, String carSeriesId, NormalDetailActivity.CarSeriesClickListener listener) {
            this.text = text;
            this.listener = listener;
            this.carSeriesId = carSeriesId;
        }

        @Override
        public void onClick(View widget) {
            listener.onCarSeriesClick(text, carSeriesId);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overriding without calling super keeps ClickableSpan's default underline off; only
            // the color is set.
            ds.setColor(Color.parseColor("#447ff5"));
        }
    }

    /**
     * Each clickable text replaces the range [startPos, endPos) of the builder with a spanned copy
     * of its own text. The replacements run in list order on the text as already changed, so a
     * replacement of a different length shifts the positions that follow. For example, in "see X5
     * now", start 4 and end 6 with text "X5" keep the length and only add the span.
     */
    private SpannableStringBuilder buildClickableText(String text, ArrayList<DetailContent.ClickableText> clickableTexts) {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        if (clickableTexts != null) {
            for (DetailContent.ClickableText clickableText : clickableTexts) {
                SpannableString spannableString = new SpannableString(clickableText.getText());
                // INCLUSIVE_INCLUSIVE lets text inserted right at either edge of the phrase become
                // part of the clickable span.
                spannableString.setSpan(new CarSeriesSpan(clickableText.getText(), clickableText.getCarSeriesID(), clickListener), 0, clickableText.getText().length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                spannableStringBuilder.replace(clickableText.getStartPos(), clickableText.getEndPos(), spannableString);
            }
        }
        return spannableStringBuilder;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * The same class serves all the nested lists: onSimpleItemClick picks its branch by the
     * adapter's runtime type.
     */
    private static class ItemClickListener extends com.chad.library.adapter.base.listener.OnItemClickListener {

        Activity activity;
        public ItemClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int posotion) {
            CacheHelper.pushClueId(49);
            // Casts the data to RelativeCarSeries, so this path only fits the car-series adapter's
            // data. It records clue 49 in CacheHelper and then opens the lowest-price screen with
            // the series id and picture URL.
            ArticleDetailResp.RelativeCarSeries item = (ArticleDetailResp.RelativeCarSeries) adapter.getData().get(posotion);
            Intent intent = new Intent();
            intent.putExtra("CARSERIES_ID", item.getTypeid());
            intent.putExtra("PARAM_IMG_URL", item.getPicurl());
            CommonUtil.jump(intent, activity, LowestPricesActivity.class);
        }

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            // Article taps mark the item as read and open WeMediaArticleActivity when artType is
            // 2, or NormalDetailActivity otherwise, with request code 1. notifyDataSetChanged then
            // redraws the read state.
            if (adapter instanceof ArticleWeMediaAdapter) {
                NormalItem articleItem = (NormalItem) adapter.getItem(position);
                articleItem.setHaveRead(true);
                Intent intent = new Intent();
                if (articleItem.getArtType() == 2) {
                    intent.setClass(activity, WeMediaArticleActivity.class);
                } else {
                    intent.setClass(activity, NormalDetailActivity.class);
                }
                intent.putExtra("id", articleItem.getId());
                activity.startActivityForResult(intent, 1);
                adapter.notifyDataSetChanged();
            }
            if (adapter instanceof ArticleWeMediaPlainAdapter) {
                NormalItem articleItem = (NormalItem) adapter.getItem(position);
                articleItem.setHaveRead(true);
                Intent intent = new Intent();
                if (articleItem.getArtType() == 2) {
                    intent.setClass(activity, WeMediaArticleActivity.class);
                } else {
                    intent.setClass(activity, NormalDetailActivity.class);
                }
                intent.putExtra("id", articleItem.getId());
                activity.startActivityForResult(intent, 1);
                adapter.notifyDataSetChanged();
            }

            // A car-series tap opens CarSeriesActivity with request code 2, passing the series
            // typeid as "id".
            if (adapter instanceof RelatedSeriesAdapter) {
                RelatedSeriesAdapter carSeriesAdapter = (RelatedSeriesAdapter) adapter;
                ArticleDetailResp.RelativeCarSeries relativeCarSeries = (ArticleDetailResp.RelativeCarSeries) carSeriesAdapter.getItem(position);
                Intent intent = new Intent(activity, CarSeriesActivity.class);
                intent.putExtra("id", relativeCarSeries.getTypeid());
                activity.startActivityForResult(intent, 2);
            }
        }
    }
}
