/*
 * Holds one row of USER_ARTICLE_ITEM_LOG, an id that is also the table's primary key plus a title,
 * which UserArticleItemLogDao fills through the two-argument constructor and reads back through
 * the getters.
 */
package com.syratix.chechengwang.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Marks an article as read, keyed by the article id.
 */
@Entity
public class UserArticleItemLog {

    @Id
    private Long id;
    private String title;

    public UserArticleItemLog(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    public UserArticleItemLog() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
