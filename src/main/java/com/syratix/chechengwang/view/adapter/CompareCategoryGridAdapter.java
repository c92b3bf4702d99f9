/*
 * Feeds a grid with one centred text cell per comparison header, showing the header's name. The
 * list is held by reference and swapped whole by setHeaders or setCategories. getCount, getItem,
 * getHeader and getView all read the current list, and the position doubles as the item id.
 */
package com.syratix.chechengwang.view.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syratix.chechengwang.view.activity.CompareActivity;

import java.util.ArrayList;

/**
 * Grid of the parameter categories of a comparison table; a cell shows the category name.
 * setCategories/getCategory are the same list as setHeaders/getHeader.
 */
public class CompareCategoryGridAdapter extends BaseAdapter {

    private final Activity activity;
    private ArrayList<CompareActivity.CompareHeader> headers;

    public CompareCategoryGridAdapter(Activity activity, ArrayList<CompareActivity.CompareHeader> headers) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount returns 0 and no cell is requested.
        this.headers = headers == null ? new ArrayList<CompareActivity.CompareHeader>() : headers;
    }

    /**
     * Only the reference changes; the grid shows the new list after notifyDataSetChanged is
     * called.
     */
    public void setHeaders(ArrayList<CompareActivity.CompareHeader> headers) {
        this.headers = headers == null ? new ArrayList<CompareActivity.CompareHeader>() : headers;
    }

    public CompareActivity.CompareHeader getHeader(int position) {
        return headers.get(position);
    }

    public void setCategories(ArrayList<CompareActivity.CompareHeader> categories) {
        setHeaders(categories);
    }

    public CompareActivity.CompareHeader getCategory(int position) {
        return getHeader(position);
    }

    @Override
    public int getCount() {
        return headers.size();
    }

    @Override
    public Object getItem(int position) {
        return headers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are always TextViews made below, so the cast holds and only the text
        // needs resetting.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(activity);
            // 12dp of padding on every side, converted to pixels for the current screen density.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(0xff333333);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        textView.setText(headers.get(position).getName());
        return textView;
    }
}
