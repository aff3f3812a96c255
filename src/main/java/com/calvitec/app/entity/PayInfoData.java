/*
 * Stores the values an online payment needs: pid, seller, subject and body, all as Strings with no
 * checks. It reaches callers through PayInfoStatus.getData.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 在线支付参数
 */
public class PayInfoData implements Serializable {
    private static final long serialVersionUID = 5349566450344008879L;
    private String pid;
    private String seller;
    private String subject;
    /**
     * Kept separate from subject, and both are passed on exactly as set.
     */
    private String body;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
