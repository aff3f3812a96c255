/*
 * Holds an int id, a name, an image string and an int detail; it is also the base of
 * GoodsInfoRecommands and HomePageLike, so changing a field here changes all three types and their
 * serialized form.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 首页分类楼层中的商品
 */
public class HomePageCategoryGoods implements Serializable {
    private static final long serialVersionUID = -8759739741737201763L;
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
