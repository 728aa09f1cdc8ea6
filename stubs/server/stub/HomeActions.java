package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.StubServer.error;
import static stub.StubServer.map;
import static stub.StubServer.str;

/** The home page, the template sets and the goods detail. */
class HomeActions {

    static void register(final StubServer s) {
        // GET //mobile@20160110.php: banners, the "other" and "more" entries and the featured goods
        s.on("mobile@20160110.php", req -> {
            List<Map<String, Object>> home = s.table("home");
            if (home.isEmpty()) {
                return error("首页暂无数据");
            }
            Map<String, Object> datas = new LinkedHashMap<>(home.get(0));
            Map<String, Object> featured = s.find("goods", "goods_id", ((Map<?, ?>) datas.get("goodInfo")).get("goods_id"));
            datas.put("goodInfo", map("goods_id", featured.get("goods_id"), "price", featured.get("price"),
                    "collection", featured.get("collection"), "imageads", featured.get("images")));
            return map("datas", datas);
        });
        // the template sets: one entry per page, each with its images and links
        s.on("index/indexs.html", req -> {
            Map<String, List<Object>> pages = new LinkedHashMap<>();
            for (Map<String, Object> t : s.table("templates")) {
                pages.computeIfAbsent(str(t.get("page")), k -> new ArrayList<>())
                        .add(map("images", t.get("images"), "href", t.get("href")));
            }
            List<Object> datas = new ArrayList<>();
            for (List<Object> list : pages.values()) {
                datas.add(map("list", list));
            }
            return map("datas", datas);
        });
        s.on("index/goodsInfo.html", req -> {
            Map<String, Object> g = s.find("goods", "goods_id", req.p("id"));
            return g == null ? error("商品不存在") : map("datas", map("info", g));
        });
    }
}
