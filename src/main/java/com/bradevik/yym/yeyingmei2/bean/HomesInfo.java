/*
 * Template-switch data: datas is a list where each entry holds its own list of ListBean items,
 * each pairing an images string with an href string. Only ListBean is Serializable, so single
 * items can go into an Intent or Bundle as extras, while the outer wrappers cannot.
 */
package com.bradevik.yym.yeyingmei2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 模板切换数据
 */
public class HomesInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public static class DatasBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {
            private String images;
            private String href;

            public String getImages() {
                return images;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public String getHref() {
                return href;
            }

            public void setHref(String href) {
                this.href = href;
            }
        }
    }
}
