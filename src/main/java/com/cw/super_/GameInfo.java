/*
 * Holds one app entry and writes it as a self-closing glist XML element, HTML-escaping the text so
 * quotes or ampersands in names can't break the attribute markup.
 */
package com.cw.super_;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/*一个应用条目，对应缓存 XML 的一个 <glist/>*/
public class GameInfo {
    public String packageName;
    public String desc;
    public int version;
    public String name;
    public String pPath;
    public int flag;
    public String apkPath;
    public String iconPath;
    public Drawable cachedIcon;

    public GameInfo(String packageName, String desc, int version, String name, String pPath, int flag) {
        this.packageName = packageName;
        this.desc = desc;
        this.version = version;
        this.name = name;
        this.pPath = pPath;
        this.flag = flag;
    }

    /*与 AddGameData 解析的属性一一对应：gver gvname gname glib ppath flag*/
    public static String CacheToSb(GameInfo info) {
        // Attribute names differ from field names: name goes to gvname, desc to gname and
        // packageName to glib, while apkPath, iconPath and cachedIcon are never written.
        return "<glist gver=\"" + info.version + "\" gvname=\"" + escape(info.name)
                + "\" gname=\"" + escape(info.desc) + "\" glib=\"" + escape(info.packageName)
                + "\" ppath=\"" + escape(info.pPath) + "\" flag=\"" + info.flag + "\"/>";
    }

    private static String escape(String s) {
        // Null fields become empty attribute values rather than the text null.
        if (s == null) return "";
        return TextUtils.htmlEncode(s);
    }

    @Override
    public String toString() {
        return "GameInfo{" + packageName + ", " + name + ", apkPath=" + apkPath + "}";
    }
}
