package com.syratix.chechengwang.bean.response;

/**
 * Detail of a we-media article. subscribe is also set from the locally followed publishers.
 */
public class WeMediaDetailResp extends ArticleDetailResp {

    private String authorId;
    private String authorName;
    private String authorPic;
    private boolean subscribe;

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorPic() {
        return authorPic;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }
}
