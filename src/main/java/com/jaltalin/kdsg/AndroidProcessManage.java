/*
 * Reads app labels and process names from quoted entries in resource files, then checks them
 * against snapshots of running processes and installed apps. When one matches, it shows a dialog
 * that can only exit the game. init fills killAppName and m_killProcessName, and
 * checkKillAppNameIsRunning does nothing until init has set killAppName. The check starts on a
 * background thread, refreshes the snapshots through updateAndroidProcessInfo, and walks the app
 * names one by one by recursion. Once the app names are used up it walks the process names the
 * same way. All of this runs through static fields that every method shares.
 */
package com.jaltalin.kdsg;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class AndroidProcessManage {
    /**
     * These two are resolved once, when the class loads, so kdsg.instance must already be set
     * before the class is first touched.
     */
    private static ActivityManager mActivityManager =  (ActivityManager) kdsg.instance.getSystemService(Context.ACTIVITY_SERVICE);
    private static PackageManager mPackageManager = kdsg.instance.getApplicationContext().getPackageManager();
    /**
     * These snapshots stay null until updateAndroidProcessInfo runs; WhetherTheAppNameIsRunning
     * dereferences them inside its try block.
     */
    private static List<ActivityManager.RunningAppProcessInfo> androidProcessInfos = null;
    private static List<ApplicationInfo> allAppList =null;

    /**
     * killAppName is the label list built by init, and killAppNameIndex is the cursor that
     * showKillProcessMessage advances.
     */
    private static String[] killAppName = null;
    private static int killAppNameIndex = 0;

    /**
     * m_killProcessName is the process-name list, and m_killProcessNameIndex is the cursor that
     * showKillProcessMessageEx advances.
     */
    private static String[] m_killProcessName =null;
    private static int m_killProcessNameIndex = 0;

    /**
     * This field is written only on a match and cleared only by checkKillAppNameIsRunning, so it
     * holds the latest match since the check started.
     */
    private static ApplicationInfo applicationInfo =null;

    /**
     * Builds both lookup lists; it must be called again after the resource files change.
     */
    public static void init(){
        String hainiuapp = "";
        String hainiuappiniData = "";
        // The bundled assets file is read only when this file is missing or empty.
        hainiuappiniData = readSDFile(scpay.scGetResourcesPath() + "common/ani/plist/hainiuappini");
        String[] hainiuapplist = null;
        if (hainiuappiniData != null && hainiuappiniData.length() > 0) {
            // For example, the text "a","b" splits into "", a, "," and b, so the names sit at
            // indices 1 and 3.
            hainiuapplist = hainiuappiniData.split("\"");
        }else{
            hainiuappiniData = fromAssetsGetIni("common/ani/plist/appini");
            if (hainiuappiniData != null && hainiuappiniData.length() > 0) {
                hainiuapplist = hainiuappiniData.split("\"");
            }
        }

        String otherHainiuappiniData = "";
        String[] otherHainiuapplist = null;
        // Entries from newappini are appended after the first list, and this file has no asset
        // fallback.
        otherHainiuappiniData = readSDFile(scpay.scGetResourcesPath() + "common/ani/plist/newappini");
        if (otherHainiuappiniData != null && otherHainiuappiniData.length() > 0) {
            otherHainiuapplist = otherHainiuappiniData.split("\"");
        }

        // entries sit between double quotes, so only the odd indices hold names
        if (hainiuapplist != null) {
            int size = hainiuapplist.length;
            for (int i = 1; i < size; i += 2) {
                if (hainiuapplist[i].length() > 0) {
                    if (hainiuapp.length() > 0) {
                        hainiuapp += "_";
                    }
                    hainiuapp += hainiuapplist[i];
                }
            }
        }

        if (otherHainiuapplist != null) {
            int size = otherHainiuapplist.length;
            for (int i = 1; i < size; i += 2) {
                if (otherHainiuapplist[i].length() > 0) {
                    if (hainiuapp.length() > 0) {
                        hainiuapp += "_";
                    }
                    hainiuapp += otherHainiuapplist[i];
                }
            }
        }
        // Names are joined with "_" and split again, so a name that contains "_" becomes several
        // names. An empty result gives one empty name, which WhetherTheAppNameIsRunning rejects,
        // and the check then moves on to the process list.
        killAppName = hainiuapp.split("_");
        killAppNameIndex = 0;

        String hainiuProcess = "";
        String hainiuProcessiniData = "";
        hainiuProcessiniData = readSDFile(scpay.scGetResourcesPath() + "common/ani/plist/hainiuProcessini");
        String[] hainiuProcesslist = null;
        if (hainiuProcessiniData != null && hainiuProcessiniData.length() > 0) {
            hainiuProcesslist = hainiuProcessiniData.split("\"");
        }

        if (hainiuProcesslist != null) {
            int size = hainiuProcesslist.length;
            for (int i = 1; i < size; i += 2) {
                if (hainiuProcesslist[i].length() > 0) {
                    if (hainiuProcess.length() > 0) {
                        hainiuProcess += "_";
                    }
                    hainiuProcess += hainiuProcesslist[i];
                }
            }
        }
        // The same join-and-split rule applies here, so an empty list still has length 1.
        m_killProcessName = hainiuProcess.split("_");
        m_killProcessNameIndex = 0;
    }

    /**
     * This replaces both snapshots, and every later lookup reads these copies, not live system
     * state.
     */
    public static void updateAndroidProcessInfo(){
        if(androidProcessInfos != null){
            androidProcessInfos=null;
        }
        if(allAppList != null){
            allAppList =null;
        }

        androidProcessInfos = mActivityManager.getRunningAppProcesses();
        allAppList =  mPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        mPackageManager.getInstalledPackages(0);
    }

    /**
     * Picks the first installed app whose label contains appName, where an exact match is a
     * special case of indexOf. It then confirms that app by finding a running process with the
     * same processName. It returns the shared field, so a miss, an empty list or a caught
     * exception returns whatever match was stored before.
     */
    public static ApplicationInfo WhetherTheAppNameIsRunning(final String appName)
    {
        try {
            if(androidProcessInfos.size() > 0 && allAppList.size() >0 && appName != null && appName.length() > 0)
            {
                ApplicationInfo match = null;
                for (ApplicationInfo info : allAppList)
                {
                    // match is nulled at the end of every pass, so after the loop it is non-null
                    // only when break was hit.
                    match = info;
                    String label = info.loadLabel(mPackageManager).toString();
                    if(label!=null && label.length()>0)
                    {
                        if( label.equals(appName) || label.indexOf(appName) > -1)
                        {
                            break;
                        }
                    }
                    match = null;
                }

                // This loop is skipped in effect when match is null, because the condition checks
                // match on every pass.
                for (ActivityManager.RunningAppProcessInfo processInfo : androidProcessInfos) {
                    if(processInfo != null && match != null && match.processName.length() > 0 && processInfo.processName != null) {
                        if (match.processName.equals(processInfo.processName)) {
                            applicationInfo = match;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println(ex);
        }
        return applicationInfo;
    }

    /**
     * Kills by package name only after the label is confirmed running; an empty name or no match
     * does nothing.
     */
    public static void killAppNameProcess(String appName){
        if(appName != null && appName.length() > 0) {
            ApplicationInfo runningApp =  WhetherTheAppNameIsRunning(appName);
            if(runningApp != null ){
                String packageNameKill = runningApp.packageName;
                if(packageNameKill != null && packageNameKill.length() > 0) {
                    mActivityManager.killBackgroundProcesses(packageNameKill); // 这是杀进程 。
                }
            }
        }
    }

    /**
     * The index field, not the argument, drives the walk: on a miss the index advances and the
     * method recurses with the next name, so the recursion depth is at most the list length.
     */
    public static void showKillProcessMessageEx(final String processName){
        if(WhetherTheHaveAppProcess(processName))
        {
            // The dialog must be built on the UI thread, because this is reached from the
            // background thread started by checkKillAppNameIsRunning.
            kdsg.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message = "请卸载游戏辅助工具！重新启动游戏";
                    AlertDialog.Builder builder = new AlertDialog.Builder(kdsg.instance);
                    builder.setMessage(message);
                    // With cancel disabled and only a negative button, the dialog can only end by
                    // exiting the game.
                    builder.setCancelable(false);
                    builder.setTitle("提示");
                    builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(
                                DialogInterface dialog, int which) {
                            // Exit order: the screen lock flag is reset, the activity is finished,
                            // and then this app's own process is killed.
                            scpay.setScreenUnlock(0);
                            kdsg.instance.finish();
                            System.gc();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            return;
                        }
                    });
                    builder.show();
                }
            });
        }else{
            m_killProcessNameIndex += 1;
            if(m_killProcessNameIndex < m_killProcessName.length)
            {
                showKillProcessMessageEx(m_killProcessName[m_killProcessNameIndex]);
            }
        }
    }

    /**
     * Matches against installed apps, not running ones, so an app that is installed but stopped
     * still counts; a null processName returns false.
     */
    public static boolean WhetherTheHaveAppProcess(final String processName)
    {
        if(allAppList!= null && allAppList.size() >0 )
        {
            for (ApplicationInfo info : allAppList)
            {
                if(info!= null && processName != null && info.processName != null) {

                    String processNameTmp = info.processName;
                    if (processNameTmp.equals(processName) ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows the dialog for the first app name confirmed running; otherwise it advances
     * killAppNameIndex and recurses.
     */
    public static void showKillProcessMessage(String appName)
    {
        ApplicationInfo  runningApp= WhetherTheAppNameIsRunning(appName);
        if(runningApp != null )
        {
            kdsg.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String appNameTmp = "";
                    String message = "";
                    String processName = "";
                    // Reads the static field, which is the object that runningApp also refers to.
                    if(applicationInfo.processName != null && applicationInfo.processName.length() > 0 )
                    {
                        processName = applicationInfo.processName;
                        message = "游戏检查到" + processName;
                    }else {
                        message = "游戏检查到";
                    }
                    message +="进程正在运行，";
                    appNameTmp = applicationInfo.loadLabel(mPackageManager).toString();
                    if(appNameTmp != null && appNameTmp.length() > 0)
                    {
                        message += "请关闭或卸载 " + appNameTmp + " 应用程序，重新启动游戏！";
                    }else{
                        message += "请终止该进程！重新启动游戏";
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(kdsg.instance);
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setTitle("提示");
                    builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(
                                DialogInterface dialog, int which) {
                            scpay.setScreenUnlock(0);
                            kdsg.instance.finish();
                            System.gc();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            return;
                        }
                    });
                    builder.show();
                }
            });
        }else {
            killAppNameIndex += 1;
            // The recursion stays on the calling thread, so every remaining app name is checked
            // before any process-name check starts.
            if (killAppNameIndex < killAppName.length) {
                showKillProcessMessage(killAppName[killAppNameIndex]);
            }else{
                // all app names checked, continue with the process names
                m_killProcessNameIndex = 0;
                // This guard is needed because m_killProcessName comes from init; after init it
                // always has at least one entry.
                if(m_killProcessNameIndex < m_killProcessName.length) {
                    showKillProcessMessageEx(m_killProcessName[m_killProcessNameIndex]);
                }
            }
        }
    }

    public static void checkKillAppNameIsRunning()
    {
        try {
            // The package queries and the recursion run off the UI thread, and only the dialogs go
            // back to it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                	if(killAppName != null && killAppName.length> 0)
                	{
                		// Clearing the field first keeps a match from an earlier run from showing
                		// a dialog now.
                		applicationInfo = null;
                		updateAndroidProcessInfo();
                		killAppNameIndex = 0;
    	                showKillProcessMessage(killAppName[killAppNameIndex]);
                	}
                }
            }).start();//线程开启
        } catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * Returns "" for a missing or unreadable file. The contents are read with a single read of
     * available() bytes and decoded as UTF-8.
     */
    public static String readSDFile(String fileName){
        String fileData = "";
        File file = new File(fileName);
        try {
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                fileData = new String(buffer, "UTF-8");
                inputStream.close();
            } else {
                fileData = "";
            }
        } catch (FileNotFoundException e) {
            fileData = "";
            e.printStackTrace();
        } catch (IOException e) {
            fileData = "";
            e.printStackTrace();
        }

        return fileData;
    }

    /**
     * Returns "" when any exception is thrown while opening or reading the file.
     */
    public static String fromAssetsGetIni(String filename) {
        String str = "";
        try {
            OFileReader file = new OFileReader(filename);
            str = file.readFile();
            file.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return str;
    }
}
