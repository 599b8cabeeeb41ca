/*
 * Robolectric tests drive the order screens opened from the logged-in Mine tab against a fake
 * server, and check what the screens show, which screens they start, their dialogs and toasts, and
 * the rows the server's store holds afterwards. Each test reaches a screen through mine(), open()
 * or one of the loaders built on them. It waits with waitFor until the list's item count or a text
 * shows the server's answer, then taps rows and buttons through row(), tap(), press() and
 * choose(). The tests share server.store() with the server. Holding its lock in a synchronized
 * block keeps the answer back, so a test can act or check the layout before the data arrives.
 */
package com.jallatec.hfco2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jallatec.hfco2o.beans.ApplyBean;
import com.jallatec.hfco2o.beans.StoreInfoBean;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.syvavan.aframe.ui.widget.KJListView;

/** Orders by state, their actions, order detail and search, returns and refunds. */
public class OrderTest extends AppTest {

    @Test
    public void allOrdersShowTheActionsOfTheirState() throws Exception {
        ListView list = orders().findViewById(R.id.orders);
        // The second-page row's count is awaited below, once the footer has been clicked.
        assertEquals(7, count(list)); // a page is 8 goods lines: the 8th order's comes with "load more"
        View toPay = row(list, 0);
        assertEquals("待付款", text(toPay, R.id.deal_status));
        assertEquals("去支付", text(toPay, R.id.sure_get_goods));
        assertEquals(View.GONE, toPay.findViewById(R.id.tracking).getVisibility());
        View paid = row(list, 1);
        assertEquals("待发货", text(paid, R.id.deal_status));
        assertEquals("共3件商品", text(paid, R.id.goods_num_total));
        assertEquals(View.GONE, paid.findViewById(R.id.more_operation).getVisibility());
        View shipped = row(list, 2);
        assertEquals("查看物流", text(shipped, R.id.tracking));
        assertEquals("确认收货", text(shipped, R.id.sure_get_goods));
        View received = row(list, 3);
        assertEquals("删除订单", text(received, R.id.tracking));
        assertEquals("评价晒单", text(received, R.id.sure_get_goods));
        assertEquals("已完成,买家已评价", text(row(list, 4), R.id.deal_status));
        assertEquals("删除订单", text(row(list, 5), R.id.sure_get_goods));
        // Clicking the pagination footer asks for the next page; waitFor then polls until the
        // eighth order has been added to the adapter.
        list.findViewById(R.id.pagination_footer_content).performClick();
        waitFor(() -> count(list) == 8);
    }

    @Test
    public void payOpensThePayScreenWithOrderAndAmount() throws Exception {
        // The store is changed before orders() loads, so the loaded row and the intent it starts
        // carry 2 goods and the total 25.60 instead of the default order data.
        server.store().find("orderGoods", "orderId", "1").put("count", "2");
        order("1").put("totalPrice", "25.60");
        OrderActivity orders = orders();
        // Row 0 is the unpaid order, whose sure_get_goods button reads 去支付 as the first test
        // shows.
        tap(orders.findViewById(R.id.orders), 0, R.id.sure_get_goods);
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(PayDetailActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("orderId"));
        assertEquals("25.60", pay.getStringExtra("total_price"));
    }

    @Test
    public void confirmingReceiptMovesTheOrderToEvaluation() throws Exception {
        ListView list = orders().findViewById(R.id.orders);
        tap(list, 2, R.id.sure_get_goods);
        assertTrue(dialogShows("确定要收货吗？"));
        press("确定");
        // The store change and the list update are awaited separately, because the list only
        // changes after it reloads from the server's answer.
        waitFor(() -> "40".equals(order("3").get("status")));
        waitFor(() -> count(list) == 7 && "已完成,待评价".equals(text(row(list, 2), R.id.deal_status)));
    }

    @Test
    public void deletingAsksFirstThenRemovesTheOrder() throws Exception {
        ListView list = orders().findViewById(R.id.orders);
        // Row 5 is the order whose sure_get_goods button reads 删除订单; this first tap is answered
        // with 取消, so order 6 must keep status "0".
        tap(list, 5, R.id.sure_get_goods);
        press("取消");
        assertEquals("0", order("6").get("status"));
        tap(list, 5, R.id.sure_get_goods);
        assertTrue(dialogShows("确定要删除该订单吗？"));
        press("确定");
        waitFor(() -> order("6") == null);
        // Deleting the order also removes its goods lines from the orderGoods table.
        assertNull(server.store().find("orderGoods", "orderId", "6"));
        waitFor(() -> count(list) == 7);
        // 删除订单 of a received order, tapped at once; the list scrolls on before the answer
        synchronized (server.store()) {
            row(list, 3).findViewById(R.id.tracking).performClick();
            // The list is measured only 400 px tall, so just a few rows fit and the 20 scrolls of
            // 300 px each move the visible window away from the tapped row.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 400);
            for (int i = 0; i < 20; i++) {
                list.scrollListBy(300);
            }
        }
        waitFor(() -> order("4") == null);
        waitFor(() -> count(list) == 6);
        // Once order 4 is gone the rows below it move up one: row 3 now holds the evaluated order
        // that was row 4, and row 5 holds the one that was row 6.
        assertEquals("已完成,买家已评价", text(row(list, 3), R.id.deal_status));
        assertEquals("卖家已收货", text(row(list, 5), R.id.deal_status));
    }

    @Test
    public void evaluatingSavesTheReviewAndTheOrderLeavesWaitingForEvaluation() throws Exception {
        PersonalCenterActivity mine = mine();
        // The Mine screen is kept so the same entry can be opened a second time at the end, after
        // the review has been saved.
        WaittingEvaluateActivity waiting = open(mine, R.id.wait_evaluate, WaittingEvaluateActivity.class);
        ListView list = waiting.findViewById(R.id.orders_evaluate);
        waitFor(() -> count(list) == 1);
        assertEquals("待评价", text(row(list, 0), R.id.deal_status));
        tap(list, 0, R.id.sure_get_goods);
        CommentActivity comment = next(waiting, CommentActivity.class);
        // The comment screen gets the goods line id "5" of the received order as its gcid extra.
        assertEquals("5", comment.getIntent().getStringExtra("gcid"));
        comment.findViewById(R.id.radio_btn1).performClick();
        comment.findViewById(R.id.check_btn5).performClick();
        comment.findViewById(R.id.check_btn24).performClick();
        ((EditText) comment.findViewById(R.id.comment_text)).setText("Very fresh");
        comment.findViewById(R.id.comment_btn).performClick();
        waitFor(comment::isFinishing);
        assertEquals("50", order("4").get("status"));
        // The new review is taken as the last row of the evaluation table.
        Map<String, String> review = server.store().table("evaluation").get(server.store().table("evaluation").size() - 1);
        assertEquals("2", review.get("goodsId"));
        assertEquals("1", review.get("type"));
        assertEquals("Very fresh", review.get("content"));

        WaittingEvaluateActivity again = open(mine, R.id.wait_evaluate, WaittingEvaluateActivity.class);
        ListView after = again.findViewById(R.id.orders_evaluate);
        // Order 4 now has status "50", so reopening the waiting list gives an empty adapter
        // instead of the one order it showed before.
        waitFor(() -> count(after) == 0);
    }

    @Test
    public void evaluationNeedsAtLeastOneField() throws Exception {
        OrderActivity orders = orders();
        // Row 3 is the received order, whose sure_get_goods button reads 评价晒单.
        tap(orders.findViewById(R.id.orders), 3, R.id.sure_get_goods);
        CommentActivity comment = next(orders, CommentActivity.class);
        comment.findViewById(R.id.comment_btn).performClick();
        // No rating, tag or text was set, so submitting only toasts and the screen must stay open.
        assertEquals("至少填写一项评论", toast());
        assertFalse(comment.isFinishing());
    }

    @Test
    public void trackingListsTheEntriesNewestFirst() throws Exception {
        OrderActivity orders = orders();
        tap(orders.findViewById(R.id.orders), 2, R.id.tracking);
        OrderTrackingActivity tracking = next(orders, OrderTrackingActivity.class);
        ListView entries = tracking.findViewById(R.id.tracking);
        // The adapter is set only when the tracking reply arrives, so its count is read after this
        // wait.
        waitFor(() -> entries.getAdapter() != null);
        assertEquals("顺丰速运", text(tracking, R.id.tracking_by));
        assertEquals("SF1000000001", text(tracking, R.id.tracking_num));
        assertEquals(3, entries.getAdapter().getCount());
        View newest = row(entries, 0);
        assertEquals("快件正在派送中", text(newest, R.id.tracking_info));
        // Entries are shown newest first: row 0 holds the latest entry and carries the visible
        // image, and row 2 holds the oldest one.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tracking_image1).getVisibility());
        assertEquals("卖家已发货", text(row(entries, 2), R.id.tracking_info));
    }

    @Test
    public void returnShipNumberIsSent() throws Exception {
        TrackingNumActivity ship = shipNumber();
        // Tapping the company name opens the company choice dialog.
        ship.findViewById(R.id.tacking_name).performClick();
        ListView companies = listDialog("请选择物流公司");
        assertEquals(3, companies.getAdapter().getCount());
        // Position 1 of the dialog is 中通快递, which the store saves with express "2".
        choose(companies, 1);
        assertEquals("中通快递", text(ship, R.id.tacking_name));
        ((EditText) ship.findViewById(R.id.tracking_num)).setText("ZT123");
        ship.findViewById(R.id.tracking_sub_btn).performClick();
        waitFor(ship::isFinishing);
        Map<String, String> refund = server.store().find("refund", "gcId", "8");
        assertEquals("ZT123", refund.get("expressNo"));
        assertEquals("2", refund.get("express"));
        // After the number is sent the store holds the number, the company and refundStatus "1".
        assertEquals("1", refund.get("refundStatus"));
        // back in the refund list (it reloads), 查看物流 tracks the parcel sent back
        RefundAfterSaleActivity refunds = Robolectric.buildActivity(RefundAfterSaleActivity.class).setup().get();
        ListView list = refunds.findViewById(R.id.orders_refund_after_sale);
        // Both the count and the button text are awaited, because row 0's button changes from 填写物流
        // to 查看物流 only once the reloaded return has its number.
        waitFor(() -> count(list) == 2 && text(row(list, 0), R.id.sure_get_goods).equals("查看物流"));
        row(list, 0).findViewById(R.id.sure_get_goods).performClick();
        OrderTrackingActivity tracking = next(refunds, OrderTrackingActivity.class);
        waitFor(() -> text(tracking, R.id.tracking_by).equals("中通快递"));
        assertEquals("ZT123", text(tracking, R.id.tracking_num));
    }

    @Test
    public void shipNumberNeedsNumberAndCompany() throws Exception {
        TrackingNumActivity ship = shipNumber();
        ship.findViewById(R.id.tracking_sub_btn).performClick();
        // The number is checked before the company: with both missing only the number's toast
        // shows.
        assertEquals("请填写物流单号", toast());
        ((EditText) ship.findViewById(R.id.tracking_num)).setText("ZT123");
        ship.findViewById(R.id.tracking_sub_btn).performClick();
        assertEquals("请选择物流公司", toast());
        // Neither refused submit reaches the server, so the stored expressNo is unchanged.
        assertEquals("", server.store().find("refund", "gcId", "8").get("expressNo"));
    }

    @Test
    public void moneyGoingShowsRefundWayAndSteps() throws Exception {
        RefundAfterSaleActivity refunds = refunds();
        ListView list = refunds.findViewById(R.id.orders_refund_after_sale);
        // Row 1 is the return whose goods the seller has received; its button reads 钱款去向.
        assertEquals("钱款去向", text(row(list, 1), R.id.sure_get_goods));
        row(list, 1).findViewById(R.id.sure_get_goods).performClick();
        MoneyGoingActivity money = next(refunds, MoneyGoingActivity.class);
        // The pay type gets its text only when the server's answer arrives, so the other fields
        // are read after this wait.
        waitFor(() -> text(money, R.id.pay_type).length() > 0);
        assertEquals("预存款支付", text(money, R.id.pay_type));
        assertEquals("¥35.00", text(money, R.id.pay_money));
        assertEquals("(2016-05-06 10:00:00)", text(money, R.id.time1));
        assertEquals("(2016-05-06 12:00:00)", text(money, R.id.time2));
        // The third step has no time yet, so its field stays empty.
        assertEquals("", text(money, R.id.time3));
    }

    @Test
    public void storeNameOpensTheStore() throws Exception {
        OrderActivity orders = orders();
        // The shop name on order row 0 opens that order's store.
        row(orders.findViewById(R.id.orders), 0).findViewById(R.id.store_name).performClick();
        StoreActivity store = next(orders, StoreActivity.class);
        // The store screen gets the store's bean, whose id is "1" for the first order.
        assertEquals("1", ((StoreInfoBean) store.getIntent().getSerializableExtra("bean")).getId());
    }

    @Test
    public void searchFindsAnOrderByNumber() throws Exception {
        OrderActivity orders = orders();
        // The tomonth view opens the order search screen.
        orders.findViewById(R.id.tomonth).performClick();
        OrderSearchActivity search = next(orders, OrderSearchActivity.class);
        search.findViewById(R.id.search).performClick();
        // An empty search only toasts and sends nothing.
        assertEquals("请输入搜索内容", toast());
        ((EditText) search.findViewById(R.id.search_text)).setText("201605080001");
        search.findViewById(R.id.search).performClick();
        ListView list = search.findViewById(R.id.orders_search);
        waitFor(() -> count(list) == 1);
        assertEquals("待收货", text(row(list, 0), R.id.deal_status));
        // each search starts again from its first page
        ((EditText) search.findViewById(R.id.search_text)).setText("Storage box");
        synchronized (server.store()) { // laid out before the server answers: no stale rows
            search.findViewById(R.id.search).performClick();
            row(list, 0);
            // While the answer is held back only two children are laid out, so no row of the
            // earlier search stays on screen.
            assertEquals(2, list.getChildCount());
        }
        waitFor(() -> count(list) == 2);
        // The store is changed after the earlier searches, so the pay intent can only carry 25.60
        // if the next search loads the order again from the server.
        server.store().find("orderGoods", "orderId", "1").put("count", "2");
        order("1").put("totalPrice", "25.60");
        ((EditText) search.findViewById(R.id.search_text)).setText("201605100001");
        search.findViewById(R.id.search).performClick();
        waitFor(() -> count(list) == 1);
        // As in the list, the row must be tapped before its pay button works.
        tap(list, 0, R.id.sure_get_goods);
        assertEquals("25.60", shadowOf(search).getNextStartedActivity().getStringExtra("total_price"));
    }

    @Test
    public void orderDetailShowsReceiverGoodsAndMoney() throws Exception {
        // Index 2 is the shipped order, so the detail shows 待收货 and a 确认收货 button.
        OrderDetailActivity detail = detail(2);
        assertEquals("订单号:201605080001", text(detail, R.id.order_num));
        assertEquals("待收货", text(detail, R.id.order_status));
        assertEquals("Tester", text(detail, R.id.order_owner));
        assertEquals("北京市北京市朝阳区建国路1号", text(detail, R.id.order_owner_address));
        assertEquals("确认收货", text(detail, R.id.text22));
        assertEquals("￥11.00", text(detail, R.id.order_price));
        assertEquals("￥5.00", text(detail, R.id.tracking_fee));
        assertEquals("不开发票", text(detail, R.id.ticket_info));
        View goods = row(detail.findViewById(R.id.order_detail_listview), 0);
        assertEquals("Orange juice 1L", text(goods, R.id.order_goods_info));
        assertEquals("x1", text(goods, R.id.order_goods_num));
    }

    @Test
    public void orderDetailButtonWaitsForTheOrder() throws Exception {
        OrderActivity orders = orders();
        // Row 2's goods lines sit in their own inner list; tapping its first child opens the order
        // detail.
        row(orders.findViewById(R.id.orders), 2).<ListView>findViewById(R.id.item_item).getChildAt(0).performClick();
        OrderDetailActivity detail;
        // The detail's reply is held back, so text22 is pressed before the order has loaded and
        // must start nothing.
        synchronized (server.store()) { // the server answers after the tap
            detail = next(orders, OrderDetailActivity.class);
            detail.findViewById(R.id.text22).performClick();
        }
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Once the order number shows, the same button opens the confirm dialog.
        waitFor(() -> text(detail, R.id.order_num).length() > 0);
        detail.findViewById(R.id.text22).performClick();
        assertTrue(dialogShows("要确认收货吗？"));
    }

    @Test
    public void waitingToPayListsUnpaidOrdersAndPays() throws Exception {
        WaittingPayMoneyActivity waiting = open(R.id.wait_pay, WaittingPayMoneyActivity.class);
        ListView list = waiting.findViewById(R.id.orders_pay);
        waitFor(() -> count(list) == 1);
        assertEquals("实付款：￥12.80", text(row(list, 0), R.id.real_pay_money));
        row(list, 0).findViewById(R.id.sure_get_goods).performClick(); // at the first tap
        Intent pay = shadowOf(waiting).getNextStartedActivity();
        assertEquals(PayDetailActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("orderId"));
        assertEquals("12.80", pay.getStringExtra("total_price"));
    }

    @Test
    public void waitingForDeliveryListsPaidOrdersWithAllTheirGoods() throws Exception {
        // The waiting-for-delivery list is opened from the Mine tab.
        WaittingDeliveryActivity waiting = open(R.id.wait_delivery, WaittingDeliveryActivity.class);
        ListView list = waiting.findViewById(R.id.orders_delivery);
        waitFor(() -> count(list) == 1);
        View order = row(list, 0);
        assertEquals("待发货", text(order, R.id.deal_status));
        ListView goods = order.findViewById(R.id.item_item);
        assertEquals(2, goods.getAdapter().getCount());
        // The inner goods list must be as tall as its layout params and taller than zero, or its
        // two rows would not be laid out and getChildAt would return null.
        assertEquals(goods.getLayoutParams().height, goods.getHeight());
        assertTrue(goods.getHeight() > 0);
        assertEquals("Green tea 500ml", text(goods.getChildAt(0), R.id.goods_introduce));
        assertEquals("Red apples 1kg", text(goods.getChildAt(1), R.id.goods_introduce));
    }

    @Test
    public void waitingForReceiptConfirmsReceipt() throws Exception {
        // With an empty count in the store the row shows 共0件商品.
        server.store().find("orderGoods", "orderId", "3").put("count", "");
        WaittingGetGoodsActivity waiting = open(R.id.wait_get_goods, WaittingGetGoodsActivity.class);
        ListView list = waiting.findViewById(R.id.orders_get_goods);
        waitFor(() -> count(list) == 1);
        assertEquals("共0件商品", text(row(list, 0), R.id.goods_num_total));
        // Confirming receipt here also needs the row tap before the button.
        tap(list, 0, R.id.sure_get_goods);
        press("确定");
        waitFor(() -> "40".equals(order("3").get("status")));
        // The confirmed order leaves this list, so it reloads empty.
        waitFor(() -> count(list) == 0);
    }

    @Test
    public void returnIsAppliedForFromTheOrderDetail() throws Exception {
        ApplyReturnGoodsActivity apply = applyReturn();
        // The refund screen shows 8.50 as the largest amount, with a freight of 0.00 included.
        assertEquals("￥8.50", text(apply, R.id.refund_money));
        assertEquals("(最多8.50元，含运费0.00元)", text(apply, R.id.refund_fee));
        apply.findViewById(R.id.reason).performClick();
        ListView reasons = listDialog("请选择退货原因");
        // Position 3 of the reason dialog is 七天无理由退货.
        choose(reasons, 3);
        assertEquals("七天无理由退货", text(apply, R.id.refund_reason));
        ((EditText) apply.findViewById(R.id.refund_introduce)).setText("Too many");
        apply.findViewById(R.id.refund_btn).performClick();
        waitFor(apply::isFinishing);
        Map<String, String> refund = server.store().find("refund", "gcId", "5");
        // The new refund row is stored with status "45" and the amount shown on screen.
        assertEquals("45", refund.get("status"));
        assertEquals("8.50", refund.get("amount"));
        assertEquals("七天无理由退货", refund.get("reason"));
        assertEquals("Too many", refund.get("info"));
    }

    @Test
    public void returnNeedsReasonAndExplanation() throws Exception {
        ApplyReturnGoodsActivity apply = applyReturn();
        apply.findViewById(R.id.refund_btn).performClick();
        // Without a reason only a toast shows.
        assertEquals("请选择退款原因", toast());
        // Tapping the reason text opens the same dialog as the reason row.
        apply.findViewById(R.id.refund_reason).performClick();
        choose(listDialog("请选择退货原因"), 0);
        apply.findViewById(R.id.refund_btn).performClick();
        assertEquals("请填写退货说明", toast());
        assertNull(server.store().find("refund", "gcId", "5"));
    }

    @Test
    public void refundListShowsReturnsWithTheirStep() throws Exception {
        ListView list = refunds().findViewById(R.id.orders_refund_after_sale);
        View back = row(list, 0);
        // Row 0 is the return that still needs the parcel sent back, so its button reads 填写物流.
        assertEquals("请退货", text(back, R.id.deal_status));
        assertEquals("填写物流", text(back, R.id.sure_get_goods));
        assertEquals("退款金额：￥29.90", text(back, R.id.real_pay_money));
        assertEquals("卖家已收货", text(row(list, 1), R.id.deal_status));
    }

    @Test
    public void orderListsReloadWhenTheScreenShowsAgain() throws Exception {
        PersonalCenterActivity mine = mine();
        OrderActivity orders = open(mine, R.id.all_order, OrderActivity.class);
        // Every list screen is checked on resume; the lists that can be pulled down are also
        // checked on refresh.
        reloads(orders, R.id.orders, 7);
        refreshes(orders.findViewById(R.id.orders), 7);
        orders.findViewById(R.id.tomonth).performClick();
        OrderSearchActivity search = next(orders, OrderSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_text)).setText("Storage box");
        search.findViewById(R.id.search).performClick();
        // The search list reloads its last search, the 2 orders found for "Storage box".
        reloads(search, R.id.orders_search, 2);
        refreshes(search.findViewById(R.id.orders_search), 2);
        reloads(open(mine, R.id.wait_pay, WaittingPayMoneyActivity.class), R.id.orders_pay, 1);
        reloads(open(mine, R.id.wait_delivery, WaittingDeliveryActivity.class), R.id.orders_delivery, 1);
        reloads(open(mine, R.id.wait_get_goods, WaittingGetGoodsActivity.class), R.id.orders_get_goods, 1);
        reloads(open(mine, R.id.wait_evaluate, WaittingEvaluateActivity.class), R.id.orders_evaluate, 1);
        RefundAfterSaleActivity refunds = open(mine, R.id.refund_after_sale, RefundAfterSaleActivity.class);
        reloads(refunds, R.id.orders_refund_after_sale, 2);
        refreshes(refunds.findViewById(R.id.orders_refund_after_sale), 2);
    }

    @Test
    public void refusedRefreshEndsTheRefresh() throws Exception {
        PersonalCenterActivity mine = mine();
        OrderActivity orders = open(mine, R.id.all_order, OrderActivity.class);
        // All orders are kept as the first list to try with a refused login.
        KJListView all = loaded(orders, R.id.orders);
        orders.findViewById(R.id.tomonth).performClick();
        OrderSearchActivity search = next(orders, OrderSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_text)).setText("Storage box");
        search.findViewById(R.id.search).performClick();
        KJListView[] lists = {all, loaded(search, R.id.orders_search),
                loaded(open(mine, R.id.refund_after_sale, RefundAfterSaleActivity.class), R.id.orders_refund_after_sale),
                loaded(open(mine, R.id.wait_pay, WaittingPayMoneyActivity.class), R.id.orders_pay),
                loaded(open(mine, R.id.wait_delivery, WaittingDeliveryActivity.class), R.id.orders_delivery),
                loaded(open(mine, R.id.wait_get_goods, WaittingGetGoodsActivity.class), R.id.orders_get_goods),
                loaded(open(mine, R.id.wait_evaluate, WaittingEvaluateActivity.class), R.id.orders_evaluate)};
        // Changing the password in the store makes the server refuse the next requests of every
        // list with the 请先登录 toast.
        server.store().user("13800000000").put("pw", "0"); // the password was changed elsewhere
        for (KJListView list : lists) {
            // The last toast is reset so waitFor cannot see the toast left by the previous list.
            ShadowToast.reset();
            // Each list is pulled down to refresh.
            CartTest.pullDown(list);
            waitFor(() -> "请先登录".equals(toast()));
            // The screen's class name is used as the assertion message, so a failure names the
            // list that kept refreshing.
            String screen = list.getContext().getClass().getSimpleName();
            // A header height of 0 and the 下拉刷新 hint mean the refresh was ended even though the
            // server refused it.
            assertEquals(screen, 0, list.findViewById(R.id.pagination_header_content).getLayoutParams().height);
            assertEquals(screen, "下拉刷新", text(list, R.id.pagination_header_hint_textview));
        }
    }

    /** The screen's list once its rows have come. */
    private static KJListView loaded(Activity screen, int listId) throws InterruptedException {
        // The list is returned once its adapter holds at least one item.
        KJListView list = screen.findViewById(listId);
        waitFor(() -> count(list) > 0);
        return list;
    }

    /** Back on the loaded screen, its list shows no stale rows until the server answers, then its rows again. */
    private void reloads(Activity screen, int listId, int rows) throws InterruptedException {
        ListView list = screen.findViewById(listId);
        waitFor(() -> count(list) == rows);
        // Laying out the list before the pause makes sure its rows are real children that a reload
        // would have to remove.
        row(list, 0);
        synchronized (server.store()) {
            // Pausing and resuming act like coming back to the screen; the lock keeps the server
            // from answering, so only header and footer children may be laid out.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
            row(list, 0);
            assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getChildCount());
        }
        // A non-null last row proves that every reloaded row is laid out again, not only counted.
        waitFor(() -> count(list) == rows && row(list, rows - 1) != null);
    }

    /** Pulled down from the store line of its second row and let go, the loaded list reloads. */
    private void refreshes(ListView list, int rows) throws InterruptedException {
        // The touch starts 10 px below the top of row 1.
        float y = row(list, 1).getTop() + 10;
        synchronized (server.store()) { // let go before the server answers
            // The events run from 0 ms to 100 ms: eight moves of 50 px each carry the finger 400
            // px down, and it is let go there.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
            for (int i = 1; i <= 8; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 100, y + 50 * i, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, y + 400, 0));
        }
        // The list must reach the same count again, with its last row laid out.
        waitFor(() -> count(list) == rows && row(list, rows - 1) != null);
    }

    /** Logged in, the screen that the Mine tab's entry opens. */
    private static <T extends Activity> T open(int entry, Class<T> screen) throws InterruptedException {
        return open(mine(), entry, screen);
    }

    /** Logged in, the Mine tab. */
    private static PersonalCenterActivity mine() throws InterruptedException {
        // After the login the Mine button makes the Mine screen the current activity of the main
        // screen's local activity manager.
        MainActivity main = login();
        main.findViewById(R.id.myBtn4).performClick();
        return (PersonalCenterActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    private static <T extends Activity> T open(PersonalCenterActivity mine, int entry, Class<T> screen)
            throws InterruptedException {
        mine.findViewById(entry).performClick();
        // The Mine entry starts the screen, which next() returns as the given class.
        return next(mine, screen);
    }

    /** All orders, loaded. */
    private static OrderActivity orders() throws InterruptedException {
        OrderActivity orders = open(R.id.all_order, OrderActivity.class);
        ListView list = orders.findViewById(R.id.orders);
        // Any item is enough to count as loaded; each test checks the exact rows itself.
        waitFor(() -> count(list) > 0);
        return orders;
    }

    /** The refund list, loaded. */
    private static RefundAfterSaleActivity refunds() throws InterruptedException {
        RefundAfterSaleActivity refunds = open(R.id.refund_after_sale, RefundAfterSaleActivity.class);
        ListView list = refunds.findViewById(R.id.orders_refund_after_sale);
        // The refund list has exactly two returns, so waiting for both means it is fully loaded.
        waitFor(() -> count(list) == 2);
        return refunds;
    }

    /** The ship number screen of the return waiting for the goods (first in the refund list). */
    private static TrackingNumActivity shipNumber() throws InterruptedException {
        RefundAfterSaleActivity refunds = refunds();
        row(refunds.findViewById(R.id.orders_refund_after_sale), 0).findViewById(R.id.sure_get_goods).performClick();
        TrackingNumActivity ship = next(refunds, TrackingNumActivity.class);
        // The ship number screen gets the id "8", the gcId of the refund row that the tests check.
        assertEquals("8", ship.getIntent().getStringExtra("id"));
        return ship;
    }

    /** The detail of the order at index of all orders, opened from its first goods line, loaded. */
    private static OrderDetailActivity detail(int index) throws InterruptedException {
        OrderActivity orders = orders();
        ListView goods = row(orders.findViewById(R.id.orders), index).findViewById(R.id.item_item);
        // The inner goods list already has children, because row() has laid out the outer list.
        goods.getChildAt(0).performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.order_num).length() > 0);
        return detail;
    }

    /** The return screen of the received order's goods line, from the order detail. */
    private static ApplyReturnGoodsActivity applyReturn() throws InterruptedException {
        OrderDetailActivity detail = detail(3);
        row(detail.findViewById(R.id.order_detail_listview), 0).findViewById(R.id.apply_service).performClick();
        ApplyReturnGoodsActivity apply = next(detail, ApplyReturnGoodsActivity.class);
        // The refund screen gets the bean of goods line "5".
        assertEquals("5", ((ApplyBean) apply.getIntent().getSerializableExtra("bean")).getId());
        return apply;
    }

    /** Items of the list without its header and footer views, -1 before it has an adapter. */
    private static int count(ListView list) {
        // The adapter count includes header and footer views, which are subtracted: 9 views with 1
        // header and 1 footer give 7 orders. The -1 keeps a wait like count == 0 false until an
        // adapter has been set.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row of the list's item at index (after its headers), laid out on a tall screen. */
    private static View row(ListView list, int index) {
        // A 20000 px tall layout lets every row of these short lists be laid out at once.
        // Subtracting the first visible position keeps the index right after scrolling, and
        // getChildAt gives null for a row outside the laid-out window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    /** Taps the order row at index, then its button (the screens wire the buttons on the row tap). */
    private static void tap(ListView list, int index, int button) {
        View row = row(list, index);
        // performItemClick takes the adapter position, which counts the header views too.
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        row.findViewById(button).performClick();
    }

    /** The order row in the server's state, or null. */
    private Map<String, String> order(String id) {
        // The read takes the same lock that the tests hold to keep the server from answering.
        synchronized (server.store()) {
            return server.store().find("orders", "id", id);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Text of the last toast (MyToastUtil's own view), or null. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // The toast uses its own view, whose text sits in the TextView R.id.text.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }

    private static boolean dialogShows(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The whole view tree of the latest dialog is searched for a view showing exactly the
        // message.
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), message) != null;
    }

    /** Presses the button of the latest dialog (KyDialogBuilder) that shows this text. */
    private static void press(String button) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    /** The list of the common choice dialog once it shows this title. */
    private static ListView listDialog(String title) throws InterruptedException {
        // The dialog can open only after a server answer, so it is awaited before its list is
        // read.
        waitFor(() -> dialogShows(title));
        return ShadowDialog.getLatestDialog().findViewById(R.id.lv_common_dialog);
    }

    private static void choose(ListView list, int position) {
        // The position is also passed as the item id.
        list.performItemClick(row(list, position), position, position);
    }

    /** The TextView under root showing text, or null. */
    private static View find(View root, String text) {
        // The search is depth-first in child order and returns the first view whose whole text
        // matches.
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
}
