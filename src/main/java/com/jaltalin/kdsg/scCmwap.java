/*
 * Hands the engine a fixed platform type of 1, which reaches EnterGame as platformType=1.
 */
package com.jaltalin.kdsg;

public class scCmwap {
    // this build's platform (channel) type, handed to the engine
    private static final int APP_PLATFORM_TYPE = 1;

    public static int getAppPlatformType() {
        return APP_PLATFORM_TYPE;
    }
}
