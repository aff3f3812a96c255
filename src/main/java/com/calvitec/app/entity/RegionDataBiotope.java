/*
 * Serializable region node: a boxed Integer id, a name and a list of RegionDataStore children.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RegionDataBiotope implements Serializable{

    private static final long serialVersionUID = 245666376837212140L;

    /**
     * Integer rather than int, so an unset id is null, not 0, and unboxing it then throws
     * NullPointerException.
     */
    private Integer biotope_id;
    private String biotope_name;
    /**
     * Null until setChildren; the list is shared with the caller.
     */
    private ArrayList<RegionDataStore> children;

    public Integer getBiotope_id() {
        return biotope_id;
    }

    public void setBiotope_id(Integer biotope_id) {
        this.biotope_id = biotope_id;
    }

    public String getBiotope_name() {
        return biotope_name;
    }

    public void setBiotope_name(String biotope_name) {
        this.biotope_name = biotope_name;
    }

    public ArrayList<RegionDataStore> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<RegionDataStore> children) {
        this.children = children;
    }

}
