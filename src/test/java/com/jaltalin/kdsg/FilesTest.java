/*
 * Tests the checks and settings scpay takes from files and installed apps: IsNeedUpdateVersion
 * starts a cheat-tool check whose dialog is posted to the UI thread later, isPlayVideo and
 * PlayVideo follow common/video/isPlayVideo.ini, and getSDKConfig, getMoneyByIndex and
 * getUserCenterMenuMSG give the values checked last. Tests set the scene with write and install
 * before calling scpay.
 */
package com.jaltalin.kdsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

/** Cheat-tool check, launch video, settings the engine reads. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private kdsg game;
    /**
     * Paths below are appended with no separator, so this path ends in one.
     */
    private String root;

    @Before
    public void startGame() {
        game = Game.play();
        root = scpay.scGetResourcesPath();
    }

    private void write(String path, String text) {
        // writeSDFile creates no folders, so the parents are made first.
        new File(root + path).getParentFile().mkdirs();
        FileManage.writeSDFile(root + path, text);
    }

    /** Installs an app with this label and process name, running or not. */
    private void install(String label, String process, boolean running) {
        PackageInfo info = new PackageInfo();
        info.packageName = process;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = process;
        info.applicationInfo.processName = process;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(game.getPackageManager()).installPackage(info);
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
        // A tool that is not running leaves the game's own process as the only one listed, since
        // setProcesses replaces the whole list.
        proc.processName = running ? process : game.getPackageName();
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(proc));
    }

    /** The check runs on its own thread and posts its dialog to the UI thread. */
    private AlertDialog check() throws InterruptedException {
        // The check answers 0 at once and goes on in the background.
        assertEquals(0, scpay.IsNeedUpdateVersion());
        // Up to 20 rounds of 50 ms, about 1 s, idling the main looper each round so a posted
        // dialog gets shown; null after that means none came.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowAlertDialog.getLatestAlertDialog() != null) {
                break;
            }
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void runningCheatToolFromAssetListShowsExitDialog() throws Exception {
        // The message quotes the running process and the app's label.
        install("烧饼修改器 3.0", "com.sb.tool", true);
        AlertDialog dialog = check();
        assertEquals("游戏检查到com.sb.tool进程正在运行，请关闭或卸载 烧饼修改器 3.0 应用程序，重新启动游戏！",
                shadowOf(dialog).getMessage().toString());
        // Not cancelable, so Back or a touch outside cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void installedProcessFromSdListShowsUninstallDialog() throws Exception {
        // These lists hold quoted names split by commas; com.speed.hack is the second process
        // name, and being installed is enough here though it is not running.
        write("common/ani/plist/hainiuappini", "\"变速器\"");
        write("common/ani/plist/hainiuProcessini", "\"com.other\",\"com.speed.hack\"");
        install("烧饼修改器", "com.speed.hack", false);
        assertEquals("请卸载游戏辅助工具！重新启动游戏", shadowOf(check()).getMessage().toString());
    }

    @Test
    public void noCheatToolShowsNothing() throws Exception {
        install("计算器", "com.calc", true);
        // A running app on no list gives no dialog, so check waits the full second and returns
        // null.
        assertNull(check());
    }

    @Test
    public void launchVideoPlaysOnceUnlessIniSaysTwo() {
        write("common/video/isPlayVideo.ini", "isPlayVideo=\"1\"");
        // The ini asks for the video but the mp4 does not exist yet, so 0.
        assertEquals(0, scpay.isPlayVideo());
        write("common/video/launchvideo.mp4", "");
        // Any file at that path counts, even an empty one.
        assertEquals(1, scpay.isPlayVideo());

        scpay.ScPlayVideo();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PlayVideo.class.getName(), intent.getComponent().getClassName());
        // Registers a 1000 ms length for that path so the shadow MediaPlayer can prepare and play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(root + "common/video/launchvideo.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        PlayVideo video = Robolectric.buildActivity(PlayVideo.class, intent).setup().get();
        SurfaceView surface = video.findViewById(R.id.mSurfaceView);
        video.surfaceCreated(surface.getHolder());
        MediaPlayer first = ReflectionHelpers.getField(video, "mMediaPlayer");
        video.surfaceCreated(surface.getHolder());     // back from the background
        // The first player was released when the surface was made again, so two players never run
        // at once.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // 2 s is past the 1000 ms length, so completion fires and PlayVideo finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(video.isFinishing());
        // Finishing rewrites the ini from "1" to "0", so the video plays only once.
        assertEquals("isPlayVideo=\"0\"", FileManage.readSDFile(root + "common/video/isPlayVideo.ini"));
        assertEquals(0, scpay.isPlayVideo());

        write("common/video/isPlayVideo.ini", "isPlayVideo=\"2\"");
        assertEquals(2, scpay.isPlayVideo());
        // With "2" the finish step leaves the ini as it is, so the setting holds for later starts.
        scpay.processPlayVideoFinish();
        assertEquals(2, scpay.isPlayVideo());
    }

    @Test
    public void settingsTheEngineReads() {
        // With no loginAnimationConfig.ini index 3 gives 0; the ini written below turns it to 1.
        assertEquals(0, scpay.getSDKConfig(3));
        write("common/config/loginAnimationConfig.ini", "isShowLoginAnimation=\"1\"");
        assertEquals(1, scpay.getSDKConfig(3));
        assertEquals(1, scpay.getSDKConfig(1));
        assertEquals(-1, scpay.getSDKConfig(2));
        assertEquals(100, scpay.getMoneyByIndex(4));
        assertEquals(10, scpay.getMoneyByIndex(9));
        assertEquals("切换账号", scpay.getUserCenterMenuMSG(1));
        // Index 3 gives a single space, not an empty string.
        assertEquals(" ", scpay.getUserCenterMenuMSG(3));
    }
}
