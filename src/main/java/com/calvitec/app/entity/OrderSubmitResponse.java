/*
 * Serializable result of an order submit: freight, order, discount and goods amounts, a combined
 * id and serial, a payment method and a list of ChildOrder entries. All amounts are Strings, so
 * they must be parsed before any arithmetic, and nothing here checks that order_amount agrees with
 * its parts. toString prints every field for logging.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderSubmitResponse implements Serializable {

    private static final long serialVersionUID = -1847137724804686083L;
    /**
     * Strings rather than numbers: a null value makes Double.parseDouble throw
     * NullPointerException and a non-numeric one NumberFormatException, so callers that compute
     * totals must guard the parse.
     */
    private String freight_amount;
    private String combined_id;
    private String order_amount;
    private String discount;
    private String goods_amount;
    private String payment_method;
    private String combined_sn;
    /**
     * Null until set; the list is shared by reference with whoever set it.
     */
    private ArrayList<ChildOrder> child_order;

    public String getFreight_amount() {
        return freight_amount;
    }
    public void setFreight_amount(String freight_amount) {
        this.freight_amount = freight_amount;
    }
    public String getCombined_id() {
        return combined_id;
    }
    public void setCombined_id(String combined_id) {
        this.combined_id = combined_id;
    }
    public String getOrder_amount() {
        return order_amount;
    }
    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }
    public String getDiscount() {
        return discount;
    }
    public void setDiscount(String discount) {
        this.discount = discount;
    }
    public String getGoods_amount() {
        return goods_amount;
    }
    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }
    public String getPayment_method() {
        return payment_method;
    }
    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }
    public String getCombined_sn() {
        return combined_sn;
    }
    public void setCombined_sn(String combined_sn) {
        this.combined_sn = combined_sn;
    }
    public ArrayList<ChildOrder> getChild_order() {
        return child_order;
    }
    public void setChild_order(ArrayList<ChildOrder> child_order) {
        this.child_order = child_order;
    }
    @Override
    public String toString() {
	    // The child_order list is rendered through ArrayList.toString, which prints each
	    // ChildOrder's own toString inside brackets, for example [a, b]; a null list prints as
	    // null.
	    return "OrderSubmitResponse [freight_amount=" + freight_amount
			    + ", combined_id=" + combined_id + ", order_amount="
			    + order_amount + ", discount=" + discount
			    + ", goods_amount=" + goods_amount + ", payment_method="
			    + payment_method + ", combined_sn=" + combined_sn
			    + ", child_order=" + child_order + "]";
    }

}
