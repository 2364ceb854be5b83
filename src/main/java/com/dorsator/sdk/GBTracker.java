/*
 * Forwards named game analytics events to AppsFlyer, the Facebook event logger and the `gj` hooks.
 * It reads the shared static fields on GameBegin on every call, so whichever back ends are
 * configured there at that moment get the event. Each public method logs through SDKUtil and
 * builds its own payload for each back end. It then sends to AppsFlyer through appsflyerEvent, and
 * to Facebook and `gj` only when their GameBegin fields are non-null. No call order is required
 * and no state is kept between calls.
 */
package com.dorsator.sdk;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import unnamed.gj;

public class GBTracker {

    public static final String EVENT_CREATION = "creation";
    public static final String EVENT_LOGIN = "gb_login";
    public static final String EVENT_UPDATE = "update";
    public static final String EVENT_TUTORIAL_COMPLETION = "tutorialCompletion";
    public static final String EVENT_BARRIER = "barrier";
    public static final String EVENT_LEVEL = "";
    public static final String EVENT_PURCHASE_CLICK = "purchase_click";


    /**
     * Only the non-null check on GameBegin.appsFlyerConfig gates AppsFlyer; the config itself is
     * not passed, and a null eventValues map is forwarded unchanged.
     */
    public static void appsflyerEvent(Context context, String key, Map<String, Object> eventValues) {
        if (GameBegin.appsFlyerConfig != null) {
            AppsFlyerLib.getInstance().trackEvent(context, key, eventValues);
        }
    }

    /*AppsFlyer, Facebook*/
    public static void barrier(Context context){
        SDKUtil.log("barrier");
        appsflyerEvent(context, EVENT_BARRIER, null);
        if (GameBegin.facebookLogger != null) {
            GameBegin.facebookLogger.logEvent(EVENT_BARRIER);
        }
    }

    /*AppsFlyer, Facebook*/
    public static void creation(Context context, String role) {
        SDKUtil.log("creation");
        // AppsFlyer takes a Map while Facebook takes a Bundle, so the same role value is packed
        // twice.
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("role", role);
        appsflyerEvent(context, EVENT_CREATION, eventValues);
        if (GameBegin.facebookLogger != null) {
            Bundle params = new Bundle();
            params.putString("role", role);
            GameBegin.facebookLogger.logEvent(EVENT_CREATION, params);
        }

    }

    /*AppsFlyer, Facebook*/
    public static void event(Context context, String eventName, Map<String, Object> eventValues) {
        SDKUtil.log("event: " +  eventName);
        appsflyerEvent(context, eventName, eventValues);

        if (GameBegin.facebookLogger != null) {
            // Each map value becomes a string parameter through toString, so a value of 3 is sent
            // to Facebook as "3".
            if (eventValues != null) {
                Bundle params = new Bundle();
                for (Map.Entry<String, Object> e : eventValues.entrySet()) {
                    params.putString(e.getKey(), e.getValue().toString());
                }
                GameBegin.facebookLogger.logEvent(eventName, params);
            } else {
                GameBegin.facebookLogger.logEvent(eventName);
            }
        }
    }

    /*AppsFlyer, Facebook, TyrantDb*/
    public static void level(Context context, int level) {
        SDKUtil.log("level");
        Map<String, Object> eventValues = new HashMap<String, Object>();
        // The level is turned into a string for AppsFlyer, so 5 becomes "5". Facebook gets it as
        // the numeric valueToSum of the event instead.
        eventValues.put("af_level", level + "");
        appsflyerEvent(context, "af_level_achieved", eventValues);
        if (GameBegin.facebookLogger != null) {
            GameBegin.facebookLogger.logEvent("fb_mobile_level_achieved", level);
        }
        if (GameBegin.configTyrantdb != null) {
            gj.setLevel(level);
        }
    }

    /*Facebook*/
    public static void login(Context ctx) {
        SDKUtil.log("login");
        if (GameBegin.facebookLogger != null) {
            GameBegin.facebookLogger.logEvent(EVENT_LOGIN);
        }
    }

    /*AppsFlyer, Facebook*/
    public static void purchaseClick(Context context, String product, String money, String virtualMoney) {
        SDKUtil.log("purchase click");
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_revenue", money); //real money
        eventValues.put("money", money); //real money
        eventValues.put("product", product);
        eventValues.put("virtualMoney", virtualMoney); //virtual money
        // Purchase clicks go through event, so Facebook receives every map entry, including
        // "af_revenue", as a string parameter.
        event(context, EVENT_PURCHASE_CLICK, eventValues);
    }

    /*AppsFlyer, Facebook, TyrantDb*/
    public static void purchaseSuccess(Context context, String product, String money, String virtualMoney) {
        SDKUtil.log("purchase success");
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_revenue", money); //real money
        eventValues.put("product", product);
        eventValues.put("virtualMoney", virtualMoney); //virtual money
        appsflyerEvent(context, "af_purchase", eventValues);
        // money must parse as a decimal number. The parse happens before any logger check, so a
        // value like "abc" throws even when no back end is set.
        BigDecimal data = new BigDecimal(money);
        if (GameBegin.facebookLogger != null) {
            // The currency is always USD, whatever the product.
            GameBegin.facebookLogger.logPurchase(data, Currency.getInstance("USD"));
        }
        if (GameBegin.configTyrantdb != null) {
            // Scales money to hundredths before truncating to a long: "4.99" becomes 499, and
            // "4.995" becomes 499 because longValue drops the fraction.
            data = data.multiply(new BigDecimal(100));
            // virtualMoney must be a whole number string here, such as "100".
            long virtual = Long.parseLong(virtualMoney);
            gj.a(null, product, data.longValue(), null, virtual, null);
        }
    }

    /*AppsFlyer, Facebook*/
    public static void tutorialCompletion(Context context) {
        SDKUtil.log("tutorial completion");
        appsflyerEvent(context, "af_tutorial_completion", null);
        if (GameBegin.facebookLogger != null) {
            GameBegin.facebookLogger.logEvent(EVENT_TUTORIAL_COMPLETION);
        }
    }

    /*AppsFlyer, Facebook*/
    public static void update(Context context, String updateType) {
        SDKUtil.log("update");
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("updateTag", updateType);
        // AppsFlyer gets "af_update" while Facebook gets "update", so the event names differ
        // between the two back ends.
        appsflyerEvent(context, "af_update", eventValues);
        if (GameBegin.facebookLogger != null) {
            Bundle params = new Bundle();
            params.putString("updateTag", updateType);
            GameBegin.facebookLogger.logEvent(EVENT_UPDATE, params);
        }
    }

}
