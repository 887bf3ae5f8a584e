// Stand-in for the channel SDK (sign-in, billing, player info, exit), which can't be had here.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * The SDK's one IGPApi. Sign-in is a local guest account whose uin stays the same for the run,
 * with a new token at each login. Billing never takes money. logout() does what the SDK's own
 * menu does.
 */
public class GPApi implements IGPApi {
    private static final String TAG = "GPApi";
    private final String guestUin = String.valueOf(10000000 + new SecureRandom().nextInt(90000000));
    private Activity activity;
    private boolean initialized;
    private String loginToken;
    private IGPSDKInnerEventObserver innerEventObserver;

    @Override
    public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
        this.activity = activity;
        initialized = appId != null && appId.length() > 0 && appKey != null && appKey.length() > 0;
        Log.i(TAG, "initSdk appId=" + appId + " ok=" + initialized);
        obsv.onInitFinish(new GPSDKInitResult(initialized ? 0 : 2));
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        innerEventObserver = observer;
    }

    @Override
    public void login(Context context, IGPUserObsv obsv) {
        if (!initialized) {
            obsv.onFinish(new GPUserResult(1));
            return;
        }
        loginToken = UUID.randomUUID().toString();
        Log.i(TAG, "login guest uin=" + guestUin);
        obsv.onFinish(new GPUserResult(0));
    }

    @Override
    public String getLoginUin() {
        return loginToken == null ? "" : guestUin;
    }

    @Override
    public String getLoginToken() {
        return loginToken == null ? "" : loginToken;
    }

    /** What the user's logout in the SDK's own menu does. */
    public void logout() {
        loginToken = null;
        Log.i(TAG, "logout");
        if (innerEventObserver != null) {
            innerEventObserver.onSdkLogout();
        }
    }

    /** -2: no item or no price; -1: nobody logged in; else 4: the user cancels, nothing is paid. */
    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        int code = 4;
        if (payment.mItemId == null || payment.mItemId.length() == 0 || payment.mItemPrice <= 0) {
            code = -2;
        } else if (loginToken == null) {
            code = -1;
        }
        Log.i(TAG, "buy " + payment.mItemName + " price=" + payment.mItemPrice + " serial=" + payment.mSerialNumber + " -> " + code);
        obsv.onPayFinish(new GPPayResult(code));
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
        boolean ok = loginToken != null && playerInfo.mPlayerId != null && playerInfo.mPlayerId.length() > 0;
        Log.i(TAG, "uploadPlayerInfo type=" + playerInfo.mType + " player=" + playerInfo.mPlayerId + " level=" + playerInfo.mGameLevel + " ok=" + ok);
        obsv.onUploadFinish(new GPUploadPlayerInfoResult(ok ? 0 : 1));
    }

    /** 退出 answers 1, 取消 answers 7; 6 when there is no activity to show the dialog on. */
    @Override
    public void exit(final IGPExitObsv obsv) {
        if (activity == null) {
            obsv.onExitFinish(new GPExitResult(6));
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        obsv.onExitFinish(new GPExitResult(1));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        obsv.onExitFinish(new GPExitResult(7));
                    }
                })
                .setCancelable(false)
                .show();
    }
}
