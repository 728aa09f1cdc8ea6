/*
 * Wraps a list of CartInfo under datas; neither level has a setter, so both stay null unless
 * filled reflectively.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.util.List;

/**
 * 商品列表数据
 */
public class GoodsInfoList {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<CartInfo> list;

        public DatasBean() {
        }

        public List<CartInfo> getList() {
            return list;
        }
    }
}
