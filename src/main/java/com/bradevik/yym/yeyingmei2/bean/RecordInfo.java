/*
 * Commission records: datas pairs a total, held as a String, with a list of RecordBean entries
 * whose time, order_sn, money, type and status are all Strings. The total is taken as given rather
 * than summed from the list, and every field is read-only.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.util.List;

/**
 * 佣金总额与佣金记录
 */
public class RecordInfo {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String total;
        private List<RecordBean> list;

        public String getTotal() {
            return total;
        }

        public List<RecordBean> getList() {
            return list;
        }

        public static class RecordBean {
            private String time;
            private String order_sn;
            private String money;
            private String type;
            private String status;

            public String getTime() {
                return time;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getMoney() {
                return money;
            }

            public String getType() {
                return type;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
