/*
 * Serializable holder for one hour string and a selection flag, the element type of the lists held
 * by DeliverDateFirst.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

public class DeliverDateTwo implements Serializable {
    private static final long serialVersionUID = -6697977744519165929L;
    private String hour;
    /**
     * Starts false; setSelect is its only writer.
     */
    private boolean isSelect;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
