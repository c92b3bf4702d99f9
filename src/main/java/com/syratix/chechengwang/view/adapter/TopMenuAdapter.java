package com.syratix.chechengwang.view.adapter;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.TopMenu;

import java.util.List;

/**
 * Top menu rows use item_find_car_top_menu; the image comes from getImageID, an id rather than a
 * URL.
 */
public class TopMenuAdapter extends b_2<TopMenu, c_2> {
    public TopMenuAdapter(List<TopMenu> data) {
        super(R.layout.item_find_car_top_menu, data);
    }

    @Override
    protected void a(c_2 holder, TopMenu item) {
        holder.a(R.id.desc, item.getDesc())
                .a(R.id.menu_img, item.getImageID());
    }
}
