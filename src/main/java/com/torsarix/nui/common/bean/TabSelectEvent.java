/*
 * Holds what one tab of the tab bar needs: its position, title, and an icon and a colour for each
 * of its two states. Every value except showDot is final and set once in the constructor. Getters
 * return the normal or the selected value, and the caller picks one by the tab's state.
 */
package com.torsarix.nui.common.bean;

/**
 * One tab of the main screen's tab bar. Colours are ARGB values, icons drawable ids (0 = none).
 */
public class TabSelectEvent {
    private final int index;
    private final String title;
    private final int normalIcon;
    private final int selectedIcon;
    private final int normalColor;
    private final int selectedColor;
    private boolean showDot;

    /**
     * All six arguments after the title are plain ints, so order matters: both icons come before
     * both colours, and within each pair the normal value comes before the selected one.
     */
    public TabSelectEvent(int index, String title, int normalIcon, int selectedIcon,
                          int normalColor, int selectedColor) {
        this.index = index;
        this.title = title;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public boolean isShowDot() {
        return showDot;
    }
}
