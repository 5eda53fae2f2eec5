/*
 * Resolves the launcher activity through the package manager and builds it through its full
 * lifecycle under Robolectric. It then runs pending main-looper work and walks the window's view
 * tree depth first. Each visible view is printed with its id name and text, and a view that is not
 * visible is skipped together with its children.
 */
package com.free.privacy.smart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (see README), left out of the test run: boots the real
 * SmartLockApplication under Robolectric, starts the launcher activity as Android would, and
 * prints the visible views with their texts.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityInfo info = context.getPackageManager().resolveActivity(launch, 0).activityInfo;
        // For an activity alias, targetActivity names the real class, which is the one that must
        // be instantiated.
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
                .setup().get();
        // Idling the main looper runs the work posted during setup, so the printed tree shows the
        // screen after that work.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An id of 0 or below, or a view without resources, prints no id.
        String id = view.getId() > 0 && view.getResources() != null ? idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            // An id without a resource entry, such as one assigned in code, throws here, and then
            // no id name is printed.
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
