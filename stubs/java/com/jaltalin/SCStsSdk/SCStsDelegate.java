// Stand-in for the statistics SDK, which can't be had here.
package com.jaltalin.SCStsSdk;

/** 0: done; 1: failed. */
public interface SCStsDelegate {
    void SCStsSendResult(int nResult);

    void SCStsInitResult(int nResult);
}
