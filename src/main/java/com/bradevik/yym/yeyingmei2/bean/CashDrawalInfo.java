/*
 * Nested reply shape for withdrawal history: datas holds a list of records, each with an id,
 * amount, status and time. These are kept as raw strings read through getters.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.util.List;

/**
 * 提现记录列表
 */
public class CashDrawalInfo {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<CashBean> list;

        public List<CashBean> getList() {
            return list;
        }

        public static class CashBean {
            private String id;
            private String money;
            private String status;
            private String time;

            public String getId() {
                return id;
            }

            public String getMoney() {
                return money;
            }

            public String getStatus() {
                return status;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
