package com.syratix.chechengwang.bean.response;

import com.syratix.chechengwang.bean.ArticleComment;

import java.util.ArrayList;

/**
 * One page of article comments or comment replies. count is the praise count.
 */
public class ArticleCommentResp {

    private int count;
    private ArrayList<ArticleComment> list;
    private int totalPage;

    public int getCount() {
        return count;
    }

    public ArrayList<ArticleComment> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
