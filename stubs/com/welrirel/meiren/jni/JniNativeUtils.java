/*
 * Stand-in for the game's native library (C++ in the real game, reached through JNI). It keeps
 * what the Java side tells it; its login check asks GameBegin, as the game's server does, whether
 * it issued the token, and answers the current SDK tool.
 */
package com.welrirel.meiren.jni;

import com.dorsator.sdk.GameBegin;
import com.welrirel.meiren.sdk.SDKUtils;

import java.util.ArrayList;
import java.util.List;

public class JniNativeUtils {

    // The game's own flag: true until the player has chosen a language.
    public static boolean firstStartGame = false;
    public static final List<String> told = new ArrayList<String>();

    public static boolean isFristStartGame() {
        return firstStartGame;
    }

    public static void sdkLoginCheck(String url, String gameId, String userId, String token) {
        told.add("sdkLoginCheck " + url + " " + gameId + " " + userId);
        SDKUtils.getInstance().getSDKTool().sdkLoginCheckCallback(GameBegin.isTokenIssued(gameId, userId, token));
    }

    public static void loginSuccess(String userId, String userName, String session, String extra) {
        told.add("loginSuccess " + userId + " " + userName + " " + session + " " + extra);
    }

    public static void logoutSuccess() {
        told.add("logoutSuccess");
    }

    public static void payResultCallback(int result) {
        told.add("payResultCallback " + result);
    }
}
