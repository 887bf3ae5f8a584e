// Stand-in for the channel SDK (sign-in, billing, player info, exit), which can't be had here.
package com.flamingo.sdk.access;

public class GPApiFactory {
    private static final IGPApi api = new GPApi();

    public static IGPApi getGPApi() {
        return api;
    }
}
