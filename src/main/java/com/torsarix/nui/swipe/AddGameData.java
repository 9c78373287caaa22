package com.torsarix.nui.swipe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.selrinor.da.nui.core.GameInfoComparator;
import com.selrinor.da.nui.core.permission.PermissionUtils;
import com.selrinor.da.nui.core.PackageDirFilter;
import com.cw.super_.GameInfo;
import com.selrinor.da.nui.core.config.Constants;
import com.cw.super_.common.SpManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static helpers that build the installed-app list and read or write the cached game list XML.
 * mFilterMap and useFilterMapCount are static and shared by every caller.
 */
public class AddGameData {
	public static String TAG = "AddGameData";
	private static final boolean DEBUG = false ;
	public static final String APPLIST_SUFFIX = "_applist";
	public static final String SP_FILE = "sp_permisson";
	public static final String SP_KEY_PHONE_RESINFO = "phone_res_info";
	public static final String SP_KEY_READAPPLIST = "readapplist";
	public static final String SP_KEY_READAPPLIST_DEFAULT = "applist_default";
	/**
	 * getApplicationInfos treats fewer packages than this from the package manager as an
	 * incomplete list and then tries the fallbacks below.
	 */
	public static final int BORDER_VALUE = 15;
	public static final String MANUFACTURER = "ro.product.manufacturer";
	public static final String HUAWEI = "huawei";
	public static final String[] DEFAULT_PKG_LIST = {
			"com.tencent.mm",
			"com.tencent.mobileqq",
			"com.ifreetalk.ftalk",
			"com.immomo.momo",
			"com.taobao.taobao",
			"com.eg.android.AlipayGphone",
			"com.tencent.qqlite",
			"com.tencen2.mm",
			"com.sina.weibo",
			"com.tencent.karaoke",
			"com.keramidas.TitaniumBackup",
			"com.tencen3.mm",
			"com.whatsapp",
			"com.taobao.fleamarket",
			"com.jiabin.xiaozhu",
			"com.soft.blued",
			"com.netease.dhxy",
			"com.gbits.atm.leiting",
			"com.tencent.Mtown",
			"com.tencent.minihd.qq",
			"com.facebook.katana",
			"com.supercell.clashofclans",
			"com.facebook.orca",
			"com.bbm",
			"jp.naver.line.android",
			"com.instagram.android",
			"kik.android",
			"com.facebook.lite",
			"com.supercell.clashroyale",
			"com.snapchat.android",
			"com.viber.voip",
			"com.zing.zalo",
			"com.cmcm.whatscall",
			"com.bsb.hike",
			"com.gbwhatsapp",
			"org.telegram.messenger",
			"com.nianticlabs.pokemongo"
	};
	private static Map<String, Boolean> mFilterMap = new HashMap<String,Boolean>();
	private static int useFilterMapCount = 0;
	private static boolean canReadPkgsFromExternalStorage = false;
	/**
	 * Splits the stored "phone_installed_package" value on ';', so "a.b;c.d" gives [a.b, c.d]. An
	 * empty or missing value gives an empty list, and either result can be modified by the caller.
	 */
	public static List<String> getInstallPkgList(Context context) {
		String pkgs = SpManager.getString(
				context, "user_phone_info", "phone_installed_package", "");
		if (!TextUtils.isEmpty(pkgs)) {
			String[] pkgArr = pkgs.split(";");
			return new ArrayList<String>(Arrays.asList(pkgArr));
		}
		return new ArrayList<String>();
	}
	public static List<ApplicationInfo> getApplicationInfos(Context context) {
		return getApplicationInfos(context,false);
	}

	/**
	 * Never returns null. The package manager is asked only when checkHasAppInstallPermission is
	 * true and, unless isForce is set, more than 120 s have passed since the last recorded query.
	 * A result under BORDER_VALUE entries is then supplemented from external storage and from "pm
	 * list package".
	 */
	public static List<ApplicationInfo> getApplicationInfos(Context context,boolean isForce) {
		final PackageManager packageManager = context.getPackageManager();
		List<ApplicationInfo> packages = null;
		try {
			boolean checkHasAppInstallPermission = PermissionUtils.checkHasAppInstallPermission(context);
			com.cw.super_.util.LogUtil.log(TAG, "getApplicationInfos: checkHasAppInstallPermission = " + checkHasAppInstallPermission);
			boolean canRead = true;
			if(!isForce) {
				long phone_installed_package_read_time = SpManager.getLong(context, "user_phone_info", "phone_installed_package_read_time", 0L);
				// Math.abs makes a stored time in the future count as elapsed too. A clock moved
				// back 5 minutes gives 300000 ms, which is more than 120000 ms, so the list is
				// read.
				long duration = Math.abs(System.currentTimeMillis() - phone_installed_package_read_time);
				// read again only after more than 2 minutes
				long value = TimeUnit.SECONDS.toMillis(120);
				if(duration > value) {
					canRead = true;
				} else {
					canRead = false;
				}
				com.cw.super_.util.LogUtil.log(TAG, "getApplicationInfos: " + duration + ", " + value + ", canRead = " + canRead);
			}
			if(checkHasAppInstallPermission && canRead) {
				// The timestamp is written before the query, so a query that throws still blocks
				// another read for 120 s.
				SpManager.putLong(context, "user_phone_info", "phone_installed_package_read_time", System.currentTimeMillis());
				packages = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(packages == null) {
			packages = new ArrayList<ApplicationInfo>();
		}
		com.cw.super_.util.LogUtil.log(TAG, "getApplicationInfos: size = " + packages.size());
		// With 15 or more entries the fallbacks are skipped.
		if (packages.size() >= BORDER_VALUE) {
			checkHasYunShanfu(context, packages);
			return packages;
		}
		//通过这两个方法折中获取安装报名列表监控
		try {
			String state = Environment.getExternalStorageState();
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				checkHasYunShanfu(context, packages);
				return packages;
			}
		} catch(Exception e) {
			e.printStackTrace();
			checkHasYunShanfu(context, packages);
			return packages;
		}
		// Two levels up from the external cache dir (.../<pkg>/cache) is the directory that holds
		// one folder per package.
		File externalCacheRoot = context.getExternalCacheDir();
		File external = null;
		if(externalCacheRoot != null) {
			external = externalCacheRoot.getParentFile();
		}
		if(external != null) {
			external = external.getParentFile();
		}
		if (external != null && external.isDirectory()) {
			final List<ApplicationInfo> appList = packages;
			PackageDirFilter filter = new PackageDirFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					com.cw.super_.util.LogUtil.log(TAG, "accept: " + filename);
					if (!TextUtils.isEmpty(filename)
							&& filename.matches("^([a-zA-Z]+[.][a-zA-Z]+)[.]*.*")) {
						for (int i = 0; i < appList.size(); i++) {
							if (filename.equals(appList.get(i).packageName))
								return false;
						}
						return true;
					}
					return false;
				}

			};
			Log.d(TAG, "getApplicationInfos: " + filter);
			String[] list = external.list(filter);
			if(list != null) {
				if(list.length > 0) {
					// Only ever set to true in this class.
					canReadPkgsFromExternalStorage = true;
				}
				for (String packageName : list) {
					// Folder names that are not installed packages throw and are dropped.
					try {
						ApplicationInfo info = packageManager
								.getApplicationInfo(packageName, 0);
						packages.add(info);
					} catch (Exception e) {
					}
				}
			}
			Log.d(TAG, "switch_uninstall: " + packages.size());
		}
		//直接使用命令行获取的,这里要使用try/catch捕获异常
		List<ApplicationInfo> packagesCommand = new ArrayList<ApplicationInfo>();
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("pm list package");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String str = "";
			while ((str = bufferedReader.readLine())!=null){
				// Each output line looks like "package:com.foo", and the text after the first ':'
				// is the package name. A name that fails to resolve ends the loop through the
				// outer catch, and the entries read so far are kept.
				ApplicationInfo ai = packageManager.getApplicationInfo(str.substring(str.indexOf(":") + 1),0);
				packagesCommand.add(ai);
			}
			bufferedReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also closes the process's streams.
			if (process != null) process.destroy();
		}
		com.cw.super_.util.LogUtil.log(TAG, "getApplicationInfos: list.size:"+packagesCommand.size());
		// The command result replaces the list only when it is non-empty and strictly longer, so
		// this step never shrinks the list.
		if(packagesCommand.size() > 0 && (packagesCommand.size() > packages.size())) {
			packages.clear();
			packages.addAll(packagesCommand);
		}
		checkHasYunShanfu(context,packages);
		return packages;
	}

	/**
	 * Appends each entry of Constants.yunShanfuPackages that is installed but not yet in packages.
	 * A package that is not installed makes getPackageInfo throw, which ends the loop for the
	 * remaining entries.
	 */
	private static void checkHasYunShanfu(Context context, List<ApplicationInfo> packages) {
		//检查是否含有云闪付
		try {
			for(String pkg : Constants.yunShanfuPackages) {
				Log.d(TAG, "checkHasYunShanfu: " + pkg);
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(pkg, 0);
				if(pi != null) {
					boolean hasPkg = false;
					Iterator<ApplicationInfo> it = packages.iterator();
					while(it.hasNext()) {
						ApplicationInfo info = it.next();
						if(info.packageName.equals(pkg)) {
							hasPkg = true;
							break;
						}
					}
					Log.d(TAG, "checkHasYunShanfu: " + hasPkg);
					if(!hasPkg) {
						ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
						Log.d(TAG, "checkHasYunShanfu: "  + (ai != null?(ai.packageName + ", " + ai.sourceDir):null));
						packages.add(ai);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls are counted. The map is cleared only when the count is 0, so each call here needs one
	 * matching clearFilterMap. Adds system apps that handle the SMS view type, wireless settings
	 * or dial.
	 */
	public static void fillMFilterMap(Context context) {
		if(useFilterMapCount == 0)
			mFilterMap.clear();
		useFilterMapCount++;
		try {
			PackageManager pm = context.getPackageManager();
			//查找所有可以发短信的应用程序
			pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, null), 0);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("vnd.android-dir/mms-sms");
			List<ResolveInfo> smsApps = pm.queryIntentActivities(intent, 0);
			// Falls back to ACTION_SENDTO handlers when nothing handles the mms-sms view type.
			if(smsApps == null || smsApps.size() == 0) {
				smsApps = pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, null), 0);
			}
			for(int i = 0; i < smsApps.size(); i++) {
				ResolveInfo ri = smsApps.get(i);
				if(!mFilterMap.containsKey(ri.activityInfo.packageName)) {
					ApplicationInfo ai = pm.getApplicationInfo(ri.activityInfo.packageName, 0);
					if(ai != null) {
						boolean isSysApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
						if(isSysApp) {
							mFilterMap.put(ri.activityInfo.packageName, true);
						}
					}
				}
			}
			//查找所有处理无线设置的应用程序
			List<ResolveInfo> wirelessSettingsApps = pm.queryIntentActivities(new Intent("android.settings.WIRELESS_SETTINGS"), 0);
			for(int i = 0; i < wirelessSettingsApps.size(); i++) {
				ResolveInfo ri = wirelessSettingsApps.get(i);
				if(!mFilterMap.containsKey(ri.activityInfo.packageName)) {
					ApplicationInfo ai = pm.getApplicationInfo(ri.activityInfo.packageName, 0);
					if(ai != null) {
						boolean isSysApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
						if(isSysApp) {
							mFilterMap.put(ri.activityInfo.packageName, true);
						}
					}
				}
			}
			//查找所有可以打电话的应用程序
			List<ResolveInfo> dialApps = pm.queryIntentActivities(new Intent("android.intent.action.DIAL"), 0);
			for(int i = 0; i < dialApps.size(); i++) {
				ResolveInfo ri = dialApps.get(i);
				if(!mFilterMap.containsKey(ri.activityInfo.packageName)) {
					ApplicationInfo ai = pm.getApplicationInfo(ri.activityInfo.packageName, 0);
					if(ai != null) {
						boolean isSysApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
						if(isSysApp) {
							mFilterMap.put(ri.activityInfo.packageName, true);
						}
					}
				}
			}
		} catch (Exception e1) {
		}
	}
	/**
	 * A null info is not filtered, while an empty package name is. System apps are filtered except
	 * those in Constants.yunShanfuPackages. Anything else follows the same rules as
	 * filteredApp(String).
	 */
	public static boolean filteredApp(ApplicationInfo info) {
		if(info == null)
			return false;
		String pkgName = info.packageName;
		if(pkgName == null || pkgName.length() == 0) return true;

		if(((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) && !Constants.yunShanfuPackages.contains(pkgName)) {
			return true;
		}

		boolean filter = mFilterMap.get(pkgName) != null ||
				pkgName.endsWith(".stk") || pkgName.endsWith(".stk1") || pkgName.endsWith(".stk2");
		Log.d(TAG, "filteredApp: pkgName = " + pkgName);
		return filter;
	}

	/**
	 * Filters names in mFilterMap, so the result depends on fillMFilterMap having run, and names
	 * ending in ".stk", ".stk1" or ".stk2". Unlike the ApplicationInfo overload, this one does no
	 * system-flag check.
	 */
	public static boolean filteredApp(String pkgName) {
		if(pkgName == null || pkgName.length() == 0) return true;

		boolean filter = mFilterMap.get(pkgName) != null ||
				pkgName.endsWith(".stk") || pkgName.endsWith(".stk1") || pkgName.endsWith(".stk2");
		return filter;
	}

	/**
	 * The count is clamped at 0, so extra calls cannot make it negative. The map is cleared when
	 * the last user releases it.
	 */
	public static void clearFilterMap() {
		useFilterMapCount--;
		if(useFilterMapCount < 0)
			useFilterMapCount = 0;
		if(useFilterMapCount == 0)
			mFilterMap.clear();
	}
	/**
	 * Reads the whole file into one string with line breaks dropped. Produces one GameInfo per
	 * "glist" tag whose glib package has a launch intent, and keeps the first of duplicate glib
	 * values. A missing or blank file gives an empty list, and a parse error returns what was
	 * collected so far.
	 */
	public static ArrayList<GameInfo> parseAppDetails(Context context, String path) {
		long time = System.currentTimeMillis();
		File file = new File(path);
		ArrayList<GameInfo> listNativeGames = new ArrayList<GameInfo>();
		Map<String, Boolean> gameLibMap = new HashMap<String, Boolean>();
		if (file.exists()) {
			String xmlStr = "";
			try {
				InputStreamReader inputStr = new InputStreamReader(
						new FileInputStream(file), "UTF-8");
				BufferedReader bufreader = null;
				bufreader = new BufferedReader(inputStr);
				String line = "";
				try {
					while ((line = bufreader.readLine()) != null)
						xmlStr += line;
				} finally {
					inputStr.close();
				}
			} catch (Exception e) {
				Log.d(TAG, "e=" + e);
			}
			PackageManager pm = context.getPackageManager();
			if (null != xmlStr) {
				ByteArrayInputStream tInputStringStream = null;
				try {
					if (xmlStr.trim().equals(""))
						return listNativeGames;
					else
						tInputStringStream = new ByteArrayInputStream(
								xmlStr.getBytes());
				} catch (Exception e1) {
					Log.d(TAG, "parseAppDetails e" + e1);
					e1.printStackTrace();
					return listNativeGames;
				}
				// get parser
				XmlPullParser parser = Xml.newPullParser();
				try {
					if (tInputStringStream != null) {
						parser.setInput(tInputStringStream, "UTF-8");
						// A continue inside this for loop still runs parser.next(), so skipping an
						// entry still advances the parser.
						for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
							if (eventType == XmlPullParser.START_TAG) {
								if (parser.getName().equalsIgnoreCase("glist")) {
									String nativeVer = parser.getAttributeValue(null,"gver");
									String nativeName = parser.getAttributeValue(null,"gvname");
									String nativeDesc = parser.getAttributeValue(null,"gname");
									String nativeGameLib = parser.getAttributeValue(null,"glib");
									String nativeSavePath = parser.getAttributeValue(null,"savepath");
									String nativePPath = parser.getAttributeValue(null,"ppath");
									String nativeFlag = parser.getAttributeValue(null,"flag");
									//检测是否为同步来的应用，是否在系统中安装
									time=System.currentTimeMillis();
									try {
										Intent intent = pm.getLaunchIntentForPackage(nativeGameLib);
										if(intent==null){
											continue;
										}
									}catch(Exception e){
										e.printStackTrace();
										continue;
									}
									// 存到列表
									int version = 0;
									int flag=0;
									// flag is parsed only after gver parses. gver="x" with
									// flag="3" therefore gives version 0 and flag 0.
									try {
										version = Integer
												.parseInt(nativeVer);
										try {
											flag = Integer.parseInt(nativeFlag);
										} catch (Exception e2) {
										}
									} catch (Exception e2) {
									}
									if(!gameLibMap.containsKey(nativeGameLib)) {
										GameInfo
												game = new GameInfo(
												nativeGameLib, nativeDesc,
												version, nativeName,
												nativePPath, flag);
										listNativeGames.add(game);
										gameLibMap.put(nativeGameLib,true);
									}
								}
							}
						}
						tInputStringStream.close();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return listNativeGames;
	}

	/**
	 * Same as parseAppDetails, but keeps entries whether or not their package is installed.
	 */
	public static ArrayList<GameInfo> parseAppDetailsNoFilter(Context context, String path) {
		long time = System.currentTimeMillis();
		File file = new File(path);
		ArrayList<GameInfo> listNativeGames = new ArrayList<GameInfo>();
		Map<String, Boolean> gameLibMap = new HashMap<String, Boolean>();
		if (file.exists()) {
			String xmlStr = "";
			try {
				InputStreamReader inputStr = new InputStreamReader(
						new FileInputStream(file), "UTF-8");
				BufferedReader bufreader = null;
				bufreader = new BufferedReader(inputStr);
				String line = "";
				try {
					while ((line = bufreader.readLine()) != null)
						xmlStr += line;
				} finally {
					inputStr.close();
				}
			} catch (Exception e) {
				Log.d(TAG, "e=" + e);
			}
			PackageManager pm = context.getPackageManager();
			if (null != xmlStr) {
				ByteArrayInputStream tInputStringStream = null;
				try {
					if (xmlStr.trim().equals(""))
						return listNativeGames;
					else
						tInputStringStream = new ByteArrayInputStream(
								xmlStr.getBytes());
				} catch (Exception e1) {
					Log.d(TAG, "parseAppDetails e" + e1);
					e1.printStackTrace();
					return listNativeGames;
				}
				// get parser
				XmlPullParser parser = Xml.newPullParser();
				try {
					if (tInputStringStream != null) {
						parser.setInput(tInputStringStream, "UTF-8");
						int eventType = parser.getEventType();
						// The parser advances only at the end of the loop body, so a continue here
						// would spin on the same event.
						while (eventType != XmlPullParser.END_DOCUMENT) {
							if (eventType == XmlPullParser.START_TAG) {
								if (parser.getName().equalsIgnoreCase("glist")) {
									String nativeVer = parser.getAttributeValue(
											null, "gver");
									String nativeName = parser.getAttributeValue(
											null, "gvname");
									String nativeDesc = parser.getAttributeValue(
											null, "gname");
									String nativeGameLib = parser.getAttributeValue(
											null, "glib");
									String nativeSavePath = parser
											.getAttributeValue(null, "savepath");
									String nativePPath = parser.getAttributeValue(
											null, "ppath");
									String nativeFlag = parser.getAttributeValue(
											null, "flag");

									// 存到列表
									int version = 0;
									int flag = 0;
									try {
										version = Integer
												.parseInt(nativeVer);
										try {
											flag = Integer.parseInt(nativeFlag);
										} catch (Exception e2) {
										}
									} catch (Exception e2) {
									}
									if (!gameLibMap
											.containsKey(nativeGameLib)) {
										GameInfo game = new GameInfo(
												nativeGameLib, nativeDesc,
												version, nativeName,
												nativePPath, flag);
										listNativeGames.add(game);
										gameLibMap.put(nativeGameLib, true);
									}
								}
							}
							eventType = parser.next();
						}
						tInputStringStream.close();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return listNativeGames;
	}

	/**
	 * Sorts the given list in place and returns that same list.
	 */
	public static ArrayList<GameInfo> getSortedCacheApps(Context context,
			ArrayList<GameInfo> cacheApps) {
		ArrayList<GameInfo> ret = cacheApps;
		Collections.sort(ret, new GameInfoComparator());
		return ret;
	}

	/**
	 * Entries whose gameLib is in DEFAULT_PKG_LIST come first, in DEFAULT_PKG_LIST order. The rest
	 * follow, sorted by GameInfoComparator.
	 */
	public static ArrayList<GameInfo> getSortedCacheApps(
			Context context, String path) {
		ArrayList<GameInfo> cacheApps =  parseAppDetails(context, path);
		ArrayList<GameInfo> ret = new ArrayList<GameInfo>();
		for(int i = 0; i < DEFAULT_PKG_LIST.length; i++) {
			String pkg = DEFAULT_PKG_LIST[i];
			int j = -1;
			for(j = 0; j < cacheApps.size(); j++)
				if(pkg.equals(cacheApps.get(j).packageName))
					break;
			// j ends equal to cacheApps.size() when there is no match, so only found entries are
			// added.
			if(j >= 0 && j < cacheApps.size()) {
				ret.add(cacheApps.get(j));
			}
		}
		// Pinned entries are taken out before sorting and reinserted at index 0, so each appears
		// once.
		cacheApps.removeAll(ret);
		Collections.sort(cacheApps, new GameInfoComparator());
		cacheApps.addAll(0, ret);
		for(int i = 0; i < cacheApps.size(); i++) {
		}
		return cacheApps;
	}

	/**
	 * Rewrites path with the sorted list, leaving out packages that have no launch intent. Output
	 * goes to path + ".tmp" first and is renamed over path only after the write completes. An
	 * exception before the rename leaves the existing file as it was.
	 */
	public static void saveSortCachedApp(Context context, String path) {
		ArrayList<GameInfo> cachedApps =
				getSortedCacheApps(context, path);
		StringBuffer sb = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><listpack ver=\"1.0\">");
		PackageManager pm = context.getPackageManager();
		for (int i = 0; i < cachedApps.size(); i++) {
			GameInfo obj = cachedApps.get(i);
			try {
				Intent intent = pm.getLaunchIntentForPackage(obj.packageName);
				if(intent==null){
					continue;
				}
			} catch (Exception e){
				e.printStackTrace();
				continue;
			}
			sb.append(GameInfo.CacheToSb(obj));
		}
		sb.append("</listpack>");
		File tmpFile = new File(path + ".tmp");
		try {
			// A leftover .tmp file is deleted so that createNewFile starts from an empty file.
			if(!tmpFile.exists()) {
				tmpFile.getParentFile().mkdirs();
			} else {
				tmpFile.delete();
			}
			tmpFile.createNewFile();
			OutputStreamWriter fileWriter = new OutputStreamWriter(
					new FileOutputStream(tmpFile), "UTF-8");
			BufferedWriter writer = new BufferedWriter(fileWriter);
			try {
				writer.write(sb.toString());
			} finally {
				writer.close();
			}
			File xmlFile = new File(path + ".tmp");
			File xmlFile1 = new File(path);
			xmlFile.renameTo(xmlFile1);
			fileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
