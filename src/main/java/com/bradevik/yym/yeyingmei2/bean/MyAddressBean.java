/*
 * Shipping address list: getDatas().getList() yields ListBean entries, which have getters only,
 * with no setters or constructor arguments.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表
 */
public class MyAddressBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Serializable, so one address can be written with Java serialization, for example as an
         * Intent extra; all fields are Strings, so is_default must be compared as text, not as a
         * boolean.
         */
        public static class ListBean implements Serializable {
            /**
             * address_city is a single string separate from address_detail; unlike MyOrdersBean,
             * no field splits out province or area.
             */
            private String id;
            private String nick_address;
            private String address_name;
            private String address_phone;
            private String address_post;
            private String address_city;
            private String address_detail;
            private String is_default;

            public String getId() {
                return id;
            }

            public String getNick_address() {
                return nick_address;
            }

            public String getAddress_name() {
                return address_name;
            }

            public String getAddress_phone() {
                return address_phone;
            }

            public String getAddress_post() {
                return address_post;
            }

            public String getAddress_city() {
                return address_city;
            }

            public String getAddress_detail() {
                return address_detail;
            }

            public String getIs_default() {
                return is_default;
            }
        }
    }
}
