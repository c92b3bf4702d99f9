/*
 * Shows profile condition rows in a RecyclerView. Each first-level entry becomes one row with a
 * title and a FlowLayout holding one tag per second-level value. A tag looks selected when its
 * value is checked, and every tap is reported to the listener as a deselection. Checked state is
 * not changed here, so a tag's look only changes when its row is bound again.
 */
package com.syratix.chechengwang.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.CarConditionFirstLevel;
import com.syratix.chechengwang.bean.CarConditionSecondLevel;
import com.syratix.chechengwang.view.activity.FindCarMoreConditionActivity;
import com.syratix.chechengwang.widget.FlowLayout;

import java.util.ArrayList;

public class ProfileAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    ArrayList<CarConditionFirstLevel> firstLevels;
    FindCarMoreConditionActivity.ConditionSelectListener listener;

    public ProfileAdapter(ArrayList<CarConditionFirstLevel> firstLevels, FindCarMoreConditionActivity.ConditionSelectListener listener) {
        this.firstLevels = firstLevels;
        this.listener = listener;
    }

    /**
     * viewType is ignored because every row uses the same layout.
     */
    public ProfileViewHolder createProfileHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_condition_profile_one_row, parent, false);
        return new ProfileViewHolder(view);
    }

    public void bindProfileHolder(ProfileViewHolder holder, int position) {
        holder.title.setText(firstLevels.get(position).getValue());
        // The container must be cleared first because holders are recycled; without this, tags
        // from an earlier row would pile up.
        holder.tagsLayout.removeAllViews();

        ArrayList<CarConditionSecondLevel> list = firstLevels.get(position).getList();
        LayoutInflater inflater = LayoutInflater.from(holder.tagsLayout.getContext());
        for (final CarConditionSecondLevel level : list) {
            // Inflated with the FlowLayout as parent but not attached, so it gets FlowLayout
            // layout params and is added explicitly below.
            View view = inflater.inflate(R.layout.item_condition_tag_wrap_content, holder.tagsLayout, false);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(level.getValue());

            // The selected state drives the tag's checked look.
            if (level.isChecked())
                tv_title.setSelected(true);
            else tv_title.setSelected(false);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap, checked or not, is sent as onConditionDeselected; when no
                    // listener is set, the tap does nothing.
                    if (listener != null) {
                        listener.onConditionDeselected(level);
                    }
                }
            });

            holder.tagsLayout.addView(view);
        }

    }

    @Override
    public int getItemCount() {
        return firstLevels == null ? 0 : firstLevels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ProfileViewHolder.
        bindProfileHolder((ProfileViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProfileHolder(parent, viewType);
    }

    /**
     * Keeps the row's title view and tag container so each bind reaches them without new lookups.
     */
    static class ProfileViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        FlowLayout tagsLayout;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_name);
            tagsLayout = (FlowLayout) itemView.findViewById(R.id.fl_sub_item);
        }
    }
}
