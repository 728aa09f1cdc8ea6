/*
 * My orders list: getDatas().getList() gives OrdersList rows, each with ids, status, time, split
 * address fields and money fields; all of them are read-only.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.util.List;

/**
 * 我的订单列表
 */
public class MyOrdersBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<OrdersList> list;

        public List<OrdersList> getList() {
            return list;
        }

        public static class OrdersList {
            private String order_id;
            private String order_sn;
            /**
             * order_status and refund are Strings; this class does not interpret their values.
             */
            private String order_status;
            private String add_time;
            private String province;
            private String city;
            private String area;
            private String address;
            /**
             * payable_money and shipping_fee are doubles, unlike the String money fields in
             * OrderInfoBean, so they default to 0.0 when absent and carry binary rounding: 0.1
             * plus 0.2 gives 0.30000000000000004, so format the value before display.
             */
            private double payable_money;
            private double shipping_fee;
            private String refund;

            public String getOrder_id() {
                return order_id;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getOrder_status() {
                return order_status;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getArea() {
                return area;
            }

            public String getAddress() {
                return address;
            }

            public double getPayable_money() {
                return payable_money;
            }

            public double getShipping_fee() {
                return shipping_fee;
            }

            public String getRefund() {
                return refund;
            }
        }
    }
}
