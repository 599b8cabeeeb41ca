/*
 * Starts the app as the launcher does and checks what follows. start() builds the activity named
 * by the package's launch intent, takes the MainActivity it starts and asserts the first screen
 * finished itself. One test waits for the home tab's hot-goods grid to fill. The other raises the
 * version code on the test server beforehand, with external storage reported as mounted, and
 * expects a shown dialog offering the download.
 */
package com.jallatec.hfco2o;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class StartTest extends AppTest {

    private MainActivity start() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplshActivity splash = Robolectric.buildActivity(SplshActivity.class, launch).setup().get();
        MainActivity main = next(splash, MainActivity.class);
        // The first screen must finish itself, or back from the main screen would return to it.
        assertTrue(splash.isFinishing());
        return main;
    }

    @Test
    public void launcherOpensHomeTabWithHotGoods() throws Exception {
        MainActivity main = start();
        HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getCurrentActivity();
        GridView hot = home.findViewById(R.id.homepage_grid);
        waitFor(() -> hot.getAdapter().getCount() > 0);
    }

    @Test
    public void newerVersionIsOfferedOnTheHomeTab() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The first version record's code becomes 2, so the check made at start sees a newer
        // version than the app's.
        server.store().versions.get(0).put("code", "2");
        start();
        boolean offered = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(found, "发现新版本,是否前往下载更新",
                    View.FIND_VIEWS_WITH_TEXT);
            // Every shown dialog is searched because others may have opened too; only one still
            // showing with the offer text counts.
            offered |= dialog.isShowing() && !found.isEmpty();
        }
        assertTrue(offered);
    }
}
