/*
 * Drives the app's account screens end to end under Robolectric against the test server that
 * AppTest provides. Each test types into EditTexts, clicks views, follows the activity the last
 * click started with next(), and uses waitFor() wherever an answer from the network must arrive
 * first. Results are checked in three places: the last toast's text, the hdkj_hfc preferences the
 * app writes, and the records in server.store(). The tests rely on the store holding user 1 with
 * phone PHONE and password 123456, and several of them change that user's record.
 */
package com.jallatec.hfco2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.syvavan.aframe.utils.Md5Encrypt;
import org.syvavan.aframe.utils.PreferenceHelper;

/** Login, registration, passwords, phone number and ID certification. */
public class AccountTest extends AppTest {
    /**
     * Phone of stored user 1; mine() waits for this text, so it only fits logins as that user.
     */
    private static final String PHONE = "13800000000";

    @Test
    public void loginWithPasswordOpensCartTab() throws Exception {
        // login() is inherited. The asserts check that it stores the account under three
        // preference keys and leaves the cart screen current in MainActivity's local activity
        // manager.
        MainActivity main = login();
        assertTrue(flag(main, "login_flag"));
        assertEquals(PHONE, pref(main, "phone"));
        assertEquals(PHONE, pref(main, "user_account"));
        assertEquals("1", pref(main, "user_id"));
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ShoppingCarActivity);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.login_phone, PHONE);
        type(login, R.id.login_psd, "654321");
        click(login, R.id.btn_login);
        // The refusal comes from the server, so the test waits for its toast before checking that
        // nothing was stored.
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertFalse(flag(login, "login_flag"));
        // A refused login neither sets the flag nor finishes the screen.
        assertFalse(login.isFinishing());
    }

    @Test
    public void shortPasswordIsRefused() throws Exception {
        LoginActivity login = loginScreen();
        type(login, R.id.login_phone, PHONE);
        type(login, R.id.login_psd, "12345");
        // A five-character password is refused on the device before any request, so the toast is
        // read at once without waitFor.
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.toast_pass_geshi), toast());
    }

    @Test
    public void loginWithPhoneCode() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.login_by_phone);
        LoginByPhoneActivity quick = next(login, LoginByPhoneActivity.class);
        type(quick, R.id.quick_login_phone, PHONE);
        click(quick, R.id.quick_get_login_psd);
        type(quick, R.id.quick_login_psd, sms(PHONE));
        click(quick, R.id.quick_login);
        // The code screen finishes itself. returnResult then hands its result to the login screen,
        // which finishes in turn.
        waitFor(quick::isFinishing);
        returnResult(login, quick);
        assertTrue(login.isFinishing());
        assertTrue(flag(login, "login_flag"));
        // A login by code stores loginType "1".
        assertEquals("1", pref(login, "loginType"));
    }

    @Test
    public void phoneChecksOnCodeLogin() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.login_by_phone);
        LoginByPhoneActivity quick = next(login, LoginByPhoneActivity.class);
        // With an empty phone, and then with a five-digit one, the app refuses to ask for a code
        // and shows a different toast each time, with no wait needed.
        click(quick, R.id.quick_get_login_psd);
        assertEquals(quick.getString(R.string.toast_phone_emtry), toast());
        type(quick, R.id.quick_login_phone, "12345");
        click(quick, R.id.quick_get_login_psd);
        assertEquals(quick.getString(R.string.toast_no_phone), toast());
    }

    @Test
    public void firstScreenLogsIn() throws Exception {
        // Starts logged out, so mine() skips its wait for the account text.
        PersonalCenterActivity mine = mine(main());
        click(mine, R.id.click_login);
        FirstActivity first = next(mine, FirstActivity.class);
        click(first, R.id.btn_login);
        LoginActivity login = next(first, LoginActivity.class);
        passwordLogin(login, PHONE, "123456");
        // The login result reaches FirstActivity only through returnResult; it must then finish
        // with RESULT_OK.
        returnResult(first, login);
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegisterActivity reg = registerScreen();
        // This phone is not yet in the store, so registration can go through.
        String phone = "13900000001";
        type(reg, R.id.register_phone_num, phone);
        click(reg, R.id.check_btn);
        // sms() waits until the server has recorded a code for this phone and returns it for
        // typing.
        type(reg, R.id.check_num, sms(phone));
        click(reg, R.id.next_register);
        SetLoginPsdActivity set = next(reg, SetLoginPsdActivity.class);
        type(set, R.id.login_psd, "abc123");
        type(set, R.id.login_psd_sure, "abc123");
        click(set, R.id.register_btn);
        waitFor(set::isFinishing);
        returnResult(reg, set);
        assertTrue(reg.isFinishing());
        // The server's stored password must equal the MD5 hex of what was typed.
        assertEquals(Md5Encrypt.md5("abc123"), server.store().user(phone).get("pw"));

        // A separate login screen from a new MainActivity, reached through the cart tab.
        LoginActivity login = loginScreen();
        passwordLogin(login, phone, "abc123");
        assertEquals(phone, pref(login, "phone"));
    }

    @Test
    public void registeredPhoneCannotRegister() throws Exception {
        RegisterActivity reg = registerScreen();
        type(reg, R.id.register_phone_num, PHONE);
        click(reg, R.id.check_btn);
        // The server refuses a registered phone, so the toast is awaited. Afterwards no code may
        // have been recorded for that phone.
        waitFor(() -> "该手机号已注册".equals(toast()));
        assertEquals(null, server.store().lastSms(PHONE));
    }

    @Test
    public void emptyCodeIsRefused() throws Exception {
        RegisterActivity reg = registerScreen();
        type(reg, R.id.register_phone_num, "13900000002");
        click(reg, R.id.check_btn);
        // Waits until a code exists but leaves the field empty, so next_register must refuse on
        // the device.
        sms("13900000002");
        click(reg, R.id.next_register);
        assertEquals(reg.getString(R.string.toast_code_emtry), toast());
    }

    @Test
    public void registerPagesShowServerPages() throws Exception {
        // Each page must load a URL on the test server that answers 200. FriendsRegisterActivity
        // is started directly, since no click here opens it.
        RegisterActivity reg = registerScreen();
        click(reg, R.id.register_notice);
        assertPageLoaded(next(reg, RegisterNoticeActivity.class));
        click(reg, R.id.register_pro);
        assertPageLoaded(next(reg, RegisterProActivity.class));
        assertPageLoaded(Robolectric.buildActivity(FriendsRegisterActivity.class).setup().get());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        LoginActivity login = loginScreen();
        // Resetting finishes the reset screen and, through returnResult, the forget screen. The
        // first login screen is then used again to log in with the new password.
        click(login, R.id.find_login_psd);
        ForgetLoginPsdActivity forget = next(login, ForgetLoginPsdActivity.class);
        type(forget, R.id.forget_phone_num, PHONE);
        click(forget, R.id.forget_get_check_num);
        type(forget, R.id.forget_check_num, sms(PHONE));
        click(forget, R.id.next_forget_login_psd);
        ReSetLoginPsdActivity reset = next(forget, ReSetLoginPsdActivity.class);
        type(reset, R.id.re_set_login_psd, "newpass1");
        type(reset, R.id.re_set_login_psd_sure, "newpass1");
        click(reset, R.id.re_sure);
        waitFor(reset::isFinishing);
        returnResult(forget, reset);
        assertTrue(forget.isFinishing());
        passwordLogin(login, PHONE, "newpass1");
    }

    @Test
    public void differentPasswordsAreRefused() throws Exception {
        // With paypw empty, account security offers setting a pay password rather than changing it
        // (see setPayPassword).
        user().put("paypw", "");
        AccountSecurityActivity security = securityScreen();
        click(security, R.id.pay_psd_set);
        PayPsdSetActivity set = next(security, PayPsdSetActivity.class);
        type(set, R.id.pay_psd, "112233");
        type(set, R.id.pay_psd_sure, "112234");
        click(set, R.id.pay_psd_btn);
        // Both attempts are refused on the device with no wait: first a mismatched pair, then a
        // matching pair of only five digits.
        assertEquals(set.getString(R.string.toast_new_old), toast());
        type(set, R.id.pay_psd, "13579");
        type(set, R.id.pay_psd_sure, "13579");
        click(set, R.id.pay_psd_btn);
        assertEquals("支付密码为6位数字", toast());
    }

    @Test
    public void changeLoginPasswordThenLogInAgain() throws Exception {
        AccountSecurityActivity security = securityScreen();
        click(security, R.id.login_psd_set);
        ModifyLoginPsdActivity modify = next(security, ModifyLoginPsdActivity.class);
        // Asks for a code for the logged-in phone; this screen has no phone field to fill.
        click(modify, R.id.modify_login_check_btn);
        type(modify, R.id.modify_new_login_num, "changed9");
        type(modify, R.id.modify_new_login_num_sure, "changed9");
        type(modify, R.id.modify_check_num, sms(PHONE));
        click(modify, R.id.modify_login_psd_submit);
        // After the change the app opens a login screen with login_flag cleared, so the user must
        // log in again with the new password.
        LoginActivity login = next(modify, LoginActivity.class);
        assertTrue(modify.isFinishing());
        assertFalse(flag(login, "login_flag"));
        passwordLogin(login, PHONE, "changed9");
    }

    @Test
    public void setPayPassword() throws Exception {
        user().put("paypw", "");
        PersonalCenterActivity mine = mine(login());
        AccountSecurityActivity security = open(mine, R.id.account_security, AccountSecurityActivity.class);
        // The modify entry stays hidden while no pay password exists.
        assertEquals(View.GONE, security.findViewById(R.id.pay_psd_modify).getVisibility());
        click(security, R.id.pay_psd_set);
        PayPsdSetActivity set = next(security, PayPsdSetActivity.class);
        type(set, R.id.pay_psd, "112233");
        type(set, R.id.pay_psd_sure, "112233");
        click(set, R.id.pay_psd_btn);
        waitFor(set::isFinishing);
        assertEquals(Md5Encrypt.md5("112233"), user().get("paypw"));
        // A newly opened security screen from the same mine tab must now show the modify entry.
        security = open(mine, R.id.account_security, AccountSecurityActivity.class);
        assertEquals(View.VISIBLE, security.findViewById(R.id.pay_psd_modify).getVisibility());
    }

    @Test
    public void changePayPassword() throws Exception {
        // Stores a known pay password so the modify entry applies.
        user().put("paypw", Md5Encrypt.md5("112233"));
        AccountSecurityActivity security = securityScreen();
        click(security, R.id.pay_psd_modify);
        ModifyPayPsdActivity modify = next(security, ModifyPayPsdActivity.class);
        click(modify, R.id.modify_pay_check_btn);
        type(modify, R.id.modify_pay_psd, "445566");
        type(modify, R.id.modify_pay_psd_sure, "445566");
        type(modify, R.id.modify_pay_check_num, sms(PHONE));
        click(modify, R.id.modify_pay_psd_submit);
        waitFor(modify::isFinishing);
        assertEquals(Md5Encrypt.md5("445566"), user().get("paypw"));
    }

    @Test
    public void changePhoneNumber() throws Exception {
        AccountSecurityActivity security = securityScreen();
        click(security, R.id.change_phone_num);
        ChangePhoneNumActivity change = next(security, ChangePhoneNumActivity.class);
        String phone = "13700000000";
        type(change, R.id.new_phone_num, phone);
        click(change, R.id.new_phone_check_btn);
        waitFor(() -> "验证码已发送".equals(toast()));
        String code = server.store().lastSms(phone);
        // Types whichever of 000000 and 111111 differs from the real code, so this attempt is
        // certain to be wrong.
        type(change, R.id.new_phone_check_num, code.equals("000000") ? "111111" : "000000");
        type(change, R.id.new_phone_login_psd, "123456");
        click(change, R.id.btn_change);
        waitFor(() -> "验证码错误".equals(toast())); // the server checks the code, it never hands it out
        // The refused attempt leaves the stored mobile unchanged.
        assertEquals(PHONE, user().get("mobile"));
        type(change, R.id.new_phone_check_num, code);
        click(change, R.id.btn_change);
        waitFor(change::isFinishing);
        assertEquals(phone, user().get("mobile"));
        // On success the app rewrites both preference keys that hold the phone.
        assertEquals(phone, pref(change, "phone"));
        assertEquals(phone, pref(change, "user_account"));
    }

    @Test
    public void idCertification() throws Exception {
        PersonalCenterActivity mine = mine(login());
        IDCertificationActivity id = open(mine, R.id.real_name_certificat, IDCertificationActivity.class);
        type(id, R.id.id_name, "张三");
        // The two numbers differ only in the last character. The first is refused on the device at
        // once; the second goes to the server.
        type(id, R.id.id_num, "110105194912310021");
        click(id, R.id.id_register);
        assertEquals("身份证号格式错误", toast());
        type(id, R.id.id_num, "11010519491231002X");
        click(id, R.id.id_register);
        waitFor(id::isFinishing);
        // The server stores the number as typed, uppercase X included.
        assertEquals("11010519491231002X", user().get("idc"));

        IDCertificationActivity again = open(mine, R.id.real_name_certificat, IDCertificationActivity.class);
        TextView tag = again.findViewById(R.id.id_register_tag);
        // A reopened screen loads its status from the server, so the test waits. The number then
        // appears masked, showing only its first and last characters.
        waitFor(() -> "已实名认证".equals(tag.getText().toString()));
        assertEquals("1*********X", ((EditText) again.findViewById(R.id.id_num)).getText().toString());
    }

    /** The login screen the cart tab opens when logged out. */
    private LoginActivity loginScreen() throws InterruptedException {
        MainActivity main = main();
        main.findViewById(R.id.myBtn3).performClick();
        return next(main, LoginActivity.class);
    }

    private static void passwordLogin(LoginActivity login, String account, String password)
            throws InterruptedException {
        type(login, R.id.login_phone, account);
        type(login, R.id.login_psd, password);
        click(login, R.id.btn_login);
        // A refused login never finishes the screen (see wrongPasswordIsRefused), so this wait
        // only ends after a successful login.
        waitFor(login::isFinishing);
        assertTrue(flag(login, "login_flag"));
    }

    /** The mine tab, loaded (for a logged-in user: once it shows the account). */
    private static PersonalCenterActivity mine(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.myBtn4).performClick();
        // Tabs run as child activities in MainActivity's LocalActivityManager, so the current one
        // is the mine screen the click just showed.
        PersonalCenterActivity mine = (PersonalCenterActivity) main.getLocalActivityManager().getCurrentActivity();
        // When logged in, the account text is filled asynchronously. Waiting for it lets the
        // screen's data load finish before callers click on.
        if (flag(main, "login_flag")) {
            TextView account = mine.findViewById(R.id.click_login);
            waitFor(() -> PHONE.equals(account.getText().toString()));
        }
        return mine;
    }

    /** Clicks an entry of the mine tab and starts the screen it opens. */
    private static <T extends Activity> T open(PersonalCenterActivity mine, int entry, Class<T> screen)
            throws InterruptedException {
        click(mine, entry);
        return next(mine, screen);
    }

    /** The register screen, as a logged-out user reaches it from the mine tab. */
    private static RegisterActivity registerScreen() throws InterruptedException {
        PersonalCenterActivity mine = mine(main());
        click(mine, R.id.click_login);
        FirstActivity first = next(mine, FirstActivity.class);
        click(first, R.id.register);
        return next(first, RegisterActivity.class);
    }

    /** Logs in and opens account security from the mine tab. */
    private AccountSecurityActivity securityScreen() throws InterruptedException {
        return open(mine(login()), R.id.account_security, AccountSecurityActivity.class);
    }

    private Map<String, String> user() {
        // User 1 is the account login() signs in as, as the user_id preference checked in the
        // first test shows.
        return server.store().find("user", "id", "1");
    }

    /** Waits for the server to send a code to the phone and returns it. */
    private String sms(String phone) throws InterruptedException {
        // Polls because a code is recorded only once the server handles the request; lastSms is
        // read again after the wait.
        waitFor(() -> server.store().lastSms(phone) != null);
        return server.store().lastSms(phone);
    }

    /** Hands the finished child's result to the activity that started it. */
    private static void returnResult(Activity parent, Activity child) {
        ShadowActivity c = shadowOf(child);
        // Robolectric matches the child's starting intent to the parent's pending request and
        // calls the parent's onActivityResult with the child's result code and intent.
        shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
    }

    private static void assertPageLoaded(Activity page) throws Exception {
        // The WebView must have been given a URL under the test server, and that URL must really
        // answer 200, so a missing server page also fails the test.
        String url = shadowOf((WebView) page.findViewById(R.id.about_us)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("hfco2o.server") + "/"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static boolean flag(Activity a, String key) {
        // The app keeps login state and account data in the preferences file hdkj_hfc.
        return PreferenceHelper.readBoolean(a, "hdkj_hfc", key);
    }

    private static String pref(Activity a, String key) {
        return PreferenceHelper.readString(a, "hdkj_hfc", key);
    }

    /** Text of the last toast (MyToastUtil's own view), or null. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the TextView inside the toast's view. When no toast has been shown yet, null lets
        // waitFor keep polling.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }
}
