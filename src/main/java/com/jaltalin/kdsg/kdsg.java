/*
 * Loading the class loads the native library "game"; onCreate stores the activity in instance,
 * which other classes read, and starts PrivacyPolicyActivity for a result whose answer either lets
 * scpay.initSDK run or ends the process. Back goes to scpay's exit prompt.
 */
package com.jaltalin.kdsg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher activity. Loads the engine, then asks for consent before the game goes on.
 */
public class kdsg extends Activity {
    public static kdsg instance;

    private static final int REQUEST_PRIVACY = 1000;

    static {
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        Intent intent = new Intent();
        intent.setClass(this, PrivacyPolicyActivity.class);
        startActivityForResult(intent, REQUEST_PRIVACY);
    }

    /**
     * PrivacyPolicyActivity answers 2000 with the boolean extra "privacy".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PRIVACY || resultCode != 2000) {
            return;
        }
        // A result without the "privacy" extra counts as a refusal and kills the process.
        if (data.getBooleanExtra("privacy", false)) {
            scpay.initSDK();
        } else {
            scpay.killProcess();
        }
    }

    @Override
    public void onBackPressed() {
        scpay.offlinePramptDialog();
    }
}
