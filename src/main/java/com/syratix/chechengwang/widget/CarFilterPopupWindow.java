/*
 * Full-screen, transparent PopupWindow that lists cars, plus an optional checkbox for an initial
 * car. Picking either one records the choice in selectedCar and dismisses the window; the caller
 * reads the choice through getSelectedCar afterwards. The list and the checkbox stay mutually
 * exclusive, because choosing one clears the other's checked state. The checked flags are written
 * onto the caller's WOMCar objects.
 */
package com.syratix.chechengwang.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.WOMCar;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.view.adapter.WomCarAdapter;

import java.util.List;

public class CarFilterPopupWindow extends PopupWindow {
    /**
     * Position of the row checked in this window, or -1 before any row is tapped.
     */
    private int selectedIndex = -1;
    /**
     * Holds initialCar when one is given, otherwise null until a row is tapped.
     */
    private WOMCar selectedCar;

    public CarFilterPopupWindow(Context context, final List<WOMCar> cars, final WOMCar initialCar) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.content_condition, null);
        // Clicks that reach the parent view close the window without changing selectedCar.
        contentView.findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final CheckBox carSeries = (CheckBox) contentView.findViewById(R.id.car_series);
        if (initialCar == null) {
            carSeries.setVisibility(View.GONE);
        }
        final WomCarAdapter adapter = new WomCarAdapter(cars);
        RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.condition);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(DividerUtil.getDivider(context));
        rv.setAdapter(adapter);
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                WOMCar car = cars.get(position);
                // Unchecks the row chosen earlier in this window so only one row shows checked,
                // and redraws that row.
                if (selectedIndex != -1) {
                    cars.get(selectedIndex).setChecked(false);
                    adapter.notifyItemChanged(selectedIndex);
                }
                // Unchecking the initial-car box fires its change listener with false, which does
                // nothing.
                carSeries.setChecked(false);
                car.setChecked(true);
                selectedIndex = position;
                adapter.notifyItemChanged(selectedIndex);
                selectedCar = car;
                CarFilterPopupWindow.this.dismiss();
            }
        });

        if (initialCar != null) {
            selectedCar = initialCar;
            // Runs before the listener below is attached, so restoring the initial state does not
            // trigger a dismissal.
            carSeries.setChecked(initialCar.isChecked());
            carSeries.setText(initialCar.getCar_name());
            carSeries.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click has already toggled the box, and this forces it back to checked.
                    // Every click therefore ends with the initial car chosen and the window
                    // closed.
                    carSeries.setChecked(true);
                }
            });

            carSeries.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (selectedIndex != -1) {
                            cars.get(selectedIndex).setChecked(false);
                            adapter.notifyItemChanged(selectedIndex);
                        }
                        // Choosing the initial car clears any row chosen in this window before
                        // closing.
                        selectedCar = initialCar;
                        dismiss();
                    }
                }
            });
        }

        // Transparent background; with MATCH_PARENT width and height the window covers the whole
        // screen.
        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public WOMCar getSelectedCar() {
        return selectedCar;
    }
}
