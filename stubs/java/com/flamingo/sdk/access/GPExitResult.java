// Stand-in for the channel SDK (sign-in, billing, player info, exit), which can't be had here.
package com.flamingo.sdk.access;

public class GPExitResult {
    public int mResultCode;

    public GPExitResult(int mResultCode) {
        this.mResultCode = mResultCode;
    }
}
