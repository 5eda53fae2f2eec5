/*
 * Sends analytics events through EventTracker for permission-guide screens and for several junk
 * and notification clean actions. Guide reports map the guide's numeric case to a per-screen event
 * id and send it. They then send a matching total event, and both carry the guide's permission,
 * feature and mode as text parameters. Simple events go out with an empty category and no
 * parameters, while guide events carry a null category.
 */
package com.free.privacy.smart.clean.utils.logging;

import android.content.Context;

import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.clean.data.permissionguide.PermissionGuideInfo;

import java.util.HashMap;
import java.util.Map;

public class PermissionGuideReporter {

    public static void sendEvent(Context context, String eventId, String eventCategory, Map<String, String> additionalParams) {
        EventTracker.trackEvent(context, eventId, eventCategory, additionalParams);
    }

    public static void sendEventWithCategory(Context context, String eventCategory, String eventId) {
        // The category comes first here, the other way round from sendEvent.
        sendEvent(context, eventId, eventCategory, null);
    }

    /**
     * String.valueOf turns each field into text whatever its type, and a null object field is sent
     * as the text "null". A null guideInfo throws NullPointerException.
     */
    private static void sendGuideEvent(Context context, String eventId, PermissionGuideInfo guideInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("permission_guide_permission", String.valueOf(guideInfo.permission));
        map.put("permission_guide_feature", String.valueOf(guideInfo.feature));
        map.put("permission_guide_mode", String.valueOf(guideInfo.mode));
        // The category is null here, unlike the empty string used by sendSimpleEvent.
        sendEvent(context, eventId, null, map);
    }

    public static void sendSimpleEvent(Context context, String eventId) {
        // Passes an empty category rather than null, and no parameter map.
        sendEventWithCategory(context, "", eventId);
    }

    public static void reportGuideShown(Context context, PermissionGuideInfo guideInfo) {
        String eventId;
        // Cases 1 to 6 pick a per-feature id, while 0 and any unlisted value fall to the main
        // guide id. For example, guideCase 5 sends report_show_wifi_guide and then
        // report_show_guide_total.
        switch (guideInfo.guideCase) {
            case 4:
                eventId = "report_show_anti_guide";
                break;
            case 6:
                eventId = "report_show_battery_guide";
                break;
            case 2:
                eventId = "report_show_boost_guide";
                break;
            case 3:
                eventId = "report_show_CPU_guide";
                break;
            case 1:
                eventId = "report_show_junk_guide";
                break;
            case 5:
                eventId = "report_show_wifi_guide";
                break;
            case 0:
            default:
                eventId = "report_show_main_guide";
                break;
        }
        // The specific event goes first and the total second, so each showing is counted once per
        // screen and once overall.
        sendGuideEvent(context, eventId, guideInfo);
        sendGuideEvent(context, "report_show_guide_total", guideInfo);
    }

    public static void reportGuideEnableClick(Context context, PermissionGuideInfo guideInfo) {
        String eventId;
        // Uses the same case-to-feature mapping as reportGuideShown, applied to clicks on the
        // enable button.
        switch (guideInfo.guideCase) {
            case 4:
                eventId = "report_anti_guide_enable_click";
                break;
            case 6:
                eventId = "report_battery_guide_enable_click";
                break;
            case 2:
                eventId = "report_boost_guide_enable_click";
                break;
            case 3:
                eventId = "report_CPU_guide_enable_click";
                break;
            case 1:
                eventId = "report_junk_guide_enable_click";
                break;
            case 5:
                eventId = "report_wifi_guide_enable_click";
                break;
            case 0:
            default:
                eventId = "report_main_guide_enable_click";
                break;
        }
        sendGuideEvent(context, eventId, guideInfo);
        sendGuideEvent(context, "report_guide_enable_click_total", guideInfo);
    }

    public static void reportGuideGrant(Context context, PermissionGuideInfo guideInfo) {
        // This switch has no default branch, so this initial value is what an unlisted case such
        // as 9 keeps.
        String eventId = "report_main_guide_grant";
        switch (guideInfo.guideCase) {
            case 4:
                eventId = "report_anti_guide_grant";
                break;
            case 6:
                eventId = "report_battery_guide_grant";
                break;
            case 2:
                eventId = "report_boost_guide_grant";
                break;
            case 3:
                eventId = "report_CPU_guide_grant";
                break;
            case 1:
                eventId = "report_junk_guide_grant";
                break;
            case 5:
                eventId = "report_wifi_guide_grant";
                break;
            case 0:
                // This is the last case, so it needs no break. It only restates the initial value.
                eventId = "report_main_guide_grant";
        }
        sendGuideEvent(context, eventId, guideInfo);
        // Each grant is counted twice, like shows and clicks: once under its feature and once in
        // the total.
        sendGuideEvent(context, "report_guide_grant_total", guideInfo);
    }

    /**
     * This and the reporters below each send one fixed event id through sendSimpleEvent, with an
     * empty category and no parameters.
     */
    public static void reportJunkClean(Context context) {
        sendSimpleEvent(context, "click_junkClean");
    }

    public static void reportNotificationCleanComplete(Context context) {
        sendSimpleEvent(context, "notificationcleancomplete_click");
    }

    public static void reportNotificationCleanOptimization(Context context) {
        sendSimpleEvent(context, "notificationcleanoptimization_click");
    }

    public static void reportJunkPermissionGrant(Context context){
        sendSimpleEvent(context, "junk_permission_grant");
    }

    public static void reportJunkPermissionRequest(Context context){
        sendSimpleEvent(context, "junk_permission_request");
    }

    public static void reportJunkPermissionRequestAccess(Context context){
        sendSimpleEvent(context, "junk_permission_request_acess");
    }

    public static void reportJunkPermissionRequestFail(Context context){
        sendSimpleEvent(context, "junk_permission_request_fail");
    }

    public static void reportNotificationPermissionRequestAccess(Context context){
        sendSimpleEvent(context, "notification_permission_request_acess");
    }

    public static void reportNotificationPermissionRequestFail(Context context){
        sendSimpleEvent(context, "notification_permission_request_fail");
    }
}
