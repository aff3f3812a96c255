package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 首页猜你喜欢
 */
public class HomePageLike implements Serializable {
    private static final long serialVersionUID = 100702087058696395L;
    private int id;
    private String name;
    private String image;
    private int detail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getDetail() {
        return detail;
    }

    public void setDetail(int detail) {
        this.detail = detail;
    }
}
