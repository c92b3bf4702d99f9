/*
 * Shows a list of strings in a BaseAdapter-backed list and highlights the one equal to the
 * selected value given at construction. getView inflates a row once, keeps a FilterItemHolder in
 * the view's tag for reuse, and then calls bind, which paints the matching row blue with a visible
 * check icon.
 */
package com.syratix.chechengwang.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syratix.chechengwang.R;

import java.util.List;

public class AgencyFilterAdapter extends BaseAdapter {

    private List<String> items;
    private String selectedValue;

    public AgencyFilterAdapter(List<String> items, String selectedValue) {
        this.items = items;
        this.selectedValue = selectedValue;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterItemHolder holder = null;
        String cityFilterItem = items.get(position);
        // A fresh row is inflated only when no recycled view is offered; its holder is stored as
        // the tag so later reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agency_filter, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FilterItemHolder) convertView.getTag();
        }

        holder.bind(parent.getContext(), cityFilterItem, selectedValue);
        return convertView;
    }

    public FilterItemHolder createHolder(View convertView) {

        return new FilterItemHolder(convertView);
    }

    class FilterItemHolder {
        private TextView titleView;
        private ImageView checkIcon;

        public FilterItemHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv);
        }

        public void bind(Context context, String title, String selectedValue) {
            titleView.setText(title);
            // Both branches set the color and the icon visibility because a recycled row keeps the
            // state of the item it showed before. A null selectedValue matches no row.
            if (title.equals(selectedValue)) {
                titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.blue));
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.text_black));
                checkIcon.setVisibility(View.GONE);
            }
        }
    }
}
