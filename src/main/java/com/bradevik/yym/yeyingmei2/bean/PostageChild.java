package com.bradevik.yym.yeyingmei2.bean;

/**
 * 店铺分组下的运费项
 */
public class PostageChild {
}
