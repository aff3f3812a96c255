/*
 * Serializable node in a two-level tree: an int id and a name, a child list of MapStore entries
 * and a selection flag. The flag sits beside the data fields, so serializing an instance also
 * carries its current selection.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MapBiotope implements Serializable {
    private static final long serialVersionUID = 8479052676588816692L;
    private int biotope_id;
    private String biotope_name;
    /**
     * Null until setChildren; the same list object is shared with callers.
     */
    private ArrayList<MapStore> children;

    /**
     * Defaults to false; setSelect is the only writer.
     */
    private boolean isSelect;

    public int getBiotope_id() {
        return biotope_id;
    }

    public void setBiotope_id(int biotope_id) {
        this.biotope_id = biotope_id;
    }

    public String getBiotope_name() {
        return biotope_name;
    }

    public void setBiotope_name(String biotope_name) {
        this.biotope_name = biotope_name;
    }

    public ArrayList<MapStore> getChildren() {
        return children;
    }


    public void setChildren(ArrayList<MapStore> children) {
        this.children = children;
    }


    public boolean isSelect() {
        return isSelect;
    }


    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }


}
