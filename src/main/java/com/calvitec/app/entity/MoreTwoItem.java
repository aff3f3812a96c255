/*
 * Stores a leaf category with an int id, a name and a selection flag. It sits in MoreFirstItem's
 * children list and has no children of its own.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 三级分类
 */
public class MoreTwoItem implements Serializable {
    private static final long serialVersionUID = 6101564529328506421L;
    private int id;
    private String name;
    /**
     * Defaults to false and changes only through setSelect.
     */
    private boolean isSelect;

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

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
