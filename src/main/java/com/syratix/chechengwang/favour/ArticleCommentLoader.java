/*
 * Builds string parameter maps for the comment endpoints of the shared service from ApiManager and
 * returns their Observables unchanged. Posting and replying both go to addArticleComment. A reply
 * is the same map as a comment plus commentId, and the comment helper starts both maps.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.CommentHistory;
import com.syratix.chechengwang.bean.response.ArticleCommentResp;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;

/**
 * Article comments: an article's comments, the replies a user received, a comment's thread, and
 * posting comments and replies. type "1" is a normal article and "2" a we-media one.
 */
public class ArticleCommentLoader {

    public Observable<BaseModel<ArticleCommentResp>> getComments(String articleId, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("artId", articleId);
        // Pages go out as decimal text, so page 3 is sent as "3"; any int, zero or negative too,
        // is sent as it is.
        params.put("page", String.valueOf(page));
        return ApiManager.getmCommonService().getArticleCommentList(params);
    }

    public Observable<BaseModel<ArticleCommentResp>> fetchCommentReplies(String uid, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("page", String.valueOf(page));
        return ApiManager.getmCommonService().getCommentReplyList(params);
    }

    /**
     * Sends the same request as fetchCommentReplies.
     */
    public Observable<BaseModel<ArticleCommentResp>> getReplyList(String uid, int page) {
        return fetchCommentReplies(uid, page);
    }

    /**
     * Each id goes under its own key; nulls are put as null values.
     */
    public Observable<BaseModel<ArrayList<CommentHistory>>> loadCommentHistory(String articleId, String commentId, String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("artId", articleId);
        params.put("commentId", commentId);
        params.put("uid", uid);
        return ApiManager.getmCommonService().getArticleCommentHistory(params);
    }

    public Observable<BaseModel> postComment(String articleId, String uid, String content, String type) {
        return ApiManager.getmCommonService().addArticleComment(comment(articleId, uid, content, type));
    }

    public Observable<BaseModel> replyComment(String commentId, String articleId, String uid, String content, String type) {
        // The comment map is built first and commentId is added after, so a reply differs from
        // postComment only by that key.
        HashMap<String, String> params = comment(articleId, uid, content, type);
        params.put("commentId", commentId);
        return ApiManager.getmCommonService().addArticleComment(params);
    }

    private static HashMap<String, String> comment(String articleId, String uid, String content, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("artId", articleId);
        params.put("uid", uid);
        params.put("content", content);
        // type is passed on unchecked, so a value other than "1" or "2" reaches the server as
        // given.
        params.put("type", type);
        return params;
    }
}
