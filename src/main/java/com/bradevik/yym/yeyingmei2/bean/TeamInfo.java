/*
 * Team listing: datas holds num as a String and a list of TeamList members, each with rank,
 * wx_nickname, attention, reg_time and wx_img, all Strings and read-only.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.util.List;

/**
 * 我的团队
 */
public class TeamInfo {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<TeamList> list;
        /**
         * num is stored, not derived from list.size(), so nothing here keeps the two equal.
         */
        private String num;

        public List<TeamList> getList() {
            return list;
        }

        public String getNum() {
            return num;
        }

        public static class TeamList {
            private String rank;
            private String wx_nickname;
            private String attention;
            private String reg_time;
            private String wx_img;

            public String getRank() {
                return rank;
            }

            public String getWx_nickname() {
                return wx_nickname;
            }

            public String getAttention() {
                return attention;
            }

            public String getReg_time() {
                return reg_time;
            }

            public String getWx_img() {
                return wx_img;
            }
        }
    }
}
