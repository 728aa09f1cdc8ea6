/*
 * Member profile: datas holds a UserBean with account, contact, balance and agent fields plus a
 * nested PidBean, and every field except pid is a mutable String. Callers reach fields through
 * getDatas(), and each getter returns null until its setter runs, so a partly filled profile is
 * possible.
 */
package com.bradevik.yym.yeyingmei2.bean;

/**
 * 会员信息
 */
public class UserInfo {
    private UserBean datas;

    public UserBean getDatas() {
        return datas;
    }

    public void setDatas(UserBean datas) {
        this.datas = datas;
    }

    public static class UserBean {
        /**
         * one, two and three are stored as given; nothing here relates them to each other or to
         * the other fields.
         */
        private String one;
        private String two;
        private String three;
        private String mobile;
        private String integral;
        private String wx_img;
        private String wx_nickname;
        private String username;
        /**
         * is_agent and is_email are Strings rather than booleans, so checks must compare text; a
         * null value matches no constant, and calling equals on it throws NullPointerException.
         */
        private String is_agent;
        private String grade;
        /**
         * user_money, count_money and taike_money are Strings, so summing them means parsing each:
         * "10.00" and "2.50" give 12.5, and a null one makes the parser throw.
         */
        private String user_money;
        private String count_money;
        private String taike_money;
        private String member_id;
        private String password;
        private String password_pay;
        private String email;
        private String is_email;
        /**
         * superior is a String separate from pid, so the two can hold different data; nothing
         * keeps them in step.
         */
        private String superior;
        /**
         * pid is the only field that is not a String; it is null until setPid runs, so
         * getPid().getWx_nickname() needs a null check first.
         */
        private PidBean pid;

        public String getOne() {
            return one;
        }

        public void setOne(String one) {
            this.one = one;
        }

        public String getTwo() {
            return two;
        }

        public void setTwo(String two) {
            this.two = two;
        }

        public String getThree() {
            return three;
        }

        public void setThree(String three) {
            this.three = three;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getWx_img() {
            return wx_img;
        }

        public void setWx_img(String wx_img) {
            this.wx_img = wx_img;
        }

        public String getWx_nickname() {
            return wx_nickname;
        }

        public void setWx_nickname(String wx_nickname) {
            this.wx_nickname = wx_nickname;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getIs_agent() {
            return is_agent;
        }

        public void setIs_agent(String is_agent) {
            this.is_agent = is_agent;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getUser_money() {
            return user_money;
        }

        public void setUser_money(String user_money) {
            this.user_money = user_money;
        }

        public String getCount_money() {
            return count_money;
        }

        public void setCount_money(String count_money) {
            this.count_money = count_money;
        }

        public String getTaike_money() {
            return taike_money;
        }

        public void setTaike_money(String taike_money) {
            this.taike_money = taike_money;
        }

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPassword_pay() {
            return password_pay;
        }

        public void setPassword_pay(String password_pay) {
            this.password_pay = password_pay;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getIs_email() {
            return is_email;
        }

        public void setIs_email(String is_email) {
            this.is_email = is_email;
        }

        public String getSuperior() {
            return superior;
        }

        public void setSuperior(String superior) {
            this.superior = superior;
        }

        public PidBean getPid() {
            return pid;
        }

        public void setPid(PidBean pid) {
            this.pid = pid;
        }

        /**
         * 推荐人
         */
        public static class PidBean {
            /**
             * Only the nickname is kept for this person, and setPid replaces the whole PidBean
             * rather than updating this field.
             */
            private String wx_nickname;

            public String getWx_nickname() {
                return wx_nickname;
            }

            public void setWx_nickname(String wx_nickname) {
                this.wx_nickname = wx_nickname;
            }
        }
    }
}
