/*
 * Static bridge between the game's native code and the IGPApi SDK, plus a few device, dialog,
 * clipboard and config-file helpers, all built around the shared activity kdsg.instance. initSDK
 * reads app keys from manifest meta-data into static fields and initializes the SDK. After that,
 * login asks the SDK to sign in, and mUserObsv forwards the returned uin and token to the native
 * EnterGame. gwPay turns a JSON order into a purchase, and scSDKStatistics turns a JSON event into
 * a player-info upload. Exit requests go through adExitGame to the SDK's exit dialog, whose
 * observer ends the process when the player confirms. initSDK must run before purchases, because
 * m_logintype is only filled there.
 */
package com.jaltalin.kdsg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.jaltalin.SCStsSdk.SCStatistics;
import com.jaltalin.SCStsSdk.SCStsDelegate;
import com.jaltalin.base.SCBase;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class scpay {
    private static boolean isLogOut = false;

    private static String szData;
    public static final String TAG = "Sanguo";
    /**
     * One SDK handle, obtained when the class loads and shared by every login, purchase, upload
     * and exit call below.
     */
    public static IGPApi mIGPApi = GPApiFactory.getGPApi();
    private static String m_appid = "";
    private static String m_appkey = "";
    private static String m_cpid = "";
    private static String m_logintype = "";
    private static String m_notifyurl = "";
    private static String m_perPayExeInfo;
    private static float m_perPayPrice;
    private static String mOpenId = "";
    private static String registerRet = "";
    public static boolean isInit = false;
    /**
     * Acts only on mErrCode 0, passing the SDK's uin, token and platform type to native EnterGame.
     * Any other code is dropped silently, so a failed login leaves the game waiting for the next
     * login call.
     */
    private static IGPUserObsv mUserObsv = new IGPUserObsv() {

        @Override
        public void onFinish(final GPUserResult gpUserResult) {
            if (gpUserResult.mErrCode == 0) {
                Log.i(TAG, "loginToken received");
                Log.i(TAG, "LoginUin" + mIGPApi.getLoginUin());
                EnterGame(mIGPApi.getLoginUin(), mIGPApi.getLoginToken(), scCmwap.getAppPlatformType());
            }
        }
    };
    /**
     * Only logs the init result. The four known codes mean success, network error, config error
     * and update needed; nothing here blocks later calls when init fails.
     */
    private static IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
        @Override
        public void onInitFinish(GPSDKInitResult initResult) {
            Log.i(TAG,"GPSDKInitResult mInitErrCode: "+initResult.mInitErrCode);
            switch (initResult.mInitErrCode) {
                case 0:
                    Log.i(TAG, "初始化回调:初始化成功");
                    break;
                case 1:
                    Log.i(TAG, "初始化回调:初始化网络错误");
                    break;
                case 2:
                    Log.i(TAG, "初始化回调:初始化配置错误");
                    break;
                case 3:
                    Log.i(TAG, "初始化回调:游戏需要更新");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The SDK may report upload results off the UI thread, so the log is posted to the activity's
     * UI thread; success is judged by mResultCode 0.
     */
    private static IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {
        @Override
        public void onUploadFinish(final GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
            kdsg.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (gpUploadPlayerInfoResult.mResultCode == 0) {
                        Log.i(TAG, "上报数据回调:成功");
                    } else {
                        Log.i(TAG, "上报数据回调:失败");
                    }
                }
            });
        }
    };
    /**
     * Code 1 means the player confirmed exit, codes 6 and 7 mean the dialog failed or was closed,
     * and every other code is ignored.
     */
    private static IGPExitObsv mExitObsv = new IGPExitObsv() {
        @Override
        public void onExitFinish(GPExitResult exitResult) {
            switch (exitResult.mResultCode) {
                case 1:
                    Log.i(TAG, "退出回调:调用退出游戏，请执行退出逻辑");
                    // Sends the user to the home screen before System.exit, so the task is not
                    // left visible while the process ends.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    kdsg.instance.startActivity(intent);
                    System.exit(0);
                    break;
                case 6:
                    Log.i(TAG, "退出回调:调用退出弹框失败");
                    break;
                case 7:
                    Log.i(TAG, "退出回调:调用关闭退出弹框");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Null results are skipped; every other result is only logged through showPayResult and is not
     * reported back to native code.
     */
    private static IGPPayObsv mPayObsv = new IGPPayObsv() {
        @Override
        public void onPayFinish(GPPayResult payResult) {
            if(payResult!=null){
                showPayResult(payResult);
            }

        }
    };

    /**
     * Native root for the relative resource paths used by the config and video checks below.
     */
    public static native String scGetResourcesPath();

    /**
     * Native entry point that receives the login result; it is called only from mUserObsv on
     * success.
     */
    private static native void EnterGame(String loginUin, String loginToken, int appPlatformType);

    /**
     * Several public entry points here, including this one, are kept as no-ops or fixed return
     * values so that native callers find them.
     */
    public static void scPayInit() {
        return;
    }

    public static void scSetSDKID(String sdkID) {
        return;
    }

    /**
     * Stores the value in szData; no other method shown reads it.
     */
    public static void scSetExpandData(String expandData) {
        szData = expandData;
    }

    public static int BeOpenPlatformWindow() {
        return 0;
    }

    public static int BePlatformRecharge() {
        return 0;
    }

    /**
     * Maps each SDK payment code to a log line; unlisted codes log the whole result through
     * toString for diagnosis.
     */
    static void showPayResult(final GPPayResult payResult) {
        switch (payResult.mErrCode) {
            case 1000:
                Log.i(TAG, "支付回调:其他错误");
                break;
            case -2:
                Log.i(TAG, "支付回调:参数错误");
                break;
            case -1:
                Log.i(TAG,"支付回调:无登陆");
                break;
            case 0:
                Log.i(TAG,"支付回调:购买成功");
                break;
            case 1:
                Log.i(TAG,"支付回调:用户被限制");
                break;
            case 2:
                Log.i(TAG,"支付回调:余额不足");
                break;
            case 3:
                Log.i(TAG,"支付回调:该订单已经完成");
                break;
            case 4:
                Log.i(TAG,"支付回调:用户取消");
                break;
            case 5:
                Log.i(TAG,"支付回调:服务器错误");
                break;
            case 6:
                Log.i(TAG,"支付回调:后台正在轮循购买");
                break;
            case 7:
                Log.i(TAG,"支付回调:后台购买成功");
                break;
            case 8:
                Log.i(TAG,"支付回调:后台购买超时");
                break;
            case 9:
                Log.i(TAG,"支付回调:登录态失效");
                break;
            default:
                Log.i(TAG,"支付回调:未知错误 "+payResult.toString());
                break;
        }
    }

    /**
     * Posts initSDK to the UI thread, so native code can call it from any thread.
     */
    public static void scInitSDKNew() {
        kdsg.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initSDK();
            }
        });
    }

    /**
     * If any of the five meta-data keys is missing, getString returns null and the substring call
     * throws. The catch then skips initSdk entirely, leaving the SDK uninitialized and the m_
     * fields partly filled.
     */
    public static void initSDK() {
        Log.i(TAG, "initSDK");
        try {
            ApplicationInfo appInfo = kdsg.instance.getPackageManager().getApplicationInfo(kdsg.instance.getPackageName(),
                    PackageManager.GET_META_DATA);

            // Each meta-data value has its first character dropped before use, so a stored value
            // "Xabc" becomes "abc".
            m_appid = appInfo.metaData.getString("com.jaltalin.android.kdsg.appid").substring(1);

            m_cpid = appInfo.metaData.getString("com.jaltalin.android.kdsg.cpid").substring(1);

            m_appkey = appInfo.metaData.getString("com.jaltalin.android.kdsg.appkey").substring(1);

            m_logintype = appInfo.metaData.getString("com.jaltalin.android.kdsg.logintype").substring(1);

            m_notifyurl = appInfo.metaData.getString("com.jaltalin.android.kdsg.notifyurl").substring(1);

            Log.i(TAG, "initSDK m_appid is " + m_appid);

            // Only the app id and app key reach the SDK; cpid, logintype and notifyurl are kept
            // for other uses, and of those only logintype is read (in gwPay).
            mIGPApi.initSdk(kdsg.instance, m_appid, m_appkey, mInitObsv);
            // On SDK-side logout, native code returns to the main screen first, then login runs
            // again. That second login is still subject to the isValidHits debounce and can be
            // dropped if another login ran within three seconds.
            mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                @Override
                public void onSdkLogout() {
                    scReturnMain();
                    login();
                }

                @Override
                public void onSdkSwitchAccount() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throttled through isValidHits, then posted to the UI thread, where the SDK login is started
     * with mUserObsv as the result receiver.
     */
    public static void login() {
        Log.i(TAG, "login is run");
        // A rejected hit returns silently, so the caller gets no sign that the login was skipped.
        if (!isValidHits()) {
            return;
        }
        kdsg.instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.i(TAG, "login is run");
                mIGPApi.login(kdsg.instance.getApplication(), mUserObsv);
            }
        });
    }

    /**
     * Finishes the activity, then kills its own pid, so no exit callback or cleanup after this
     * line runs.
     */
    public static void killProcess() {
    kdsg.instance.finish();
    System.gc();
    android.os.Process.killProcess(android.os.Process.myPid());
}

    /**
     * The account, password and dialog flag are ignored; this only posts login, which posts the
     * SDK call once more.
     */
    public static void scPayLogin(String account, final String password, final int nIsShowDialog){
        kdsg.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                login();
            }
        });
    }

    protected static long lastClickTime;

    // Debounce: accepts at most one hit every 3 seconds
    protected static boolean isValidHits() {
        // lastClickTime starts at 0, so the first call always passes. After a hit at time T, calls
        // up to T+3000 ms inclusive are refused, and the next accepted one resets the window.
        if (System.currentTimeMillis() - lastClickTime > 3000) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Always reports a fixed "0 0 0 " prefix followed by the platform type, whatever the real
     * login state is.
     */
    public static String scIsLogin() {
        return "0 0 0 " + scCmwap.getAppPlatformType();
    }

    /**
     * Runs the process checks for their side effects and always answers 0 to the caller.
     */
    public static int IsNeedUpdateVersion() {
        AndroidProcessManage.init();
        AndroidProcessManage.checkKillAppNameIsRunning();
        return 0;
    }

    public static void scEnterGame(final String strRoleId, final String strRoleName, final String strLevel,
            final String serverName, final int nServerId, int nGameId, int idAccount) {
        kdsg.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void switchAccount(){
    }

    public static void logout() {
    }

    private static native void scReturnMain();

    public static int isMobile() {
        return 1;
    }

    public static void ScAppVersionUpdate() {

    }

    /**
     * Endpoint that scCheckBindAccount posts its form-encoded bind request to.
     */
    private static final String CHECK_BIND_URL = "https://service.example/api/transfer_account.php";

    /**
     * Concatenates lines without separators, so "a\nb" becomes "ab". A read error ends the loop
     * and returns whatever was read before it.
     */
    private static String convertToString(InputStream inputStream) {
        StringBuffer string = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                string.append(line);
            }
        } catch (Exception e) {

        }

        return string.toString();
    }

    /**
     * Every key below is fetched with getString, so a missing key throws JSONException. The catch
     * then aborts the whole purchase without calling buy or notifying the caller.
     */
    public static void gwPay(final String payInfo, final int price) {
        try {
            JSONObject info = new JSONObject(payInfo);

            String userId = info.getString("userId");
            String userName = info.getString("userName");
            String userLevel = info.getString("userLevel");
            String serverName = info.getString("serverName");
            String serverId = info.getString("serverId");
            String gameId = info.getString("gameID");
            String accountId = info.getString("accountId");
            String itemName = info.getString("itemName");
            String itemDes = info.getString("itemDes");
            // These values are unused, but the lookups still make productId and VIP required keys.
            info.getString("productId");
            String giftId = info.getString("giftId");
            info.getString("VIP");
            // The int price becomes a float as-is, for example 6 becomes 6.0, and it is sent
            // unchanged as the item price.
            m_perPayPrice = price;
            // Built as id fields joined by "_", with the millisecond clock appended to userLevel
            // without a separator. For example, level "10" and clock 123456 end in "_10123456".
            // The same string is used as both the serial number and the reserved field.
            m_perPayExeInfo = gameId + "_" + serverId + "_" + accountId + "_" + m_logintype + "_" + giftId + "_" + userLevel + System.currentTimeMillis();
            GPSDKGamePayment gamePayment = new GPSDKGamePayment();
            gamePayment.mItemName = itemName; //商品名
            gamePayment.mPaymentDes = itemDes; //商品描述
            gamePayment.mItemPrice = m_perPayPrice; //商品价值
            gamePayment.mItemCount = 1; //购买的数量
            gamePayment.mCurrentActivity = kdsg.instance; //当前Activity
            gamePayment.mSerialNumber = m_perPayExeInfo; //流水号
            gamePayment.mItemId = giftId; //商品id
            gamePayment.mReserved = m_perPayExeInfo;
            gamePayment.mPlayerId = userId;//游戏角色id
            gamePayment.mPlayerNickName = userName;//游戏角色名称
            gamePayment.mServerId = serverId;//服务器的id
            gamePayment.mServerName = serverName;//服务器名称
            gamePayment.mRate = 10.0f;//游戏币兑换人民币的比例
            Log.e(TAG, gamePayment.mReserved);
            mIGPApi.buy(gamePayment,mPayObsv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUserLevel(int level) {
        return;
    }

    private static void showInToast(final String sText) {
        kdsg.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(kdsg.instance, sText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts registerRet at a failure text, then posts the account, password and id. The delegate
     * replaces registerRet with "0" on code "0", or with the server msg on any other code.
     */
    public static String scCheckBindAccount(String act, String passwd, String statistic_account_id) {
        registerRet = "数据异常";
        // Each field is URL-encoded as UTF-8, so characters such as & or = in a password cannot
        // split the form body.
        String urlData = "bind_account=" + formEncode(act) + "&passwd=" + formEncode(passwd) + "&account_id=" + formEncode(statistic_account_id);
        SCHttp.sharedInstance().HttpPost(CHECK_BIND_URL, urlData, new SCHttpDelegate() {
            @Override
            public void Success(int nResponseCode, InputStream inputStream) {
                String response = convertToString(inputStream);
                try {
                    JSONObject result = new JSONObject(response);
                    String code = result.getString("code");
                    String msg = result.getString("msg");
                    // Success is signaled by returning the string "0" itself; any other code
                    // returns the server's message text in its place.
                    if (code.equals("0")) {
                        registerRet = code;
                    } else {
                        registerRet = msg;
                    }
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }

            @Override
            public void Error(Exception e) {
                Log.i(TAG, e.toString());
            }
        });

        // Returns whatever registerRet holds at this moment, which is either the initial failure
        // text or a value the delegate already wrote.
        return registerRet;
    }

    /**
     * String.valueOf turns a null argument into the text "null", which is then encoded. The
     * unsupported-encoding fallback returns the raw text.
     */
    private static String formEncode(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Index 1 always gives 1, index 3 gives the login-animation flag, and any other index gives
     * -1.
     */
    public static int getSDKConfig(int nIndex) {
        int ret = -1;
        switch (nIndex) {
            case 1: {
                ret = 1;
                break;
            }
            case 3: {
                ret = getIsShowLoginAnimation();
                break;
            }
            default:
                break;
        }
        return ret;
    }

    /**
     * Returns 1 only when the config file exists and its first quoted value is exactly "1"; a
     * missing file, missing quotes or any other value gives 0.
     */
    public static int getIsShowLoginAnimation() {
        String nameCommonConfig = scGetResourcesPath() + "common/config/loginAnimationConfig.ini";
        boolean isCommonConfigExists = FileManage.fileIsExists(nameCommonConfig, false);
        if (!isCommonConfigExists)
        {
            return 0;
        }
        String readInfo = FileManage.readSDFile(nameCommonConfig);
        // Splitting on double quotes puts the first quoted value at index 1, so the text show="1"
        // yields ["show=", "1"] and returns 1.
        String[] elements = readInfo.split("\"");
        String strConfig = "0";
        if (elements.length > 1) {
            strConfig = elements[1];
        }
        if (strConfig.equals("1")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Indexes 1 to 6 are accepted but do nothing; every other index shows a "not yet available"
     * toast on the UI thread.
     */
    public static void scClickUserCenter(final int index){
        kdsg.instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (index) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        break;
                    default:
                        Toast.makeText(kdsg.instance, "功能暂未开放，尽情期待！", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    /**
     * Only indexes 1 and 2 have labels (switch account and switch server); all others return a
     * single space rather than an empty string.
     */
    public static String getUserCenterMenuMSG(int index){
        String sMsg = " ";
        switch (index) {
            case 2:
                sMsg = "切换服务器";
                break;
            case 1:
                sMsg = "切换账号";
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            default:
                break;
        }
        return sMsg;
    }

    /**
     * Maps a 0-to-8 index onto a fixed amount table, so index 4 gives 100. Out-of-range indexes
     * such as -1 or 9 fall back to the first amount, 10, instead of throwing.
     */
    public static int getMoneyByIndex(int index){
        int[] moneys = {10, 20, 30, 50, 100, 200, 300, 500,1000};
        if(index<0||index>8){
            return moneys[0];
        }

        return moneys[index];
    }
    /**
     * nStore is ignored; the submission always passes false as the third argument, on the UI
     * thread.
     */
    public static void scStatistics(final String msgHead,final String jsonData,final int nStore) {
        Log.i(TAG, "msgHead="+msgHead+",jsonData="+jsonData);
        kdsg.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SCStatistics.sharedInstance().submitStatistics(msgHead,jsonData,false);
            }
        });
    }

    /**
     * Init runs on the UI thread; its result is only printed, and send results are ignored.
     */
    public static void initStatistics(final String partner, final String channel, final String sdkver, final String clientver, final String appname) {
        Log.i(TAG, "initStatistics");
        kdsg.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SCStatistics.sharedInstance().init(kdsg.instance, partner, channel, sdkver, clientver, appname, new SCStsDelegate() {

                    @Override
                    public void SCStsSendResult(int nResult) {

                    }

                    @Override
                    public void SCStsInitResult(int nResult) {
                        switch (nResult) {
                            case 0:
                                System.out.println("scsts init success ");
                                break;
                            case 1:
                                System.out.println("gb________ scsts init error");
                                break;
                            default:
                                System.out.println("gb________ scsts init error");
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * As in gwPay, every fetched key is required, including the unused ones, and any parse failure
     * is logged and skips the upload.
     */
    public static void scSDKStatistics(String msgHead, String jsonData,int nStore){
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String serverId = jsonObject.getString("serverId");
            String serverName = jsonObject.getString("serverName");
            String userName = jsonObject.getString("userName");
            String userId = jsonObject.getString("userId");
            String userLevel = jsonObject.getString("userLevel");
            jsonObject.getString("role_create_time");
            String vipLevel = jsonObject.getString("vipLevel");
            String diamond = jsonObject.getString("emoney");
            jsonObject.getString("money");
            jsonObject.getString("accountId");

            GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo();
            playerInfo.mGameLevel = userLevel;//用户等级
            playerInfo.mPlayerId = userId; // 用户角色id
            playerInfo.mPlayerNickName = userName; //用户角色名
            playerInfo.mServerId =serverId; //服务器id
            playerInfo.mServerName = serverName; //服务器名
            // The emoney string must parse as a float; a value like "12a" throws
            // NumberFormatException, so no player info is sent.
            playerInfo.mBalance = Float.valueOf(diamond); //账户的游戏币
            playerInfo.mGameVipLevel = vipLevel;
            // CreateRole, LevUp and Login each set their own mType before uploading. A null
            // msgHead throws here and lands in the catch.
            if (msgHead.equals("CreateRole")){
                playerInfo.mType = 102;
                mIGPApi.uploadPlayerInfo(playerInfo,mGPUploadPlayerInfoObsv);
            }else if(msgHead.equals("LevUp")){
                playerInfo.mType = 101;
                mIGPApi.uploadPlayerInfo(playerInfo,mGPUploadPlayerInfoObsv);
            }else if(msgHead.equals("Login")){
                playerInfo.mType = 100;
                mIGPApi.uploadPlayerInfo(playerInfo,mGPUploadPlayerInfoObsv);
            }else{
                // Other event names still upload, but mType keeps whatever default GPSDKPlayerInfo
                // gives it.
                mIGPApi.uploadPlayerInfo(playerInfo,mGPUploadPlayerInfoObsv);
            }
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    public static String getDeviceModel() {
        return SCBase.getDeviceModel(kdsg.instance);
    }

    /**
     * Holds the most recent exit dialog, so repeated prompts are refused and setOfflinePromptMSG
     * can replace it.
     */
    public static Dialog dialog = null;

    /**
     * Does not post to the UI thread itself, so callers must already be on it to build and show
     * the dialog. A dialog that is already showing blocks a second one.
     */
    public static void offlinePramptDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // The native answer picks the text: 1 shows the still-counting message, and any other
        // value shows a plain exit confirmation.
        int ret = scOfflinePrompt();
        AlertDialog.Builder builder = new AlertDialog.Builder(kdsg.instance);
        if (ret == 1) {
            builder.setTitle("您还可以完成：");
            builder.setMessage("正在统计中。。。");
        } else {
            builder.setMessage("确定退出吗？");
            builder.setTitle("提示");
        }
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                scpay.adExitGame();
            }
        });

        builder.setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The shown dialog is kept so the guard above and setOfflinePromptMSG see it.
        dialog = builder.show();
    }

    public static native int scOfflinePrompt();

    /**
     * Returns early only when a dialog exists but is hidden. With no dialog at all, the posted
     * task returns at its own null check, so only a showing dialog is ever replaced.
     */
    public static void setOfflinePromptMSG(final String MSG) {
        if (dialog != null && !dialog.isShowing()) {
            return;
        }
        kdsg.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    return;
                }
                // The old dialog is dismissed and a new one built, because the message is changed
                // by rebuilding rather than by editing the shown dialog. The buttons are identical
                // to those in offlinePramptDialog.
                dialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(kdsg.instance);
                builder.setMessage(MSG);
                builder.setTitle("您还可以完成：");
                builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scpay.adExitGame();
                    }
                });

                builder.setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog = builder.show();
            }
        });
    }

    /**
     * Exiting goes through the SDK's exit flow; the process ends only if mExitObsv receives code
     * 1.
     */
    public static void adExitGame() {
        kdsg.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIGPApi.exit(mExitObsv);
            }
        });
    }

    /**
     * setScreenUnlock(0) adds no flag, so this amounts to finishing the activity and calling
     * System.exit.
     */
    public static void realExitGame() {
        setScreenUnlock(0);
        kdsg.instance.finish();
        System.exit(0);
    }

    /**
     * A nonzero value keeps the screen on. Zero changes nothing and never clears a flag set
     * earlier.
     */
    public static void setScreenUnlock(int nunlockScreen){
        if(nunlockScreen!=0){
            kdsg.instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The text is trimmed before copying, and the write runs on the UI thread. A null string
     * throws inside the posted task.
     */
    public static void setStringToClipboard(final String sString) {
        kdsg.instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) kdsg.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(sString.trim());
            }
        });
    }

    private static PowerManager.WakeLock wakeLock = null;

    private static native void sendPayLogToGameServer(String providePrice, int provideState, String sMemo);

    /**
     * Returns 0 unless both the launch video and its ini file exist; otherwise it returns 1 or 2
     * from the ini's first quoted value, and any other value gives 0.
     */
    public static byte isPlayVideo(){

        byte ret = 0;
        // A missing video file wins over the config, so a leftover ini cannot trigger playback.
        boolean fileExists = FileManage.fileIsExists(scGetResourcesPath() + "common/video/launchvideo.mp4", false);
        if (!fileExists) {
            return ret;
        }

        String nameCommonConfig = scGetResourcesPath() + "common/video/isPlayVideo.ini";
        boolean isCommonConfigExists = FileManage.fileIsExists(nameCommonConfig, false);
        if (!isCommonConfigExists)
        {
            return ret;
        }
        String readInfo = FileManage.readSDFile(nameCommonConfig);
        // Parsed the same way as the login-animation config, so isPlayVideo="2" gives 2.
        String[] elements = readInfo.split("\"");
        String strConfig = "0";
        if (elements.length > 1) {
            strConfig = elements[1];
        }
        if (strConfig.equals("1")) {
            ret = 1;
        } else if(strConfig.equals("2")) {
            ret = 2;
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * Both 1 and 2 start the PlayVideo activity; only 0 skips it.
     */
    public static void ScPlayVideo() {

        byte ps = isPlayVideo();
        if (ps<=0)
        {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(kdsg.instance, PlayVideo.class);
        kdsg.instance.startActivity(intent);
    }

    /**
     * Status 2 leaves the config untouched, so isPlayVideo keeps returning 2. Any other status
     * rewrites the file so the next check returns 0.
     */
    public static void processPlayVideoFinish(){
        byte status = isPlayVideo();
        if (status == 2) {
            return;
        }
        String nameCommonConfig = scGetResourcesPath() + "common/video/isPlayVideo.ini";
        boolean isCommonConfigExists = FileManage.fileIsExists(nameCommonConfig, false);
        if (!isCommonConfigExists)
        {
            return;
        }
        FileManage.deleteFolderFile(nameCommonConfig, false);

        // The rewritten text isPlayVideo="0" splits to ["isPlayVideo=", "0"], so after this
        // ScPlayVideo no longer starts the video.
        FileManage.writeSDFile(nameCommonConfig, "isPlayVideo=\"0\"");
    }

    public static void statisticalInterface(final String content, final int type) {
    }


}
