package com.jallatec.hfco2o;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensHomeTabWithHotGoods() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplshActivity splash = Robolectric.buildActivity(SplshActivity.class, launch).setup().get();
        MainActivity main = next(splash, MainActivity.class);
        HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getCurrentActivity();
        GridView hot = home.findViewById(R.id.homepage_grid);
        waitFor(() -> hot.getAdapter().getCount() > 0);
        assertTrue(splash.isFinishing());
    }
}
