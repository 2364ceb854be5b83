/*
 * Robolectric tests of how GBTracker spreads events over the tracking backends. Before each test a
 * GameBegin is made, which configures those backends, and the recorded events are cleared. The
 * tests check which backends receive each tracked event. They also check that a backend left null
 * is skipped, and that a money string that does not parse fails after AppsFlyer has already
 * recorded the event.
 */
package com.dorsator.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.gj;

@RunWith(RobolectricTestRunner.class)
public class GBTrackerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void configureBackends() {
        GameBegin.getInstance(context, "10001", "YOUR_SDK_SECRET", 0, "", false, true);
        // AppsFlyerLib is one instance for the whole run, so its events would carry over between
        // tests. The Facebook logger needs no clearing because getInstance makes a new one.
        AppsFlyerLib.getInstance().events.clear();
        gj.purchases.clear();
    }

    @Test
    public void barrierTutorialAndLoginReachTheirBackends() {
        GBTracker.barrier(context);
        GBTracker.tutorialCompletion(context);
        GBTracker.login(context);
        // barrier reaches AppsFlyer under its own name and tutorialCompletion as
        // af_tutorial_completion. login does not reach AppsFlyer at all, while Facebook gets all
        // three.
        assertEquals(asList("barrier null", "af_tutorial_completion null"), AppsFlyerLib.getInstance().events);
        assertEquals(asList("barrier", "tutorialCompletion", "gb_login"), GameBegin.facebookLogger.events);
    }

    @Test
    public void unconfiguredBackendIsSkippedWhileTheOthersGetTheEvent() {
        GameBegin.facebookLogger = null;
        gj.level = 0;
        GBTracker.level(context, 7);
        assertEquals(asList("af_level_achieved {af_level=7}"), AppsFlyerLib.getInstance().events);
        assertEquals(7, gj.level);
    }

    @Test
    public void purchaseSuccessWithMoneyNotDecimalThrowsAfterAppsFlyer() {
        // "4,99" does not parse as a decimal number, so the call throws after AppsFlyer got its
        // event but before the other two backends.
        assertThrows(NumberFormatException.class, () -> GBTracker.purchaseSuccess(context, "Gems", "4,99", "60"));
        assertEquals(1, AppsFlyerLib.getInstance().events.size());
        assertEquals(asList(), GameBegin.facebookLogger.events);
        assertEquals(asList(), gj.purchases);
    }
}
