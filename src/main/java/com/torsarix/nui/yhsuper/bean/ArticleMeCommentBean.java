package com.torsarix.nui.yhsuper.bean;

import java.util.List;

/**
 * 文章评论列表
 */
public class ArticleMeCommentBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
