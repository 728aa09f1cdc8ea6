/*
 * Turns numbers into display strings. Prices are shown with two decimals, a yuan sign and an
 * optional current-price or market-price label. Sales and PV counts are given as strings, parsed
 * as doubles and rounded to whole numbers with a monthly-sales, sold or PV label.
 */
package com.bradevik.yym.yeyingmei2.utils;

import java.text.DecimalFormat;

public class NumberUtils {

    public static String formatPrice(double price) {
        // Always two decimals: 12.5 becomes "￥12.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return "￥" + decimalFormat.format(price);
    }

    public static String formatNowPrice(double price) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return "现价：￥" + decimalFormat.format(price);
    }

    public static String formatOriginalPrice(double price) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return "市场价：￥" + decimalFormat.format(price);
    }

    public static String formatNum(String sales) {
        // The "0" pattern rounds half-even, so "12.5" gives "月销：12笔" (12 sold this month).
        // Non-numeric text makes parseDouble throw NumberFormatException.
        DecimalFormat decimalFormat = new DecimalFormat("0");
        return "月销：" + decimalFormat.format(Double.parseDouble(sales)) + "笔";
    }
    public static String formatSales(String sales) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        return "已售：" + decimalFormat.format(Double.parseDouble(sales)) + "件";
    }
    public static String formatPV(String pv) {
        DecimalFormat decimalFormat = new DecimalFormat("0");
        return "PV：" + decimalFormat.format(Double.parseDouble(pv));
    }
}
