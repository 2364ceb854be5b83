/*
 * Stand-in for the GameBegin sign-in and payment SDK, which no registry serves. It signs in one
 * account per device with tokens it issues itself, answers every charge unpaid, hands its track
 * calls on to GBTracker, and keeps what the game gives it so that it can be seen.
 */
package com.dorsator.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorsator.sdk.ui.ExitDialogListener;
import com.dorsator.sdk.webdialog.ChargeDialogListener;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class GameBegin {

    // Tracking backends; one left null is skipped by GBTracker.
    public static String appsFlyerConfig;
    public static AppEventsLogger facebookLogger;
    public static String configTyrantdb;

    // The newest version of the app that the update server holds; none unless set.
    public static String serverVersion;

    public static String language;
    public static List<Object> exitDialog;
    public static final List<String> lifecycle = new ArrayList<String>();

    private static GameBegin instance;

    private final Context context;
    private final String gameId;
    // userId -> the token issued at its latest login
    private final Map<String, String> tokens = new HashMap<String, String>();

    public GBListener logoutListener;
    public String floatMenu;
    public int gameReadyCount;
    public Map<String, String> played;
    public String lastCharge;

    protected GameBegin(Context context, String gameId) {
        this.context = context;
        this.gameId = gameId;
    }

    public static GameBegin getInstance(Context context, String gameId, String sdkSecret, int platform, String ip,
            boolean isDebug, boolean printLog) {
        if (TextUtils.isEmpty(gameId)) {
            return null;
        }
        SDKUtil.printLog = printLog;
        appsFlyerConfig = gameId;
        facebookLogger = AppEventsLogger.newLogger(context);
        configTyrantdb = gameId;
        instance = new GameBegin(context, gameId);
        return instance;
    }

    // Asked by the game's server: did this SDK issue the token to the user for that game?
    public static boolean isTokenIssued(String gameId, String userId, String token) {
        return instance != null && instance.gameId.equals(gameId) && token != null
                && token.equals(instance.tokens.get(userId));
    }

    public void openLogin(Context ctx, GBListener listener) {
        SharedPreferences account = ctx.getSharedPreferences("gamebegin_account", Context.MODE_PRIVATE);
        int uid = account.getInt("uid", 0);
        if (uid == 0) {
            uid = 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
            account.edit().putInt("uid", uid).commit();
        }
        String token = UUID.randomUUID().toString();
        tokens.put(String.valueOf(uid), token);
        GBTracker.login(ctx);
        listener.afterLogin(uid, "guest" + uid, token);
    }

    public void openLogout(Context ctx) {
        tokens.clear();
        if (logoutListener != null) {
            logoutListener.afterLogout();
        }
    }

    public void setLogoutListener(GBListener listener) {
        logoutListener = listener;
    }

    public void charge(String productId, int count, String orderNo, ChargeDialogListener listener) {
        lastCharge = productId + " " + count + " " + orderNo;
        listener.afterClose(bill(productId, count, orderNo));
    }

    // Billing is not rebuilt here: every charge closes unpaid.
    protected String bill(String productId, int count, String orderNo) {
        return "-1";
    }

    public void checkUpdate(Context ctx, GBListener listener) {
        String installed = null;
        try {
            installed = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            SDKUtil.log("checkUpdate: " + e);
        }
        listener.afterCheckUpload(serverVersion != null && !serverVersion.equals(installed));
    }

    public static void initExitDialog(String title, String message, String ok, ExitDialogListener okListener,
            String cancel, ExitDialogListener cancelListener) {
        exitDialog = Arrays.<Object>asList(title, message, ok, okListener, cancel, cancelListener);
    }

    public void floatMenuOn(int x, int y) {
        floatMenu = "on at " + x + "," + y;
    }

    public void floatMenuOff() {
        floatMenu = "off";
    }

    public void gameReady(Context ctx) {
        gameReadyCount++;
    }

    public void play(Activity activity, Map<String, String> playInfo) {
        played = playInfo;
    }

    public static void setLanguage(String lang) {
        language = lang;
    }

    public void trackCreation(String role) {
        GBTracker.creation(context, role);
    }

    public void trackLevel(int level) {
        GBTracker.level(context, level);
    }

    public void trackUpdate(String updateType) {
        GBTracker.update(context, updateType);
    }

    public void trackPurchaseClick(String product, String money, String virtualMoney) {
        GBTracker.purchaseClick(context, product, money, virtualMoney);
    }

    public void trackPurchaseSuccess(String product, String money, String virtualMoney) {
        GBTracker.purchaseSuccess(context, product, money, virtualMoney);
    }

    public void trackEvent(String eventName, Map<String, Object> eventValues) {
        GBTracker.event(context, eventName, eventValues);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycle.add("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onStart(Activity activity) {
        lifecycle.add("onStart");
    }

    public static void onResume(Activity activity) {
        lifecycle.add("onResume");
    }

    public static void onPause(Activity activity) {
        lifecycle.add("onPause");
    }

    public static void onStop(Activity activity) {
        lifecycle.add("onStop");
    }

    public static void onDestroy(Activity activity) {
        lifecycle.add("onDestroy");
    }
}
