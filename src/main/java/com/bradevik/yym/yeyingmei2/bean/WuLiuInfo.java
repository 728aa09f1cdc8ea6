/*
 * Read-only holder whose datas carries invoice_name and invoice_no as Strings, the same pair each
 * OrderInfoBean line holds.
 */
package com.bradevik.yym.yeyingmei2.bean;

/**
 * 订单的快递公司和单号
 */
public class WuLiuInfo {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String invoice_name;
        private String invoice_no;

        public String getInvoice_name() {
            return invoice_name;
        }

        public String getInvoice_no() {
            return invoice_no;
        }
    }
}
