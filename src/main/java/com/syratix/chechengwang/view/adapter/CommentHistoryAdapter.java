/*
 * Shows a comment thread as chat-style rows: item type 0 uses the left layout and type 1 the right
 * layout. Each row loads a circle-cropped avatar with Glide, orders name and time to suit its
 * side, and marks the row whose id matches the id given to the constructor.
 */
package com.syratix.chechengwang.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.CommentHistory;
import com.syratix.chechengwang.thirdpartlib.glide.CropCircleTransformation;

import java.util.List;

public class CommentHistoryAdapter extends BaseMultiItemQuickAdapter<CommentHistory, BaseViewHolder> {
    /**
     * 当前评论的id
     */
    private String currentId;
    public CommentHistoryAdapter(List<CommentHistory> data,String currentId) {
        super(data);
        // Types other than 0 and 1 have no registered layout, so each item's getItemType must
        // return one of these two.
        addItemType(0, R.layout.item_comment_history_left);
        addItemType(1, R.layout.item_comment_history_right);
        this.currentId=currentId;
    }


    @Override
    protected void convert(BaseViewHolder holder, CommentHistory item) {
        ImageView ivAvatar = holder.getView(R.id.iv_avatar);
        Glide.with(holder.getConvertView().getContext())
                .load(item.getHead())
                .placeholder(R.drawable.ic_default_login_avatar)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CropCircleTransformation(holder.getConvertView().getContext())})
                .into(ivAvatar);
        // Left rows read "name time" and right rows "time name", mirroring the side the layout
        // sits on.
        if (item.getItemType()==0){
            holder.setText(R.id.tv_name,item.getUsername()+" "+item.getFormataddtime())
                    .setText(R.id.tv_msg,item.getContent());
        }else {
            holder.setText(R.id.tv_name,item.getFormataddtime()+" "+item.getUsername())
                    .setText(R.id.tv_msg,item.getContent());
        }
        TextView tvCurrent = holder.getView(R.id.tv_current);
        // Visibility is set in both branches because rows are recycled; item ids must be non-null
        // since equals is called on them.
        if (item.getId().equals(currentId)){
            tvCurrent.setVisibility(View.VISIBLE);
        }else {
            tvCurrent.setVisibility(View.GONE);
        }
    }
}
