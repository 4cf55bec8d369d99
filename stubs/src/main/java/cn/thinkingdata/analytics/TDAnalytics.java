/*
 * Stand-in for ThinkingData's analytics SDK, which no registry here serves: each tracked event
 * goes to logcat with its properties and its time in the given zone.
 */
package cn.thinkingdata.analytics;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class TDAnalytics {
    public static void track(String eventName, JSONObject properties, Date time, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(timeZone);
        Log.i("ThinkingAnalytics", "track " + eventName + " " + properties + " at "
                + format.format(time) + " " + timeZone.getID());
    }
}
