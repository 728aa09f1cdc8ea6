package com.bradevik.yym.yeyingmei2.bean;

/**
 * 订单中的店铺分组
 */
public class GroupInfo {
}
