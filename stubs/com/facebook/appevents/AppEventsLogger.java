/*
 * Stand-in for Facebook's app events logger, which sends to Facebook's servers: it keeps the
 * events it is given.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    public final List<String> events = new ArrayList<String>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        events.add(eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum) {
        events.add(eventName + " " + valueToSum);
    }

    /**
     * Facebook's logPurchase sends a purchase event, whereas this only records the amount and
     * currency as text.
     */
    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        events.add("purchase " + purchaseAmount + " " + currency);
    }
}
