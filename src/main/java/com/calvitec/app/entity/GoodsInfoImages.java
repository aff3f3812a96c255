/*
 * Wraps a single image string so a list of them can be held as GoodsInfoData.images; the string is
 * null until set.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 商品图片
 */
public class GoodsInfoImages implements Serializable {
    private static final long serialVersionUID = 1025874895645060475L;
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
