/*
 * Web bookmark entry. The id, title, link, icon address and description are set once by the
 * constructor and have no setters. The id keeps its underscore in the getter, get_id.
 */
package com.torsarix.nui.yhsuper.bean;

/**
 * 网页收藏条目
 */
public class WebCollectBean {
    private int _id;
    private String title;
    private String linkUrl;
    private String iconUrl;
    private String desc;

    public WebCollectBean(int _id, String title, String linkUrl, String iconUrl, String desc) {
        this._id = _id;
        this.title = title;
        this.linkUrl = linkUrl;
        this.iconUrl = iconUrl;
        this.desc = desc;
    }

    public int get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDesc() {
        return desc;
    }
}
