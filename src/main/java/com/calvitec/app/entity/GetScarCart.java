/*
 * Holds one list of GetScarGoods. The field is package-private, so code in this package can bypass
 * the accessors.
 */
package com.calvitec.app.entity;

import java.util.ArrayList;

public class GetScarCart {
    ArrayList<GetScarGoods> cart;

    public ArrayList<GetScarGoods> getCart() {
        return cart;
    }

    public void setCart(ArrayList<GetScarGoods> cart) {
        this.cart = cart;
    }
}
