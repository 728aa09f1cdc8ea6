/*
 * Order detail: datas carries one main_order with the order-wide fields and a list of
 * OrderListBean lines, each naming a goods item. Every field is read-only and stored as a String,
 * including amounts and times, so callers must parse before computing. Both levels carry order_sn
 * and order_status, so a line can be matched to its main order by comparing text.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.util.List;

/**
 * 订单详情
 */
public class OrderInfoBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private MainOrderBean main_order;
        private List<OrderListBean> list;

        public MainOrderBean getMain_order() {
            return main_order;
        }

        public List<OrderListBean> getList() {
            return list;
        }

        /**
         * Order-wide header: contact and address fields (username, mobile, province, city, area,
         * address), the money fields goods_amount, shipping_fee, balance and payable_money, then
         * pay_name, add_time and pay_time. The money fields are Strings, so a value such as
         * "12.50" must be parsed before shipping_fee is added to it, and a null or empty value
         * makes that parse throw.
         */
        public static class MainOrderBean {
            private String order_id;
            private String order_status;
            private String refund;
            private String order_sn;
            private String username;
            private String mobile;
            private String province;
            private String city;
            private String area;
            private String address;
            private String goods_amount;
            private String shipping_fee;
            private String balance;
            private String payable_money;
            private String pay_name;
            private String add_time;
            private String pay_time;

            public String getOrder_id() {
                return order_id;
            }

            public String getOrder_status() {
                return order_status;
            }

            public String getRefund() {
                return refund;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getUsername() {
                return username;
            }

            public String getMobile() {
                return mobile;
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

            public String getGoods_amount() {
                return goods_amount;
            }

            public String getShipping_fee() {
                return shipping_fee;
            }

            public String getBalance() {
                return balance;
            }

            public String getPayable_money() {
                return payable_money;
            }

            public String getPay_name() {
                return pay_name;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getPay_time() {
                return pay_time;
            }
        }

        /**
         * One line of the order: goods_name, price and goods_number as Strings, plus its own
         * order_status and the invoice_name and invoice_no pair that WuLiuInfo also carries.
         */
        public static class OrderListBean {
            private String order_sn;
            private String goods_name;
            /**
             * A line total comes from price times goods_number only after both are parsed; "3.50"
             * and "2" give 7.00.
             */
            private String price;
            private String goods_number;
            private String order_status;
            private String invoice_name;
            private String invoice_no;
            private String images;

            public String getOrder_sn() {
                return order_sn;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getPrice() {
                return price;
            }

            public String getGoods_number() {
                return goods_number;
            }

            public String getOrder_status() {
                return order_status;
            }

            public String getInvoice_name() {
                return invoice_name;
            }

            public String getInvoice_no() {
                return invoice_no;
            }

            public String getImages() {
                return images;
            }
        }
    }
}
