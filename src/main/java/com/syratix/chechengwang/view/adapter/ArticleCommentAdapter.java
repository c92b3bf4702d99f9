/*
 * Binds article comments into rows: a Glide-loaded circular avatar plus name, content and time. A
 * comment whose pid is neither empty nor "0" is drawn as a reply. A reply also shows the
 * replied-to text after "我:" and may show a "查看全部N条对话" link. Taps on the reply icon and the count
 * link are registered as child clicks on the base adapter, which passes them on to whatever click
 * listener the hosting screen sets.
 */
package com.syratix.chechengwang.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.ArticleComment;
import com.syratix.chechengwang.thirdpartlib.glide.CropCircleTransformation;

import java.util.List;

public class ArticleCommentAdapter extends BaseQuickAdapter<ArticleComment, BaseViewHolder> {

    public ArticleCommentAdapter(List<ArticleComment> data) {
        super(R.layout.item_article_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleComment item) {

        TextView tvReoly=helper.getView(R.id.tv_reply);
        TextView tvCommentCount=helper.getView(R.id.tv_comment_count);

        ImageView ivAvatar= helper.getView(R.id.iv_avatar);
        // The placeholder fills the view until the avatar arrives, and the transformation crops
        // the loaded bitmap to a circle.
        Glide.with(helper.getConvertView().getContext()).load(item.getHead()).
                placeholder(R.drawable.ic_default_comment_avatar)
                .bitmapTransform(new CropCircleTransformation(helper.getConvertView().getContext())).into(ivAvatar);

        // An empty pid or a pid of "0" marks a top-level comment; any other pid value marks a
        // reply.
        if (!TextUtils.isEmpty(item.getPid())&&!item.getPid().equals("0")){
            //二级评论
            helper.setText(R.id.tv_name,item.getUsername()).
                    setText(R.id.tv_content,item.getContent()).
                    setText(R.id.tv_reply,"我:"+item.getRecontent()).
                    setText(R.id.tv_time,item.getFormataddtime());
            tvReoly.setVisibility(View.VISIBLE);
            // maxnum is text. "3" shows the link as "查看全部3条对话", while "0" or "-1" hide it.
            // Unparsable text such as "abc" is caught and also hides it.
            if (!TextUtils.isEmpty(item.getMaxnum())){
                try {
                    int count=Integer.parseInt(item.getMaxnum());
                    if (count>0){
                        tvCommentCount.setVisibility(View.VISIBLE);
                    }else {
                        tvCommentCount.setVisibility(View.GONE);
                    }
                    tvCommentCount.setText(String.format("查看全部%s条对话",count));
                }catch (NumberFormatException e){
                    tvCommentCount.setVisibility(View.GONE);
                }

            }else{
                tvCommentCount.setVisibility(View.GONE);
            }
        }else{
            //一级评论
            helper.setText(R.id.tv_name,item.getUsername()).
                    setText(R.id.tv_content,item.getContent()).
                    setText(R.id.tv_time,item.getFormataddtime());
            // Rows are recycled, so both reply-only views are reset here; otherwise a top-level
            // row could keep a reply row's visible reply text or count link.
            tvReoly.setVisibility(View.GONE);
            tvCommentCount.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.iv_reply);
        helper.addOnClickListener(R.id.tv_comment_count);
    }



}
