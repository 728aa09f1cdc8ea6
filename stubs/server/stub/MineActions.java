package stub;

import static stub.StubServer.map;

/** The agent packages: one per agent level, each bought as a goods (goodsid). */
class MineActions {

    static void register(final StubServer s) {
        // the packages in the order of the table: 三级, 二级, 一级 代理
        s.on("index/agents.html", req -> map("datas", map("agents", s.table("agents"))));
    }
}
