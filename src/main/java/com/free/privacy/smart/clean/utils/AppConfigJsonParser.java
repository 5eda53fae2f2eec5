/*
 * Turns a JSON array of configured entries into Function objects. Entries flagged "local" become
 * built-in features whose title and icon resources come from the name table in buildFunctionApp;
 * other entries take a title, icon URL and package name straight from the JSON. An entry that
 * fails while being built is logged and left out, so the result can be shorter than the input
 * array.
 */
package com.free.privacy.smart.clean.utils;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.main.function.Function;
import com.free.privacy.smart.clean.utils.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigJsonParser {
    public static ArrayList<Function> parseConfiguredApps(JSONArray jsonArr) throws JSONException {

        Logger.debug("JsonUtils", "json = " + jsonArr.toString());
        ArrayList<Function> apps = new ArrayList<Function>();
        for (int i = 0; i < jsonArr.length(); i++) {
            // optJSONObject returns null for an element that is not an object; the call on it
            // below then throws inside the try, and that element is logged and skipped.
            JSONObject jsonApp = jsonArr.optJSONObject(i);
            Function app = new Function();
            try {
                // optBoolean yields false when "local" is absent, so entries without the flag take
                // the remote branch.
                if (jsonApp.optBoolean("local")) {
                    String function = jsonApp.optString("function");
                    // The only caller here passes false, so built-in entries get the small icon
                    // variants.
                    app = buildFunctionApp(false,function);
                }
                else{
                    // Missing keys come back from optString as empty strings rather than null, so
                    // remote entries hold no null text.
                    app.setTitle(jsonApp.optString("title"));
                    app.setIconUrl(jsonApp.optString("iconUrl"));
                    app.setPackageName(jsonApp.optString("packageName"));
                    app.setUseLocal(false);
                }

                apps.add(app);
            } catch (Exception e) {
                Logger.error("JsonUtils", "getConfiguredAppsFromJson e:" + e.toString());
            }
        }
        return apps;
    }

    /**
     * Maps a feature name to a number in the first switch and that number to title and icon
     * resources in the second; isLarge picks the large drawable for the five features that have
     * one: boost, clean, clipboard, cooler and saver.
     */
    private static Function buildFunctionApp(boolean isLarge,String function){

        Function funcApp = new Function();

        funcApp.setFunction(function);
        funcApp.setUseLocal(true);
        // A name absent from the first switch keeps -1 and reaches the default branch, which only
        // logs it; for example "weather" comes back as a Function with its name and local flag set
        // but no title or icon resource.
        int number = -1;

        switch (function) {
            case "app_lock":
                number = 0;
                break;
            case "app_manager":
                number = 1;
                break;
            case "boost":
                number = 2;
                break;
            case "safe_photo":
                number = 3;
                break;
            case "clean":
                number = 4;
                break;
            case "clipboard":
                number = 5;
                break;
            case "cooler":
                number = 6;
                break;
            case "notification_cleaner":
                number = 7;
                break;
            case "saver":
                number = 8;
                break;
        }

        switch (number) {
            case 0:
                funcApp.setTitleRes(R.string.str_app_lock);
                funcApp.setIconRes(R.drawable.ic_app_lock);
                break;
            case 1:
                funcApp.setTitleRes(R.string.str_app_manager);
                funcApp.setIconRes(R.drawable.ic_app_manager);
                break;
            case 2:
                funcApp.setTitleRes(R.string.str_phone_boost);
                if (isLarge)
                    funcApp.setIconRes(R.drawable.main_boost);
                else
                    funcApp.setIconRes(R.drawable.ic_phone_boost);
                break;
            case 3:
                funcApp.setTitleRes(R.string.str_safe_photo1);
                funcApp.setIconRes(R.drawable.ic_safe_photo);
                break;
            case 4:
                funcApp.setTitleRes(R.string.str_junk_clean);
                if (isLarge)
                    funcApp.setIconRes(R.drawable.main_clean);
                else
                    funcApp.setIconRes(R.drawable.ic_junk_files);
                break;
            case 5:
                funcApp.setTitleRes(R.string.str_clipboard_manager);
                if (isLarge)
                    funcApp.setIconRes(R.drawable.main_clipborad_manager);
                else
                    funcApp.setIconRes(R.drawable.ic_clipboard_manager);
                break;
            case 6:
                funcApp.setTitleRes(R.string.str_cpu_cooler);
                if (isLarge)
                    funcApp.setIconRes(R.drawable.main_cooler);
                else
                    funcApp.setIconRes(R.drawable.ic_cpu_cooler);
                break;
            case 7:
                funcApp.setTitleRes(R.string.str_notification_cleaner);
                funcApp.setIconRes(R.drawable.ic_notification_cleaner);
                break;
            case 8:
                funcApp.setTitleRes(R.string.str_battery_saver);
                if (isLarge)
                    funcApp.setIconRes(R.drawable.main_battery);
                else
                    funcApp.setIconRes(R.drawable.ic_battery_saver);
                break;
            default:
                Logger.error("JsonUtils", "-------FUNCTION:" + function);
                break;
        }

        return funcApp;
    }
}
