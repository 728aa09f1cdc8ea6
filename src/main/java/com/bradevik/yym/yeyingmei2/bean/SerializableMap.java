/*
 * Only the nested Datas implements Serializable and holds goods_car, a map from string keys to
 * CartListInfo; the outer class has no members.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 提交订单时传递的购物车
 */
public class SerializableMap {

    public static class Datas implements Serializable {
        private Map<String, CartListInfo> goods_car;

        public Map<String, CartListInfo> getGoods_car() {
            return goods_car;
        }

        public void setGoods_car(Map<String, CartListInfo> goods_car) {
            this.goods_car = goods_car;
        }
    }
}
