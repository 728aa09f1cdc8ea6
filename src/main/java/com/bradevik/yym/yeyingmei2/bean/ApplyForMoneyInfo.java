/*
 * Nested reply shape for withdrawals: datas carries the available balance, wrapped in its own
 * object, and a list of payout accounts. Each account row holds an id, a pay type, a bank name and
 * number, two further account fields and a default flag. All are strings with getters only.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.util.List;

/**
 * 可提现余额与提现账户列表
 */
public class ApplyForMoneyInfo {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * The balance is an object holding a same-named string, so reading the amount takes
         * getUser_money() twice.
         */
        private UserMoneyBean user_money;
        private List<ListBean> list;

        public UserMoneyBean getUser_money() {
            return user_money;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class UserMoneyBean {
            private String user_money;

            public String getUser_money() {
                return user_money;
            }
        }

        public static class ListBean {
            private String id;
            private String pay_type;
            private String weixin_pay;
            private String bank_name;
            private String bank_account;
            private String alipay_pay;
            /**
             * The default flag is kept as text, not as a boolean.
             */
            private String is_default;

            public String getId() {
                return id;
            }

            public String getPay_type() {
                return pay_type;
            }

            public String getWeixin_pay() {
                return weixin_pay;
            }

            public String getBank_name() {
                return bank_name;
            }

            public String getBank_account() {
                return bank_account;
            }

            public String getAlipay_pay() {
                return alipay_pay;
            }

            public String getIs_default() {
                return is_default;
            }
        }
    }
}
