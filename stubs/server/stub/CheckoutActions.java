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

/** Checkout: the quote of the cart for an express, and placing the order. */
class CheckoutActions {

    static void register(final StubServer s) {
        // goods_cart as the app sends it, kuaidi sfkd / emskd / qtkd
        s.on("index/orderadd.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            Map<String, Object> datas = quote(s, req.p("goods_cart"), req.p("kuaidi"));
            Map<String, Object> a = null;
            for (Map<String, Object> row : s.findAll("addresses", "member_id", m.get("member_id"))) {
                if ("1".equals(str(row.get("is_default")))) {
                    a = map("id", str(row.get("id")), "address_post", row.get("address_post"),
                            "address_name", row.get("address_name"), "address_phone", row.get("address_phone"),
                            "s_province", row.get("provinces"), "s_city", row.get("city"), "s_county", row.get("county"),
                            "address_detail", row.get("address_detail"), "nick_address", row.get("nick_address"),
                            "address_city", row.get("provinces") + " " + row.get("city") + " " + row.get("county"));
                }
            }
            datas.put("info", a);
            datas.put("lingqian", str(m.get("lingqian")));
            return map("datas", datas);
        });
        // a 待付款 order of the cart's goods; the 零钱 used comes off the member's, the goods off the stock
        s.on("index/insert.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            Map<String, Object> q = quote(s, req.p("goods_cart"), req.p("kdgs"));
            double goods = num(q.get("total_price"));
            double freight = num(q.get("freight_sum"));
            double wallet = num(req.p("wallet"));
            if (wallet > num(m.get("lingqian"))) {
                return error("您没有足够的零钱");
            }
            List<Object> list = new ArrayList<>();
            for (Object group : ((Map<?, ?>) q.get("goods_car")).values()) {
                for (Object item : ((Map<?, ?>) ((Map<?, ?>) group).get("car_list")).values()) {
                    Map<?, ?> it = (Map<?, ?>) item;
                    if (num(s.find("goods", "goods_id", it.get("goods_id")).get("stock")) < (Integer) it.get("number")) {
                        return error("库存不足！");
                    }
                    list.add(map("goods_id", it.get("goods_id"), "goods_name", it.get("title"),
                            "price", money((Double) it.get("price")), "goods_number", str(it.get("number")),
                            "images", it.get("images")));
                }
            }
            for (Object row : list) {
                Map<String, Object> g = s.find("goods", "goods_id", ((Map<?, ?>) row).get("goods_id"));
                g.put("stock", str((long) (num(g.get("stock")) - num(((Map<?, ?>) row).get("goods_number")))));
            }
            m.put("lingqian", money(num(m.get("lingqian")) - wallet));
            long id = s.nextId("orders", "order_id");
            s.table("orders").add(map("order_id", str(id), "order_sn", str(2025000000L + id),
                    "member_id", str(m.get("member_id")), "order_status", "待付款", "refund", "0", "deleted", "0",
                    "username", req.p("username"), "mobile", req.p("mobile"), "province", req.p("province"),
                    "city", req.p("city"), "area", req.p("district"), "address", req.p("address"),
                    "goods_amount", money(goods), "shipping_fee", money(freight), "balance", money(wallet),
                    "payable_money", money(goods + freight - wallet), "pay_name", req.p("payname"),
                    "add_time", str(now()), "pay_time", "", "kuaidi", q.get("kuaidi"), "invoice_name", "",
                    "invoice_no", "", "postscript", str(req.p("postscript")).trim(), "list", list));
            return map("datas", "订单提交成功", "order", str(id));
        });
    }

    /**
     * The cart's goods at the shop's prices, grouped by store, with each store's freight for the
     * express; all goods here are ordinary goods, so total_ordinary is the goods total.
     */
    private static Map<String, Object> quote(StubServer s, String goodsCart, String kuaidi) {
        if (!"sfkd".equals(kuaidi) && !"emskd".equals(kuaidi)) {
            kuaidi = "qtkd";
        }
        Map<?, ?> cart = StubServer.GSON.fromJson(goodsCart, Map.class);
        Map<String, Object> groups = new LinkedHashMap<>();
        double total = 0;
        double freightSum = 0;
        for (Object group : cart.values()) {
            for (Object item : ((Map<?, ?>) ((Map<?, ?>) group).get("car_list")).values()) {
                Map<String, Object> g = s.find("goods", "goods_id", ((Map<?, ?>) item).get("goods_id"));
                int number = (int) num(((Map<?, ?>) item).get("number"));
                Map<String, Object> store = s.find("stores", "store_id", g.get("store_id"));
                Map<String, Object> to = (Map<String, Object>) groups.get(str(store.get("store_id")));
                if (to == null) {
                    to = map("store_name", store.get("store_name"), "freight", str(store.get(kuaidi)),
                            "car_list", new LinkedHashMap<String, Object>());
                    groups.put(str(store.get("store_id")), to);
                    freightSum += num(store.get(kuaidi));
                }
                ((Map<String, Object>) to.get("car_list")).put(str(g.get("goods_id")), map("goods_id",
                        str(g.get("goods_id")), "title", g.get("title"), "price", num(g.get("price")),
                        "number", number, "images", g.get("images")));
                total += num(g.get("price")) * number;
            }
        }
        return map("goods_car", groups, "total_price", money(total), "freight_sum", money(freightSum),
                "total_ordinary", money(total), "kuaidi", kuaidi);
    }
}
