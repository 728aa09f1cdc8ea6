/*
 * One news article, read-only through getters; every field, including add_time, zambia and
 * quantity, is a String, so a caller must parse them before formatting a time or comparing counts.
 */
package com.bradevik.yym.yeyingmei2.bean;

/**
 * 一篇资讯：add_time 为秒，zambia 点赞数，quantity 浏览数
 */
public class MsgInfo {
    private String id;
    private String catid;
    private String title;
    private String add_time;
    private String zambia;
    private String quantity;
    private String images;

    public String getId() {
        return id;
    }

    public String getCatid() {
        return catid;
    }

    public String getTitle() {
        return title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getZambia() {
        return zambia;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getImages() {
        return images;
    }
}
