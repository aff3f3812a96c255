/*
 * Holds four strings, image, title, url and type, with no checks; type is free text here, so any
 * branching on it happens in callers and an unknown or null type reaches them unchanged.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class HomePageSlide implements Serializable {
    private static final long serialVersionUID = -4560692729308448504L;
    private String image;
    private String title;
    private String url;
    private String type;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
