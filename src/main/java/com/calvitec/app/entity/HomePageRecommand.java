/*
 * Holds one entry with an int r_id, a name and an image string; r_id reads 0 when unset and the
 * strings read null.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 首页推荐专区
 */
public class HomePageRecommand implements Serializable {
    /**
     * Kept fixed so serialized objects stay readable after edits that keep the fields.
     */
    private static final long serialVersionUID = 1480176290498743160L;
    private int r_id;
    private String r_name;
    private String image;

    public int getR_id() {
        return r_id;
    }

    public void setR_id(int r_id) {
        this.r_id = r_id;
    }

    public String getR_name() {
        return r_name;
    }

    public void setR_name(String r_name) {
        this.r_name = r_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
