/*
 * Holds one product's details: the datas wrapper carries a single GoodsCart in info, read through
 * getDatas().getInfo(); either level is null until its setter runs.
 */
package com.bradevik.yym.yeyingmei2.bean;

/**
 * 商品详情
 */
public class GoodsDetail {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean {
        private GoodsCart info;

        public GoodsCart getInfo() {
            return info;
        }

        public void setInfo(GoodsCart info) {
            this.info = info;
        }
    }
}
