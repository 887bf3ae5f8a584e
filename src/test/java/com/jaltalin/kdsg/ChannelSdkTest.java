/*
 * Robolectric tests of scpay's channel SDK calls, each begun past consent by Game.play; results
 * are read from the Android log through KdsgTest.logged or from the printed engine calls through
 * Game.printed.
 */
package com.jaltalin.kdsg;

import static com.jaltalin.kdsg.KdsgTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.flamingo.sdk.access.GPApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Channel SDK init, login, logout, payment, player info, statistics. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    /**
     * The order the engine hands to gwPay; the "VIP" key is tested for below, and the expected
     * serial 1_2_3_1_g4_5 draws on its values, such as giftId g4.
     */
    static final String ORDER = "{\"userId\":\"u7\",\"userName\":\"关羽\",\"userLevel\":\"5\","
            + "\"serverName\":\"一区\",\"serverId\":\"2\",\"gameID\":\"1\",\"accountId\":\"3\",\"itemName\":\"元宝\","
            + "\"itemDes\":\"60元宝\",\"productId\":\"p6\",\"giftId\":\"g4\",\"VIP\":\"0\"}";
    private static final String PLAYER = "{\"serverId\":\"2\",\"serverName\":\"一区\",\"userName\":\"关羽\","
            + "\"userId\":\"u7\",\"userLevel\":\"5\",\"role_create_time\":\"0\",\"vipLevel\":\"1\",\"emoney\":\"60\","
            + "\"money\":\"0\",\"accountId\":\"3\"}";

    @Before
    public void startGame() {
        Game.play();
        // scpay ignores a login too soon after lastClickTime, so zeroing it keeps one test's login
        // from blocking the next.
        scpay.lastClickTime = 0;
    }

    @Test
    public void initReadsManifestValues() {
        assertTrue(logged("initSdk appId=100001 ok=true"));
        assertTrue(logged("初始化回调:初始化成功"));
    }

    @Test
    public void loginEntersGameOncePerThreeSeconds() {
        String out = Game.printed(() -> {
            scpay.login();
            scpay.scPayLogin("", "", 0);
        });
        String uin = scpay.mIGPApi.getLoginUin();
        assertTrue(out, out.contains("engine: EnterGame uin=" + uin + " token=" + scpay.mIGPApi.getLoginToken()
                + " platformType=1"));
        // indexOf equals lastIndexOf only when EnterGame is printed exactly once, given the check
        // above found it.
        assertEquals(out, out.indexOf("EnterGame"), out.lastIndexOf("EnterGame"));
        assertEquals("0 0 0 1", scpay.scIsLogin());
    }

    @Test
    public void sdkLogoutReturnsToMainAndLogsInAgain() {
        scpay.login();
        final String firstToken = scpay.mIGPApi.getLoginToken();
        // Reset again so the login that the logout triggers is not dropped as too soon.
        scpay.lastClickTime = 0;
        String out = Game.printed(() -> ((GPApi) scpay.mIGPApi).logout());
        assertTrue(out, out.indexOf("engine: scReturnMain") < out.indexOf("engine: EnterGame"));
        // A new token shows the logout led to a fresh login rather than reusing the old session.
        assertFalse(firstToken.equals(scpay.mIGPApi.getLoginToken()));
    }

    @Test
    public void payBuildsOrderAndLogsUnpaidAnswer() {
        scpay.login();
        scpay.gwPay(ORDER, 6);
        assertTrue(logged("buy 元宝 price=6.0 serial=1_2_3_1_g4_5"));
        assertTrue(logged("支付回调:用户取消"));

        // Cleared so the check below sees only the second payment's log.
        ShadowLog.clear();
        // With the key spelt "vip" no purchase is logged, so the order must carry "VIP" exactly.
        scpay.gwPay(ORDER.replace("\"VIP\"", "\"vip\""), 6);
        assertFalse(logged("buy "));
    }

    @Test
    public void playerInfoIsTypedByMsgHead() {
        scpay.login();
        scpay.scSDKStatistics("CreateRole", PLAYER, 0);
        scpay.scSDKStatistics("LevUp", PLAYER, 0);
        scpay.scSDKStatistics("Login", PLAYER, 0);
        // Idled so work posted to the main thread has run before the log is read.
        Game.idle();
        // Each msgHead maps to a type: CreateRole 102, LevUp 101, Login 100.
        assertTrue(logged("uploadPlayerInfo type=102 player=u7 level=5 ok=true"));
        assertTrue(logged("uploadPlayerInfo type=101 player=u7"));
        assertTrue(logged("uploadPlayerInfo type=100 player=u7"));
        assertTrue(logged("上报数据回调:成功"));
    }

    @Test
    public void statisticsReachTheStatisticsSdk() {
        String out = Game.printed(() -> {
            scpay.initStatistics("jaltalin", "guopan", "1.0", "7.32", "kdsg");
            scpay.scStatistics("Login", "{\"userId\":\"u7\"}", 0);
        });
        assertTrue(out, out.contains("scsts init success"));
        // The first two initStatistics arguments come back as partner and channel in the event
        // line.
        assertTrue(logged("event Login {\"userId\":\"u7\"} (partner=jaltalin channel=guopan"));
    }
}
