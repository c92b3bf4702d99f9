/*
 * Holds one row of the USER_WORD_OF_MOUTH_HISTORY table as a greenDAO entity, mapped by
 * UserWordOfMouthHistoryDao. Its five saved fields line up with the table's columns in field
 * order. inputTime and viewTimes are stored as text, exactly as given. Only the transient selected
 * flag is kept off the table.
 */
package com.syratix.chechengwang.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.Date;

/**
 * A word-of-mouth review in the browsing history, keyed by the review id.
 */
@Entity
public class UserWordOfMouthHistory implements Checkable {

    private Date date;
    /**
     * Primary key, stored in the INTEGER PRIMARY KEY column "_id". Setting it before insert fixes
     * the row's id, so two rows can never share one id.
     */
    @Id
    private Long id;
    private String title;
    private String inputTime;
    private String viewTimes;
    /**
     * greenDAO ignores this field. Loaded entities start false because readEntity calls the
     * five-argument constructor.
     */
    @Transient
    private boolean selected;

    /**
     * The parameter order matches columns 0 to 4 as UserWordOfMouthHistoryDao.readEntity reads
     * them. Keep the two in step.
     */
    public UserWordOfMouthHistory(Date date, Long id, String title, String inputTime,
            String viewTimes) {
        this.date = date;
        this.id = id;
        this.title = title;
        this.inputTime = inputTime;
        this.viewTimes = viewTimes;
    }

    public UserWordOfMouthHistory() {
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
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

    public String getInputTime() {
        return inputTime;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public String getViewTimes() {
        return viewTimes;
    }

    public void setViewTimes(String viewTimes) {
        this.viewTimes = viewTimes;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
