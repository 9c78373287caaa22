/*
 * Carries no data: both this class and its nested DataBean are empty.
 */
package com.torsarix.nui.yhsuper.bean;

/**
 * Recommended news of the main screen.
 */
public class RecommendNewsBean {
    public static class DataBean {
    }
}
