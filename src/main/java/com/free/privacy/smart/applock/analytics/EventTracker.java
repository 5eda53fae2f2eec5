/*
 * Collects analytics calls and writes each one as a single info line to AppLog. Every instance
 * method and the static trackEvent go through record, so all calls share one output format.
 * getInstance ignores its context and always returns the one shared instance.
 */
package com.free.privacy.smart.applock.analytics;

import android.content.Context;

import com.free.privacy.smart.applock.logging.AppLog;

import java.util.Map;

/**
 * Analytics events. The code names no analytics backend, so each event is recorded through the
 * project's own log under the tag "EventTracker".
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static final EventTracker INSTANCE = new EventTracker();

    /**
     * The context is not used; every caller gets the same object.
     */
    public static EventTracker getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * The category becomes the event and the id, plus the map's text when there is one, becomes
     * the value: category "lock", id "open", no map gives "lock = open".
     */
    public static void trackEvent(Context context, String eventId, String category, Map<String, String> params) {
        record(category, eventId + (params == null ? "" : " " + params));
    }

    private static void record(String event, String value) {
        // A null value logs just the event name, for example "init", while a value gives "event =
        // value".
        AppLog.info(TAG, value == null ? event : event + " = " + value);
    }

    public void init() {
        record("init", null);
    }

    public void onActivityResume() {
        record("activity_resume", null);
    }

    public void onActivityPause() {
        record("activity_pause", null);
    }

    public void track(String event) {
        record(event, null);
    }

    public void track(String event, String value) {
        record(event, value);
    }

    public void logEvent(String event) {
        record(event, null);
    }

    public void logEvent(String event, String value) {
        record(event, value);
    }

    public void logEventWithValue(String event, String value) {
        record(event, value);
    }

    /**
     * The category takes the event slot, so logCategoryEvent("lock", "open") logs "lock = open".
     */
    public void logCategoryEvent(String category, String event) {
        record(category, event);
    }

    public void trackEvent(String event) {
        record(event, null);
    }

    public void trackEvent(String event, String value) {
        record(event, value);
    }
}
