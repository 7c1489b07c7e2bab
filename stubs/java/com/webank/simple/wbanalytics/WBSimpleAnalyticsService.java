// Stand-in for the WeBank face SDK's analytics (part of a recognition service SDK, not rebuilt): logs the events only.
package com.webank.simple.wbanalytics;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class WBSimpleAnalyticsService {
    public static void trackCustomKVEvent(Context context, String eventId, String label, Properties properties) {
        Log.d("WBSimpleAnalytics", eventId + ": " + label + (properties == null ? "" : " " + properties));
    }
}
