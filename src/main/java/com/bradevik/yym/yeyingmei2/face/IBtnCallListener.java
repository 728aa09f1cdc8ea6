/*
 * Callback contract that passes a single int code to whatever implements it.
 */
package com.bradevik.yym.yeyingmei2.face;

public interface IBtnCallListener {
    public void transferMsg(int method);
}
