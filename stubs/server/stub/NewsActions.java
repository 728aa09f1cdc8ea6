package stub;

import java.util.List;
import java.util.Map;

import static stub.StubServer.error;
import static stub.StubServer.map;
import static stub.StubServer.num;
import static stub.StubServer.str;

/** The news list, the like counts and an article's text. */
class NewsActions {
    static final int PAGE_SIZE = 10;

    static void register(final StubServer s) {
        // one page of a category's articles; "none" past the last page
        s.on("index/newsList.html", req -> {
            List<Map<String, Object>> news = s.findAll("news", "catid", req.p("catid"));
            int from = (Math.max(1, (int) num(req.p("page"))) - 1) * PAGE_SIZE;
            if (from >= news.size()) {
                return map("datas", "none");
            }
            return map("datas", map("list", news.subList(from, Math.min(news.size(), from + PAGE_SIZE))));
        });
        // stores the like count the app has counted for an article
        s.on("index/praise_num.html", req -> {
            if (req.member() == null) {
                return error("请先登录");
            }
            Map<String, Object> article = s.find("news", "id", req.p("article"));
            if (article == null) {
                return error("资讯不存在");
            }
            article.put("zambia", str(num(req.p("praise_num"))));
            return map("datas", map("zambia", article.get("zambia")));
        });
        // one article with its text; each reading counts as a view
        s.on("index/newsInfo.html", req -> {
            Map<String, Object> article = s.find("news", "id", req.p("id"));
            if (article == null || !str(article.get("catid")).equals(req.p("catid"))) {
                return error("资讯不存在");
            }
            article.put("quantity", str(num(article.get("quantity")) + 1));
            return map("datas", article);
        });
    }
}
