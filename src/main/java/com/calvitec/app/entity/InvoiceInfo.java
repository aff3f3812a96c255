/*
 * Holds three strings, name, title and content, with no validation; each stays null until set, so
 * a caller reading an unset field gets null.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 发票信息
 */
public class InvoiceInfo implements Serializable {
    private static final long serialVersionUID = -8770790551299402598L;
    private String name;
    private String title;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
