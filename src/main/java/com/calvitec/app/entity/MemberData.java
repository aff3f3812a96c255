/*
 * Holds one region with string id, name and parent_id, a list of MemberBiotope in the field chlid,
 * and a selection flag. The name chlid is kept as spelled, so renaming it changes the accessor
 * names and the serialized field name.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会员地区（下含小区，键名 chlid 同接口）
 */
public class MemberData implements Serializable {
    private static final long serialVersionUID = -933287202346084708L;
    /**
     * A String here but an int in MapData, so matching the two needs a conversion.
     */
    private String region_id;
    private String region_name;
    private String parent_id;
    private ArrayList<MemberBiotope> chlid;
    /**
     * Defaults to false and changes through setSelect.
     */
    private boolean isSelect;

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public ArrayList<MemberBiotope> getChlid() {
        return chlid;
    }

    public void setChlid(ArrayList<MemberBiotope> chlid) {
        this.chlid = chlid;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
