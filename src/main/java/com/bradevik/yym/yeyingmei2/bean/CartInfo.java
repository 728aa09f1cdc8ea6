/*
 * One goods entry that also serves as a cart row. Most fields are public and read directly.
 * Getters cover the main fields plus the two private ones, market_price and sales. member_price,
 * commission and gold_num have no getter.
 */
package com.bradevik.yym.yeyingmei2.bean;

/**
 * 商品列表中的商品，也是购物车表的一行
 */
public class CartInfo {
    public String images;
    public String title;
    /**
     * Price is a double, while the other money amounts here are strings.
     */
    public double price;
    public String member_price;
    public String commission;
    public String gold_num;
    /**
     * Quantity of this item; MainActivity sums it across all rows for the cart badge.
     */
    public int number;
    public String store_id;
    public String store_name;
    public String goods_id;
    private String market_price;
    private String sales;

    public String getGoods_id() {
        return goods_id;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public int getNumber() {
        return number;
    }

    public String getImages() {
        return images;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getSales() {
        return sales;
    }
}
