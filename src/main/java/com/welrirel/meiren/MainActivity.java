/*
 * Starts the Cocos2d-x game activity and puts itself in two static fields that static code such as
 * JniUtils.findAppVersionName reads. During onCreate it installs a GameBeginSDKTool as the current
 * tool in SDKUtils. Each later lifecycle callback goes on to whatever tool SDKUtils holds at that
 * moment. The superclass runs first, except in onDestroy, where the tool hears first.
 */
package com.welrirel.meiren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welrirel.meiren.sdk.GameBeginSDKTool;
import com.welrirel.meiren.sdk.SDKUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {

	public static Context STATIC_REF = null;
	public static Activity STATIC_ACTIVITY = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		STATIC_REF = this;
		STATIC_ACTIVITY = this;
		// super.onCreate has run by now, so the game view exists before the tool's init runs
		// synchronously inside initSDKTool.
		SDKUtils.getInstance().initSDKTool(new GameBeginSDKTool());
	}

	//sdk生命周期分发
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKUtils.getInstance().getSDKTool().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKUtils.getInstance().getSDKTool().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKUtils.getInstance().getSDKTool().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKUtils.getInstance().getSDKTool().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKUtils.getInstance().getSDKTool().onStop();
	}

	@Override
	protected void onDestroy() {
		// The tool is told before the activity is torn down, unlike the other hooks.
		SDKUtils.getInstance().getSDKTool().onDestroy();
		super.onDestroy();
	}
}
