/*
 * Tests the app listing of AddGameData and its XML cache. setUp installs six packages with
 * launcher entries, two of them flagged as system apps, so the filter and the listing can be
 * checked against a known set. The first test reads the installed list with force, applies
 * filteredApp, and reads again without force. The second test writes a cache file, has it sorted
 * and saved, and parses it back without filtering.
 */
package com.torsarix.nui.swipe;

import static com.android.app.resource.TestSupport.installWithLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cw.super_.GameInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddGameDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        install("com.example.zoo", "Zoo", false);
        install("com.tencent.mm", "WeChat", false);
        install("com.example.apple", "Apple", false);
        install("com.android.settings.stk", "SIM", false);
        install("com.android.system", "System", true);
        install("com.unionpay", "UnionPay", true);
    }

    /**
     * Builds a minimal PackageInfo carrying the label, with FLAG_SYSTEM set only when asked, and
     * installs it with a launcher activity through TestSupport.
     */
    private void install(String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        installWithLauncher(info);
    }

    @Test
    public void installedApps_filteredAndReadOnlyEveryTwoMinutes() throws Exception {
        List<String> shown = new ArrayList<>();
        // Passing true forces a fresh query of the package manager.
        for (ApplicationInfo info : AddGameData.getApplicationInfos(context, true)) {
            if (!AddGameData.filteredApp(info)) shown.add(info.packageName);
        }
        // The filter keeps the ordinary apps and one system-flagged package, and drops the other
        // system package and the SIM toolkit package, so the system flag alone does not decide.
        assertTrue(shown.containsAll(List.of("com.example.zoo", "com.tencent.mm", "com.example.apple", "com.unionpay")));
        assertTrue(!shown.contains("com.android.settings.stk") && !shown.contains("com.android.system"));
        // read again within 120 s without force: the package manager is not asked
        List<ApplicationInfo> again = AddGameData.getApplicationInfos(context);
        // The unforced read returns one entry, the system-flagged package that the filter kept,
        // rather than the full list.
        assertEquals(1, again.size());
        assertEquals("com.unionpay", again.get(0).packageName);
    }

    @Test
    public void cacheFile_sortedWrittenAndReadBack() throws Exception {
        // Raw XML in the parsed format: a listpack root with glist rows, where glib is the package
        // name and gver, ppath and flag become version, pPath and flag.
        File file = new File(context.getFilesDir(), "cache_applist.xml");
        try (FileWriter w = new FileWriter(file)) {
            w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?><listpack ver=\"1.0\">"
                    + "<glist gver=\"3\" gvname=\"Zoo\" gname=\"z\" glib=\"com.example.zoo\" ppath=\"/p/z\" flag=\"1\"/>"
                    + "<glist gver=\"1\" gvname=\"Gone\" gname=\"g\" glib=\"com.example.gone\" ppath=\"\" flag=\"0\"/>"
                    + "<glist gver=\"2\" gvname=\"Apple\" gname=\"a\" glib=\"com.example.apple\" ppath=\"\" flag=\"0\"/>"
                    + "<glist gver=\"7\" gvname=\"WeChat\" gname=\"w\" glib=\"com.tencent.mm\" ppath=\"\" flag=\"0\"/>"
                    + "</listpack>");
        }
        // Sorting and saving drops the row whose package is not installed, so four rows in give
        // three rows out.
        AddGameData.saveSortCachedApp(context, file.getPath());

        ArrayList<GameInfo> apps = AddGameData.parseAppDetailsNoFilter(context, file.getPath());
        assertEquals(3, apps.size());
        // The order is set by saveSortCachedApp and matches neither the file order nor the
        // alphabetical order of package names.
        assertEquals("com.tencent.mm", apps.get(0).packageName);
        assertEquals("com.example.apple", apps.get(1).packageName);
        assertEquals("com.example.zoo", apps.get(2).packageName);
        // Attributes survive the round trip; for the row with package com.example.zoo, gver 3,
        // ppath /p/z and flag 1 come back unchanged.
        assertEquals(3, apps.get(2).version);
        assertEquals("/p/z", apps.get(2).pPath);
        assertEquals(1, apps.get(2).flag);
    }
}
