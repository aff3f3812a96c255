/*
 * Keeps count as a primitive int and avg as a boxed Integer, so an absent count reads 0 while an
 * absent avg reads null and unboxing it throws.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 商品评价统计：条数与平均分（0-5）
 */
public class GoodsInfoComments implements Serializable {
    private static final long serialVersionUID = 4917763824479107295L;
    private int count;
    private Integer avg;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Integer getAvg() {
        return avg;
    }

    public void setAvg(Integer avg) {
        this.avg = avg;
    }
}
