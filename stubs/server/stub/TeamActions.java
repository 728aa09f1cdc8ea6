package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.StubServer.error;
import static stub.StubServer.map;
import static stub.StubServer.str;

/** The member's team: those who registered with a member as referrer (superior), three levels deep. */
class TeamActions {

    static final int PAGE_SIZE = 10;

    static void register(final StubServer s) {
        // key with rank (" " all, "1", "2", "3") and page; or key with keyword (nickname or member number)
        s.on("index/team.html", req -> {
            Map<String, Object> me = req.member();
            if (me == null) {
                return error("请先登录");
            }
            String keyword = req.p("keyword");
            String rank = req.p("rank") == null ? "" : req.p("rank").trim();
            List<Object> found = new ArrayList<>();
            List<List<Map<String, Object>>> team = s.downline(me.get("member_id"));
            for (int level = 1; level <= 3; level++) {
                for (Map<String, Object> m : team.get(level - 1)) {
                    boolean match = keyword != null
                            ? str(m.get("wx_nickname")).contains(keyword) || str(m.get("username")).contains(keyword)
                            : rank.isEmpty() || rank.equals(String.valueOf(level));
                    if (match) {
                        found.add(map("rank", String.valueOf(level), "wx_nickname", str(m.get("wx_nickname")),
                                "attention", str(m.get("attention")), "reg_time", str(m.get("reg_time")),
                                "wx_img", str(m.get("wx_img"))));
                    }
                }
            }
            List<Object> list = found;
            if (keyword == null) {
                int page = req.p("page") == null ? 1 : Integer.parseInt(req.p("page"));
                int from = Math.min((page - 1) * PAGE_SIZE, found.size());
                list = found.subList(from, Math.min(from + PAGE_SIZE, found.size()));
            }
            return map("datas", map("list", list, "num", String.valueOf(found.size())));
        });
    }
}
