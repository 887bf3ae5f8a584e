/*
 * Robolectric tests of start-up, consent, the agreement viewer, the exit prompts and scpay's
 * device helpers; most begin from Game.start or Game.play and read results back through
 * Robolectric shadows, and logged is the log search the other tests share.
 */
package com.jaltalin.kdsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Start, consent, agreement viewer, exit, device helpers. */
@RunWith(RobolectricTestRunner.class)
public class KdsgTest {

    @Test
    public void startShowsConsentWithBlueUnderlinedLinks() {
        PrivacyPolicyActivity consent = Game.start();
        // The consent text is a Spanned, so its colour, underline and click spans can be read
        // back.
        Spanned text = (Spanned) ((TextView) consent.findViewById(R.id.tv_binding_text)).getText();
        for (String link : new String[] {"《用户协议》", "《隐私条款》"}) {
            int at = text.toString().indexOf(link);
            assertTrue(link, at > 0);
            // Spans are looked up over just the link's characters.
            ForegroundColorSpan[] colors = text.getSpans(at, at + link.length(), ForegroundColorSpan.class);
            // 0xff0000ff is opaque blue in ARGB.
            assertEquals(0xff0000ff, colors[0].getForegroundColor());
            assertEquals(1, text.getSpans(at, at + link.length(), UnderlineSpan.class).length);
        }
    }

    @Test
    public void acceptGoesOnWithSdkInit() {
        Game.answer(Game.start(), R.id.guest_just_beging_game);
        // Accepting keeps the launcher running, and initSDK logs the app id 100001.
        assertFalse(kdsg.instance.isFinishing());
        assertTrue(logged("initSDK m_appid is 100001"));
    }

    @Test
    public void declineExits() {
        Game.answer(Game.start(), R.id.guest_goto_binding);
        // The decline button ends kdsg and kills the process, as onActivityResult does when
        // "privacy" is false.
        assertTrue(kdsg.instance.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backOrATouchOutsideDoesNotCloseConsent() {
        PrivacyPolicyActivity consent = Game.start();
        // Back is tried both as key events and as a direct onBackPressed, and the touch lands
        // outside the window at (-50, -50); none of them may finish the consent.
        consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        consent.onBackPressed();
        consent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -50, -50, 0));
        assertFalse(consent.isFinishing());
    }

    @Test
    public void linksOpenAgreementViewer() {
        PrivacyPolicyActivity consent = Game.start();
        TextView view = consent.findViewById(R.id.tv_binding_text);
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Only the two bracketed titles are clickable.
        assertEquals(2, links.length);
        String[][] expected = {
                {"用户协议", "https://web.example/interface/website/userAgreement.php"},
                {"隐私条款", "https://web.example/interface/website/privacyPolicyPreferences.php"}};
        for (int i = 0; i < 2; i++) {
            // Each link starts UserProtocolActivity with its title and URL in the "title" and
            // "url" extras.
            links[i].onClick(view);
            Intent intent = shadowOf(consent).getNextStartedActivity();
            assertEquals(UserProtocolActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[i][0], intent.getStringExtra("title"));
            assertEquals(expected[i][1], intent.getStringExtra("url"));
        }

        UserProtocolActivity viewer = Robolectric.buildActivity(UserProtocolActivity.class,
                new Intent().putExtra("url", expected[0][1]).putExtra("title", expected[0][0])).setup().get();
        assertEquals("用户协议", ((TextView) viewer.findViewById(R.id.protocol_top_title)).getText().toString());
        WebView web = viewer.findViewById(R.id.wv_user_protocol_wv);
        assertEquals(expected[0][1], shadowOf(web).getLastLoadedUrl());
        // Building the viewer showed this LoadingDialog while the page loads.
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        // At 60 percent the spinner stays up; at 100 it is dismissed.
        assertTrue(loading.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(loading.isShowing());
        viewer.findViewById(R.id.protocol_comfirm_btn).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void consentShowsAndHidesLoading() {
        PrivacyPolicyActivity consent = Game.start();
        consent.showLoading();
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        consent.hideLoading();
        assertFalse(loading.isShowing());
    }

    @Test
    public void backAsksBeforeTheSdkExitDialog() {
        kdsg game = Game.play();
        game.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出吗？", shadowOf(prompt).getMessage().toString());
        // The first prompt's negative button only closes it, and the game keeps running.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Game.idle();
        assertFalse(prompt.isShowing());

        game.onBackPressed();
        // The message set after Back but before idling is the one the prompt shows, in place of
        // the default question.
        scpay.setOfflinePromptMSG("还有三个任务");
        Game.idle();
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("还有三个任务", shadowOf(prompt).getMessage().toString());
        // Confirming goes on to the SDK's own exit dialog, whose negative button only logs the
        // callback and keeps the game.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle();
        AlertDialog sdkExit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(sdkExit).getMessage().toString());
        sdkExit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Game.idle();
        assertTrue(logged("退出回调:调用关闭退出弹框"));
        assertFalse(game.isFinishing());
    }

    @Test
    public void deviceHelpers() {
        kdsg game = Game.play();
        scpay.setStringToClipboard("  邀请码 K7 \n");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace is trimmed and inner spaces kept, so "  邀请码 K7 \n"
        // becomes "邀请码 K7".
        assertEquals("邀请码 K7", clipboard.getText().toString());
        scpay.setScreenUnlock(1);
        // Argument 1 sets FLAG_KEEP_SCREEN_ON on the game's window.
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        scpay.scClickUserCenter(1);
        // Entry 1 shows no toast, while entry 9 gets a not-yet-open toast.
        assertNull(ShadowToast.getLatestToast());
        scpay.scClickUserCenter(9);
        assertEquals("功能暂未开放，尽情期待！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * True when any message in ShadowLog so far contains text as a substring, so callers pass
     * fragments of lines.
     */
    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
