/*
 * Serializable sort option made of a label string and a boxed selection flag, with a static
 * factory that builds the default option list from string resources.
 */
package com.calvitec.app.entity;

import com.calvitec.app.R;
import com.calvitec.app.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListSort implements Serializable {
    private static final long serialVersionUID = 1911787395916115755L;
    private String sort;
    /**
     * Boxed Boolean, so it can hold null if constructed or set that way; unboxing a null throws
     * NullPointerException.
     */
    private Boolean isSelect;
    public ProductListSort(String sort, Boolean isSelect) {
        super();
        this.sort = sort;
        this.isSelect = isSelect;
    }
    public String getSort() {
        return sort;
    }
    public void setSort(String sort) {
        this.sort = sort;
    }
    public Boolean getIsSelect() {
        return isSelect;
    }
    public void setIsSelect(Boolean isSelect) {
        this.isSelect = isSelect;
    }
    /**
     * Builds a new list on each call, with two entries in this order: the product_list_price_desc
     * label, then the product_list_price_asc label, both unselected. The labels are read through
     * Utils.getString when the method runs.
     */
    public static ArrayList<ProductListSort> getProductListSort(){
        // Anonymous ArrayList subclass filled in an instance initializer. It declares its own
        // serialVersionUID, and because the method is static it holds no reference to an outer
        // instance.
        return new ArrayList<ProductListSort>() {
            private static final long serialVersionUID = 8800757160641155862L;
            {
                add(new ProductListSort(Utils.getString(R.string.product_list_price_desc), false));
                add(new ProductListSort(Utils.getString(R.string.product_list_price_asc), false));
            }
        };
    }
}
