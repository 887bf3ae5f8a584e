// Stand-in for the channel SDK (sign-in, billing, player info, exit), which can't be had here.
package com.flamingo.sdk.access;

/** The player's data for uploadPlayerInfo; mType tells the event. */
public class GPSDKPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mBalance;
    public String mGameVipLevel;
}
