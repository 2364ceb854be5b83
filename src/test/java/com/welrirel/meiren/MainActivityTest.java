/*
 * Robolectric tests that start MainActivity as Android would and drive the GameBeginSDKTool it
 * installs. They check what reaches the native game, GameBegin and the tracking backends. startApp
 * resets the statics the code keeps across tests, then builds the activity, so each test gets a
 * fresh tool and GameBegin. Work the tool queues for the GL thread runs later on the main looper.
 * Tests therefore call runGlEvents before reading JniNativeUtils.told, and reading before it shows
 * that nothing arrived inline.
 */
package com.welrirel.meiren;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.dorsator.beauty.R;
import com.dorsator.sdk.GameBegin;
import com.welrirel.meiren.jni.JniNativeUtils;
import com.welrirel.meiren.jni.ZxhdPayInfo;
import com.welrirel.meiren.sdk.GameBeginCallback;
import com.welrirel.meiren.sdk.GameBeginSDKTool;
import com.welrirel.meiren.sdk.MrwsSDKTool;
import com.welrirel.meiren.sdk.SDKUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.gj;

/** The app as Android starts it, and the SDK tool jobs run through the tool it makes current. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MrwsSDKTool tool;
	private GameBegin gameBegin;

	@Before
	public void startApp() {
		JniNativeUtils.told.clear();
		// With firstStartGame true, login and the float menu stay shut, so every test starts with
		// it false.
		JniNativeUtils.firstStartGame = false;
		// With serverVersion null, checkUpdate reports no update while the activity is set up.
		GameBegin.serverVersion = null;
		GameBegin.lifecycle.clear();
		AppsFlyerLib.getInstance().events.clear();
		gj.purchases.clear();
		GameBeginSDKTool.isFirstLogin = true;
		// setup() runs create, start, postCreate, resume and visible. onCreate has therefore
		// installed a new GameBeginSDKTool before the tool and its GameBegin are read.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		tool = SDKUtils.getInstance().getSDKTool();
		gameBegin = GameBeginSDKTool.gameBegin;
	}

	private static void runGlEvents() {
		// queueEvent posts to the main looper, and idling it runs every Runnable queued so far.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ZxhdPayInfo order() {
		ZxhdPayInfo pay = new ZxhdPayInfo();
		pay.otherProductId = "gems_60";
		pay.OrderNo = "A100";
		pay.userId = "42";
		pay.productName = "Gems";
		pay.otherMoneyNum = 4.99f;
		pay.buyNum = 60;
		return pay;
	}

	private static List<String> names(List<String> events) {
		List<String> names = new ArrayList<String>();
		for (String event : events) {
			// Keeps the text before the first space, the event name; "stage {id=3}" gives "stage".
			names.add(event.split(" ")[0]);
		}
		return names;
	}

	@Test
	public void startMakesGameBeginFromResourcesAndChecksUpdate() {
		MainActivity activity = controller.get();
		assertSame(activity, MainActivity.STATIC_REF);
		assertSame(activity, MainActivity.STATIC_ACTIVITY);
		assertTrue(tool instanceof GameBeginSDKTool);
		assertEquals(activity.getString(R.string.gamebegin_gameId), GameBeginSDKTool.sdkGameId);
		assertEquals("YOUR_SDK_SECRET", GameBeginSDKTool.sdkSecret);
		assertEquals("login_southeast_asia", GameBeginSDKTool.loginCheckUrl);
		assertTrue(gameBegin.logoutListener instanceof GameBeginCallback);
		// Index 1 is the message, following initExitDialog's argument order.
		assertEquals("Sure to quit?", GameBegin.exitDialog.get(1));
		assertNull(gameBegin.floatMenu);

		// The installed version name is 1.0.0, so "1.0.1" makes checkUpdate report an update. A
		// second activity then sets isNeedUpload and turns the float menu off.
		GameBegin.serverVersion = "1.0.1";
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(GameBeginSDKTool.isNeedUpload);
		assertEquals("off", GameBeginSDKTool.gameBegin.floatMenu);
	}

	@Test
	public void loginIsCheckedByTheGameThenTellsIt() {
		tool.showLoginView();
		runGlEvents();
		String uid = GameBeginSDKTool.sdkUserId;
		// The game checks the token first and answers the tool. The tool then tells the game
		// loginSuccess, with the uid as both id and name and with empty session and extra.
		assertEquals(asList("sdkLoginCheck login_southeast_asia 10001 " + uid, "loginSuccess " + uid + " " + uid + "  "),
				JniNativeUtils.told);
		assertEquals(1, gameBegin.gameReadyCount);

		// A second login adds another check and success, for 4 entries. gameReady stays at 1, so
		// it is reported only once here.
		tool.loginWithLocalInfo();
		runGlEvents();
		assertEquals(4, JniNativeUtils.told.size());
		assertEquals(1, gameBegin.gameReadyCount);
	}

	@Test
	public void loginWithTokenNeverIssuedToastsAndOpensLoginAgain() {
		// GameBegin never issued this token, so isTokenIssued is false and the game's check fails.
		// The tool then toasts and opens login again, and that login passes with an issued token.
		new GameBeginCallback().afterLogin(7, "someone", "forged");
		runGlEvents();
		assertEquals("Login failed!", ShadowToast.getTextOfLatestToast());
		String uid = GameBeginSDKTool.sdkUserId;
		assertEquals(asList("sdkLoginCheck login_southeast_asia 10001 7",
				"sdkLoginCheck login_southeast_asia 10001 " + uid, "loginSuccess " + uid + " " + uid + "  "),
				JniNativeUtils.told);
	}

	@Test
	public void nothingOpensOnFirstStartOrWhileUpdating() {
		// Each call below is blocked. First, login and the float menu during first start. Then
		// local login, logout and the menu while an update is needed.
		JniNativeUtils.firstStartGame = true;
		tool.showLoginView();
		tool.showWindowManager(true);
		JniNativeUtils.firstStartGame = false;
		GameBeginSDKTool.isNeedUpload = true;
		tool.loginWithLocalInfo();
		tool.logout();
		tool.showWindowManager(true);
		runGlEvents();
		assertEquals(asList(), JniNativeUtils.told);
		assertNull(gameBegin.floatMenu);
	}

	@Test
	public void logoutTellsTheGame() {
		tool.logout();
		runGlEvents();
		assertEquals(asList("logoutSuccess"), JniNativeUtils.told);
	}

	@Test
	public void payChargesTheOrderAndTellsTheGameItIsUnpaid() {
		ZxhdPayInfo pay = order();
		pay.otherProductId = "";
		tool.doPay(pay);
		// The pay result is queued for the GL thread, so nothing has reached the game yet.
		assertEquals(asList(), JniNativeUtils.told);
		runGlEvents();
		// The charge goes out as product, count 1 and order "OrderNo;userId", and an empty product
		// id is sent as 0. bill answers -1, which the game hears as 0.
		assertEquals("0 1 A100;42", gameBegin.lastCharge);
		assertEquals(asList("payResultCallback 0"), JniNativeUtils.told);
	}

	@Test
	public void payTellsTheGameWhenBillingPays() {
		// Replaces the GameBegin the tool charges through with one whose bill answers "0", which
		// the charge listener treats as paid. The game is then told 1.
		GameBeginSDKTool.gameBegin = new GameBegin(controller.get(), "10001") {
			@Override
			protected String bill(String productId, int count, String orderNo) {
				return "0";
			}
		};
		tool.doPay(order());
		runGlEvents();
		assertEquals("gems_60 1 A100;42", GameBeginSDKTool.gameBegin.lastCharge);
		assertEquals(asList("payResultCallback 1"), JniNativeUtils.told);
	}

	@Test
	public void chosenServerAndRoleAreReportedThroughPlay() {
		// strUserId arrives as roleId, strUserName as roleName, strUserLv as roleLevel,
		// strUserGold as gameCoin and strUserGem as topupMoney.
		tool.chooseServerAction(2, "r9", "Ann", "12", "300", "40");
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("serverId", "2");
		expected.put("roleId", "r9");
		expected.put("roleName", "Ann");
		expected.put("roleLevel", "12");
		expected.put("gameCoin", "300");
		expected.put("topupMoney", "40");
		assertEquals(expected, gameBegin.played);
	}

	@Test
	public void gameLanguagesMapToSdkLanguages() {
		tool.switchLanguage(1);
		assertEquals("zh-cn", GameBegin.language);
		tool.switchLanguage(4);
		assertEquals("th", GameBegin.language);
		tool.switchLanguage(2);
		assertEquals("en", GameBegin.language);
	}

	@Test
	public void floatMenuShowsAtItsPlaceAndHides() {
		tool.showWindowManager(true);
		assertEquals("on at 100,100", gameBegin.floatMenu);
		tool.showWindowManager(false);
		assertEquals("off", gameBegin.floatMenu);
	}

	@Test
	public void lifecycleReachesGameBegin() {
		// setup already gave onStart and onResume. This direct call and the controller's pause,
		// stop and destroy add the rest in order; Activity.RESULT_OK is -1.
		controller.get().onActivityResult(5, Activity.RESULT_OK, null);
		controller.pause().stop().destroy();
		assertEquals(asList("onStart", "onResume", "onActivityResult 5 -1", "onPause", "onStop", "onDestroy"),
				GameBegin.lifecycle);
	}

	@Test
	public void roleCreationAndLevelAreTracked() {
		gj.level = 0;
		// Only CREATE_ROLE and UPDATE_INFO are tracked, and Facebook gets level 12 as a double.
		// LOGIN_SUCESS at level 13 adds nothing, so the level ends at 12.
		tool.updateRoleInfo(MrwsSDKTool.CREATE_ROLE, 1, "Ann", 1, 0, 2, "", "S2");
		tool.updateRoleInfo(MrwsSDKTool.UPDATE_INFO, 1, "Ann", 12, 0, 2, "", "S2");
		tool.updateRoleInfo(MrwsSDKTool.LOGIN_SUCESS, 1, "Ann", 13, 0, 2, "", "S2");
		assertEquals(asList("creation {role=Ann}", "af_level_achieved {af_level=12}"),
				AppsFlyerLib.getInstance().events);
		assertEquals(asList("creation Bundle[{role=Ann}]", "fb_mobile_level_achieved 12.0"),
				GameBegin.facebookLogger.events);
		assertEquals(12, gj.level);
	}

	@Test
	public void onlineUpdateTracksTheAppVersion() {
		tool.updateOnlinFinish();
		// The update tag is the installed version name.
		assertEquals(asList("af_update {updateTag=1.0.0}"), AppsFlyerLib.getInstance().events);
		assertEquals(asList("update Bundle[{updateTag=1.0.0}]"), GameBegin.facebookLogger.events);
	}

	@Test
	public void purchaseClickAndSuccessTrackTheLatestOrder() {
		// payStartNotify tracks a click and payFinishNotify a purchase, both built from the order
		// that doPay stored. Facebook logs the purchase as 4.99 in USD.
		tool.doPay(order());
		tool.payStartNotify();
		tool.payFinishNotify();
		List<String> appsFlyer = AppsFlyerLib.getInstance().events;
		assertEquals(asList("purchase_click", "af_purchase"), names(appsFlyer));
		assertTrue(appsFlyer.get(0).contains("product=Gems"));
		assertTrue(appsFlyer.get(0).contains("money=4.99"));
		assertTrue(appsFlyer.get(1).contains("virtualMoney=60"));
		assertEquals(asList("purchase_click", "purchase"), names(GameBegin.facebookLogger.events));
		assertEquals("purchase 4.99 USD", GameBegin.facebookLogger.events.get(1));
		assertEquals(asList("null Gems 499 null 60 null"), gj.purchases);
	}

	@Test
	public void customEventIsSentOnceAndItsErrorsAreSwallowed() {
		tool.sdkTrackEvent("stage", "id", "3");
		assertEquals(asList("stage {id=3}"), AppsFlyerLib.getInstance().events);
		assertEquals(asList("stage Bundle[{id=3}]"), GameBegin.facebookLogger.events);

		// A null value makes the send fail. The error is caught, and Facebook's list stays at one
		// event.
		tool.sdkTrackEvent("stage", "id", null);
		assertEquals(1, GameBegin.facebookLogger.events.size());
	}
}
