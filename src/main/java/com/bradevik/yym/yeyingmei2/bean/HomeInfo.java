/*
 * Home page data: datas groups a banner list, a list of OtherBean tiles, one MoreBean and one
 * GoodInfoBean, and the three nested beans are mutable holders with getters and setters. Callers
 * reach everything through getDatas(), so a null datas or a null list must be checked before
 * iterating; nothing here fills defaults.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.util.List;

/**
 * 首页数据
 */
public class HomeInfo {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean {
        /**
         * banner holds Banner elements from the same package and stays null until setBanner is
         * called.
         */
        private List<Banner> banner;
        private List<OtherBean> other;
        private MoreBean more;
        private GoodInfoBean goodInfo;

        public List<Banner> getBanner() {
            return banner;
        }

        public void setBanner(List<Banner> banner) {
            this.banner = banner;
        }

        public List<OtherBean> getOther() {
            return other;
        }

        public void setOther(List<OtherBean> other) {
            this.other = other;
        }

        public MoreBean getMore() {
            return more;
        }

        public void setMore(MoreBean more) {
            this.more = more;
        }

        public GoodInfoBean getGoodInfo() {
            return goodInfo;
        }

        public void setGoodInfo(GoodInfoBean goodInfo) {
            this.goodInfo = goodInfo;
        }

        /**
         * One tile: type is a string tag whose values are not checked here, images is kept as a
         * raw string, and id is a numeric key.
         */
        public static class OtherBean {
            private String type;
            private String images;
            /**
             * An int, so an id that is never set reads as 0 rather than null.
             */
            private int id;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getImages() {
                return images;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }

        /**
         * Same three fields as OtherBean but a distinct type, so one cannot be assigned to the
         * other even though their data match.
         */
        public static class MoreBean {
            private String type;
            private int id;
            private String images;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getImages() {
                return images;
            }

            public void setImages(String images) {
                this.images = images;
            }
        }

        /**
         * Featured product: price, collection and goods_id are all strings, so any arithmetic or
         * comparison needs parsing first, and a non-numeric value fails there, not here.
         */
        public static class GoodInfoBean {
            private String price;
            private String collection;
            private String imageads;
            private String goods_id;

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getCollection() {
                return collection;
            }

            public void setCollection(String collection) {
                this.collection = collection;
            }

            public String getImageads() {
                return imageads;
            }

            public void setImageads(String imageads) {
                this.imageads = imageads;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }
        }
    }
}
