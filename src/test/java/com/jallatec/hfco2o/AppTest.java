package com.jallatec.hfco2o;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.syvavan.aframe.net.HttpClientFactory;

import shopstub.ShopServer;

/** Starts a fresh stub shop server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        disableSdkSandboxActivities();
        MainActivity.flag = 0; // static: the last test's tab would be shown first
        // static too: a connection kept from the last test's server (maybe on the same port) is stale
        ReflectionHelpers.setStaticField(HttpClientFactory.class, "client", null);
        server = new ShopServer(0, Paths.get("stubs/server/seed.txt"));
        server.start();
        System.setProperty("hfco2o.server", "http://127.0.0.1:" + server.port());
    }

    /**
     * MainActivity starts its tabs through LocalActivityManager, and Android 15's ActivityThread
     * then asks the SDK sandbox service, which Robolectric lacks, unless that feature is off.
     */
    static void disableSdkSandboxActivities() {
        FeatureFlags flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(
                FeatureFlags.class.getClassLoader(), new Class<?>[] {FeatureFlags.class},
                (proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
                        ? Boolean.FALSE : method.invoke(flags, args)));
    }

    @After
    public void stopServer() throws InterruptedException {
        // Requests still under way answer on the main looper, which the next test gets: let them
        // land here first (until the looper has stayed idle for 100 ms).
        for (int quiet = 0; quiet < 5; Thread.sleep(20)) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            ShadowLooper.idleMainLooper();
        }
        server.stop();
    }

    /** Runs the main looper until the condition holds: the app's requests answer from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Starts the app at MainActivity, as the splash screen leaves it. */
    protected static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Logs in as the seeded user through the cart tab and LoginActivity, and returns MainActivity
     * showing the cart tab.
     */
    protected static MainActivity login() throws InterruptedException {
        MainActivity main = main();
        main.findViewById(R.id.myBtn3).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_psd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        main.findViewById(R.id.myBtn3).performClick();
        return main;
    }

    /** Waits for the activity to start another one, and starts that one. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
