/*
 * Serializable so it can be carried in an intent or bundle. Both fields are set once by the
 * constructor and have no getters.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 购物车中一个店铺的商品：店铺名和 goods_id 到商品字段的表
 */
public class CartListInfo implements Serializable {
    private String store_name;
    private Map<String, Map<String, String>> car_list;

    public CartListInfo(String store_name, Map<String, Map<String, String>> car_list) {
        this.store_name = store_name;
        this.car_list = car_list;
    }
}
