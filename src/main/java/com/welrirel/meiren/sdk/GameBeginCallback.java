/*
 * Receives the SDK's logout, login and charge-dialog results and forwards them to SDKUtils and the
 * native game side. GameBeginSDKTool passes an instance as the logout listener and with each login
 * and charge request.
 */
package com.welrirel.meiren.sdk;

import android.util.Log;

import com.dorsator.sdk.GBListener;
import com.dorsator.sdk.webdialog.ChargeDialogListener;
import com.welrirel.meiren.MainActivity;
import com.welrirel.meiren.jni.JniNativeUtils;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameBeginCallback extends GBListener implements ChargeDialogListener {

	private String TAG = "GameBeginCallback";
	@Override
	public void afterLogout() {
		Log.i(TAG, "logout callback");
		SDKUtils.getInstance().logoutSuccess();
	}

	@Override
	public void afterLogin(int uid, String username, String token) {
		// Stored in GameBeginSDKTool's statics so the check queued below and the later
		// loginSuccess call read them.
		GameBeginSDKTool.sdkUserId = String.valueOf(uid);
		GameBeginSDKTool.sdkToken = token;

		// Queued onto the Cocos2d-x GL thread, where the native check is called.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "login callback , uid=" + GameBeginSDKTool.sdkUserId);
				JniNativeUtils.sdkLoginCheck(GameBeginSDKTool.loginCheckUrl, GameBeginSDKTool.sdkGameId,
						GameBeginSDKTool.sdkUserId, GameBeginSDKTool.sdkToken);
			}
		});

		// gameReady runs once per process, because the flag is cleared after the first login.
		if (GameBeginSDKTool.isFirstLogin) {
			// 游戏初始化完成调用此方法，初始化一些需要在登录后调用的资源
			GameBeginSDKTool.gameBegin.gameReady(MainActivity.STATIC_REF);
			GameBeginSDKTool.isFirstLogin = false;
		}
	}

	@Override
	public void afterClose(String result) {
		  // Result 0 reports 1 (paid); 1 and -1 report 0; any other string reports nothing.
		  if ("0".equals(result)) {                                                                         
			  //pay success
			  SDKUtils.getInstance().payResultCallback(1);
		  } else if ("1".equals(result)) {                                                                  
			  //pay cancel callback                                              
			  SDKUtils.getInstance().payResultCallback(0);
		  } else if ("-1".equals(result)) {                                                                 
			  //pay fail
			  SDKUtils.getInstance().payResultCallback(0);
		  }  

	}

}
