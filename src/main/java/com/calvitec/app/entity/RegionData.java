/*
 * Stores one region with an int id, a name, a list of RegionDataBiotope children and a selection
 * flag. RegionStatus returns a list of these as the top level of the selection tree.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 区域（下含小区）
 */
public class RegionData implements Serializable {
    private static final long serialVersionUID = 8154637575445960029L;
    private int region_id;
    private String region_name;
    /**
     * Null until setChildren is called, because no empty list is created here.
     */
    private ArrayList<RegionDataBiotope> children;
    /**
     * Defaults to false; nothing here clears the flag on other regions when one is selected.
     */
    private boolean isSelect;

    public int getRegion_id() {
        return region_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public ArrayList<RegionDataBiotope> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<RegionDataBiotope> children) {
        this.children = children;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
