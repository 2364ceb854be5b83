/*
 * A lazily created singleton that holds the current MrwsSDKTool. It starts as the do-nothing base
 * tool, so getSDKTool has a tool even before initSDKTool runs. Its two callbacks queue SDK results
 * on the Cocos2dx view, so the native game hears them on the GL thread after the caller has
 * returned.
 */
package com.welrirel.meiren.sdk;

import com.welrirel.meiren.jni.JniNativeUtils;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 持有当前的 SDK 工具，并把 SDK 的结果交给游戏（在 GL 线程中调用 native 接口）
 */
public class SDKUtils {

	private static SDKUtils instance;

	private MrwsSDKTool sdkTool = new MrwsSDKTool();
	private boolean isInit = false;

	public static SDKUtils getInstance() {
		if (instance == null) {
			instance = new SDKUtils();
		}
		return instance;
	}

	// Makes the tool current and sets it up from the game's resources.
	public void initSDKTool(MrwsSDKTool tool) {
		sdkTool = tool;
		// isInit is false while tool.init() runs and turns true only if init returns without
		// throwing. isRightResPath reports it.
		isInit = false;
		tool.init();
		isInit = true;
	}

	public MrwsSDKTool getSDKTool() {
		return sdkTool;
	}

	public static boolean isRightResPath() {
		return getInstance().isInit;
	}

	public void logoutSuccess() {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				JniNativeUtils.logoutSuccess();
			}
		});
	}

	public void payResultCallback(final int result) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				JniNativeUtils.payResultCallback(result);
			}
		});
	}
}
