/*
 * Binds RankingCar rows for a sales ranking: name, price, a monthly sales line and the rank
 * number. Rank badges are highlighted for the top places and the picture loads through the app's
 * ImageLoader.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.RankingCar;
import com.syratix.chechengwang.cache.image.options.ImageOptions;

import java.util.List;

public class RankingCarAdapter extends BaseQuickAdapter<RankingCar,BaseViewHolder> {

    private ImageOptions imageOptions=new ImageOptions();
    public RankingCarAdapter(List<RankingCar> data) {
        super(R.layout.item_sale_ranking_car,data);
        imageOptions.defaultImageRes=R.drawable.ic_default_210_160;
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingCar item) {

        helper.setText(R.id.brand_name,item.getName()).
                setText(R.id.price,item.getPrice()).
                setText(R.id.tv_sale_count,String.format("%s月份销量：%s台",item.getMonth(),item.getSales())).
                setText(R.id.rank,""+item.getOrderSort());
        TextView tvRank=helper.getView(R.id.rank);
        // Ranks 1 to 3, and any value below 4, get the ic_rank badge; 4 and above get the gray
        // one.
        if (item.getOrderSort()<4){
            tvRank.setBackgroundResource(R.drawable.ic_rank);
        }else{
            tvRank.setBackgroundResource(R.drawable.ic_rank_gray);
        }
        ImageView img=helper.getView(R.id.car_img);
        com.syratix.chechengwang.cache.image.ImageLoader.getInstance().displayImage(img,item.getPicUrl(),imageOptions);
    }

}
