/*
 * Lazily creates one fragment per main-screen tab and caches it in a process-wide singleton, so
 * repeated lookups return the same instance. clear() drops both, and the next lookups build new
 * ones.
 */
package com.cw.super_.common.support;

import com.cw.super_.ui.MainFragment;

/**
 * One fragment per main-screen tab, the same instance until clear(): 0 home, 1 mine.
 */
public class FragmentRouter {
    private static final FragmentRouter INSTANCE = new FragmentRouter();
    private final ContentFragment[] fragments = new ContentFragment[2];

    public static FragmentRouter getInstance() {
        return INSTANCE;
    }

    public synchronized ContentFragment getFragment(int position) {
        // Positions outside 0..1 return null instead of throwing.
        if (position < 0 || position >= fragments.length) {
            return null;
        }
        if (fragments[position] == null) {
            // Position 0 gets MainFragment, and the only other valid position, 1, gets
            // MineFragment.
            fragments[position] = position == 0 ? new MainFragment() : new MineFragment();
        }
        return fragments[position];
    }

    /**
     * The next getFragment call after this creates fresh instances.
     */
    public synchronized void clear() {
        fragments[0] = null;
        fragments[1] = null;
    }
}
