/*
 * A base SDK tool that does nothing: every method has an empty body, and isUseVoice answers false.
 * SDKUtils can call any hook on it before a channel's subclass is installed. A subclass overrides
 * only the hooks it serves, and MainActivity forwards the activity lifecycle to the onX methods.
 */
package com.welrirel.meiren.sdk;

import android.content.Intent;

import com.welrirel.meiren.jni.ZxhdPayInfo;

/**
 * 游戏 SDK 工具的基类，各渠道的工具覆盖其中用到的接口，其余保持空实现
 */
public class MrwsSDKTool {

	// updateRoleInfo 的上报类型
	public static final int LOGIN_SUCESS = 1;
	public static final int CREATE_ROLE = 2;
	public static final int UPDATE_INFO = 3;

	public void init() {
	}

	public void showLoginView() {
	}

	public void sdkLoginCheckCallback(boolean isSuccess) {
	}

	public void loginWithLocalInfo() {
	}

	public void logout() {
	}

	public void doPay(ZxhdPayInfo payInfo) {
	}

	/**
	 * sendtype is one of LOGIN_SUCESS, CREATE_ROLE or UPDATE_INFO. GameBeginSDKTool tracks a role
	 * creation on CREATE_ROLE and a level on UPDATE_INFO.
	 */
	public void updateRoleInfo(int sendtype, int playerid, String rolename, int rolelevel, int viplevel, int serverid,
			String laborunion, String servername) {
	}

	/**
	 * A tool that does not override this reports no voice support.
	 */
	public boolean isUseVoice() {
		return false;
	}

	public void updateOnlinFinish() {
	}

	public void gameLoadingFinish() {
	}

	public void payStartNotify() {
	}

	public void payFinishNotify() {
	}

	public void chooseServerAction(int ServerId, String strUserId, String strUserName, String strUserLv,
			String strUserGold, String strUserGem) {
	}

	public void switchLanguage(int languageType) {
	}

	public void sdkTrackEvent(String eventName, String eventKey, String eventValue) {
	}

	public void showWindowManager(boolean isShow) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onStart() {
	}
}
