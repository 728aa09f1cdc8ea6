/*
 * News list: datas wraps a list of MsgInfo; neither has a setter, so both stay null unless filled
 * reflectively.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.util.List;

/**
 * 资讯列表
 */
public class Msg {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<MsgInfo> list;

        public List<MsgInfo> getList() {
            return list;
        }
    }
}
