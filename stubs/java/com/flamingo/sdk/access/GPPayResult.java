// Stand-in for the channel SDK (sign-in, billing, player info, exit), which can't be had here.
package com.flamingo.sdk.access;

public class GPPayResult {
    public int mErrCode;

    public GPPayResult(int mErrCode) {
        this.mErrCode = mErrCode;
    }
}
