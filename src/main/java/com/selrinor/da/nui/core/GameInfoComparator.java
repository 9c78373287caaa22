/*
 * Orders GameInfo by name, then by package name; a null name or package counts as an empty string.
 */
package com.selrinor.da.nui.core;

import com.cw.super_.GameInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/*按应用名排序（中文按拼音），名称相同再按包名*/
public class GameInfoComparator implements Comparator<GameInfo> {
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(GameInfo a, GameInfo b) {
        // An empty name sorts before any other. If both names are equal, the package name decides.
        int c = collator.compare(a.name == null ? "" : a.name, b.name == null ? "" : b.name);
        if (c != 0) return c;
        return (a.packageName == null ? "" : a.packageName).compareTo(b.packageName == null ? "" : b.packageName);
    }
}
