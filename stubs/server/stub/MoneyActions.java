package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.StubServer.error;
import static stub.StubServer.map;
import static stub.StubServer.money;
import static stub.StubServer.now;
import static stub.StubServer.num;
import static stub.StubServer.str;

/** Withdrawal accounts, withdrawals from the balance and their cancelling, commission records. */
class MoneyActions {

    /** Pairs of (reply key, field of an accounts row). */
    static final String[] ACCOUNT_FIELDS = {"pay_type", "pay_type", "bank_name", "bank_name", "bank_account",
            "bank_account", "weixin_pay", "weixin_name", "alipay_pay", "alipay_name", "is_default", "is_default"};

    static void register(final StubServer s) {
        // without ajax=1: the balance and the accounts; with ajax=1: a withdrawal to the account bank_id
        s.on("index/withadd.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            List<Map<String, Object>> mine = s.findAll("accounts", "member_id", m.get("member_id"));
            if ("1".equals(req.p("ajax"))) {
                Map<String, Object> a = s.find("accounts", "id", req.p("bank_id"));
                double amount = num(req.p("money"));
                double balance = num(m.get("user_money"));
                if (a == null || !mine.contains(a)) {
                    return error("请选择提现账户");
                }
                if (amount < 100 || amount > 2000 || amount > balance) {
                    return error("提现金额不正确");
                }
                m.put("user_money", money(balance - amount));
                s.table("withdrawals").add(map("id", str(s.nextId("withdrawals", "id")), "member_id",
                        str(m.get("member_id")), "bank_id", str(a.get("id")), "money", money(amount),
                        "status", "1", "time", str(now())));
                return map("datas", "提现申请已提交");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> a : mine) {
                Map<String, Object> row = map("id", str(a.get("id")));
                for (int i = 0; i < ACCOUNT_FIELDS.length; i += 2) {
                    row.put(ACCOUNT_FIELDS[i], str(a.get(ACCOUNT_FIELDS[i + 1])));
                }
                list.add(row);
            }
            return map("datas", map("user_money", map("user_money", str(m.get("user_money"))), "list", list));
        });
        // a bank card, WeChat or Alipay account; the first one of a member is the default
        s.on("index/add_account.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            String type = req.p("pay_type");
            // the form's fields: the account, its confirmation, then the others
            String[] fields;
            if ("银联卡提现".equals(type)) {
                fields = new String[]{"bank_account", "bank_accounts", "account_name", "bank_name", "bank_address"};
            } else if ("微信提现".equals(type)) {
                fields = new String[]{"weixin_name", "weixin_names"};
            } else if ("支付宝提现".equals(type)) {
                fields = new String[]{"alipay_name", "alipay_names"};
            } else {
                return error("请选择提现方式");
            }
            Map<String, Object> a = map("pay_type", type);
            for (String f : fields) {
                String v = str(req.p(f)).trim();
                if (v.isEmpty()) {
                    return error("请填写完整的账户信息");
                }
                a.put(f, v);
            }
            if (!a.get(fields[0]).equals(a.get(fields[1]))) {
                return error("两次输入的账号不一致");
            }
            a.put("id", str(s.nextId("accounts", "id")));
            a.put("member_id", str(m.get("member_id")));
            a.put("is_default", s.findAll("accounts", "member_id", m.get("member_id")).isEmpty() ? "1" : "0");
            s.table("accounts").add(a);
            return map("datas", "添加成功");
        });
        s.on("index/del_account.html", req -> {
            Map<String, Object> a = req.own("accounts", "id", "id");
            if (a == null) {
                return error("账户不存在");
            }
            s.table("accounts").remove(a);
            return map("datas", "删除成功");
        });
        s.on("index/default_account.html", req -> {
            Map<String, Object> a = req.own("accounts", "id", "id");
            if (a == null) {
                return error("账户不存在");
            }
            for (Map<String, Object> other : s.findAll("accounts", "member_id", a.get("member_id"))) {
                other.put("is_default", "0");
            }
            a.put("is_default", "1");
            return map("datas", "设置成功");
        });
        // the member's withdrawals, newest first; type "" all, else the status (1 pending, 2 approved, 3 cancelled)
        s.on("index/withdrawals.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            String type = str(req.p("type")).trim();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> w : s.findAll("withdrawals", "member_id", m.get("member_id"))) {
                if (type.isEmpty() || type.equals(str(w.get("status")))) {
                    list.add(0, map("id", str(w.get("id")), "money", str(w.get("money")),
                            "status", str(w.get("status")), "time", str(w.get("time"))));
                }
            }
            return map("datas", map("list", list));
        });
        // a pending withdrawal is cancelled and its money goes back to the balance
        s.on("index/withcancel.html", req -> {
            Map<String, Object> w = req.own("withdrawals", "id", "id");
            if (w == null || !"1".equals(str(w.get("status")))) {
                return error("该提现不能取消");
            }
            Map<String, Object> m = req.member();
            w.put("status", "3");
            m.put("user_money", money(num(m.get("user_money")) + num(w.get("money"))));
            return map("datas", "取消成功");
        });
        // the member's commission records and their total
        s.on("index/commission.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            double total = 0;
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : s.findAll("commissions", "member_id", m.get("member_id"))) {
                total += num(c.get("money"));
                list.add(map("time", str(c.get("time")), "order_sn", str(c.get("order_sn")),
                        "money", str(c.get("money")), "type", str(c.get("type")), "status", str(c.get("status"))));
            }
            return map("datas", map("total", money(total), "list", list));
        });
    }
}
