/*
 * Serializable description of one shipping option, holding every field as a String: name,
 * description, first and step price, id, enabled flag, COD regions, sort order and store id. No
 * pricing is computed here, so callers that total freight must parse first_price and step_price
 * themselves. toString prints every field.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

public class ShipingInfo implements Serializable {
    private static final long serialVersionUID = 2669185288724052806L;
    private String shipping_name;
    private String shipping_desc;
    /**
     * Prices are text: Double.parseDouble throws NumberFormatException on non-numeric input and
     * NullPointerException on null.
     */
    private String first_price;
    private String shipping_id;
    private String step_price;
    private String enabled;
    /**
     * Kept as one raw string; no splitting or parsing happens here.
     */
    private String cod_regions;
    /**
     * Compared as text, "10" comes before "2", so numeric ordering needs parsing first.
     */
    private String sort_order;
    private String store_id;

    public String getShipping_name() {
        return shipping_name;
    }
    public void setShipping_name(String shipping_name) {
        this.shipping_name = shipping_name;
    }
    public String getShipping_desc() {
        return shipping_desc;
    }
    public void setShipping_desc(String shipping_desc) {
        this.shipping_desc = shipping_desc;
    }
    public String getFirst_price() {
        return first_price;
    }
    public void setFirst_price(String first_price) {
        this.first_price = first_price;
    }
    public String getShipping_id() {
        return shipping_id;
    }
    public void setShipping_id(String shipping_id) {
        this.shipping_id = shipping_id;
    }
    public String getStep_price() {
        return step_price;
    }
    public void setStep_price(String step_price) {
        this.step_price = step_price;
    }
    public String getEnabled() {
        return enabled;
    }
    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }
    public String getCod_regions() {
        return cod_regions;
    }
    public void setCod_regions(String cod_regions) {
        this.cod_regions = cod_regions;
    }
    public String getSort_order() {
        return sort_order;
    }
    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }
    public String getStore_id() {
        return store_id;
    }
    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }
    @Override
    public String toString() {
	    // Built by string concatenation, so null fields appear as the text null.
	    return "ShipingInfo [shiping_name=" + shipping_name
			    + ", shipping_desc=" + shipping_desc + ", first_price="
			    + first_price + ", shipping_id=" + shipping_id
			    + ", step_price=" + step_price + ", enabled=" + enabled
			    + ", cod_regions=" + cod_regions + ", sort_order="
			    + sort_order + ", store_id=" + store_id + "]";
    }

}
