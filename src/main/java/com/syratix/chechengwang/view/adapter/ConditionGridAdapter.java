/*
 * Draws one text cell per car condition and mirrors each condition's checked flag in the cell's
 * colours. After setGridView it also mirrors the flag in the grid's own checked items. Each cell
 * is built once per recycled view, with a height from cellHeight, which subclasses override. Every
 * bind reads isChecked again, so a flag changed elsewhere shows once the grid redraws.
 */
package com.syratix.chechengwang.view.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.syratix.chechengwang.bean.CarCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of car conditions: the condition's value in a rounded box, blue while checked.
 * With setGridView the grid's own checked items follow the conditions too.
 */
public class ConditionGridAdapter extends BaseAdapter {

    protected final Context context;
    /**
     * Held by reference, not copied; a null list becomes an empty one.
     */
    private final List<? extends CarCondition> conditions;
    private GridView gridView;

    public ConditionGridAdapter(Context context, List<? extends CarCondition> conditions) {
        this.context = context;
        this.conditions = conditions == null ? new ArrayList<CarCondition>() : conditions;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
        // The grid passed in must be non-null. Multiple choice mode lets several positions be
        // checked at once, matching conditions that can be checked together.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public int getCount() {
        return conditions.size();
    }

    @Override
    public CarCondition getItem(int position) {
        return conditions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Cell height in dp.
     */
    protected int cellHeight() {
        return 32;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            cell.setSingleLine(true);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(cellHeight())));
        }
        CarCondition condition = conditions.get(position);
        boolean checked = condition.isChecked();
        cell.setText(condition.getValue());
        cell.setTextColor(checked ? 0xff447ff5 : 0xff333333);
        // A new drawable on every bind, so one cell's colours never change another cell.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(2));
        background.setColor(checked ? 0xffedf6ff : 0xffffffff);
        // Half a dp, never below one pixel. At density 3, dp(1)=3 gives 1; at density 1, dp(1)=1
        // gives 0, and max raises it to 1.
        background.setStroke(Math.max(1, dp(1) / 2), checked ? 0xff447ff5 : 0xffdddddd);
        cell.setBackground(background);
        if (gridView != null) {
            // Runs on each bind, so the grid's checked state follows the condition even when the
            // flag changed outside a click.
            gridView.setItemChecked(position, checked);
        }
        return cell;
    }
}
