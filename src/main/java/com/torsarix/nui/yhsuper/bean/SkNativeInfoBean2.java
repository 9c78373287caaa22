/*
 * Record of one cloned app, kept as a JSON object. toJson and fromJson map the fields to short
 * keys (pkg, name, icon, apk, notice, type, status, flag, cid, gameId, adt) that differ from the
 * field names, so both methods must change together. The tests look records up by package name and
 * uid together, so one package can have several records with different uids.
 */
package com.torsarix.nui.yhsuper.bean;

import org.json.JSONException;
import org.json.JSONObject;

/*一个分身的记录：包名、分身号(uid)、名称、图标、APK 路径*/
public class SkNativeInfoBean2 {
    private int uid;
    private String appPackageName;
    private String appName;
    private String iconPath;
    private String apkPath;
    /**
     * Starts as true, and fromJson also falls back to true when "notice" is missing, so an old
     * record without the key behaves like a new one.
     */
    private boolean openNotice = true;
    /*1 = 独立分身(装在系统上的独立包)*/
    private int appInstallType;
    /**
     * downloadStatus, flag, cid, gameId and adt have setters but no getters, so outside this class
     * they are read only through toJson.
     */
    private int downloadStatus;
    private int flag;
    private int cid;
    private int gameId;
    private int adt;

    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public String getAppPackageName() { return appPackageName; }
    public void setAppPackageName(String appPackageName) { this.appPackageName = appPackageName; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getIconPath() { return iconPath; }
    public void setIconPath(String iconPath) { this.iconPath = iconPath; }
    public String getApkPath() { return apkPath; }
    public void setApkPath(String apkPath) { this.apkPath = apkPath; }
    public boolean isOpenNotice() { return openNotice; }
    public void setOpenNotice(boolean openNotice) { this.openNotice = openNotice; }
    public int getAppInstallType() { return appInstallType; }
    public void setAppInstallType(int appInstallType) { this.appInstallType = appInstallType; }
    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
    public void setFlag(int flag) { this.flag = flag; }
    public void setCid(int cid) { this.cid = cid; }
    public void setGameId(int gameId) { this.gameId = gameId; }
    public void setAdt(int adt) { this.adt = adt; }

    /**
     * For the Object overload, org.json's put removes the key when the value is null. A null
     * package, name, icon or apk is therefore simply left out, and fromJson's null fallback turns
     * it back into null.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("uid", uid).put("pkg", appPackageName).put("name", appName)
                .put("icon", iconPath).put("apk", apkPath).put("notice", openNotice)
                .put("type", appInstallType).put("status", downloadStatus).put("flag", flag)
                .put("cid", cid).put("gameId", gameId).put("adt", adt);
    }

    public static SkNativeInfoBean2 fromJson(JSONObject o) {
        SkNativeInfoBean2 b = new SkNativeInfoBean2();
        // optInt returns 0 when a key is missing. For example, {"pkg":"a"} reads back as uid 0,
        // type 0 and status 0, with notice true.
        b.uid = o.optInt("uid");
        // The fallback is null, not optString's usual empty string, so a missing key stays null
        // after the round trip.
        b.appPackageName = o.optString("pkg", null);
        b.appName = o.optString("name", null);
        b.iconPath = o.optString("icon", null);
        b.apkPath = o.optString("apk", null);
        b.openNotice = o.optBoolean("notice", true);
        b.appInstallType = o.optInt("type");
        b.downloadStatus = o.optInt("status");
        b.flag = o.optInt("flag");
        b.cid = o.optInt("cid");
        b.gameId = o.optInt("gameId");
        b.adt = o.optInt("adt");
        return b;
    }

    @Override
    public String toString() {
        // Shows only the package, uid and name, which together pick out one clone.
        return "SkNativeInfoBean2{" + appPackageName + ", uid=" + uid + ", " + appName + "}";
    }
}
