package stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stub.StubServer.error;
import static stub.StubServer.map;
import static stub.StubServer.num;
import static stub.StubServer.str;

/** The goods list (filtered, sorted, paged), the search and the stock of a goods. */
class GoodsActions {

    static final int PAGE_SIZE = 10;

    static void register(final StubServer s) {
        // catid, fid or brand_id narrows the list when given and not "0"; type sorts, orders asc or desc
        s.on("index/goodsList.html", req -> {
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Map<String, Object> g : s.table("goods")) {
                if (matches(g, req.p("catid"), "catid") && matches(g, req.p("fid"), "fid")
                        && matches(g, req.p("brand_id"), "brand_id")) {
                    goods.add(g);
                }
            }
            String type = req.p("type") == null ? "goods_id" : req.p("type");
            if (!type.equals("collection") && !type.equals("sales") && !type.equals("price")) {
                type = "goods_id";
            }
            final String field = type;
            Comparator<Map<String, Object>> order = Comparator.comparingDouble(g -> num(g.get(field)));
            // popularity and sales run from the most; otherwise the lowest first
            String orders = req.p("orders") != null ? req.p("orders")
                    : field.equals("collection") || field.equals("sales") ? "desc" : "asc";
            goods.sort(orders.equals("desc") ? order.reversed() : order);
            return page(goods, req.p("page"), true);
        });
        s.on("index/SearchData.html", req -> {
            List<Map<String, Object>> goods = new ArrayList<>();
            String keyword = str(req.p("keyword"));
            for (Map<String, Object> g : s.table("goods")) {
                if (str(g.get("title")).contains(keyword)) {
                    goods.add(g);
                }
            }
            return page(goods, req.p("page"), false);
        });
        s.on("index/inventory.html", req -> {
            Map<String, Object> g = s.find("goods", "goods_id", req.p("id"));
            return g == null ? error("商品不存在") : map("datas", map("stock", str(g.get("stock"))));
        });
    }

    private static boolean matches(Map<String, Object> g, String value, String field) {
        return value == null || value.isEmpty() || value.equals("0") || str(g.get(field)).equals(value);
    }

    /** One page of the goods; past the last page "none" where the app pages, else an empty list. */
    private static Map<String, Object> page(List<Map<String, Object>> goods, String page, boolean none) {
        int p = page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
        int from = (p - 1) * PAGE_SIZE;
        if (from >= goods.size() && p > 1 && none) {
            return map("datas", "none");
        }
        List<Map<String, Object>> list = new ArrayList<>(goods.subList(Math.min(from, goods.size()),
                Math.min(from + PAGE_SIZE, goods.size())));
        return map("datas", map("list", list));
    }
}
