/*
 * Starts the app the way the launcher would under Robolectric and prints each screen it reaches.
 * The launcher intent picks the first activity and its texts are printed. The MainActivity it
 * leads to then runs for three seconds of main-looper time, and the tab activity embedded in it is
 * printed the same way.
 */
package com.jallatec.hfco2o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start under Robolectric, run by README's start command against a running stub
 * server (not part of the test suite): the launcher intent, then the screen it reaches and its
 * texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        AppTest.disableSdkSandboxActivities();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the package's launcher intent, so the activity built here is
        // whichever one the manifest marks as the launcher.
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(first, launch).setup().get();
        print(splash);
        MainActivity main = AppTest.next(splash, MainActivity.class);
        // Idles the main looper every 10 ms for three seconds of wall time, so that background
        // responses can post their results and the current tab can fill its views.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        print(main.getLocalActivityManager().getCurrentActivity());
    }

    private static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE hides its whole subtree, and
     * TextViews with empty text print nothing.
     */
    private static void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i));
            }
        }
    }
}
