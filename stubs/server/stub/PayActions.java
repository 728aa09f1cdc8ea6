package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.StubServer.error;
import static stub.StubServer.map;
import static stub.StubServer.money;
import static stub.StubServer.now;
import static stub.StubServer.num;
import static stub.StubServer.str;

/** The member's data, one order, the pay password check and paying an order from the balance. */
class PayActions {

    static void register(final StubServer s) {
        // the member with the sizes of the three levels of the team below
        s.on("index/memberInfo.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            Map<String, Object> datas = StubServer.memberData(m);
            List<List<Map<String, Object>>> team = s.downline(m.get("member_id"));
            String[] names = {"one", "two", "three"};
            for (int i = 0; i < names.length; i++) {
                datas.put(names[i], String.valueOf(team.get(i).size()));
            }
            return map("datas", datas);
        });
        // one order of the member: its main fields and its goods rows
        s.on("index/orderinfo.html", req -> {
            Map<String, Object> o = req.own("orders", "order_id", "id");
            if (o == null) {
                return error("订单不存在");
            }
            Map<String, Object> main = new LinkedHashMap<>(o);
            main.remove("list");
            List<Object> list = new ArrayList<>();
            for (Object g : (List<?>) o.get("list")) {
                Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) g);
                for (String k : new String[]{"order_sn", "order_status", "invoice_name", "invoice_no"}) {
                    row.put(k, o.get(k));
                }
                list.add(row);
            }
            return map("datas", map("main_order", main, "list", list));
        });
        s.on("index/ispwd.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            if (m.get("password_pay") == null) {
                return error("请先设置支付密码");
            }
            if (!str(m.get("password_pay")).equals(req.p("password_pay"))) {
                return error("支付密码错误");
            }
            return map("datas", "支付密码正确");
        });
        // pays an unpaid order from the balance
        s.on("index/ytt_pay.html", req -> {
            Map<String, Object> o = req.own("orders", "order_id", "id");
            if (o == null) {
                return error("订单不存在");
            }
            if (!"待付款".equals(o.get("order_status"))) {
                return error("订单不是待付款状态");
            }
            Map<String, Object> m = req.member();
            double balance = num(m.get("user_money"));
            double due = num(o.get("payable_money"));
            if (balance < due) {
                return error("余额不足，请先充值");
            }
            m.put("user_money", money(balance - due));
            o.put("order_status", "已付款，待发货");
            o.put("pay_name", "yttpay");
            o.put("pay_time", str(now()));
            return map("datas", "支付成功");
        });
    }

}
