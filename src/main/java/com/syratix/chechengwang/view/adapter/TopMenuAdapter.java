/*
 * Binds each TopMenu to the item_find_car_top_menu row: a description plus an icon set straight
 * from the item's image id, so getImageID must return a valid drawable resource id.
 */
package com.syratix.chechengwang.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.TopMenu;

import java.util.List;

public class TopMenuAdapter extends BaseQuickAdapter<TopMenu, BaseViewHolder> {
    public TopMenuAdapter(List<TopMenu> data) {
        super(R.layout.item_find_car_top_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TopMenu item) {
        holder.setText(R.id.desc, item.getDesc())
                .setImageResource(R.id.menu_img, item.getImageID());
    }
}
