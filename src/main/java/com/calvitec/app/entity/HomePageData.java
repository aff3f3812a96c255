/*
 * Serializable container for a home page payload: lists of HomePageSlide, HomePageRecommand,
 * HomePageCategory and HomePageLike items, plus a store name. Each list is held by reference and
 * returned unchanged by its getter, so callers that share an instance see each other's edits.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageData implements Serializable {

    private static final long serialVersionUID = 5948255967995315474L;
    /**
     * Every list field starts null, so a reader must handle null as well as an empty list for any
     * section that was never set.
     */
    private ArrayList<HomePageSlide> store_slide;
    private ArrayList<HomePageRecommand> store_recommand;
    private ArrayList<HomePageCategory> store_category;
    private ArrayList<HomePageLike> store_like;
    /**
     * Plain string with no check; it is null until setStore_name is called.
     */
    private String store_name;

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public ArrayList<HomePageSlide> getStore_slide() {
	    return store_slide;
    }
    public void setStore_slide(ArrayList<HomePageSlide> store_slide) {
	    this.store_slide = store_slide;
    }
    public ArrayList<HomePageRecommand> getStore_recommand() {
	    return store_recommand;
    }
    public void setStore_recommand(ArrayList<HomePageRecommand> store_recommand) {
	    this.store_recommand = store_recommand;
    }
    public ArrayList<HomePageCategory> getStore_category() {
	    return store_category;
    }
    public void setStore_category(ArrayList<HomePageCategory> store_category) {
	    this.store_category = store_category;
    }
    public ArrayList<HomePageLike> getStore_like() {
	    return store_like;
    }
    public void setStore_like(ArrayList<HomePageLike> store_like) {
	    this.store_like = store_like;
    }

}
