/*
 * Nested reply shape: datas holds a list of agents, and each agent exposes only its goods id.
 * Every level is read through a getter.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.util.ArrayList;

/**
 * 代理套餐：每个代理级别对应一个商品
 */
public class AgentInfo {
    private AgentDatas datas;

    public AgentDatas getDatas() {
        return datas;
    }

    public static class AgentDatas {
        private ArrayList<Agent> agents;

        public ArrayList<Agent> getAgents() {
            return agents;
        }

        public static class Agent {
            private String goodsid;

            public String getGoodsid() {
                return goodsid;
            }
        }
    }
}
