// Stand-in for the statistics SDK, which can't be had here: it logs each event instead of sending it.
package com.jaltalin.SCStsSdk;

import android.content.Context;
import android.util.Log;

public class SCStatistics {
    private static final String TAG = "SCStatistics";
    private static SCStatistics s_instance = null;
    private String setup;
    private SCStsDelegate delegate;

    public static SCStatistics sharedInstance() {
        if (s_instance == null) {
            s_instance = new SCStatistics();
        }
        return s_instance;
    }

    /** Answers SCStsInitResult(0) when a context and a partner are given, else 1. */
    public void init(Context context, String partner, String channel, String sdkver, String clientver,
            String appname, SCStsDelegate delegate) {
        this.delegate = delegate;
        if (context == null || partner == null || partner.length() == 0) {
            setup = null;
            delegate.SCStsInitResult(1);
            return;
        }
        setup = "partner=" + partner + " channel=" + channel + " sdkver=" + sdkver + " clientver=" + clientver
                + " appname=" + appname;
        delegate.SCStsInitResult(0);
    }

    /** Answers SCStsSendResult(0), or 1 before a good init. */
    public void submitStatistics(String msgHead, String jsonData, boolean bStore) {
        if (setup == null) {
            Log.i(TAG, "not initialised, dropped " + msgHead);
            if (delegate != null) {
                delegate.SCStsSendResult(1);
            }
            return;
        }
        Log.i(TAG, "event " + msgHead + " " + jsonData + " (" + setup + ")");
        delegate.SCStsSendResult(0);
    }
}
