/*
 * Read-only holder for one shipping address. It has ten private string fields, each with a getter
 * and none with a setter, covering id, recipient name, phone, post code, province, city, county,
 * detail line and two further labels.
 */
package com.bradevik.yym.yeyingmei2.bean;

/**
 * 确认订单中的默认收货地址
 */
public class AddressInfo {
    private String id;
    private String address_post;
    private String address_name;
    private String address_phone;
    /**
     * Province, county and city are kept as separate strings, in addition to address_detail and
     * address_city.
     */
    private String s_province;
    private String s_county;
    private String s_city;
    private String address_detail;
    private String nick_address;
    private String address_city;

    public String getId() {
        return id;
    }

    public String getAddress_post() {
        return address_post;
    }

    public String getAddress_name() {
        return address_name;
    }

    public String getAddress_phone() {
        return address_phone;
    }

    public String getS_province() {
        return s_province;
    }

    public String getS_county() {
        return s_county;
    }

    public String getS_city() {
        return s_city;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public String getNick_address() {
        return nick_address;
    }

    public String getAddress_city() {
        return address_city;
    }
}
