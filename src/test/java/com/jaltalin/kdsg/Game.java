/*
 * Drives start-up as Android would: start launches kdsg and builds PrivacyPolicyActivity from the
 * intent kdsg passed to startActivityForResult, answer taps a button and feeds the consent's
 * result to kdsg.onActivityResult, and play does both with the accept button. Tests that call
 * scpay go through play first.
 */
package com.jaltalin.kdsg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Starts the game the way Android does, and answers its consent dialog. */
final class Game {
    private Game() {
    }

    /** Launches kdsg and opens the consent dialog it asks for. */
    static PrivacyPolicyActivity start() {
        kdsg game = Robolectric.buildActivity(kdsg.class).setup().get();
        Intent consent = shadowOf(game).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PrivacyPolicyActivity.class, consent).setup().get();
    }

    /** Taps a consent button and hands its result back to kdsg. */
    static void answer(PrivacyPolicyActivity consent, int buttonId) {
        consent.findViewById(buttonId).performClick();
        ShadowActivity shadow = shadowOf(consent);
        // Robolectric finds the request code by matching this intent to the one kdsg started, so
        // it must name the same class.
        shadowOf(kdsg.instance).receiveResult(new Intent(kdsg.instance, PrivacyPolicyActivity.class),
                shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    /** kdsg, started and past consent. */
    static kdsg play() {
        answer(start(), R.id.guest_just_beging_game);
        return kdsg.instance;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the call and gives what it printed, the engine stand-in's words included. */
    static String printed(Runnable call) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            call.run();
            // Idled inside the capture so output from posted work is caught too; System.out is
            // restored even if the call throws.
            idle();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }
}
