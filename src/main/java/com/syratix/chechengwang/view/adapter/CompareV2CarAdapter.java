/*
 * Drives the row of cars being compared: each car gets a card with picture, car name, series name
 * and close button, and while showAddItem is true one extra trailing slot acts as an add button.
 * Clicks on any card part go to a single OnItemChildClickListener with the view, holder and
 * position. The car list is held by the adapter and replaced through setCars, which redraws
 * everything.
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
import com.syratix.chechengwang.cache.image.ImageLoader;

import java.util.ArrayList;

public class CompareV2CarAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so a new adapter shows only the add slot.
     */
    ArrayList<CompareModelV2.CarsBean> cars = new ArrayList<CompareModelV2.CarsBean>();

    OnItemChildClickListener listener;
    /**
     * When true, getItemCount reports one extra slot after the cars.
     */
    boolean showAddItem = true;

    /**
     * One callback serves every clickable part, so the receiver must tell add, close, picture and
     * info clicks apart by the view passed in.
     */
    public interface OnItemChildClickListener {
        public void onItemChildClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public static class CompareV2CarHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView carName;
        public TextView seriesName;
        public ImageView addButton;
        public LinearLayout infoLayout;
        public ImageView closeButton;
        public CompareV2CarHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv);
            addButton=(ImageView) itemView.findViewById(R.id.iv_add);
            carName = (TextView) itemView.findViewById(R.id.tv_car_name);
            seriesName =(TextView) itemView.findViewById(R.id.tv_series_name);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.ll_info);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close);
        }
    }


    /**
     * Inflates item_compare_v2_car unattached, since RecyclerView attaches item views itself;
     * viewType is ignored because every slot uses this layout.
     */
    public CompareV2CarHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_compare_v2_car, parent, false);
        return new CompareV2CarHolder(view);
    }

    /**
     * Returns the adapter's own list, so changes made through it show after the next notify.
     */
    public ArrayList<CompareModelV2.CarsBean> getCars() {
        return cars;
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }



    public void bindHolder(final CompareV2CarHolder holder, final int position) {
        // Positions at or past the car count are the add slot, which exists only while showAddItem
        // is true; with 2 cars, position 2 is the add slot.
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
            // Close buttons appear only when the item count exceeds 3: with the add slot shown, 2
            // cars give a count of 3 and no close buttons, while 3 cars give 4 and every car shows
            // one.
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
            ImageLoader.getInstance().loadImage(holder.image, car.getPic_url());
            // Listeners are set again on every bind because the holder may be recycled from
            // another position; each captures the position at bind time.
            holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null)
                        listener.onItemChildClick(view, holder, position);
                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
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
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null)
                        listener.onItemChildClick(view, holder, position);
                }
            });
            com.socks.library.KLog.d((Object) ("CompareV2CarAdapter position = " + position + " name ="+ car.getCar_name()));
        }
    }

    public void setCars(ArrayList<CompareModelV2.CarsBean> cars) {
        this.cars = cars;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; the add slot appears or vanishes after the caller refreshes the
     * adapter.
     */
    public void setShowAddItem(boolean showAddItem) {
        this.showAddItem = showAddItem;
    }

    public boolean isShowAddItem() {
        return showAddItem;
    }

    @Override
    public int getItemCount() {
        return showAddItem?cars.size()+1:cars.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder building only CompareV2CarHolder.
        bindHolder((CompareV2CarHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
