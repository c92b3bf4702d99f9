/*
 * Gathers results loaded after a login into one object. The favourites reply and the publisher
 * list are fixed at construction. The comment-reply and system-message replies start null and are
 * filled in later through their setters, so readers of getCommentReply or getSystemMsg must expect
 * null until those setters have run.
 */
package com.syratix.chechengwang.bean;

import com.syratix.chechengwang.bean.response.ArticleCommentResp;
import com.syratix.chechengwang.bean.response.FavourListResp;
import com.syratix.chechengwang.bean.response.SystemMsgResp;
import com.syratix.chechengwang.network.BaseModel;

import java.util.List;

/**
 * What is loaded after a login: favourites, subscribed publishers, comment replies and system
 * messages.
 */
public class LoginConfigWrapper {
    private BaseModel<FavourListResp> favourLIstResp;
    private List<WeMediaPublisher> publishers;
    private BaseModel<ArticleCommentResp> commentReply;
    private BaseModel<SystemMsgResp> systemMsg;

    /**
     * Sets only the favourites reply and the publishers; commentReply and systemMsg are left null
     * here.
     */
    public LoginConfigWrapper(BaseModel<FavourListResp> favourLIstResp, List<WeMediaPublisher> publishers) {
        this.favourLIstResp = favourLIstResp;
        this.publishers = publishers;
    }

    public BaseModel<FavourListResp> getFavourLIstResp() {
        return favourLIstResp;
    }

    public List<WeMediaPublisher> getPublishers() {
        return publishers;
    }

    public BaseModel<ArticleCommentResp> getCommentReply() {
        return commentReply;
    }

    public void setCommentReply(BaseModel<ArticleCommentResp> commentReply) {
        this.commentReply = commentReply;
    }

    public BaseModel<SystemMsgResp> getSystemMsg() {
        return systemMsg;
    }

    public void setSystemMsg(BaseModel<SystemMsgResp> systemMsg) {
        this.systemMsg = systemMsg;
    }
}
