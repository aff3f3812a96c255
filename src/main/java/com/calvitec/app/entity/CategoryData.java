/*
 * Describes one category entry with a numeric id, a name, an image string and a category string,
 * and is the element type of CategoryStatus.getData.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 门店一级分类
 */
public class CategoryData implements Serializable {
    private static final long serialVersionUID = -4439077030071194172L;
    /**
     * A primitive int, so an id that is never set reads as 0 rather than null.
     */
    private int id;
    private String name;
    private String image;
    private String category;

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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
