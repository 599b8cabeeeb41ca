/*
 * Drives ordering under Robolectric from the cart or a product's details through the order screen
 * to the pay screen, and checks the screens against the server's store. makeOrder and buyNow seed
 * the two order screens, and placeOrder builds on makeOrder to reach payment. The tests then pick
 * an invoice, a coupon or an address, and feed each child screen's result back by hand. lastOrder
 * reads the newest row of the orders table, and the store's orders, orderGoods, cart, coupon and
 * user records show what the server recorded. The cart helpers come from CartTest.
 */
package com.jallatec.hfco2o;

import static com.jallatec.hfco2o.CartTest.cart;
import static com.jallatec.hfco2o.CartTest.choose;
import static com.jallatec.hfco2o.CartTest.text;
import static com.jallatec.hfco2o.CartTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jallatec.hfco2o.wxapi.WXPayEntryActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrderPayTest extends AppTest {

    /** Chooses the seeded cart row (12.80) and settles: the order screen with address and freight. */
    private MakeOrderActivity makeOrder() throws InterruptedException {
        ShoppingCarActivity cart = cart(1);
        choose(cart, 0);
        cart.findViewById(R.id.pay_money).performClick();
        MakeOrderActivity order = next(cart, MakeOrderActivity.class);
        // The total is shown only after the address and freight have loaded, so a non-empty total
        // means the screen is ready.
        waitFor(() -> text(order, R.id.suborder_realPrice_tv).length() > 0);
        return order;
    }

    /** Places the order and opens the pay screen once it shows the balance. */
    private PayDetailActivity placeOrder() throws InterruptedException {
        MakeOrderActivity order = makeOrder();
        order.findViewById(R.id.suborder_subBtn).performClick();
        PayDetailActivity pay = next(order, PayDetailActivity.class);
        // The balance arrives from the server after the screen opens.
        waitFor(() -> text(pay, R.id.paydetail_balance_tv).length() > 0);
        return pay;
    }

    private Map<String, String> lastOrder() {
        // The newest order is the last row; with no orders the get throws
        // IndexOutOfBoundsException.
        java.util.List<Map<String, String>> orders = server.store().table("orders");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void orderFromCartShowsDefaultAddressAndFreight() throws Exception {
        MakeOrderActivity order = makeOrder();
        assertEquals("Tester", text(order, R.id.suborder_name_tv));
        assertEquals("13800000000", text(order, R.id.suborder_phone_tv));
        assertEquals("北京市北京市朝阳区建国路1号", text(order, R.id.suborder_add_tv));
        assertEquals("￥5.00", text(order, R.id.suborder_expressPrice_tv));
        // The one cart row of 12.80 plus 5.00 freight gives 17.80.
        assertEquals("￥17.80", text(order, R.id.suborder_realPrice_tv));
        assertEquals(1, ((ListView) order.findViewById(R.id.suborder_listview)).getAdapter().getCount());
    }

    @Test
    public void placedOrderWaitsForPayment() throws Exception {
        PayDetailActivity pay = placeOrder();
        Map<String, String> o = lastOrder();
        // A placed order that has not been paid has status 10; a balance payment turns it into 20.
        assertEquals("10", o.get("status"));
        assertEquals("17.80", o.get("totalPrice"));
        assertEquals("1", o.get("addrId"));
        // With no invoice chosen, the invoice field is stored as an empty string.
        assertEquals("", o.get("invoice"));
        assertEquals("Red apples 1kg", server.store().find("orderGoods", "orderId", o.get("id")).get("name"));
        // Ordering from the cart removes the ordered rows, so the cart is empty afterwards.
        assertTrue(server.store().table("cart").isEmpty());
        assertEquals("￥17.80", text(pay, R.id.paydetail_price_tv));
        assertEquals("￥500.00", text(pay, R.id.paydetail_balance_tv));
    }

    /** Buys two of the seeded cart row's goods (2 x 12.80) from its details: the order screen with freight. */
    private SubOrderActivity buyNow() throws InterruptedException {
        ShoppingCarActivity cart = cart(1);
        CartTest.row(cart, 0).findViewById(R.id.goods_image).performClick();
        GoodDetailsActivity details = next(cart, GoodDetailsActivity.class);
        waitFor(() -> text(details, R.id.gooddetails_nameTv).length() > 0);
        // The add button raises the quantity to two before buying.
        details.findViewById(R.id.gooddetails_addBtn).performClick();
        details.findViewById(R.id.gooddetails_buyBtn).performClick();
        SubOrderActivity order = next(details, SubOrderActivity.class);
        // the default address comes first, then the freight for it
        waitFor(() -> text(order, R.id.suborder_add_tv).length() > 0);
        // The latest dialog is the loading dialog for the freight request; once it is hidden the
        // total is final.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // 2 x 12.80 = 25.60, plus 5.00 freight gives 30.60.
        assertEquals("￥30.60", text(order, R.id.suborder_realPrice_tv));
        return order;
    }

    @Test
    public void buyNowPlacesAnOrderForThatGoods() throws Exception {
        SubOrderActivity order = buyNow();
        assertEquals("北京市北京市朝阳区建国路1号", text(order, R.id.suborder_add_tv));
        assertEquals("Tester", text(order, R.id.suborder_name_tv));
        // coupons are offered by the order's amount (2 x 12.80), not the unit price
        Map<String, String> coupon = new java.util.HashMap<>(server.store().find("coupon", "id", "1"));
        coupon.put("id", "2");
        coupon.put("limitMoney", "15");
        server.store().table("coupon").add(coupon);
        order.findViewById(R.id.suborder_coupon_relative).performClick();
        ListView coupons = next(order, CouponActivity.class).findViewById(R.id.coupon_list);
        waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 2);
        order.findViewById(R.id.suborder_subBtn).performClick();
        PayDetailActivity pay = next(order, PayDetailActivity.class);
        assertEquals("￥30.60", text(pay, R.id.paydetail_price_tv));
        assertEquals("10", lastOrder().get("status"));
        assertEquals("1", server.store().find("orderGoods", "orderId", lastOrder().get("id")).get("goodsId"));
        // Buy now leaves the cart row in place, unlike ordering from the cart.
        assertEquals(1, server.store().table("cart").size());
    }

    @Test
    public void buyNowCouponStaysOffTheTotalWhenTheAddressChanges() throws Exception {
        SubOrderActivity order = buyNow();
        chooseTheCoupon(order);
        // The coupon takes 2.00 off: 30.60 - 2.00 = 28.60.
        assertEquals("￥28.60", text(order, R.id.suborder_realPrice_tv));

        order.findViewById(R.id.suborder_add_tv).performClick();
        GoodsAddressActivity addresses = next(order, GoodsAddressActivity.class);
        ListView rows = addresses.findViewById(R.id.address_list);
        // The address list has two rows; the first row is selected and its address view is
        // clicked, which sets the screen's result.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        View row = rows.getAdapter().getView(0, null, rows);
        rows.performItemClick(row, 0, 0);
        row.findViewById(R.id.address).performClick();
        // Robolectric does not return results by itself, so the address screen's result intent is
        // handed to the order screen here.
        shadowOf(order).receiveResult(addresses.getIntent(), Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals("￥5.00", text(order, R.id.suborder_expressPrice_tv));
        // After the freight is requested again for the new address it is still 5.00, and the total
        // keeps the coupon's 2.00 off.
        assertEquals("￥28.60", text(order, R.id.suborder_realPrice_tv));
    }

    @Test
    public void invoiceAndCouponGoIntoTheOrder() throws Exception {
        MakeOrderActivity order = makeOrder();
        order.findViewById(R.id.suborder_bill_relative).performClick();
        BillActivity bill = next(order, BillActivity.class);
        // Choosing this radio button makes the company name required, as companyInvoiceNeedsAName
        // shows.
        bill.findViewById(R.id.bill_rb3).performClick();
        ((EditText) bill.findViewById(R.id.bill_ed)).setText("Demo Co");
        bill.findViewById(R.id.bill_confirmBtn).performClick();
        assertTrue(bill.isFinishing());
        shadowOf(order).receiveResult(bill.getIntent(), Activity.RESULT_OK, shadowOf(bill).getResultIntent());
        assertEquals("单位", text(order, R.id.suborder_bill_tv));
        order.findViewById(R.id.suborder_bill_relative).performClick();
        BillActivity again = next(order, BillActivity.class);
        // Reopening the invoice screen shows the name entered before.
        assertEquals("Demo Co", ((EditText) again.findViewById(R.id.bill_ed)).getText().toString());
        again.findViewById(R.id.bill_confirmBtn).performClick();
        shadowOf(order).receiveResult(again.getIntent(), Activity.RESULT_OK, shadowOf(again).getResultIntent());

        chooseTheCoupon(order);
        assertEquals("满10减2", text(order, R.id.suborder_coupon_tv));
        // 17.80 - 2.00 = 15.80 once the coupon is applied.
        waitFor(() -> text(order, R.id.suborder_realPrice_tv).equals("￥15.80"));

        order.findViewById(R.id.suborder_subBtn).performClick();
        next(order, PayDetailActivity.class);
        assertEquals("Demo Co", lastOrder().get("invoice"));
        assertEquals("15.80", lastOrder().get("totalPrice"));
        // Using the coupon in the order sets its status to 1 in the store.
        assertEquals("1", server.store().find("coupon", "id", "1").get("status"));
    }

    @Test
    public void companyInvoiceNeedsAName() throws Exception {
        MakeOrderActivity order = makeOrder();
        order.findViewById(R.id.suborder_bill_relative).performClick();
        BillActivity bill = next(order, BillActivity.class);
        bill.findViewById(R.id.bill_rb3).performClick();
        bill.findViewById(R.id.bill_confirmBtn).performClick();
        assertEquals("请输入公司名称！", toast());
        // A missing company name produces a toast, and the invoice screen stays open.
        assertTrue(!bill.isFinishing());
    }

    @Test
    public void orderWithoutAddressIsRefused() throws Exception {
        // With no addresses stored, the order screen warns when it opens, and submitting is
        // refused before any order is written.
        server.store().table("address").clear();
        int orders = server.store().table("orders").size();
        ShoppingCarActivity cart = cart(1);
        choose(cart, 0);
        cart.findViewById(R.id.pay_money).performClick();
        MakeOrderActivity order = next(cart, MakeOrderActivity.class);
        waitFor(() -> "无收获地址，请设置！".equals(toast()));
        order.findViewById(R.id.suborder_subBtn).performClick();
        waitFor(() -> "请选择收货地址".equals(toast()));
        // The orders table keeps the size it had before, so no order was created.
        assertEquals(orders, server.store().table("orders").size());
    }

    @Test
    public void balancePaymentLowersTheBalance() throws Exception {
        PayDetailActivity pay = placeOrder();
        pay.findViewById(R.id.paydetail_balance_relative).performClick();
        assertEquals("￥17.80", text(pay, R.id.tv_activity_binvest_pay_money2));
        ((EditText) pay.findViewById(R.id.num_pay)).setText("123456");
        PayResultActivity result = next(pay, PayResultActivity.class);
        assertEquals("订单支付成功", text(result, R.id.payresult_tv));
        assertEquals("20", lastOrder().get("status"));
        assertEquals("balance", lastOrder().get("payType"));
        // 500.00 - 17.80 = 482.20.
        assertEquals("482.20", server.store().user("13800000000").get("balance"));
        result.findViewById(R.id.payresult_btn).performClick();
        // The result screen's answer makes the pay screen finish.
        shadowOf(pay).receiveResult(result.getIntent(), Activity.RESULT_OK, shadowOf(result).getResultIntent());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        PayDetailActivity pay = placeOrder();
        pay.findViewById(R.id.paydetail_balance_relative).performClick();
        ((EditText) pay.findViewById(R.id.num_pay)).setText("654321");
        waitFor(() -> "支付密码错误".equals(toast()));
        // A wrong password leaves the order unpaid and the balance untouched, and no screen is
        // started.
        assertEquals("10", lastOrder().get("status"));
        assertEquals("500.00", server.store().user("13800000000").get("balance"));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void unionPayShowsTheBanksPage() throws Exception {
        PayDetailActivity pay = placeOrder();
        pay.findViewById(R.id.paydetail_unionpay_relative).performClick();
        PayUnionActivity union = next(pay, PayUnionActivity.class);
        String page = union.getIntent().getStringExtra("url");
        // The page handed to the bank screen must contain the order number and the amount; the
        // order stays unpaid.
        assertTrue(page, page.contains(lastOrder().get("orderNo")) && page.contains("￥17.80"));
        assertEquals("10", lastOrder().get("status"));
    }

    @Test
    public void wechatPayAnswersUnpaid() throws Exception {
        PayDetailActivity pay = placeOrder();
        pay.findViewById(R.id.paydetail_wechat_relative).performClick();
        next(pay, WXPayEntryActivity.class);
        // The WeChat entry screen leaves its message in a static field of PayDetailActivity.
        // Pausing and resuming the pay screen shows that message as a toast and clears the field
        // to an empty string.
        assertEquals("支付调起失败", PayDetailActivity.wechatPayStr);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(pay);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(pay);
        assertEquals("支付调起失败", toast());
        assertEquals("", PayDetailActivity.wechatPayStr);
        assertEquals("10", lastOrder().get("status"));
    }

    /** Opens the coupon list of the order screen and chooses its one coupon. */
    private static void chooseTheCoupon(Activity order) throws InterruptedException {
        order.findViewById(R.id.suborder_coupon_relative).performClick();
        CouponActivity coupons = next(order, CouponActivity.class);
        ListView list = coupons.findViewById(R.id.coupon_list);
        // Waits for a list of exactly one coupon; with more coupons the wait does not end.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Clicks position 0 with a null view, which is enough to select the coupon and set the
        // result intent delivered below.
        list.performItemClick(null, 0, 0);
        shadowOf(order).receiveResult(coupons.getIntent(), Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
    }
}
