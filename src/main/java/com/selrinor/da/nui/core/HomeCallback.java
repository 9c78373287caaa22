package com.selrinor.da.nui.core;

/**
 * Callback type of the main screen's home field.
 */
public interface HomeCallback {
}
