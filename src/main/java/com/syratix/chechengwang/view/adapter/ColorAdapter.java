/*
 * Binds each ColorInfo to a row with its name, one or two colour swatches and a checkbox. A value
 * containing a slash is treated as a two-colour pair such as "#FF0000/#0000FF" and fills both
 * swatches; any other value fills only the first swatch and hides the second.
 */
package com.syratix.chechengwang.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.ColorInfo;

import java.util.List;

public class ColorAdapter extends BaseQuickAdapter<ColorInfo, BaseViewHolder> {

    public ColorAdapter(List<ColorInfo> data) {
        super(R.layout.item_color, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ColorInfo item) {
        holder.setText(R.id.color_name, item.getName());
        View colorView =holder.getView(R.id.color_one);
        View colorView2 = holder.getView(R.id.color_two);
        String colorvalue = item.getValue();
        // Each part goes through Color.parseColor, which throws IllegalArgumentException on text
        // it cannot parse; with three or more parts only the first two are used.
        if (colorvalue.contains("/")) {
            String[] split = colorvalue.split("/");
            // At least two parts are needed. For example, "#FF0000/" splits into one part, and
            // then the first swatch is cleared and the second is hidden.
            if (split.length>1) {
                colorView.setBackgroundColor(Color.parseColor(split[0]));
                colorView2.setVisibility(View.VISIBLE);
                colorView2.setBackgroundColor(Color.parseColor(split[1]));
            } else {
                colorView.setBackgroundColor(Color.TRANSPARENT);
                colorView2.setVisibility(View.GONE);
            }
        } else {
            // A value without a slash is parsed whole, so "#00FF00" paints the first swatch green.
            colorView.setBackgroundColor(Color.parseColor(item.getValue()));
            colorView2.setVisibility(View.GONE);
        }
        CheckBox isChecked = holder.getView(R.id.is_checked);
        isChecked.setChecked(item.isChecked());
    }
}
