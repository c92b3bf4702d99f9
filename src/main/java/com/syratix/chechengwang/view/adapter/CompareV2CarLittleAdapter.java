/*
 * A compact form of the compared-car row, with the same add-slot and close-button rules as
 * CompareV2CarAdapter but a smaller layout showing only car and series names, with no picture. It
 * reuses CompareV2CarAdapter's click interface, so one listener type serves both adapters, and
 * clicks on the info area, close button and add button all reach it with the view, holder and
 * position.
 */
package com.syratix.chechengwang.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.CompareModelV2;

import java.util.ArrayList;

public class CompareV2CarLittleAdapter extends RecyclerView.Adapter {
    /**
     * Held by the adapter and replaced wholesale by setCars; starts empty, so only the add slot
     * shows at first.
     */
    ArrayList<CompareModelV2.CarsBean> cars = new ArrayList<CompareModelV2.CarsBean>();

    CompareV2CarAdapter.OnItemChildClickListener listener;
    boolean showAddItem = true;



    public static class CompareV2CarLittleHolder extends RecyclerView.ViewHolder {
        public TextView carName;
        public TextView seriesName;
        public ImageView addButton;
        public LinearLayout infoLayout;
        public ImageView closeButton;
        public CompareV2CarLittleHolder(View itemView) {
            super(itemView);
            addButton=(ImageView) itemView.findViewById(R.id.iv_add);
            carName = (TextView) itemView.findViewById(R.id.tv_car_name);
            seriesName =(TextView) itemView.findViewById(R.id.tv_series_name);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.ll_info);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close);
        }
    }


    /**
     * Inflated without attaching, as RecyclerView adds it; viewType is unused because every slot
     * shares this layout.
     */
    public CompareV2CarLittleHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_compare_v2_car_little, parent, false);
        return new CompareV2CarLittleHolder(view);
    }

    public ArrayList<CompareModelV2.CarsBean> getCars() {
        return cars;
    }

    public void setListener(CompareV2CarAdapter.OnItemChildClickListener listener) {
        this.listener = listener;
    }



    public void bindHolder(final CompareV2CarLittleHolder holder, final int position) {
        // Any position from cars.size() upward is the trailing add slot; with 4 cars and
        // showAddItem true, position 4 is that slot.
        if (position >= cars.size()) {
            // add button
            holder.addButton.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.closeButton.setVisibility(View.GONE);
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemChildClick(view, holder, position);
                }
            });
        } else {
            // getItemCount includes the add slot, so with it shown close buttons need 3 or more
            // cars, but with it hidden they need 4 or more.
            if (getItemCount()<=3){
                holder.closeButton.setVisibility(View.GONE);
            }else {
                holder.closeButton.setVisibility(View.VISIBLE);
            }
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            final CompareModelV2.CarsBean car = cars.get(position);
            holder.carName.setText(car.getCar_name());
            holder.seriesName.setText(car.getCx_name());
            // Handlers are set again on each bind so a recycled holder never reports the position
            // of the car it showed before.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null)
                        listener.onItemChildClick(view, holder, position);
                }
            });
            holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null)
                        listener.onItemChildClick(view, holder, position);
                }
            });
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null)
                        listener.onItemChildClick(view, holder, position);
                }
            });

        }
    }

    public void setCars(ArrayList<CompareModelV2.CarsBean> cars) {
        this.cars = cars;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; the caller must notify the adapter for the count to change on screen.
     */
    public void setShowAddItem(boolean showAddItem) {
        this.showAddItem = showAddItem;
    }

    public boolean isShowAddItem() {
        return showAddItem;
    }

    @Override
    public int getItemCount() {
        // One more than the car count while the add slot is shown, e.g. 3 cars give 4.
        return showAddItem?cars.size()+1:cars.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createHolder producing only this holder type.
        bindHolder((CompareV2CarLittleHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
