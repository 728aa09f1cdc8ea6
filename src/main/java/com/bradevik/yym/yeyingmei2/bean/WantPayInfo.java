/*
 * One top-up choice pairing an int id with its amount text num_pay; the only constructor takes
 * both, so both must be given at creation.
 */
package com.bradevik.yym.yeyingmei2.bean;

/**
 * 充值金额选项
 */
public class WantPayInfo {
    private int id;
    private String num_pay;

    public WantPayInfo(int id, String num_pay) {
        this.id = id;
        this.num_pay = num_pay;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNum_pay() {
        return num_pay;
    }

    public void setNum_pay(String num_pay) {
        this.num_pay = num_pay;
    }
}
