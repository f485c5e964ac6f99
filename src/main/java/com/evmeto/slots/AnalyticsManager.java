/*
 * Writes each event, with its metrics and dimensions maps, as one info line in the Android log,
 * tagged with the class's simple name, which is the tag the tests count entries under.
 */
package com.evmeto.slots;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Records game events. With no analytics service, each event goes to the log.
 */
public class AnalyticsManager {

    public static void recordEvent(Context context, String event, Map<String, Double> metrics,
                                   Map<String, String> dimensions) {
        Log.i(AnalyticsManager.class.getSimpleName(), event + " metrics=" + metrics + " dimensions=" + dimensions);
    }
}
