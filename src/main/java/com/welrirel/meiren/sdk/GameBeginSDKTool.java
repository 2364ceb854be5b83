/*
 * Adapts the MrwsSDKTool interface to the GameBegin SDK for login, logout, payment, role and event
 * tracking, language and the floating menu. init creates the SDK instance and starts an update
 * check whose result sets isNeedUpload; while that is true, login, logout and the floating menu
 * are skipped. Login opens the SDK's UI with a GameBeginCallback, whose afterLogin queues a native
 * check that answers through sdkLoginCheckCallback. SDK UI calls are posted to the UI thread and
 * native calls to the GL thread. State sits in static fields shared with GameBeginCallback.
 */
package com.welrirel.meiren.sdk;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dorsator.beauty.R;
import com.dorsator.sdk.GBListener;
import com.dorsator.sdk.GameBegin;
import com.dorsator.sdk.ui.ExitDialogListener;
import com.welrirel.meiren.MainActivity;
import com.welrirel.meiren.jni.JniNativeUtils;
import com.welrirel.meiren.jni.JniUtils;
import com.welrirel.meiren.jni.ZxhdPayInfo;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameBeginSDKTool extends MrwsSDKTool {

	public static final String TAG = "GameBeginSDKTool";

	public static GameBegin gameBegin;
	/**
	 * Cleared by GameBeginCallback after the first login so gameReady runs only once.
	 */
	public static boolean isFirstLogin = true;

	/**
	 * Set from the update check; true blocks showLoginView, logout and showWindowManager.
	 */
	public static boolean isNeedUpload = false;
	/**
	 * When set, the next showLoginView clears it and does not open the login UI.
	 */
	private static boolean isComeFromUpdateCallback = false;
	private static boolean isFirstStartGame = false;
	
	public static String sdkUserId = "";
	public static String sdkToken = "";
	public static String sdkGameId = "";
	public static String sdkSecret = "YOUR_SDK_SECRET";
	public static String loginCheckUrl = "login_southeast_asia";

	private String curProductName = "";
	private String curProductPrice = "0";
	private String curVirtualMoney = "0";

	@Override
	public void init() {
		super.init();

		// 从资源配置中读取
		sdkGameId = MainActivity.STATIC_REF.getResources().getString(R.string.gamebegin_gameId);
		// These resource values replace the static defaults before getInstance receives them.
		sdkSecret = MainActivity.STATIC_REF.getResources().getString(R.string.gamebegin_sdkSecret);
		loginCheckUrl = MainActivity.STATIC_REF.getResources().getString(R.string.gamebegin_loginCheckUrl);

		String ip = "";
		// 数据上报参数
		int sdkPlatform = 0;// 设备平台1 iOS  0 android
		boolean isDebug = false;
		boolean printLog = true;
		gameBegin = GameBegin.getInstance(MainActivity.STATIC_REF, sdkGameId, sdkSecret, sdkPlatform, ip, isDebug, printLog);

		// Listeners, the exit dialog and the update check are set up only when getInstance
		// returned an instance.
		if (gameBegin != null) {
			gameBegin.setLogoutListener(new GameBeginCallback());
			// Both exit-dialog buttons only log.
			GameBegin.initExitDialog("exit", "Sure to quit?", "OK", new ExitDialogListener() {
						@Override
						public void onClick() {
							Log.d("demo", "OK.. click");
						}
					}, "Cancel", new ExitDialogListener() {
						@Override
						public void onClick() {
							Log.d("demo", "Cancel.. click");
						}
					});
			// 获取第一次启动游戏状态
			isFirstStartGame = JniNativeUtils.isFristStartGame();

			// isFirstStartGame, recorded just above, is compared later in checkIsHasLang; the
			// update result comes back through the listener in checkUpdate.
			checkUpdate();
		}
	}

	private void checkUpdate() {
		gameBegin.checkUpdate(MainActivity.STATIC_REF, new GBListener() {
			@Override
			public void afterCheckUpload(final boolean needUpload) {
				Log.d(TAG, "need upload: " + needUpload);
				// Stored before checkInit reads it, so the floating menu is turned off whenever an
				// update is needed.
				isNeedUpload = needUpload;
				checkInit();
			}
		});
	}

	public void checkInit() {
		if (isNeedUpload) {
			// 正在更新时关闭悬浮按钮
			gameBegin.floatMenuOff();
		}
	}

	/**
	 * Returns without opening anything while the game still reports a first start or an update is
	 * pending. Otherwise a set isComeFromUpdateCallback is cleared and uses up this call; only
	 * when it was not set does the login UI open on the UI thread.
	 */
	@Override
	public void showLoginView() {
		Log.i(TAG,"login begin");
		
		// 先检查游戏是否是第一次启动，如果是先进入选择语言界面，否则进入GameBegin登陆界面 
		if (JniNativeUtils.isFristStartGame()) {
			return;	// 等待用户选择语言切换后再进行登陆动作
		}
		
		if (isNeedUpload) {
			return;
		}
		
		if (isComeFromUpdateCallback) {
			isComeFromUpdateCallback = false;
		} else {
			MainActivity.STATIC_ACTIVITY.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameBegin.openLogin(MainActivity.STATIC_REF, new GameBeginCallback());
					Log.i(TAG,"login do sdk");
				}
			});
		}
	}
	
	@Override
	public void sdkLoginCheckCallback(boolean isSuccess) {
		Log.e(TAG, "sdkLoginCheckCallback   isSuccess = " + isSuccess);
		// A failed check shows a toast and goes back through showLoginView, so the same gates
		// apply to the retry.
		if (!isSuccess) {
			MainActivity.STATIC_ACTIVITY.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(MainActivity.STATIC_REF, "Login failed!", Toast.LENGTH_LONG).show();
				}
			});
			showLoginView();
		} else {
			Cocos2dxGLSurfaceView.getInstance().queueEvent(
					new Runnable() {
						@Override
						public void run() {
							// The SDK user id is passed as both of the first two arguments, and
							// the other two are empty.
							JniNativeUtils.loginSuccess(sdkUserId, sdkUserId,"", "");
						}
					}
			);
			
		}
	}

	// GameBegin 的登陆原生接口都是打开一个登陆界面，无法进行本机自动登陆，直接打开登陆界面
	@Override
	public void loginWithLocalInfo() {
		showLoginView();
	}
	
	// 基类接口 ，登出接口
	@Override
	public void logout() {
		
		// 正在更新时不进行登出
		if (isNeedUpload) { 
			return;
		}
		gameBegin.openLogout(MainActivity.STATIC_REF);
	}

	@Override
	public void doPay(ZxhdPayInfo payInfo) {
		String otherProductId = payInfo.otherProductId;
		// An empty product id is sent as 0. The order string joins order number and user id, e.g.
		// A100 and 42 give A100;42, charged with quantity 1.
		if (otherProductId.equals("")) {
			otherProductId = "0";
		}
		final String fOtherProductId = otherProductId;
		final String fOrderNo = payInfo.OrderNo + ";" + payInfo.userId;
		MainActivity.STATIC_ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameBegin.charge(fOtherProductId, 1,fOrderNo, new GameBeginCallback());
			}
		});
		
		// Kept for payStartNotify and payFinishNotify, which report this purchase; the next doPay
		// overwrites them.
		curProductName = payInfo.productName;
		curProductPrice = String.valueOf(payInfo.otherMoneyNum);
		curVirtualMoney  = String.valueOf(payInfo.buyNum);
	}

	@Override
	public void updateRoleInfo(int sendtype, int playerid, String rolename, int rolelevel, int viplevel, int serverid,
			String laborunion, String servername) {
		super.updateRoleInfo(sendtype, playerid, rolename, rolelevel, viplevel, serverid, laborunion, servername);

		// Only CREATE_ROLE and UPDATE_INFO add tracking, by role name and by level; LOGIN_SUCESS
		// and any other type only run the base class.
		if (sendtype != LOGIN_SUCESS) {
			if (sendtype == CREATE_ROLE) {
				gameBegin.trackCreation(rolename);
			} else if (sendtype == UPDATE_INFO) {
				gameBegin.trackLevel(rolelevel);
			}
		}
	}

	@Override
	public boolean isUseVoice() {
		return false;
	}


	@Override
	public void updateOnlinFinish() {
		gameBegin.trackUpdate(JniUtils.findAppVersionName());
	}

	@Override
	public void gameLoadingFinish() {
	}

	// GAMEBEGIN统计使用
	public void payStartNotify() {
		// Reports the product stored by the last doPay; before any doPay it sends an empty name
		// and 0 for both amounts.
		gameBegin.trackPurchaseClick(curProductName, curProductPrice, curVirtualMoney);
	}

	@Override
	public void payFinishNotify() {
		gameBegin.trackPurchaseSuccess(curProductName, curProductPrice, curVirtualMoney);
	}

	@Override
	public void chooseServerAction(int ServerId, String strUserId, String strUserName, String strUserLv,
			String strUserGold, String strUserGem) {
		// Final so the UI-thread runnable can read it; the six keys are what the play call
		// receives.
		final Map<String, String> playMap = new HashMap<String, String>();
		playMap.put("serverId", String.valueOf(ServerId));
		playMap.put("roleId", strUserId);
		playMap.put("roleName", strUserName);
		playMap.put("roleLevel", strUserLv);
		playMap.put("gameCoin", strUserGold);
		playMap.put("topupMoney", strUserGem);

		MainActivity.STATIC_ACTIVITY.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				gameBegin.play(MainActivity.STATIC_ACTIVITY, playMap);
			}
		});

		Log.i(TAG, "chooseServerAction ** ServerId:" + ServerId + " strUserId:" + strUserId + " strUserName:"
				+ strUserName + " strUserLv:" + strUserLv + " strUserGold:" + strUserGold + " strUserGem:" + strUserGem);

	}

	@Override
	public void switchLanguage(int languageType) {
		String langType = getLanguageType(languageType);
		GameBegin.setLanguage(langType);
	}

	@Override
	public void sdkTrackEvent(String eventName, String eventKey, String eventValue) {
		try {
			// One-entry map; any exception from the SDK is printed and not passed on.
			Map<String, Object> eventMap = new HashMap<String, Object>();
			eventMap.put(eventKey, eventValue);
			gameBegin.trackEvent(eventName, eventMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 游戏语言类型转换为SDK语言代码，默认为 en
	private String getLanguageType(int type) {
		// 1 gives zh-cn and 4 gives th; 3 and any other value give en.
		String langType = "en";
		switch (type) {
		case 1:
			langType = "zh-cn";
			break;
		case 3:
			langType = "en";
			break;
		case 4:
			langType = "th";
			break;
		default:
			break;
		}

		return langType;
	}
	
	/**
	 * 检查本地是否有语言纪录
	 */
	private void checkIsHasLang() {
		// When the game no longer reports a first start and isFirstStartGame was true at init, the
		// flag makes the following showLoginView only clear it and open nothing; if
		// isFirstStartGame was false, showLoginView opens login. While a first start is still
		// reported, nothing is called.
		boolean isFirstStart = JniNativeUtils.isFristStartGame();
		if (!isFirstStart) {
			if (isFirstStartGame) {
				isComeFromUpdateCallback = true;
			}
			showLoginView();
		}

		Log.i("GameBeginSdkTool", "selectLanguage ** sdk checkIsHasLang, isFirstStart = " + isFirstStart);
	}
	

	
	@Override
	public void showWindowManager(boolean isShow) {
		// 先检查游戏是否是第一次启动，如果是先进入选择语言界面，此时不显示悬浮按钮
		if (JniNativeUtils.isFristStartGame()) {
			return;	// 等待用户选择语言切换后再进行修改
		}
		
		if (isNeedUpload) { //正在更新时不处理
			return;
		}
		
		MainActivity.STATIC_ACTIVITY.runOnUiThread(new Runnable() {	//在UI线程中执行
			@Override
			public void run() {
				// floatMenuOn places the menu at 100, 100.
				if (isShow) {
					gameBegin.floatMenuOn(100, 100);//悬浮菜单
				} else {
					gameBegin.floatMenuOff();
				}
			} 
		});
	}
	
	//sdk生命周期分发
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each lifecycle forward here and below is made only when SDKUtils.isRightResPath()
		// returns true.
		if (SDKUtils.isRightResPath()) {
			GameBegin.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPause() {
		if (SDKUtils.isRightResPath()) {
			GameBegin.onPause(MainActivity.STATIC_ACTIVITY);
		}
	}

	@Override
	public void onResume() {
		if (SDKUtils.isRightResPath()) {
			GameBegin.onResume(MainActivity.STATIC_ACTIVITY);
		}
	}

	@Override
	public void onStop() {
		if (SDKUtils.isRightResPath()) {
			GameBegin.onStop(MainActivity.STATIC_ACTIVITY);
		}
	}

	@Override
	public void onDestroy() {
		if (SDKUtils.isRightResPath()) {
			GameBegin.onDestroy(MainActivity.STATIC_ACTIVITY);
		}
	}

	@Override
	public void onStart() {
		if (SDKUtils.isRightResPath()) {
			GameBegin.onStart(MainActivity.STATIC_ACTIVITY);
		}
	}

}
