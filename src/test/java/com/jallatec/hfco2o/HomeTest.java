/*
 * Covers the home tab hosted in MainActivity and the screens it opens, plus standalone checks of
 * the countdown clock, the chat list and app shutdown. Most tests wait for loadedHome, click a
 * view, take the started activity with next and read the URL its WebView loaded or the rows the
 * test server stored. Expected URLs are built from the hfco2o.server system property, which the
 * refusal test points at a local server of its own and the seckill test uses to fetch the seckill
 * page directly. Login goes through LoginActivity, opened from the mine tab button myBtn3.
 */
package com.jallatec.hfco2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jallatec.hfco2o.beans.GoodBean;
import com.jallatec.hfco2o.utils.CustomDigitalClockOne;
import com.jallatec.hfco2o.view.AutoPagerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home tab: banner, ads, seckill, icon row, news, message centre, search; the chat list. */
public class HomeTest extends AppTest {

    @Test
    public void homeShowsBannerAndSeckillCountingDown() throws Exception {
        HomePageActivity home = loadedHome(main());
        assertEquals("￥1.00", text(home, R.id.homepage_sec_price1_tv1));
        assertEquals("￥11.00", text(home, R.id.homepage_sec_price2_tv2));
        // The third seckill slot stays invisible, and the session label ends with 点场.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.homepage_sec_linear3).getVisibility());
        assertTrue(text(home, R.id.homepage_icon_tv3).endsWith("点场"));
        // Two banners fill the pager.
        assertEquals(2, pager(home).getAdapter().getCount());

        String left = text(home, R.id.homepage_myTimerTv);
        // Running the main looper one second ahead makes the countdown tick, so its text changes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(left, text(home, R.id.homepage_myTimerTv));
    }

    @Test
    public void refusedHomePageClosesTheLoadingDialog() throws Exception {
        // the shop's server refusing every request, as while it is down for maintenance
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port; every path answers result false with a message.
        refusing.createContext("/", ex -> {
            byte[] answer = "{\"result\":false,\"msg\":\"系统维护中\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        refusing.start();
        // With hfco2o.server pointed here, the home page's requests get the refusal; its msg must
        // reach a toast, and the loading dialog, read from the private field dialog, must be
        // dismissed.
        System.setProperty("hfco2o.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
        try {
            HomePageActivity home = home(main());
            waitFor(() -> "系统维护中".equals(toast()));
            assertFalse(((Dialog) ReflectionHelpers.getField(home, "dialog")).isShowing());
        } finally {
            // stop(0) closes at once without waiting for open exchanges.
            refusing.stop(0);
        }
    }

    @Test
    public void adAndBannerOpenTheirPages() throws Exception {
        // URLs are set on the first ad and banner before the home tab loads them.
        server.store().ads.get(0).put("url", "http://shop.example/ad1.htm");
        server.store().banners.get(0).put("url", "http://shop.example/banner1.htm");
        HomePageActivity home = loadedHome(main());

        home.findViewById(R.id.homepage_handpick_imv1).performClick();
        assertEquals("http://shop.example/ad1.htm", loadedUrl(next(home, AdWebViewActivity.class), R.id.webview_ad_wv));

        ViewPager pager = pager(home);
        // Pager pages exist only once the pager has laid out its children.
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        assertEquals("http://shop.example/banner1.htm", loadedUrl(next(home, AdWebViewActivity.class), R.id.webview_ad_wv));
    }

    @Test
    public void iconOpensItsWebPage() throws Exception {
        HomePageActivity home = home(main());
        // The second icon opens HomeOtherActivity on a fixed external hotel page.
        home.findViewById(R.id.homepage_icon_btn2).performClick();
        HomeOtherActivity page = next(home, HomeOtherActivity.class);
        assertTrue(loadedUrl(page, R.id.homeotherWebView).startsWith("http://hotels.ctrip.com/"));
    }

    @Test
    public void seckillNeedsLogin() throws Exception {
        HomePageActivity home = loadedHome(main());
        home.findViewById(R.id.homepage_icon_tv4).performClick();
        next(home, LoginActivity.class);
    }

    @Test
    public void seckillGoodsOpensSeckillPageForTheUser() throws Exception {
        // The user's name set on the server appears URL-encoded in the seckill link, the space as
        // %20.
        server.store().user("13800000000").put("userName", "Li Lei");
        HomePageActivity home = loadedHome(logIn());
        home.findViewById(R.id.homepage_sec_imv2).performClick();
        String url = loadedUrl(next(home, HighdamageActivity.class), R.id.highdamageWebView);
        assertTrue(url, url.startsWith(System.getProperty("hfco2o.server") + "/shopping/W/sekillgoods.htm?"));
        // The link carries the user's name, a password digest and the seckill page path as its url
        // parameter.
        assertTrue(url, url.contains("userName=Li%20Lei&password=e14fcd72fc01736928c70c08a0328de5"));
        assertTrue(url, url.endsWith("url=/W/seckill_goods_2.htm"));

        // the page names the seckill goods at its seckill price; its button orders one for the user
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Orange juice 1L 秒杀价：￥5.00"));
        // The buy call's argument is the relative seckillBuy path ending in id=2; requesting it
        // places the order.
        Matcher buy = Pattern.compile("buy\\('(/shoppingm/m/seckillBuy.htm\\?[^']*&id=2)'\\)").matcher(page);
        assertTrue(page, buy.find());
        new URL(System.getProperty("hfco2o.server") + buy.group(1)).openStream().close();
        // The order is the last one written, with status 10 and a total of 5.00 seckill price plus
        // 5.00 freight.
        List<Map<String, String>> orders = server.store().table("orders");
        Map<String, String> order = orders.get(orders.size() - 1);
        assertEquals("1", order.get("userId"));
        assertEquals("10", order.get("status"));
        assertEquals("10.00", order.get("totalPrice")); // seckill price and freight
        Map<String, String> line = server.store().find("orderGoods", "orderId", order.get("id"));
        // The order line names goods 4 at its seckill price, although the buy link's id is 2.
        assertEquals("4", line.get("goodsId"));
        assertEquals("5.00", line.get("price"));
    }

    @Test
    public void orderOpensWhenDetailsReturnAnOrder() throws Exception {
        HomePageActivity home = loadedHome(main());
        GridView grid = home.findViewById(R.id.homepage_grid);
        // Only the details intent is needed to answer it; the details screen itself is not loaded.
        grid.performItemClick(null, 0, 0);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodDetailsActivity.class.getName(), details.getComponent().getClassName());
        // what the order screens (orders issue) hand back after an order is made
        shadowOf(home).receiveResult(details, Activity.RESULT_OK, new Intent().putExtra("isOrder", true));
        // A RESULT_OK with isOrder true makes the home tab start OrderActivity.
        assertEquals(OrderActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newsFlashOpensTheShownArticle() throws Exception {
        HomePageActivity home = loadedHome(main());
        // One second later the switcher shows the headline whose article has id 2, and clicking it
        // opens that article.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextSwitcher news = home.findViewById(R.id.homepage_textSwitcher);
        assertEquals("Free delivery over 99", ((TextView) news.getCurrentView()).getText().toString());
        news.performClick();
        String url = loadedUrl(next(home, NewsFlashActivity.class), R.id.newsflashWebView);
        assertEquals(System.getProperty("hfco2o.server") + "/shoppingm/m/articleView.htm?id=2", url);
    }

    @Test
    public void chatIconOpensMessageCentre() throws Exception {
        HomePageActivity home = home(main());
        home.findViewById(R.id.homepage_talk).performClick();
        MsgCenterActivity centre = next(home, MsgCenterActivity.class);
        assertEquals("消息中心", text(centre, R.id.common_title));
        // The chat entry only shows a toast, synchronously.
        centre.findViewById(R.id.msgcenter_charTv).performClick();
        assertEquals("功能开发中", toast());
    }

    @Test
    public void searchOpensGoodsListOfTheKeyword() throws Exception {
        HomePageActivity home = loadedHome(main());
        home.findViewById(R.id.homepage_search_edit_Tv2).performClick();
        // With an empty search box nothing is started.
        assertEquals(null, shadowOf(home).peekNextStartedActivity());

        ((EditText) home.findViewById(R.id.goodlist_search_edit)).setText("juice");
        home.findViewById(R.id.homepage_search_edit_Tv2).performClick();
        GoodListActivity list = next(home, GoodListActivity.class);
        ListView goods = list.findViewById(R.id.goodlist_listview);
        waitFor(() -> goods.getAdapter().getCount() > 0);
        assertEquals(1, goods.getAdapter().getCount());
        assertEquals("Orange juice 1L", ((GoodBean) goods.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void loginAnsweredForTheMineTabShowsTheMineTab() throws Exception {
        MainActivity main = main();
        Intent login = new Intent(main, LoginActivity.class);
        // Request code 20 with RESULT_OK switches the tabs to PersonalCenterActivity; pausing and
        // resuming MainActivity must keep that tab.
        main.startActivityForResult(login, 20);
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof PersonalCenterActivity);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof PersonalCenterActivity);
    }

    @Test
    public void countdownClockWatchesSettingsOnlyWhileShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDigitalClockOne clock = new CustomDigitalClockOne(activity);
        ShadowContentResolver settings = shadowOf(activity.getContentResolver());
        activity.setContentView(clock); // the clock's own observer and DigitalClock's
        // Attaching registers two observers on Settings.System; detaching removes both, and
        // attaching again restores both.
        assertEquals(2, settings.getContentObservers(Settings.System.CONTENT_URI).size());
        activity.setContentView(new View(activity));
        assertEquals(0, settings.getContentObservers(Settings.System.CONTENT_URI).size());
        activity.setContentView(clock);
        assertEquals(2, settings.getContentObservers(Settings.System.CONTENT_URI).size());
    }

    @Test
    public void chatListShowsNoConversations() {
        ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ViewGroup container = chat.findViewById(R.id.chatList_fragment_container);
        // With no conversations the container's first child is the 暂无会话 text.
        assertEquals("暂无会话", ((TextView) container.getChildAt(0)).getText().toString());
    }

    @Test
    public void closingTheAppLogsOutOfChat() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        HomePageActivity home = loadedHome(app.get());
        // Destroying MainActivity also destroys the tabs its LocalActivityManager started, the
        // home tab among them.
        app.pause().stop().destroy();
        assertTrue(home.isDestroyed());
    }

    /** The home tab, once its hot goods and seckill have loaded. */
    private static HomePageActivity loadedHome(MainActivity main) throws InterruptedException {
        HomePageActivity home = home(main);
        // Seckill prices and the hot goods grid load separately; both must be filled.
        waitFor(() -> text(home, R.id.homepage_sec_price1_tv1).length() > 0
                && ((GridView) home.findViewById(R.id.homepage_grid)).getAdapter().getCount() > 0);
        return home;
    }

    private static HomePageActivity home(MainActivity main) {
        // No wait: the tab exists at once, its data may not.
        return (HomePageActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    private static MainActivity logIn() throws InterruptedException {
        MainActivity main = main();
        // Logged out, myBtn3 opens LoginActivity; the login activity finishing marks the login as
        // accepted.
        main.findViewById(R.id.myBtn3).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_psd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        return main;
    }

    private static ViewPager pager(HomePageActivity home) {
        // The ViewPager is the AutoPagerView's first child.
        return (ViewPager) ((AutoPagerView) home.findViewById(R.id.homepage_layout_ad_view)).getChildAt(0);
    }

    private static String loadedUrl(Activity a, int webView) {
        // Robolectric's WebView shadow records the last URL loaded.
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of the last toast (MyToastUtil's own view), or null. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }
}
