/*
 * Order confirmation data: datas holds the default AddressInfo, summary amounts as Strings, and
 * goods_car, a map from string keys to one OrdersCartListInfo per store. Neither class here
 * implements Serializable. Each store's freight sits in its own entry, while freight_sum and
 * total_price arrive ready-made and are not computed here.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.util.Map;

/**
 * 确认订单：默认收货地址、按店铺分组的商品、运费和合计
 */
public class OrdersSerializableMap {
    private OrdersDatas datas;

    public OrdersDatas getDatas() {
        return datas;
    }

    public static class OrdersDatas {
        private AddressInfo info;
        private String total_price;
        private String freight_sum;
        private String total_ordinary;
        private String kuaidi;
        private String lingqian;
        private Map<String, OrdersCartListInfo> goods_car;

        public AddressInfo getInfo() {
            return info;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getFreight_sum() {
            return freight_sum;
        }

        public String getTotal_ordinary() {
            return total_ordinary;
        }

        public String getKuaidi() {
            return kuaidi;
        }

        public String getLingqian() {
            return lingqian;
        }

        public Map<String, OrdersCartListInfo> getGoods_car() {
            return goods_car;
        }
    }
}
