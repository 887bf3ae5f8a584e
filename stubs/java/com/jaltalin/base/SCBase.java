// Stand-in for the studio's base library, which can't be had here.
package com.jaltalin.base;

import android.content.Context;
import android.os.Build;

public class SCBase {

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }
}
