/*
 * Drives the Mine tab and the settings screens under Robolectric against the server whose store
 * each test seeds beforehand and reads afterwards. Most tests go through mine(login()): they click
 * a view, take the activity or intent it starts, and poll with waitFor until asynchronous
 * responses have filled the views. The results are checked both on screen and in the server's user
 * record or the app's preferences. The Pictures provider answers the app's media-store queries,
 * and the test and the provider share its static fields, so path must be set before a picked
 * picture's result is delivered.
 */
package com.jallatec.hfco2o;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.syvavan.aframe.utils.PreferenceHelper;

import shopstub.HomeApi;

public class MineTest extends AppTest {

    @Test
    public void loggedOutEntriesAskForLogin() throws Exception {
        // main() gives an activity that has not been logged in, so the Mine tab shows its
        // logged-out state.
        PersonalCenterActivity mine = mine(main());
        assertEquals("登录/注册", text(mine, R.id.click_login));
        int[] entries = {R.id.click_login, R.id.setting, R.id.account_logo, R.id.all_order, R.id.wait_pay,
                R.id.wait_delivery, R.id.wait_get_goods, R.id.wait_evaluate, R.id.refund_after_sale, R.id.bank,
                R.id.recharge_withdrawal, R.id.coupon, R.id.account_security, R.id.personal_data,
                R.id.address_manage, R.id.real_name_certificat, R.id.recommend_friend_register};
        // Logged out, each of these entries starts FirstActivity instead of its own screen; the
        // loop checks every id in the array.
        for (int id : entries) {
            assertEquals(FirstActivity.class.getName(), click(mine, id).getComponent().getClassName());
        }
    }

    @Test
    public void loggedInShowsUserAndOpensItsScreens() throws Exception {
        server.store().find("refund", "id", "2").put("status", "48"); // the seller refused the goods
        // The refund's status is changed before logging in, so the counters read when the tab
        // first loads already reflect it.
        PersonalCenterActivity mine = mine(login());
        // The user's data arrives asynchronously; the label changes from the logged-out text to
        // the phone number once it has loaded.
        waitFor(() -> text(mine, R.id.click_login).equals("13800000000"));
        assertEquals("￥500.00", text(mine, R.id.money));
        assertEquals("1", text(mine, R.id.wait_pay_num));
        // as the lists show: the received orders 7 and 8 have their goods under return
        assertEquals("1", text(mine, R.id.wait_evaluate_num));
        assertEquals("2", text(mine, R.id.refund_after_sale_num));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.wait_pay_num).getVisibility());

        // A LinkedHashMap keeps the insertion order, so the views are clicked in a fixed order and
        // a failure names the same entry on every run.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.all_order, OrderActivity.class);
        screens.put(R.id.wait_pay, WaittingPayMoneyActivity.class);
        screens.put(R.id.wait_delivery, WaittingDeliveryActivity.class);
        screens.put(R.id.wait_get_goods, WaittingGetGoodsActivity.class);
        screens.put(R.id.wait_evaluate, WaittingEvaluateActivity.class);
        screens.put(R.id.refund_after_sale, RefundAfterSaleActivity.class);
        screens.put(R.id.bank, BankManageActivity.class);
        screens.put(R.id.recharge_withdrawal, RechargeCrashActivity.class);
        screens.put(R.id.coupon, CouponActivity.class);
        screens.put(R.id.address_manage, GoodsAddressActivity.class);
        screens.put(R.id.account_security, AccountSecurityActivity.class);
        screens.put(R.id.real_name_certificat, IDCertificationActivity.class);
        screens.put(R.id.message, MsgCenterActivity.class);
        screens.put(R.id.setting, SettingActivity.class);
        screens.put(R.id.personal_data, PersonalManageActivity.class);
        screens.put(R.id.account_logo, SetPersonLogoActivity.class);
        screens.put(R.id.recommend_friend_register, FriendsRegisterActivity.class);
        for (Map.Entry<Integer, Class<?>> e : screens.entrySet()) {
            // click consumes the next started intent, so each iteration sees only the intent its
            // own click produced.
            Intent intent = click(mine, e.getKey());
            assertEquals(e.getValue().getName(), intent.getComponent().getClassName());
            // Logged in, none of these screens is given extras.
            assertTrue(intent.getExtras() == null || intent.getExtras().isEmpty());
        }
    }

    @Test
    public void personalInfoSavesSexAndBirthday() throws Exception {
        PersonalCenterActivity mine = mine(login());
        mine.findViewById(R.id.personal_data).performClick();
        PersonalManageActivity info = next(mine, PersonalManageActivity.class);
        waitFor(() -> text(info, R.id.phone_num).equals("13800000000"));
        assertEquals("13800000000", text(info, R.id.ni_name));
        assertEquals("保密", text(info, R.id.sex_arrow));

        // Each picker is opened and confirmed with ok without changing it, so the values saved are
        // the pickers' defaults.
        info.findViewById(R.id.rl_sex).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.sexpicker).getVisibility());
        info.findViewById(R.id.ok).performClick();
        info.findViewById(R.id.rl_birth_data).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.timepickerview1).getVisibility());
        info.findViewById(R.id.ok).performClick();
        String birthday = text(info, R.id.birth_data_arrow);
        // Whatever date the picker defaults to, it must be shown in the yyyy-MM-dd form, for
        // example 1990-01-01.
        assertTrue(birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
        info.findViewById(R.id.save).performClick();
        // The screen finishes only after saving, so waiting for isFinishing orders the store reads
        // below after the save.
        waitFor(info::isFinishing);

        Map<String, String> user = server.store().user("13800000000");
        // The confirmed default sex is stored as "1" on the server.
        assertEquals("1", user.get("sex"));
        assertEquals(birthday, user.get("birthday"));
        // A freshly built screen must load the saved values from the server, which shows they
        // persisted beyond the first screen's state.
        PersonalManageActivity again = Robolectric.buildActivity(PersonalManageActivity.class).setup().get();
        waitFor(() -> text(again, R.id.sex_arrow).equals("男"));
        assertEquals(birthday, text(again, R.id.birth_data_arrow));
    }

    @Test
    public void headPhotoIsUploaded() throws Exception {
        File picture = File.createTempFile("head", ".png");
        picture.deleteOnExit();
        // A 300x200 picture filled with solid green, written as a PNG to the temporary file.
        BufferedImage green = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics paint = green.getGraphics();
        paint.setColor(java.awt.Color.GREEN);
        paint.fillRect(0, 0, 300, 200);
        ImageIO.write(green, "png", picture);
        // The provider is registered under the media-store authority, so the app's query of the
        // picked content URI is answered by Pictures with the file path.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Pictures.path = picture.getAbsolutePath();

        PersonalCenterActivity mine = mine(login());
        mine.findViewById(R.id.account_logo).performClick();
        SetPersonLogoActivity logo = next(mine, SetPersonLogoActivity.class);
        Intent pick = click(logo, R.id.choose_person_logo);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers RESULT_OK with a media-store image URI, as a gallery pick would; Robolectric
        // does not deliver activity results by itself.
        shadowOf(logo).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        // The screen finishes once the upload has been answered, so the store holds the new
        // picture fields after this wait.
        waitFor(logo::isFinishing);

        Map<String, String> user = server.store().user("13800000000");
        assertEquals("upload/photo", user.get("picPath"));
        assertEquals("1.png", user.get("picName"));
        // The app keeps the local file path under head_photo in the hdkj_hfc preferences.
        assertEquals(picture.getAbsolutePath(), PreferenceHelper.readString(logo, "hdkj_hfc", "head_photo"));

        // the Mine tab shows the new photo from myCenter's picPhoto
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        ImageView head = center.findViewById(R.id.account_logo);
        // The placeholder's bitmap is what the head shows before the photo arrives; the wait below
        // ends once any other bitmap is shown.
        Bitmap placeholder = ((BitmapDrawable) center.getResources().getDrawable(R.drawable.person_image)).getBitmap();
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && !((BitmapDrawable) head.getDrawable()).getBitmap().sameAs(placeholder));
        // the uploaded green picture (a JPEG on the way), not the server's orange stand-in
        int pixel = ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(50, 50);
        // Reads the red and green channels of an ARGB pixel: red below 0x40 and green above 0xC0
        // accept a green pixel despite lossy compression. The hex value is the failure message.
        assertTrue(Integer.toHexString(pixel), (pixel >> 16 & 0xFF) < 0x40 && (pixel >> 8 & 0xFF) > 0xC0);
    }

    @Test
    public void pictureMissingFromTheStoreUploadsNothing() throws Exception {
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // With path null the query returns an empty cursor, as if the picked picture were not in
        // the store.
        Pictures.path = null;
        PersonalCenterActivity mine = mine(login());
        mine.findViewById(R.id.account_logo).performClick();
        SetPersonLogoActivity logo = next(mine, SetPersonLogoActivity.class);
        Intent pick = click(logo, R.id.choose_person_logo);
        shadowOf(logo).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "9")));
        assertEquals("获取图片失败", toast());
        // closed shows that the app closed the cursor it got even though the cursor had no row.
        assertTrue(Pictures.closed);
        // The screen stays open on failure.
        assertFalse(logo.isFinishing());
        // getOrDefault treats a missing key the same as an empty value, so either one means no
        // upload.
        assertEquals("", server.store().user("13800000000").getOrDefault("picPath", ""));
    }

    @Test
    public void versionCheckSaysLatest() throws Exception {
        SettingActivity setting = setting();
        setting.findViewById(R.id.check_update).performClick();
        waitFor(() -> dialogShows("当前为最新版本。"));
    }

    @Test
    public void newerVersionIsDownloaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity setting = setting();
        // Raising the first version's code to 2 makes the server report a newer version than the
        // installed one.
        server.store().versions.get(0).put("code", "2");
        setting.findViewById(R.id.check_update).performClick();
        waitFor(() -> dialogShows("发现新版本,是否前往下载更新"));
        // The update button is found by its label inside the dialog's view tree.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立刻更新").performClick();
        UpdateActivity update = next(setting, UpdateActivity.class);

        // Port 1 on loopback refuses connections, so the download fails. The saved address is
        // restored afterwards, so the retry reaches the server again.
        String address = System.getProperty("hfco2o.server");
        System.setProperty("hfco2o.server", "http://127.0.0.1:1"); // the network drops
        update.findViewById(R.id.downloadBtn).performClick();
        waitFor(() -> "网络异常，请稍后再试".equals(toast()));
        // After the failure the download button must stay clickable so that the user can retry.
        assertTrue(update.findViewById(R.id.downloadBtn).isClickable());
        System.setProperty("hfco2o.server", address); // and is back: the download starts again

        File apk = new File(Environment.getExternalStorageDirectory(), "huifencheng.apk");
        // The expected bytes come from the same HomeApi method the server uses to serve the file.
        byte[] expected = HomeApi.appFile(server.store());
        update.findViewById(R.id.downloadBtn).performClick();
        // Waits until the file reaches the expected length, then compares the content byte for
        // byte.
        waitFor(() -> apk.length() == expected.length);
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void updateNeedsExternalStorage() throws Exception {
        // With storage removed, the check ends in a toast instead of the download dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SettingActivity setting = setting();
        server.store().versions.get(0).put("code", "2");
        setting.findViewById(R.id.check_update).performClick();
        waitFor(() -> "sd卡不存在，无法更新app".equals(toast()));
    }

    @Test
    public void logoutClearsLoginFlag() throws Exception {
        SettingActivity setting = setting();
        setting.findViewById(R.id.logout).performClick();
        waitFor(setting::isFinishing);
        // Logout sets the login flag to false and clears the stored user id to an empty string.
        assertFalse(PreferenceHelper.readBoolean(setting, "hdkj_hfc", "login_flag"));
        assertEquals("", PreferenceHelper.readString(setting, "hdkj_hfc", "user_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
    }

    @Test
    public void logoutWhileTheHeadPhotoLoadsShowsThePlaceholder() throws Exception {
        // With AsyncTask work held in a paused executor, the head photo's load never completes
        // while the rest of the test runs.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // a slow network: the photo is still on its way
        MainActivity main = login();
        PersonalCenterActivity mine = mine(main);
        waitFor(() -> text(mine, R.id.click_login).equals("13800000000"));
        mine.findViewById(R.id.setting).performClick();
        SettingActivity setting = next(mine, SettingActivity.class);
        setting.findViewById(R.id.logout).performClick();
        waitFor(setting::isFinishing);
        // Hands the logout result to the Mine tab, as returning from settings would.
        shadowOf(mine).receiveResult(setting.getIntent(), Activity.RESULT_OK, null);
        // Pausing and resuming the host activity makes the tab refresh into its logged-out state.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals("登录/注册", text(mine, R.id.click_login));
        ImageView head = mine.findViewById(R.id.account_logo);
        // Neither the bitmap the head shows nor the placeholder bitmap obtained from the resources
        // may have been recycled by the logout.
        assertFalse(((BitmapDrawable) head.getDrawable()).getBitmap().isRecycled());
        assertFalse(((BitmapDrawable) mine.getResources().getDrawable(R.drawable.person_image)).getBitmap().isRecycled());
    }

    @Test
    public void aboutShowsServerPage() throws Exception {
        SettingActivity setting = setting();
        setting.findViewById(R.id.about_us).performClick();
        AboutAsActivity about = next(setting, AboutAsActivity.class);
        WebView page = about.findViewById(R.id.about_us);
        // The about page is loaded from the server's address, built from the port it listens on.
        assertEquals("http://127.0.0.1:" + server.port() + "/shopping/W/setting.htm?type=about",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void suggestionOpens() throws Exception {
        SettingActivity setting = setting();
        setting.findViewById(R.id.suggest).performClick();
        SuggestActivity suggest = next(setting, SuggestActivity.class);
        assertEquals("意见反馈", text(suggest, R.id.common_title));
    }

    /** The Mine tab of main. */
    private static PersonalCenterActivity mine(MainActivity main) {
        // Clicking the fourth tab button makes the Mine tab current; the cast fails if another
        // activity is current.
        main.findViewById(R.id.myBtn4).performClick();
        return (PersonalCenterActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    /** Logged in, the settings screen opened from the Mine tab. */
    private SettingActivity setting() throws Exception {
        PersonalCenterActivity mine = mine(login());
        mine.findViewById(R.id.setting).performClick();
        return next(mine, SettingActivity.class);
    }

    /** Clicks the view and returns the intent it started. */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, and the assertion
        // fails if the click started nothing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Returns null if no toast was shown; otherwise it reads the TextView with id text inside
        // the latest toast's view.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static boolean dialogShows(String message) {
        // True only while the latest dialog is showing and some TextView inside it has exactly
        // this text.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message) != null;
    }

    /** The TextView under root showing text, or null. */
    private static View find(View root, String text) {
        // Depth-first search for an exact match; unlike Launch.texts it also looks inside
        // invisible views, and the first match in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The picture store: every picture is the file at path. */
    public static class Pictures extends ContentProvider {
        /** null: the picture is not in the store. */
        static String path;
        /**
         * Set true when a returned cursor is closed and reset by each query, so after a query it
         * tells whether that query's cursor was closed.
         */
        static boolean closed;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The requested projection becomes the column list, and the row below holds one value,
            // so it matches a query that projects a single column.
            MatrixCursor cursor = new MatrixCursor(projection) {
                @Override
                public void close() {
                    super.close();
                    closed = true;
                }
            };
            if (path != null) {
                cursor.addRow(new Object[] {path});
            }
            // Cleared after the cursor is built and before it is returned, so only a close that
            // follows this query sets the flag.
            closed = false;
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG picture.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: nothing is inserted, deleted or updated.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
