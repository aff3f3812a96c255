/*
 * Plain holder of three strings: a numerical value, a biotope id and a store id. It does not
 * implement Serializable, and it keeps the ids as strings where some sibling entities use ints.
 */
package com.calvitec.app.entity;

public class Numerical {

    private String numerical;
    private String biotope_id;
    private String store_id;

    public String getNumerical() {
        return numerical;
    }

    public void setNumerical(String numerical) {
        this.numerical = numerical;
    }

    public String getBiotope_id() {
        return biotope_id;
    }

    public void setBiotope_id(String biotope_id) {
        this.biotope_id = biotope_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

}
