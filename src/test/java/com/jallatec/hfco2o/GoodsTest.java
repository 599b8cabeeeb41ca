/*
 * Drives the goods screens from the home tab of a started MainActivity against the test server:
 * search and the goods list, the details screen with its reviews, pictures, specs, cart, buy-now
 * and favourite actions, and the store page with its search, classes and follow button. Helpers
 * navigate by clicking views and then wait for asynchronous loads, so assertions see filled
 * adapters and texts. Actions that need a user run after logIn, and their effects are read back as
 * rows of server.store(); the same actions without login open LoginActivity instead.
 */
package com.jallatec.hfco2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatec.hfco2o.beans.GoodBean;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods list, goods details (specs, reviews, pictures, favourite, cart, buy now) and the store. */
public class GoodsTest extends AppTest {
    /** Positions in the home tab's hot goods (best sellers first). */
    private static final int APPLES = 1;
    /**
     * Each value is both the clicked position and the item id passed to performItemClick.
     */
    private static final int BANANAS = 2;
    private static final int TOWEL = 4;

    @Test
    public void listItemOpensItsDetails() throws Exception {
        HomePageActivity home = loadedHome(main());
        ((EditText) home.findViewById(R.id.goodlist_search_edit)).setText("juice");
        home.findViewById(R.id.homepage_search_edit_Tv2).performClick();
        GoodListActivity list = next(home, GoodListActivity.class);
        ListView goods = list.findViewById(R.id.goodlist_listview);
        waitFor(() -> goods.getAdapter().getCount() == 1);

        ((EditText) list.findViewById(R.id.goodlist_search_edit)).setText("box");
        list.findViewById(R.id.goodlist_search_btn).performClick();
        waitFor(() -> goods.getAdapter().getCount() == 1
                && "Storage box".equals(((GoodBean) goods.getAdapter().getItem(0)).getTitle()));
        // Position 0 alone picks the goods; no view is needed for the click.
        goods.performItemClick(null, 0, 0);
        GoodDetailsActivity details = loaded(next(list, GoodDetailsActivity.class));
        assertEquals("Storage box", text(details, R.id.gooddetails_nameTv));
        assertEquals("￥35.00", text(details, R.id.gooddetails_priceTv));
    }

    @Test
    public void detailsShowGoodsAndReviews() throws Exception {
        GoodDetailsActivity details = details(main(), APPLES);
        assertEquals("Red apples 1kg", text(details, R.id.gooddetails_nameTv));
        assertEquals("￥12.80", text(details, R.id.gooddetails_priceTv));
        // Apples cost 12.80 plus 5.00 freight, with 230 sales and no favourites yet.
        assertEquals("快递：￥5.00", text(details, R.id.gooddetails_feeTv));
        assertEquals("Demo Store", text(details, R.id.gooddetails_storeTv));
        assertEquals("销量 230    收藏 0", text(details, R.id.gooddetails_saleTv));
        // Two good and one bad review make three in the list; the bad-review tab then narrows it
        // to one.
        assertEquals("好评(2)", text(details, R.id.gooddetails_appraiseGoodTv));
        assertEquals("差评(1)", text(details, R.id.gooddetails_appraiseBadTv));
        ListView reviews = details.findViewById(R.id.gooddetails_appraiseListview);
        waitFor(() -> reviews.getAdapter().getCount() == 3);

        details.findViewById(R.id.gooddetails_appraiseBadTv).performClick();
        waitFor(() -> reviews.getAdapter().getCount() == 1);
    }

    @Test
    public void pictureOpensFullScreen() throws Exception {
        GoodDetailsActivity details = details(main(), TOWEL);
        Gallery gallery = details.findViewById(R.id.gooddetails_gallery);
        assertEquals(3, gallery.getAdapter().getCount());
        // Opening picture index 1 of three titles the full-screen view "2/3", counting from one.
        gallery.performItemClick(null, 1, 1);
        PicDetailsActivity pictures = next(details, PicDetailsActivity.class);
        waitFor(() -> "2/3".equals(text(pictures, R.id.common_title)));
        assertEquals(3, ((Gallery) pictures.findViewById(R.id.pic_gallery)).getAdapter().getCount());
    }

    @Test
    public void addToCartNeedsLogin() throws Exception {
        GoodDetailsActivity details = details(main(), APPLES);
        // Without login the cart button opens LoginActivity rather than writing a cart row.
        details.findViewById(R.id.gooddetails_addCartBtn).performClick();
        next(details, LoginActivity.class);
    }

    @Test
    public void addedGoodsIsInTheCart() throws Exception {
        MainActivity main = logIn();
        GoodDetailsActivity details = details(main, BANANAS);
        assertEquals("￥6.80", text(details, R.id.gooddetails_priceTv)); // its activity price
        // The plus button raises the count from 1 to 2 before the goods go to the cart.
        details.findViewById(R.id.gooddetails_addBtn).performClick();
        assertEquals("2", text(details, R.id.gooddetails_numTv));
        details.findViewById(R.id.gooddetails_addCartBtn).performClick();
        waitFor(() -> "加入购物车成功".equals(toast()));
        // The server row records user 1, count 2, an empty spec list since bananas have no specs,
        // and the price shown.
        Map<String, String> row = server.store().find("cart", "goodsId", "2");
        assertEquals("1", row.get("userId"));
        assertEquals("2", row.get("count"));
        assertEquals("", row.get("gsp"));
        assertEquals("6.80", row.get("price"));
        assertEquals("Bananas 1kg", row.get("name"));

        // the cart tab lists it after the seeded apples
        main.findViewById(R.id.myBtn3).performClick();
        // Logged in, myBtn3 now shows the cart tab in the LocalActivityManager rather than
        // LoginActivity.
        ShoppingCarActivity cart = (ShoppingCarActivity) main.getLocalActivityManager().getCurrentActivity();
        ListView list = cart.findViewById(R.id.goods);
        // The list's adapter is a HeaderViewListAdapter, so rows are counted in the wrapped
        // adapter where header views do not add to the count.
        waitFor(() -> list.getAdapter() != null
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
    }

    @Test
    public void chosenSpecsSetPriceAndGoToCart() throws Exception {
        GoodDetailsActivity details = details(logIn(), TOWEL);
        // The towel has spec groups, so adding it before choosing is refused at once with a toast;
        // no wait is needed.
        details.findViewById(R.id.gooddetails_addCartBtn).performClick();
        assertEquals("请选择商品规格", toast());

        // Choosing the second tag in both groups prices that combination at 39.90.
        clickTag(details, 0, 1);
        clickTag(details, 1, 1);
        waitFor(() -> "￥39.90".equals(text(details, R.id.gooddetails_priceTv)));
        details.findViewById(R.id.gooddetails_addCartBtn).performClick();
        waitFor(() -> "加入购物车成功".equals(toast()));
        Map<String, String> row = server.store().find("cart", "goodsId", "5");
        // The chosen spec ids are stored comma-joined with a trailing comma.
        assertEquals("2,4,", row.get("gsp"));
        assertEquals("39.90", row.get("price"));
    }

    @Test
    public void moreThanInStockIsRefused() throws Exception {
        // Stock is lowered on the server before the details load, so a count of 2 exceeds the
        // inventory of 1 and no cart row is written.
        server.store().goods("2").put("inventory", "1");
        GoodDetailsActivity details = details(logIn(), BANANAS);
        details.findViewById(R.id.gooddetails_addBtn).performClick();
        details.findViewById(R.id.gooddetails_addCartBtn).performClick();
        waitFor(() -> "库存不足".equals(toast()));
        assertEquals(null, server.store().find("cart", "goodsId", "2"));
    }

    @Test
    public void buyNowOpensOrderForm() throws Exception {
        GoodDetailsActivity details = details(logIn(), APPLES);
        // Buy now writes a one-piece cart row on the server and hands SubOrderActivity a GoodBean
        // whose gcids is that row's id.
        details.findViewById(R.id.gooddetails_buyBtn).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent form = shadowOf(details).getNextStartedActivity();
        assertEquals(SubOrderActivity.class.getName(), form.getComponent().getClassName());
        GoodBean bean = (GoodBean) form.getSerializableExtra("bean");
        List<Map<String, String>> cart = server.store().table("cart");
        // The new row is the last one, after any cart rows already there.
        Map<String, String> row = cart.get(cart.size() - 1);
        assertEquals(row.get("id"), bean.getGcids());
        assertEquals("1", row.get("count"));
        assertEquals("1", bean.getNum());
        assertEquals("12.80", bean.getPrice());
        assertEquals("5.00", bean.getFee());
    }

    @Test
    public void favouriteToggles() throws Exception {
        GoodDetailsActivity details = details(logIn(), APPLES);
        assertEquals("收藏", text(details, R.id.gooddetails_favoriteTv));
        // Each click flips the label and adds or removes the one goodsFavorite row.
        details.findViewById(R.id.gooddetails_favoriteTv).performClick();
        waitFor(() -> "已收藏".equals(text(details, R.id.gooddetails_favoriteTv)));
        assertEquals(1, server.store().table("goodsFavorite").size());

        details.findViewById(R.id.gooddetails_favoriteTv).performClick();
        waitFor(() -> "收藏".equals(text(details, R.id.gooddetails_favoriteTv)));
        assertTrue(server.store().table("goodsFavorite").isEmpty());
    }

    @Test
    public void storeShowsItsGoods() throws Exception {
        StoreActivity store = store(main());
        assertEquals("Demo Store", text(store, R.id.store_storeNameTv));
        assertEquals("0人关注", text(store, R.id.store_attentionNubTv));
        GridView goods = store.findViewById(R.id.store_pull_refresh_grid);
        // Position 5 of the store's six goods is the storage box.
        goods.performItemClick(null, 5, 5);
        GoodDetailsActivity details = loaded(next(store, GoodDetailsActivity.class));
        assertEquals("Storage box", text(details, R.id.gooddetails_nameTv));
    }

    @Test
    public void storeSearchAndClasses() throws Exception {
        StoreActivity store = store(main());
        GridView goods = store.findViewById(R.id.store_pull_refresh_grid);
        ((EditText) store.findViewById(R.id.store_search_edit)).setText("juice");
        store.findViewById(R.id.store_search_edit_Tv2).performClick();
        waitFor(() -> goods.getAdapter().getCount() == 1);

        // The class button opens a list dialog of six entries; entry 1 filters the grid to two
        // goods and becomes the button's label, Fruit.
        store.findViewById(R.id.store_type_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(6, types.getListView().getAdapter().getCount());
        shadowOf(types).clickOnItem(1);
        waitFor(() -> goods.getAdapter().getCount() == 2);
        assertEquals("Fruit", text(store, R.id.store_type_btn));
    }

    @Test
    public void followStore() throws Exception {
        StoreActivity store = store(logIn());
        // Following adds a storeFavorite row and raises the follower count from 0 to 1; a second
        // click undoes both.
        store.findViewById(R.id.store_attentionBtn).performClick();
        waitFor(() -> "已关注".equals(text(store, R.id.store_attentionBtn)));
        assertEquals("1人关注", text(store, R.id.store_attentionNubTv));
        assertEquals(1, server.store().table("storeFavorite").size());

        store.findViewById(R.id.store_attentionBtn).performClick();
        waitFor(() -> "关注".equals(text(store, R.id.store_attentionBtn)));
        assertEquals("0人关注", text(store, R.id.store_attentionNubTv));
    }

    @Test
    public void followStoreNeedsLogin() throws Exception {
        StoreActivity store = store(main());
        // Without login the follow button opens LoginActivity.
        store.findViewById(R.id.store_attentionBtn).performClick();
        next(store, LoginActivity.class);
    }

    /** The store of the apples, opened from their details, with its goods loaded. */
    private StoreActivity store(MainActivity main) throws InterruptedException {
        GoodDetailsActivity details = details(main, APPLES);
        // The apples' details link to their store through the store name.
        details.findViewById(R.id.gooddetails_storeTv).performClick();
        StoreActivity store = next(details, StoreActivity.class);
        GridView goods = store.findViewById(R.id.store_pull_refresh_grid);
        // The six goods and the store name load separately; waiting on both keeps assertions from
        // reading a half-filled screen.
        waitFor(() -> goods.getAdapter().getCount() == 6 && text(store, R.id.store_storeNameTv).length() > 0);
        return store;
    }

    /** Details of the hot goods at this position of the home tab, once loaded. */
    private static GoodDetailsActivity details(MainActivity main, int position) throws InterruptedException {
        HomePageActivity home = loadedHome(main);
        ((GridView) home.findViewById(R.id.homepage_grid)).performItemClick(null, position, position);
        return loaded(next(home, GoodDetailsActivity.class));
    }

    private static GoodDetailsActivity loaded(GoodDetailsActivity details) throws InterruptedException {
        // The sale line and the all-reviews label fill in from separate loads; the details count
        // as loaded only when both have text.
        waitFor(() -> text(details, R.id.gooddetails_saleTv).length() > 0
                && text(details, R.id.gooddetails_appraiseAllTv).startsWith("全部("));
        return details;
    }

    /** Clicks the tag at index in the spec group at group. */
    private static void clickTag(GoodDetailsActivity details, int group, int index) {
        // Each child of the spec layout is one group; inside it, index picks the tag, whose
        // tagview child takes the click.
        LinearLayout specs = details.findViewById(R.id.gooddetails_specLinear);
        android.view.ViewGroup tags = specs.getChildAt(group).findViewById(R.id.spec_item_tagview);
        tags.getChildAt(index).findViewById(R.id.tagview).performClick();
    }

    private static HomePageActivity loadedHome(MainActivity main) throws InterruptedException {
        // The home tab is the current activity of MainActivity's LocalActivityManager; its grid
        // fills asynchronously.
        HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getCurrentActivity();
        waitFor(() -> ((GridView) home.findViewById(R.id.homepage_grid)).getAdapter().getCount() > 0);
        return home;
    }

    private static MainActivity logIn() throws InterruptedException {
        MainActivity main = main();
        // Logged out, myBtn3 opens LoginActivity; the login activity finishing marks the login as
        // accepted, and main is then returned logged in.
        main.findViewById(R.id.myBtn3).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_psd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of the last toast (MyToastUtil's own view), or null. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // MyToastUtil puts the message in its own view's R.id.text, so the text is read from the
        // toast's view.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }
}
