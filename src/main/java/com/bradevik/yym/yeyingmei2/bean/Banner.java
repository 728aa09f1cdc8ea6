/*
 * One carousel slide: an image path and a link target, both plain mutable strings.
 */
package com.bradevik.yym.yeyingmei2.bean;

/**
 * 首页轮播图
 */
public class Banner {
    private String images;
    private String link;

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
