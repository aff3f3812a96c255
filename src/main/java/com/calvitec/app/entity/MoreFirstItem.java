/*
 * Stores one category with an int id, a name, a list of MoreTwoItem children and a selection flag.
 * The children list is kept by reference, so a list changed after getChildren also changes this
 * item.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 二级分类
 */
public class MoreFirstItem implements Serializable {
    private static final long serialVersionUID = -466736096187530628L;
    private int id;
    private String name;
    /**
     * Null until setChildren is called, because no empty list is created here; check for null
     * before iterating.
     */
    private ArrayList<MoreTwoItem> children;
    /**
     * Defaults to false. Nothing here clears the flag on sibling items, so keeping only one
     * selected item per list is up to the caller.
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

    public ArrayList<MoreTwoItem> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<MoreTwoItem> children) {
        this.children = children;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
