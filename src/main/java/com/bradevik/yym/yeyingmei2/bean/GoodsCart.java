/*
 * Mutable goods entry with a getter and a setter for each of its eleven private fields. It shares
 * store, price and quantity fields with CartInfo and adds its own id. DetailActivity reads its
 * title, price, store_name and images.
 */
package com.bradevik.yym.yeyingmei2.bean;

/**
 * 购物车中的商品
 */
public class GoodsCart {
    private String id;
    private String images;
    private String title;
    /**
     * Price is a double, formatted by NumberUtils on the detail screen, while member price and
     * commission stay strings.
     */
    private double price;
    private String member_price;
    private String commission;
    private String gold_num;
    /**
     * Quantity as an int; it stays 0 until set.
     */
    private int number;
    private String store_id;
    private String store_name;
    private String goods_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getMember_price() {
        return member_price;
    }

    public void setMember_price(String member_price) {
        this.member_price = member_price;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getGold_num() {
        return gold_num;
    }

    public void setGold_num(String gold_num) {
        this.gold_num = gold_num;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
