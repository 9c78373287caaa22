/*
 * Holds one immutable entry of a saved app list (package, APK path, uid, name and icon path), the
 * same five values InitialData writes to JSON.
 */
package com.galtenor.kxqp.platforms;

/*私密空间等列表里的一个应用*/
public class GaltenorAppInfo {
    private final String appPackageName;
    private final String path;
    private final int uid;
    private final String appName;
    private final String iconPath;

    public GaltenorAppInfo(String appPackageName, String path, int uid, String appName, String iconPath) {
        this.appPackageName = appPackageName;
        this.path = path;
        this.uid = uid;
        this.appName = appName;
        this.iconPath = iconPath;
    }

    public String getAppPackageName() { return appPackageName; }
    public String getPath() { return path; }
    public int getUid() { return uid; }
    public String getAppName() { return appName; }
    public String getIconPath() { return iconPath; }
    /**
     * These five getters always return 0, because the class stores no download status, flag, cid,
     * game id or adt.
     */
    public int getDownloadStatus() { return 0; }
    public int getFlag() { return 0; }
    public int getCid() { return 0; }
    public int getGameId() { return 0; }
    public int getAdt() { return 0; }

    @Override
    public String toString() {
        return "GaltenorAppInfo{" + appPackageName + ", uid=" + uid + ", " + appName + ", " + path + "}";
    }
}
