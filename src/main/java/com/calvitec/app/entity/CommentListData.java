/*
 * Holds one comment entry: its text, an integer evaluation, a user name and a time string.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 一条商品评价
 */
public class CommentListData implements Serializable {
    private static final long serialVersionUID = 2663445941294303129L;
    private String comment;
    /**
     * A primitive int, so an unset evaluation reads 0 and cannot be told apart from a real 0.
     */
    private int evaluation;
    private String user_name;
    /**
     * Kept as raw text; no parsing or time zone is applied here.
     */
    private String add_time;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(int evaluation) {
        this.evaluation = evaluation;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
