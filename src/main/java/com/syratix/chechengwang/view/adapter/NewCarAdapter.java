/*
 * Lists NewCar items and supplies sticky headers that group them by their type. Type 1 rows show
 * price and launch time under "新车上市", and type 2 rows show the coming launch date under "即将上市".
 * The header id is the item's type, so a run of adjacent items with the same type shares one
 * header. Pictures are shown through the app's ImageLoader with a default image.
 */
package com.syratix.chechengwang.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.NewCar;
import com.syratix.chechengwang.cache.image.options.ImageOptions;
import com.syratix.commonlib.headersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class NewCarAdapter extends BaseQuickAdapter<NewCar, BaseViewHolder> implements StickyRecyclerHeadersAdapter {

    private ImageOptions imageOptions=new ImageOptions();
    public NewCarAdapter(List<NewCar> data) {
        super(R.layout.item_new_car,data);
        // This default image resource is passed with every displayImage call made by this adapter.
        imageOptions.defaultImageRes=R.drawable.ic_default_160_120;
    }


    @Override
    protected void convert(BaseViewHolder helper, NewCar item) {
        helper.setText(R.id.car_name,item.getTitle());
        ImageView img=helper.getView(R.id.car_img);
        TextView tvDesc=helper.getView(R.id.desc);
        TextView tvMiddle=helper.getView(R.id.tv_middle);


        tvDesc.getContext();

        // Only types 1 and 2 are handled; an item of any other type leaves desc and tv_middle as a
        // recycled row last had them.
        switch (item.getType()){
            case 2:
                // A type 2 item has no price yet, so the middle price view is hidden and only the
                // launch date appears.
                helper.setText(R.id.desc,String.format("将于%s上市",item.getFormat_time()));
                tvMiddle.setVisibility(View.GONE);
                break;
            case 1:
                helper.setText(R.id.tv_middle,item.getPrice());
                helper.setText(R.id.desc,String.format("上市时间:%s",item.getListTime()));
                tvMiddle.setVisibility(View.VISIBLE);
                break;
        }
        com.syratix.chechengwang.cache.image.ImageLoader.getInstance().displayImage(img,item.getPic_url(),imageOptions);
    }

    @Override
    public long getHeaderId(int i) {

        // With no data, every position reports header id 0.
        if (getData()==null||getData().size()==0)
            return 0;
        // Using the type as id means a run of adjacent items of one type, e.g. types 1,1,2,2,
        // produces two headers.
        return getData().get(i).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view= LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.layout_listview_item_head, viewGroup, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (getData()==null||getData().size()==0)
            return;
        HeaderViewHolder headerViewHolder=(HeaderViewHolder)viewHolder;
        // Any type other than 1 is titled "即将上市".
        headerViewHolder.text.setText(getData().get(i).getType()==1?"新车上市":"即将上市");
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            text=(TextView) itemView.findViewById(R.id.tv);
        }
    }


}
