/*
 * Serializable holder for one day entry: two day strings, a list of DeliverDateTwo entries and a
 * selection flag. Getters and setters pass values straight through with no checks.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DeliverDateFirst implements Serializable {
    private static final long serialVersionUID = -7162769789553264247L;
    private String day;
    private String user_day;
    /**
     * Null until setTime is called; the getter returns the same list object, so edits made through
     * it change this instance.
     */
    private ArrayList<DeliverDateTwo> time;
    /**
     * Defaults to false on a new instance; only setSelect changes it.
     */
    private boolean isSelect;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getUser_day() {
        return user_day;
    }

    public void setUser_day(String user_day) {
        this.user_day = user_day;
    }

    public ArrayList<DeliverDateTwo> getTime() {
        return time;
    }

    public void setTime(ArrayList<DeliverDateTwo> time) {
        this.time = time;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
