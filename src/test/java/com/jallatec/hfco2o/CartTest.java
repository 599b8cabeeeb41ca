/*
 * Tests the cart tab against the stub shop server. Cart rows are added straight into the server's
 * store either before or after the list loads, and the tests then check listing, pull-to-refresh,
 * count changes, swipe and edit-mode deletion, store-level choosing and settling. The helpers
 * build on one another: cart logs in and waits for a row count, row lays the list out and taps a
 * row, and choose presses that row's check. AddressTest reuses cart and choose to reach the order
 * screen. Row views are fetched again through row after actions rather than held.
 */
package com.jallatec.hfco2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jallatec.hfco2o.view.ZSwipeItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.syvavan.aframe.ui.widget.KJListView;

public class CartTest extends AppTest {

    /** Logs in and waits until the cart tab lists rows rows. */
    static ShoppingCarActivity cart(int rows) throws InterruptedException {
        MainActivity main = login();
        ShoppingCarActivity cart = (ShoppingCarActivity) main.getLocalActivityManager().getCurrentActivity();
        KJListView list = cart.findViewById(R.id.goods);
        // items gives -1 until the adapter is set, so the wait keeps going instead of matching too
        // early.
        waitFor(() -> items(list) == rows);
        return cart;
    }

    /** Cart rows the list shows (without its header and footer). */
    static int items(KJListView list) {
        ListAdapter adapter = list.getAdapter();
        // The adapter is wrapped to hold the pull-to-refresh header and footer, and counting the
        // wrapped adapter leaves them out.
        return adapter == null ? -1 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
    }

    /** Lays the cart list out as the screen would. */
    static KJListView layout(ShoppingCarActivity cart) {
        KJListView list = cart.findViewById(R.id.goods);
        // A layout pass at a fixed 480 by 800 size gives the list the child views that row picks
        // from.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The view of cart row i, after tapping it (the row's buttons work once it is tapped). */
    static View row(ShoppingCarActivity cart, int i) {
        KJListView list = layout(cart);
        // Adapter position 0 is the header, so cart row i sits at list position i + 1, and
        // subtracting the first visible position turns that into a child index; with nothing
        // scrolled, row 0 is child 1.
        View row = list.getChildAt(i + 1 - list.getFirstVisiblePosition());
        // The click passes i + 1 as the position and i as the id.
        list.performItemClick(row, i + 1, i);
        return row;
    }

    /** Chooses cart row i. */
    static View choose(ShoppingCarActivity cart, int i) {
        View row = row(cart, i);
        row.findViewById(R.id.goods_choose).performClick();
        return row;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of the app's last toast (MyToastUtil shows it in its own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has shown yet, which lets callers compare it with equals
        // inside a wait.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }

    static void addCartRow(shopstub.Store store, String goodsId, String count) {
        // The row copies price, name, store and picture fields from the goods record, takes its id
        // from store.nextId, and belongs to user 1, the logged-in test user.
        Map<String, String> g = store.goods(goodsId);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", store.nextId("cart"));
        row.put("userId", "1");
        row.put("goodsId", goodsId);
        row.put("count", count);
        row.put("gsp", "");
        row.put("price", g.get("store_price"));
        row.put("name", g.get("name"));
        row.put("storeId", g.get("storeId"));
        row.put("picpath", g.get("picpath"));
        row.put("picname", g.get("picname"));
        store.table("cart").add(row);
    }

    @Test
    public void cartListsTheUsersRows() throws Exception {
        ShoppingCarActivity cart = cart(1);
        View row = row(cart, 0);
        // Row 0 is the seeded cart row: Red apples with count 1, and its store name shortened on
        // screen.
        assertEquals("Red apples 1kg", ((TextView) row.findViewById(R.id.goods_introduce)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv01)).getText().toString());
        assertEquals("Demo Sto...", ((TextView) row.findViewById(R.id.store_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.shopping_linerlayout).getVisibility());
    }

    /** Pulls the cart list down far enough to refresh it. */
    static void pullDown(KJListView list) {
        // All events share one timestamp: the finger goes down at y 10, makes fourteen moves in 30
        // px steps to 400 (390 px in all), then lifts there.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 400; y += 30) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void pullDownRefreshesTheCart() throws Exception {
        ShoppingCarActivity cart = cart(1);
        // Added to the server after the list has loaded, so only a refresh can show it.
        addCartRow(server.store(), "3", "2");
        KJListView list = layout(cart);
        pullDown(list);
        // while the refresh is under way, a touch after key navigation lays the list out again
        list.onTouchModeChanged(true);
        waitFor(() -> items(list) == 2);
        // The new row is listed second, after the seeded one.
        assertEquals("Green tea 500ml", ((TextView) row(cart, 1).findViewById(R.id.goods_introduce)).getText().toString());

        // back on the cart from a screen opened over the app (goods details, the order), the list
        // loads again, and is laid out meanwhile
        MainActivity main = (MainActivity) cart.getParent();
        // Pausing and resuming the tab host stands in for coming back from a screen opened over
        // the app, and the count must settle at 2 again after the reload.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        list.onTouchModeChanged(true);
        waitFor(() -> items(list) == 2);
    }

    @Test
    public void refusedRefreshEndsTheRefresh() throws Exception {
        ShoppingCarActivity cart = cart(1);
        // With the stored password changed, the refresh is refused with a login prompt.
        server.store().user("13800000000").put("pw", "0"); // the password was changed elsewhere
        KJListView list = cart.findViewById(R.id.goods);
        pullDown(list);
        waitFor(() -> "请先登录".equals(toast()));
        // The header collapses to zero height and its hint returns to the idle text, so the
        // refresh ended despite the refusal.
        assertEquals(0, cart.findViewById(R.id.pagination_header_content).getLayoutParams().height);
        assertEquals("下拉刷新", text(cart, R.id.pagination_header_hint_textview));
    }

    @Test
    public void changedCountIsSavedWhenSettling() throws Exception {
        ShoppingCarActivity cart = cart(1);
        View row = choose(cart, 0);
        // bt01 raises the count by one, and the total becomes 25.60, that is 2 × 12.80; the settle
        // button counts chosen rows, not items.
        row.findViewById(R.id.bt01).performClick();
        assertEquals("2", ((TextView) row.findViewById(R.id.tv01)).getText().toString());
        assertEquals("合计：¥25.60", text(cart, R.id.all_money));
        assertEquals("去结算(1)", text(cart, R.id.pay_money));
        cart.findViewById(R.id.pay_money).performClick();
        MakeOrderActivity order = next(cart, MakeOrderActivity.class);
        // The new count is in the server's cart row by the time the order screen has started.
        assertEquals("2", server.store().find("cart", "id", "1").get("count"));
        assertEquals("￥25.60", text(order, R.id.suborder_price_tv));
    }

    @Test
    public void swipedRowIsDeleted() throws Exception {
        ShoppingCarActivity cart = cart(1);
        ZSwipeItem swipe = row(cart, 0).findViewById(R.id.swipe_item);
        long t = SystemClock.uptimeMillis();
        // Down at x 400, then ten moves 20 px and 10 ms apart leftward to x 200, lifting there: a
        // 200 px swipe.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 50, 0));
        for (int x = 380; x >= 200; x -= 20) {
            t += 10;
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 200, 50, 0));
        // Lets the open animation finish before positions are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View delete = swipe.getChildAt(0);
        // The delete view is revealed flush against the row's right edge.
        assertEquals(swipe.getWidth() - delete.getWidth(), delete.getLeft());
        delete.performClick();
        KJListView list = cart.findViewById(R.id.goods);
        waitFor(() -> items(list) == 0);
        assertTrue(server.store().table("cart").isEmpty());
        assertEquals("删除成功", toast());
    }

    @Test
    public void chosenRowsAreDeletedInEditMode() throws Exception {
        addCartRow(server.store(), "3", "2");
        ShoppingCarActivity cart = cart(2);
        choose(cart, 1);
        // rightButton2 switches the list to edit mode, which shows the bottom bar's delete.
        cart.findViewById(R.id.rightButton2).performClick();
        // The rows have their own "delete" (the swipe one): take the bottom bar's.
        View delete = ((View) cart.findViewById(R.id.pay_money).getParent()).findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        KJListView list = cart.findViewById(R.id.goods);
        waitFor(() -> items(list) == 1);
        List<Map<String, String>> left = server.store().table("cart");
        assertEquals(1, left.size());
        // Only the chosen row (goods 3) is deleted, and the seeded goods 1 row remains.
        assertEquals("1", left.get(0).get("goodsId"));
    }

    @Test
    public void choosingTheOnlyRowOfAStoreMarksThatStore() throws Exception {
        // Moving goods 6 to store 2 before adding it makes the second row the only one of its
        // store.
        server.store().goods("6").put("storeId", "2");
        addCartRow(server.store(), "6", "1");
        ShoppingCarActivity cart = cart(2);
        choose(cart, 1);
        ImageView store = row(cart, 1).findViewById(R.id.store_choose);
        // The store check image is identified by the drawable resource it was created from.
        assertEquals(R.drawable.all_select, shadowOf(store.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void storeCheckChoosesAllItsRowsThenNone() throws Exception {
        addCartRow(server.store(), "3", "2");
        ShoppingCarActivity cart = cart(2);
        choose(cart, 1);
        // Both rows share one store, so its check also chooses the still unchosen row 0.
        row(cart, 0).findViewById(R.id.store_choose).performClick();
        assertEquals("去结算(2)", text(cart, R.id.pay_money));
        // 19.80 is row 0 at 12.80 plus two of goods 3, that is 7.00, or 3.50 each.
        assertEquals("合计：¥19.80", text(cart, R.id.all_money));
        ImageView store = row(cart, 0).findViewById(R.id.store_choose);
        assertEquals(R.drawable.all_select, shadowOf(store.getDrawable()).getCreatedFromResId());
        // A second press on the now fully chosen store clears every row of it.
        store.performClick();
        assertEquals("去结算(0)", text(cart, R.id.pay_money));
    }

    @Test
    public void settlingWithNothingChosenIsRefused() throws Exception {
        ShoppingCarActivity cart = cart(1);
        // With no row chosen, settling stops at a toast.
        cart.findViewById(R.id.pay_money).performClick();
        assertEquals("没有选择商品", toast());
    }
}
