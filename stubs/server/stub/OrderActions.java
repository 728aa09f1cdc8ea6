package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static stub.StubServer.error;
import static stub.StubServer.map;
import static stub.StubServer.num;
import static stub.StubServer.str;

/** My orders: the member's order lists and the actions on one order. */
class OrderActions {

    static final int PAGE_SIZE = 10;

    static void register(final StubServer s) {
        // the member's orders, newest first, without deleted ones; type is the status text
        s.on("index/orderList.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return map("msg", "请先登录");
            }
            String type = req.p("type");
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> o : s.findAll("orders", "member_id", m.get("member_id"))) {
                if (!"1".equals(str(o.get("deleted"))) && (type == null || type.equals(o.get("order_status")))) {
                    orders.add(o);
                }
            }
            orders.sort(Collections.reverseOrder(Comparator.comparingDouble(o -> num(o.get("add_time")))));
            int page = req.p("page") == null ? 1 : Integer.parseInt(req.p("page"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> o : orders.subList(Math.min((page - 1) * PAGE_SIZE, orders.size()),
                    Math.min(page * PAGE_SIZE, orders.size()))) {
                Map<String, Object> row = new LinkedHashMap<>(o);
                row.remove("list");
                row.put("payable_money", num(o.get("payable_money")));
                row.put("shipping_fee", num(o.get("shipping_fee")));
                list.add(row);
            }
            return map("datas", map("list", list));
        });
        on(s, "index/tkrefund.html", o -> {
            if (!"已付款，待发货".equals(o.get("order_status"))) {
                return error("该订单不能申请退款");
            }
            if ("1".equals(o.get("refund"))) {
                return error("已申请退款，请等待处理");
            }
            o.put("refund", "1");
            return map("datas", "申请退款成功");
        });
        on(s, "index/tkquxiao.html", o -> {
            if (!"已付款，待发货".equals(o.get("order_status")) || !"1".equals(o.get("refund"))) {
                return error("没有退款申请");
            }
            o.put("refund", "0");
            return map("datas", "已取消退款申请");
        });
        on(s, "index/ordercancel.html", o -> move(o, "待付款", "已取消", "订单已取消"));
        on(s, "index/confirm.html", o -> move(o, "已发货，待确认", "已完成", "已确认收货"));
        // the order leaves the lists; orderinfo.html still answers for it
        on(s, "index/shanchu.html", o -> {
            if (!"已取消".equals(o.get("order_status")) && !"已完成".equals(o.get("order_status"))) {
                return error("该订单不能删除");
            }
            o.put("deleted", "1");
            return map("datas", "删除成功");
        });
        // the express company and tracking number of the order
        on(s, "index/wuliu.html", o -> map("datas", map("invoice_name", o.get("invoice_name"), "invoice_no", o.get("invoice_no"))));
    }

    /** Registers an action on the member's order that the id parameter names. */
    private static void on(StubServer s, String name, final Function<Map<String, Object>, Object> change) {
        s.on(name, req -> {
            Map<String, Object> o = req.own("orders", "order_id", "id");
            return o == null ? error("订单不存在") : change.apply(o);
        });
    }

    /** Moves the order from one status to the next. */
    private static Object move(Map<String, Object> o, String from, String to, String done) {
        if (!from.equals(o.get("order_status"))) {
            return error("订单状态已改变");
        }
        o.put("order_status", to);
        return map("datas", done);
    }
}
