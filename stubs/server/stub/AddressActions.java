package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.StubServer.error;
import static stub.StubServer.map;
import static stub.StubServer.str;

/** The member's shipping addresses: list, add, edit, default, delete. */
class AddressActions {

    static final String[] FIELDS = {"nick_address", "address_name", "address_phone", "address_post",
            "provinces", "city", "county", "address_detail"};

    static void register(final StubServer s) {
        // without ajax=1: the list; with ajax=1 and the form: a new address (the first one is the default)
        s.on("index/address.html", req -> {
            Map<String, Object> m = req.member();
            if (m == null) {
                return error("请先登录");
            }
            List<Map<String, Object>> mine = s.findAll("addresses", "member_id", m.get("member_id"));
            if ("1".equals(req.p("ajax"))) {
                Map<String, Object> a = map("id", str(s.nextId("addresses", "id")), "member_id", str(m.get("member_id")));
                if (!fill(a, req)) {
                    return error("请填写完整的收货地址");
                }
                a.put("is_default", mine.isEmpty() ? "1" : "0");
                s.table("addresses").add(a);
                return map("datas", "添加成功");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> a : mine) {
                list.add(map("id", str(a.get("id")), "nick_address", a.get("nick_address"),
                        "address_name", a.get("address_name"), "address_phone", a.get("address_phone"),
                        "address_post", a.get("address_post"), "address_detail", a.get("address_detail"),
                        "address_city", a.get("provinces") + " " + a.get("city") + " " + a.get("county"),
                        "is_default", str(a.get("is_default"))));
            }
            return map("datas", map("list", list));
        });
        s.on("index/address_edit.html", req -> {
            Map<String, Object> a = req.own("addresses", "id", "address_id");
            if (a == null) {
                return error("地址不存在");
            }
            Map<String, Object> changed = map();
            if (!fill(changed, req)) {
                return error("请填写完整的收货地址");
            }
            a.putAll(changed);
            return map("datas", "修改成功");
        });
        s.on("index/address_default.html", req -> {
            Map<String, Object> a = req.own("addresses", "id", "address_id");
            if (a == null) {
                return error("地址不存在");
            }
            for (Map<String, Object> other : s.findAll("addresses", "member_id", a.get("member_id"))) {
                other.put("is_default", "0");
            }
            a.put("is_default", "1");
            return map("datas", "设置成功");
        });
        s.on("index/address_delete.html", req -> {
            Map<String, Object> a = req.own("addresses", "id", "address_id");
            if (a == null) {
                return error("地址不存在");
            }
            s.table("addresses").remove(a);
            return map("datas", "删除成功");
        });
    }

    /** Copies the form fields into the row; false when one is missing or empty. */
    private static boolean fill(Map<String, Object> row, StubServer.Req req) {
        for (String f : FIELDS) {
            String v = req.p(f);
            if (v == null || v.trim().isEmpty()) {
                return false;
            }
            row.put(f, v.trim());
        }
        return true;
    }
}
