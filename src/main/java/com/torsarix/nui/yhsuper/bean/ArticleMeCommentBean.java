/*
 * Keeps the text of one comment in the nested DataBean. The outer class has no members of its own.
 */
package com.torsarix.nui.yhsuper.bean;

/**
 * 文章评论列表
 */
public class ArticleMeCommentBean {

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
