/*
 * Binds one word-of-mouth review per row. It sets the user's text fields, chooses fuel or
 * electricity wording and units, loads the avatar with Glide, and fills up to two comment blocks
 * and up to three pictures from the item's lists. Each block and picture slot has its visibility
 * reset on every bind, because rows are recycled. Taps on the three picture views are registered
 * as child clicks for the host to handle.
 */
package com.syratix.chechengwang.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.response.WordOfMouthHeadResp;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.List;

public class WordOfMouthAdapter extends BaseQuickAdapter<WordOfMouthHeadResp.KoubeiBean, BaseViewHolder> {

    public WordOfMouthAdapter(List<WordOfMouthHeadResp.KoubeiBean> data) {
        super(R.layout.item_word_of_mouth, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WordOfMouthHeadResp.KoubeiBean item) {
        // This content list decides which satisfaction and dissatisfaction blocks are shown
        // further down.
        List<WordOfMouthHeadResp.KoubeiBean.ContentBean> contentBean = item.getContent();
        // An oil type of 3 selects the electricity label, and any other value selects the fuel
        // label.
        helper
                .setText(R.id.user_name, item.getUsername())
                .setText(R.id.buy_price, item.getPrice())
                .setText(R.id.buy_address, item.getAddress())
                .setText(R.id.date, item.getDatetime())
                .setText(R.id.see_count, item.getClick_count())
                .setText(R.id.tv_car_name, item.getCar_brand_son_type_name())
                .setText(R.id.tv_oil_type, item.getOilType() == 3 ? "电耗" : "油耗")
                .addOnClickListener(R.id.image_one)
                .addOnClickListener(R.id.image_two)
                .addOnClickListener(R.id.image_three);

        // An oil value of "0" or an empty one counts as no data and shows a dash placeholder.
        // Otherwise the same type-3 rule picks the unit, so oil "6.5" with type 1 is shown as
        // "6.5L/100km".
        if ("0".equals(item.getOil()) || TextUtils.isEmpty(item.getOil())) {
            helper.setText(R.id.oil_consumption, "- / -");
        } else {
            String unit = item.getOilType() == 3 ? "kWh/100km" : "L/100km";
            helper.setText(R.id.oil_consumption, item.getOil() + unit);
        }
        //用户头像
        ImageView imageView = helper.getView(R.id.avatar);
        // The default avatar drawable serves as both the placeholder and the error image, so a
        // missing or failed userpic still shows a picture.
        Glide
                .with(imageView.getContext())
                .load(item.getUserpic())
                .placeholder(R.drawable.ic_default_login_avatar)
                .error(R.drawable.ic_default_login_avatar)
                .into(imageView);
        //满意，不满意控件
        View satisfaction = helper.getView(R.id.satisfaction);
        View dissatisfaction = helper.getView(R.id.dissatisfaction);
        // With no content entries, both comment blocks are hidden.
        if (CheckUtil.isCollectionEmpty(contentBean)) {
            satisfaction.setVisibility(View.GONE);
            dissatisfaction.setVisibility(View.GONE);
        } else {
            // Dissatisfaction is hidden before the loop, so a one-entry list shows only the
            // satisfaction block. Index 0 fills satisfaction, index 1 fills dissatisfaction, and
            // any further entries are ignored.
            dissatisfaction.setVisibility(View.GONE);
            for (int idx = 0; idx < contentBean.size(); idx++) {
                if (idx == 0) {
                    satisfaction.setVisibility(View.VISIBLE);
                    WordOfMouthHeadResp.KoubeiBean.ContentBean mContent = contentBean.get(0);
                    helper.setText(R.id.menu_one, mContent.getCate_menu())
                            .setText(R.id.satisfaction_content, mContent.getCate_content());
                } else if (idx == 1) {
                    dissatisfaction.setVisibility(View.VISIBLE);
                    WordOfMouthHeadResp.KoubeiBean.ContentBean mContent = contentBean.get(1);
                    helper.setText(R.id.menu_two, mContent.getCate_menu())
                            .setText(R.id.dissatisfaction_content, mContent.getCate_content());
                }
            }
        }
        //口碑中的图片
        List<WordOfMouthHeadResp.KoubeiBean.CarImage> pics = item.getPics();
        View imageContainer = helper.getView(R.id.image_container);
        ImageView imageOne = helper.getView(R.id.image_one);
        ImageView imageTwo = helper.getView(R.id.image_two);
        ImageView imageThree = helper.getView(R.id.image_three);

        // With no pictures, the whole image row is hidden.
        if (CheckUtil.isCollectionEmpty(pics)) {
            imageContainer.setVisibility(View.GONE);
        } else {
            // Slots two and three are reset to INVISIBLE, which clears state left by a recycled
            // row but keeps their space. With two pictures, for example, images one and two show
            // and the third slot stays empty. Image one is not toggled, because any non-empty list
            // loads it.
            imageTwo.setVisibility(View.INVISIBLE);
            imageThree.setVisibility(View.INVISIBLE);
            imageContainer.setVisibility(View.VISIBLE);
            // Only indexes 0 to 2 are loaded, so pictures after the third are ignored.
            for (int idx = 0; idx < pics.size(); idx++) {
                if (idx == 0) {
                    Glide.with(imageOne.getContext()).load(pics.get(0).getPic_url())
                            .placeholder(R.drawable.ic_default_210_160)
                            .error(R.drawable.ic_default_210_160)
                            .into(imageOne);
                } else if (idx == 1) {
                    Glide.with(imageOne.getContext()).load(pics.get(1).getPic_url())
                            .placeholder(R.drawable.ic_default_210_160)
                            .error(R.drawable.ic_default_210_160)
                            .into(imageTwo);
                    imageTwo.setVisibility(View.VISIBLE);
                } else if (idx == 2) {
                    Glide.with(imageOne.getContext()).load(pics.get(2).getPic_url())
                            .placeholder(R.drawable.ic_default_210_160)
                            .error(R.drawable.ic_default_210_160)
                            .into(imageThree);
                    imageThree.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
