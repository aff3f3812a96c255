/*
 * Serializable state for a goods detail screen: ids, a product count, status flags, image and
 * recommendation lists, a GoodsInfoStatus object, a float rating and two scroll coordinates. Each
 * accessor reads or writes a single field, so the object only carries values from a load to a
 * later restore. Unset ints read 0, booleans false, the float 0.0 and object fields null, and
 * callers must tell these defaults apart from real values.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductGoodsInfoActivityData implements Serializable{
    private static final long serialVersionUID = -890378248148919460L;
    private int id;
    private int old;
    private int spec_id;
    /**
     * Capitalised field; its setter assigns without this because the parameter name differs only
     * in case.
     */
    private int ProductCount;
    /**
     * Three independent flags; setting one never clears another.
     */
    private boolean isFail;
    private boolean isNoData;
    private boolean isCache;
    /**
     * Both lists are held by reference and are null until set.
     */
    private ArrayList<GoodsInfoImages> mListImages;
    private ArrayList<GoodsInfoRecommands> mListRecommands;
    /**
     * A single status object rather than a list; it is null until set.
     */
    private GoodsInfoStatus mGoodsInfoStatus;
    private float  rating;
    /**
     * Two scroll offsets stored side by side; nothing keeps them in step.
     */
    private int sViewX;
    private int sViewY;

    public ArrayList<GoodsInfoImages> getmListImages() {
        return mListImages;
    }

    public void setmListImages(ArrayList<GoodsInfoImages> mListImages) {
        this.mListImages = mListImages;
    }

    public ArrayList<GoodsInfoRecommands> getmListRecommands() {
        return mListRecommands;
    }

    public void setmListRecommands(ArrayList<GoodsInfoRecommands> mListRecommands) {
        this.mListRecommands = mListRecommands;
    }

    public GoodsInfoStatus getmGoodsInfoStatus() {
        return mGoodsInfoStatus;
    }

    public void setmGoodsInfoStatus(GoodsInfoStatus mGoodsInfoStatus) {
        this.mGoodsInfoStatus = mGoodsInfoStatus;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }
    public boolean isFail() {
        return isFail;
    }

    public void setFail(boolean isFail) {
        this.isFail = isFail;
    }

    public boolean isNoData() {
        return isNoData;
    }

    public void setNoData(boolean isNoData) {
        this.isNoData = isNoData;
    }

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public int getProductCount() {
        return ProductCount;
    }
    public void setProductCount(int productCount) {
        ProductCount = productCount;
    }
    public int getOld() {
        return old;
    }
    public void setOld(int old) {
        this.old = old;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public float getRating() {
        return rating;
    }
    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getsViewX() {
        return sViewX;
    }
    public void setsViewX(int sViewX) {
        this.sViewX = sViewX;
    }
    public int getsViewY() {
        return sViewY;
    }
    public void setsViewY(int sViewY) {
        this.sViewY = sViewY;
    }

}
