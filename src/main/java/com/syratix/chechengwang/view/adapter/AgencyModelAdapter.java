/*
 * Binds car-model rows (name, formatted prices, price reduction and an ask button) into a list,
 * and also acts as a sticky-header adapter. Grouping comes from each item's belongTitle.
 * getHeaderId turns that title into a numeric id, onCreateHeaderViewHolder inflates the header
 * layout, and onBindHeaderViewHolder writes the title of the item at the given position into that
 * header.
 */
package com.syratix.chechengwang.view.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.response.AgencyModelResp;
import com.syratix.commonlib.headersrecyclerview.StickyRecyclerHeadersAdapter;
import com.syratix.commonlib.utils.AppUtil;

import java.util.List;

public class AgencyModelAdapter extends BaseQuickAdapter<AgencyModelResp.CarinfoBean.CarlistBean, BaseViewHolder> implements StickyRecyclerHeadersAdapter {


    public AgencyModelAdapter(List<AgencyModelResp.CarinfoBean.CarlistBean> data) {
        super(R.layout.item_agency_model, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AgencyModelResp.CarinfoBean.CarlistBean item) {
        helper.setText(R.id.tv_name, item.getCarname());
        helper.setText(R.id.tv_low_price, AppUtil.formatMoney(item.getShowprice()));
        // The reduction goes into a fixed template that adds an arrow before it and a unit
        // character after it, so a reduceprice of "1.5" is shown as "↓1.5万".
        helper.setText(R.id.tv_discount_rate, String.format("↓%s万", item.getReduceprice()));
        helper.addOnClickListener(R.id.btn_ask);
        TextView origin = helper.getView(R.id.tv_origin);
        origin.setText("指导价: " + AppUtil.formatMoney(item.getFacprice()));
        // OR-ing the strike-through flag into the current flags keeps the paint's other flags, so
        // the guide price is drawn crossed out next to the lower showprice.
        origin.getPaint().setFlags(origin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        helper.addOnClickListener(R.id.btn_ask);
    }

    @Override
    public long getHeaderId(int position) {
        AgencyModelResp.CarinfoBean.CarlistBean item = getItem(position);
        // The id comes from the title's hash, so every item with an equal belongTitle returns the
        // same header id, whatever its position.
        int id = Math.abs(item.getBelongTitle().hashCode());
        com.socks.library.KLog.d((Object) ("getHeaderId position = " + position + " id = " + id));
        return id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_list_head, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the title from the backing data list at the position the header adapter is asked
        // to bind.
        String title = getData().get(position).getBelongTitle();
        com.socks.library.KLog.d((Object) ("onBindHeaderViewHolder position = " + position + " title = " + title));
        ((HeaderViewHolder) holder).titleView.setText(title);
    }

    /**
     * Keeps the header's single title TextView, so binding a header does not repeat the view
     * lookup.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
