/*
 * One store's block in order confirmation: freight and store_name as Strings, and car_list mapping
 * string keys to CartInfo; all read-only.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.util.Map;

/**
 * 确认订单中一个店铺的商品和运费
 */
public class OrdersCartListInfo {
    private String freight;
    private String store_name;
    private Map<String, CartInfo> car_list;

    public String getFreight() {
        return freight;
    }

    public String getStore_name() {
        return store_name;
    }

    public Map<String, CartInfo> getCar_list() {
        return car_list;
    }
}
