/*
 * A walk-through with no assertions: it echoes the Android log to the console, drives the consent
 * screens as a user would, then calls scpay as the engine does and prints each answer, so it only
 * fails when a call throws.
 */
package com.jaltalin.kdsg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: `mvn -B test -Dtest=StartKdsg`. Android launches kdsg, the user reads the consent text,
 * opens the user agreement, closes it and agrees; then it makes a few of the calls the engine makes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartKdsg {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        PrivacyPolicyActivity consent = Game.start();
        TextView text = consent.findViewById(R.id.tv_binding_text);
        System.out.println("== consent dialog ==\n" + text.getText() + "\n[拒绝] [同意]");

        Spanned spanned = (Spanned) text.getText();
        // The first clickable span is the user agreement link.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        Intent link = shadowOf(consent).getNextStartedActivity();
        // The viewer is built from the very intent the link started.
        UserProtocolActivity viewer = Robolectric.buildActivity(UserProtocolActivity.class, link).setup().get();
        System.out.println("== tapped 《用户协议》: " + ((TextView) viewer.findViewById(R.id.protocol_top_title)).getText()
                + " (" + link.getStringExtra("url") + ") ==");
        viewer.findViewById(R.id.protocol_comfirm_btn).performClick();

        System.out.println("== tapped 确定, then 同意 ==");
        Game.answer(consent, R.id.guest_just_beging_game);

        System.out.println("== engine: IsNeedUpdateVersion ==");
        scpay.IsNeedUpdateVersion();
        // The check runs on another thread, so 500 ms are given before idling shows any dialog it
        // posted.
        Thread.sleep(500);
        Game.idle();
        System.out.println(ShadowAlertDialog.getLatestAlertDialog() == null ? "no cheat tool found"
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        System.out.println("== engine: login ==");
        scpay.login();
        // Idled so the login's posted work and callbacks run before the state is read.
        Game.idle();
        System.out.println("scIsLogin: " + scpay.scIsLogin());

        System.out.println("== engine: gwPay ==");
        // Reuses ChannelSdkTest's order at price 6.
        scpay.gwPay(ChannelSdkTest.ORDER, 6);

        System.out.println("== engine: scCheckBindAccount ==");
        System.out.println("answer: " + scpay.scCheckBindAccount("guanyu", "secret", "3"));
    }
}
