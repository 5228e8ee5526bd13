// Stand-in for MyTracker analytics (not served by the registry): events are only written to the log; the instance id is a random id kept in the app's preferences.
package com.my.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public final class MyTracker {
    private static final String TAG = "MyTracker";
    private static final MyTrackerParams trackerParams = new MyTrackerParams();

    private MyTracker() {
    }

    public static void initTracker(String sdkKey, Application application) {
        Log.d(TAG, "init");
    }

    public static MyTrackerParams getTrackerParams() {
        return trackerParams;
    }

    /**
     * The id is a random UUID kept in a preferences file of this stub's own; the real SDK assigns
     * its own id.
     */
    public static synchronized String getInstanceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mytracker_stand_in", Context.MODE_PRIVATE);
        String id = preferences.getString("instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("instance_id", id).apply();
        }
        return id;
    }

    public static void trackEvent(String name) {
        trackEvent(name, null);
    }

    public static void trackEvent(String name, Map<String, String> params) {
        Log.d(TAG, "event " + name + (params != null ? " " + params : ""));
    }

    public static void onStartActivity(Activity activity) {
    }

    public static void onStopActivity(Activity activity) {
    }

    public static void onActivityResult(int resultCode, Intent data) {
    }
}
