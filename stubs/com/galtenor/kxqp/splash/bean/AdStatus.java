// Stand-in for the splash-ad SDK's load states (no ads are loaded here).
package com.galtenor.kxqp.splash.bean;

public enum AdStatus {
    WAITING, LOAD_SUCCESS
}
