/*
 * Lays out a comparison grid on BaseSectionAdapter, where sections are the rows of cars and
 * columns are the compared parameters. Sticky category headers sit over the columns. Section 0 is
 * a header row built from the item names of data row 0, and each later section s shows data row
 * s-1. In those sections, column 0 is the car header with add or delete controls, and the other
 * columns are values. getViewType chooses one of six cell kinds and createCellViewHolder inflates
 * a matching holder. bindViewHolder recomputes the type to pick the cast and binder, so all three
 * switches must agree. User actions leave through CompareListener.
 */
package com.syratix.chechengwang.view.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.view.activity.CompareActivity;
import com.syratix.chechengwang.widget.BaseSectionAdapter;
import com.syratix.commonlib.headersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

public class CompareColumnAdapter extends BaseSectionAdapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Outer list is one row per car, inner list is one CompareItem per column; row 0 also supplies
     * the column names and categories.
     */
    ArrayList<ArrayList<CompareActivity.CompareItem>> data=new ArrayList();
    CompareListener listener;
    //是否对比车款
    private boolean compareMode=false;

    public CompareColumnAdapter(boolean compareMode){
        this.compareMode=compareMode;
    }

    @Override
    public int getColumnCount() {
        // The column count is the size of row 0, so any row shorter than row 0 leaves blank cells
        // in its trailing columns.
        return data==null||data.get(0)==null?0:data.get(0).size();
    }

    @Override
    public int getViewType(int column, int section) {

        int type=0;
        // Cell kinds: 4 is the empty top-left corner, 0 and 5 are column-name cells in section 0,
        // and 1 is a car header in column 0. 3 is a value cell whose item name ends with "本地参考底价"
        // and gets an ask-price action, and 2 is a plain value cell.
        if (section==0&&column==0){
            type= 4;
        }else
        if (section==0){
            if (!(data.get(section)!=null&&
                    column<data.get(section).size()&&
                    data.get(section).get(column).getName().endsWith("本地参考底价"))){
                type=0;
            }else{
                type=5;
                com.socks.library.KLog.d("本地参考底价 = "+section+" "+column);
            }
        }else if (column==0){
            type=1;
        }else{
            // For section s the item comes from row s-1. Example: with 3 rows, section 2 column 5
            // is type 3 when row 1's item 5 name ends with the price label. Because of the section
            // < data.size() test, section 3 (the extra section in compare mode) is always type 2.
            if (section<data.size()&&
                    data.get(section-1)!=null&&
                    column<data.get(section-1).size()&&
                    data.get(section-1).get(column).
                            getName().endsWith("本地参考底价")){
                type=3;//特殊的价格
            }else{
                type=2;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder createCellViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder ;
        // Each case must produce the holder class that bindViewHolder casts to for the same type:
        // 0, 2, 4 and 5 use SimpleViewHolder, 1 uses CarHeadViewHolder and 3 uses PriceViewHolder.
        switch (viewType){
            case 0:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_column_head_info, parent, false);
                holder = new SimpleViewHolder(view1);
                break;
            case 1:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_car_head_info, parent, false);
                holder = new CarHeadViewHolder((view2));
                break;
            case 2:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_simple_info, parent, false);
                holder = new SimpleViewHolder(view3);
                break;
            case 3:
                View viewPrice = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_price_info, parent, false);
                holder = new PriceViewHolder(viewPrice);
                break;
            case 4:
                holder=new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_head_empty, parent, false));
                break;
            case 5:
                View viewPriceColumn = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_price_info_column, parent, false);
                holder = new SimpleViewHolder(viewPriceColumn);
                break;
            default:
                View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_simple_info, parent, false);
                holder = new SimpleViewHolder(view4);
                break;
        }
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final int column,final int section) {
        // The type is recomputed from data at bind time, so data must not change between creating
        // a holder and binding it or the cast can fail.
        switch (getViewType(column, section)) {
            case 0:
            case 5://价格
                bindColumnItem(column, section, (SimpleViewHolder) holder);
                break;
            case 1://车的标签
                bindCarHead(column, section, (CarHeadViewHolder) holder);
                break;
            case 2:
                bindSimpleItem(column, section, (SimpleViewHolder) holder);
                break;
            case 3:
                bindPriceItem(column, section, (PriceViewHolder) holder);
                break;
            case 4://第一行第一列
                break;
            default:
                bindSimpleItem(column, section, (SimpleViewHolder) holder);
                break;
        }
    }

    public void setListener(CompareListener listener){
        this.listener=listener;
    }

    /**
     * Only the reference is replaced; this method does not refresh the grid itself.
     */
    public void setData(ArrayList<ArrayList<CompareActivity.CompareItem>> data) {
        this.data = data;
    }

    @Override
    public int getSectionCount() {

        if (data==null)
            return 0;
        int count;
        // Series mode shows data.size() sections. Compare mode shows one more while there are
        // fewer than 9 rows: 5 rows give 6 sections, and 9 rows give 9.
        if (!compareMode){
            //车系对比
            count=data.size()+1-1;
        }else {
            //车款对比
            if (data.size()<9){
                //最多比较8个车款
                count=data.size()+1;
            }else{
                count=data.size()+1-1;
            }
        }
        return count;
    }

    /**
     * Position i takes its title from column i+1 of the first list (the last column for the last
     * position), so adjacent positions with
     * equal names share one sticky header.
     */
    @Override
    public long getHeaderId(int i) {
        // abs of the category hash gives a non-negative id; Math.min keeps i+1 inside row 0, e.g.
        // with 6 columns position 5 reads column 5.
        long id=Math.abs(data.get(0).get(Math.min(i+1,data.get(0).size()-1)).getCategory().hashCode());
        com.socks.library.KLog.d("position ="+i+" name="+data.get(0).get(i).getName()+" value="+data.get(0).get(i).getValue());
        return id;
    }

    @Override
    public int getItemCount() {
        // Items of the sticky-header list are the columns, so header positions line up with column
        // indices.
        return getColumnCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view= LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.listitem_title_info, viewGroup, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TitleViewHolder holder=(TitleViewHolder)viewHolder;
        // Uses the same index as getHeaderId so the shown title always belongs to the header id
        // computed for that position.
        holder.titleText.setText(data.get(0).get(Math.min(i+1,data.get(0).size()-1)).getCategory());
    }

    /**
     * Holds the category title shown in the sticky header above a run of columns.
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText=(TextView) itemView.findViewById(R.id.tv_item_title);
        }
    }

    /**
     * Used for plain values, column names, the corner cell and the price column header; container
     * is the background tinted for differences.
     */
    private static class SimpleViewHolder extends RecyclerView.ViewHolder{
        public TextView text;
        public LinearLayout container;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            text=(TextView) itemView.findViewById(R.id.tv);
            container=(LinearLayout) itemView.findViewById(R.id.ll_parent);
        }
    }

    /**
     * Car header cell: either the car's name with an optional delete button, or an add button when
     * the row is a placeholder.
     */
    private static class CarHeadViewHolder extends RecyclerView.ViewHolder{
        public TextView text;
        public ImageView deleteButton;
        public ImageView addButton;

        public CarHeadViewHolder(View itemView) {
            super(itemView);
            text=(TextView) itemView.findViewById(R.id.tv);
            deleteButton=(ImageView) itemView.findViewById(R.id.iv_delete);
            addButton=(ImageView) itemView.findViewById(R.id.iv_add);
        }
    }

    /**
     * Price cell with an extra ask view that starts an ask-price action for that car.
     */
    private static class PriceViewHolder extends RecyclerView.ViewHolder{
        public TextView text;
        public TextView askView;
        public LinearLayout container;

        public PriceViewHolder(View itemView) {
            super(itemView);
            text=(TextView) itemView.findViewById(R.id.tv);
            askView=(TextView) itemView.findViewById(R.id.tv_ask);
            container=(LinearLayout) itemView.findViewById(R.id.ll_parent);
        }
    }

    private void bindCarHead(final int column,final int section,CarHeadViewHolder holder){

        if (data.get(section-1)!=null){
            // A row whose first item has type 1 is drawn as the add slot instead of a car. In
            // compare mode it shows the add icon, otherwise the forbid icon. The click still goes
            // to onAddClick in both modes.
            if (data.get(section-1).get(0).getType()==1){
                //第一列没有或者加了一列。
                holder.text.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
                if (compareMode){
                    holder.addButton.setImageDrawable(
                            ContextCompat.getDrawable(holder.addButton.getContext(),R.drawable.ic_add)
                    );
                }else{
                    //车系无法继续增加车系
                    holder.addButton.setImageDrawable(
                            ContextCompat.getDrawable(holder.addButton.getContext(),R.drawable.ic_forbid)
                    );
                }
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener!=null){
                            listener.onAddClick();
                        }
                    }
                });
            }else{
                holder.text.setText(data.get(section-1).get(column).getValue());
                holder.text.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                // Delete is offered only above a minimum count. In compare mode, 4 rows give 5
                // sections, which exceeds 4, so delete shows; 3 rows give 4 and it hides. In
                // series mode, 4 rows give 4 sections, which exceeds 3.
                int maxCount=compareMode?4:3;
                if (getSectionCount()>maxCount){
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }else{
                    holder.deleteButton.setVisibility(View.GONE);
                }
            }
            // Set in both branches and captures section, so the listener learns which car's
            // section was tapped.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener!=null){
                        listener.onDeleteClick(section);
                    }
                }
            });
        }
    }
    private void bindColumnItem(int column,final int section,SimpleViewHolder holder){
        if (column<data.get(section).size()){
            String key=data.get(section).get(column).getName();
            // The click handler reads the name from the tag rather than capturing it, so a
            // recycled view reports the name it currently shows.
            holder.text.setTag(key);
            if (listener!=null&&section==0){
                holder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onColumnClick((String) view.getTag());
                    }
                });
            }else{
                // Clearing the handler stops a recycled view from keeping a click action from an
                // earlier bind.
                holder.text.setOnClickListener(null);
            }
            holder.text.setText(key);
        }
    }
    //价格对比列
    private void bindPriceItem(final int column,final int section,PriceViewHolder holder){
        if (data.get(section-1)==null){
            holder.text.setText("");
        }else if (data.get(section-1).size()<=column){
            holder.text.setText("");
        }else{
            // White marks values equal across cars; the light blue tint highlights values that
            // differ.
            if (data.get(section-1).get(column).isSame()){
                holder.container.setBackgroundColor(ContextCompat.getColor(holder.container.getContext(),R.color.white));
            }else{
                holder.container.setBackgroundColor(ContextCompat.getColor(holder.container.getContext(),R.color.blue_edf6ff));
            }
            holder.text.setText(data.get(section-1).get(column).getValue());
            // The item is read again when tapped, passing its car id, series id and series picture
            // to onAskPriceClick.
            holder.askView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        CompareActivity.CompareItem item=data.get(section-1).get(column);
                        listener.onAskPriceClick(item.getCarId(),item.getSeriesId(),item.getSeriesPic());
                    }
                }
            });
        }
    }
    /**
     * 比较项目的显示
     */
	private void bindSimpleItem(int column, int section, SimpleViewHolder holder) {
		// A missing row or a row shorter than this column is drawn blank on white, so recycled
		// cells do not keep old values or tints.
		if (data.get(section-1)==null){
            holder.text.setText("");
            holder.container.setBackgroundColor(ContextCompat.getColor(holder.container.getContext(),R.color.white));
        }else if (data.get(section-1).size()<=column){
            holder.text.setText("");
            holder.container.setBackgroundColor(ContextCompat.getColor(holder.container.getContext(),R.color.white));
        }else{
            if (data.get(section-1).get(column).isSame()){
                holder.container.setBackgroundColor(ContextCompat.getColor(holder.container.getContext(),R.color.white));
            }else{
                holder.container.setBackgroundColor(ContextCompat.getColor(holder.container.getContext(),R.color.blue_edf6ff));
            }
            holder.text.setText(data.get(section-1).get(column).getValue());
        }
	}


    /**
     * Callbacks for the add slot, deleting a car section, tapping a column name and asking for a
     * price.
     */
    public static interface CompareListener{
        public void onAddClick();
        public void onDeleteClick(int section);
        public void onColumnClick(String value);
        public void onAskPriceClick(String seriesName,String seriesId,String seriesPic);
    }
}
