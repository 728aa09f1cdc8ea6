/*
 * Stateless helper: "zhongguo" gives Z, " 1abc" is trimmed and then gives #, and "   " gives null.
 */
package com.bradevik.yym.yeyingmei2.choosecountry;

/**
 * 国家名称排序：取首字母
 */
public class GetCountryNameSort {

    /**
     * 排序键的大写首字母，不是 A-Z 时为 #；没有排序键时为 null
     */
    public String getSortLetterBySortKey(String sortKey) {
        if (sortKey == null || sortKey.trim().equals("")) {
            return null;
        }
        String letter = sortKey.trim().substring(0, 1).toUpperCase();
        if (letter.matches("[A-Z]")) {
            return letter;
        }
        return "#";
    }
}
