/*
 * Serializable record holding a string id, a name, a region id and a selection flag. Unlike
 * MapBiotope, its id is a String and it has no child list, so the two are not interchangeable.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

public class MemberBiotope implements Serializable {
    private static final long serialVersionUID = 8556898638839365043L;
    private String biotope_id;
    private String biotope_name;
    /**
     * Kept as text; no parsing or lookup happens here.
     */
    private String region_id;
    /**
     * False on construction; setSelect is the only writer.
     */
    private boolean isSelect;

    public String getBiotope_id() {
        return biotope_id;
    }
    public void setBiotope_id(String biotope_id) {
        this.biotope_id = biotope_id;
    }
    public String getBiotope_name() {
        return biotope_name;
    }
    public void setBiotope_name(String biotope_name) {
        this.biotope_name = biotope_name;
    }
    public String getRegion_id() {
        return region_id;
    }
    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }
    public boolean isSelect() {
        return isSelect;
    }
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

}
