/*
 * Shows one comparison parameter per row from CompareActivity.CompareItem, with the rows grouped
 * under sticky section headers. The RecyclerView adapter base binds the rows. The sticky-header
 * library calls the three header methods: getHeaderId groups rows by category,
 * onCreateHeaderViewHolder inflates a title view, and onBindHeaderViewHolder fills it with the
 * category text. Only the name view is wired for child clicks.
 */
package com.syratix.chechengwang.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.view.activity.CompareActivity;
import com.syratix.commonlib.headersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class CarModelParamsAdapter extends BaseQuickAdapter<CompareActivity.CompareItem, BaseViewHolder> implements StickyRecyclerHeadersAdapter  {

    public CarModelParamsAdapter(List<CompareActivity.CompareItem> datas) {
        super(R.layout.item_car_model_params, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, CompareActivity.CompareItem item) {
        viewHolder.setText(R.id.tv_name, item.getName());
        viewHolder.setText(R.id.tv_value, item.getValue());
        // A row whose name ends with "本地参考底价" (local reference base price) gets its value in light
        // red; every other row resets to the normal colour, since recycled holders keep the colour
        // they were last given.
        if (item.getName().endsWith("本地参考底价")){
            viewHolder.setTextColor(R.id.tv_value,android.support.v4.content.ContextCompat.getColor(viewHolder.getConvertView().getContext(),R.color.light_red));
        }else{
            viewHolder.setTextColor(R.id.tv_value,android.support.v4.content.ContextCompat.getColor(viewHolder.getConvertView().getContext(),R.color.text_light_black));
        }
        // Registers the name view with the base adapter's child-click mechanism, so the hosting
        // screen's item-child-click listener receives taps on the name.
        viewHolder.addOnClickListener(R.id.tv_name);
    }

    /**
     * Rows share a header when their category strings have equal hash codes, so rows with the same
     * category fall under one header. Math.abs keeps the id non-negative for ordinary hash values.
     */
    @Override
    public long getHeaderId(int position) {
        CompareActivity.CompareItem item = (CompareActivity.CompareItem) getItem(position);
        return Math.abs(item.getCategory().hashCode());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View sectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_car_model_param_title_info, parent, false);
        return new HeaderViewHolder(sectionView);
    }

    /**
     * Fills the header with the category of the row at this position, which is the row whose
     * category produced the header id.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        HeaderViewHolder vh = (HeaderViewHolder) viewholder;
        String title = ((CompareActivity.CompareItem) getItem(position)).getCategory();
        vh.titleView.setText(title);
    }

    /**
     * Holds the title TextView, looked up once when the header view is inflated.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder{

        public TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
        }
    }
}
