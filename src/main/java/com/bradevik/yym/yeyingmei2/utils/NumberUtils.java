package com.bradevik.yym.yeyingmei2.utils;

import java.text.DecimalFormat;

public class NumberUtils {

    public static String formatPrice(double price) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String whatamount = "￥" + decimalFormat.format(price);
        return whatamount;
    }

    public static String formatNowPrice(double price) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String whatamount = "现价：￥" + decimalFormat.format(price);
        return whatamount;
    }

    public static String formatOrogionalPrice(double price) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String whatamount = "市场价：￥" + decimalFormat.format(price);
        return whatamount;
    }

    public static String formatNum(String beforSalses) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        String num = "月销：" + decimalFormat.format(Double.parseDouble(beforSalses)) + "笔";
        return num;
    }
    public static String formatSales(String pv) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        String num = "已售：" + decimalFormat.format(Double.parseDouble(pv)) + "件";
        return num;
    }
    public static String formatPV(String sales) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        String num = "PV：" + decimalFormat.format(Double.parseDouble(sales));
        return num;
    }
}
