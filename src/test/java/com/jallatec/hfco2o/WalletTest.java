/*
 * Exercises the wallet and bank-card screens reached from the Mine tab. Each test logs in through
 * open, clicks one entry and follows the activities it starts with next. Input is typed straight
 * into EditTexts, and results are read back from TextViews, toasts and the test server's store. A
 * test changes the store's user record or card table first to set up a case: certification, no pay
 * password, no card. SMS codes are read from the store, and back passes a finished screen's result
 * to the screen that started it, since the tests drive each step by hand.
 */
package com.jallatec.hfco2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.jallatec.hfco2o.view.Cityinfo;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wallet (balance, recharge, withdrawal, bill) and bank cards, from the Mine tab. */
public class WalletTest extends AppTest {

    @Test
    public void rechargeWithSmsCodeRaisesBalance() throws Exception {
        // open waits for the Mine tab to show the account before clicking, so the balance read
        // here is the server's 500.00.
        RechargeCrashActivity wallet = open(R.id.recharge_withdrawal, RechargeCrashActivity.class);
        waitFor(() -> text(wallet, R.id.money).equals("500.00"));
        wallet.findViewById(R.id.recharge).performClick();
        RechargeActivity recharge = next(wallet, RechargeActivity.class);
        // The recharge screen shows the bound card's bank and number tail as the server stores
        // them.
        assertEquals("中国工商银行", text(recharge, R.id.recharge_bank_name));
        assertEquals("0001", text(recharge, R.id.recharge_bank_num));
        type(recharge, R.id.recharge_bank_money, "100");
        recharge.findViewById(R.id.bank_recharge_submit).performClick();

        RechargeNextActivity sms = next(recharge, RechargeNextActivity.class);
        // The SMS step names the phone kept with the card, the same number lastSms is asked about
        // below.
        assertEquals("您当前银行卡预留柜台的手机号是13800000000", text(sms, R.id.bank_phone));
        // lastSms reads the code the server recorded for this phone, the only way a test can know
        // it.
        type(sms, R.id.bank_check_num, server.store().lastSms("13800000000"));
        sms.findViewById(R.id.bank_submit).performClick();
        // The SMS screen closes itself on success; the server balance is then 500.00 plus 100,
        // that is 600.00.
        waitFor(sms::isFinishing);
        assertEquals("充值成功", toast());
        assertEquals("600.00", user().get("balance"));
    }

    @Test
    public void rechargeWithWrongSmsCodeIsRefused() throws Exception {
        RechargeCrashActivity wallet = open(R.id.recharge_withdrawal, RechargeCrashActivity.class);
        waitFor(() -> text(wallet, R.id.money).equals("500.00"));
        wallet.findViewById(R.id.recharge).performClick();
        RechargeActivity recharge = next(wallet, RechargeActivity.class);
        // An empty amount and a lone dot are both refused with the same toast, read at once, so
        // the check runs before any request.
        recharge.findViewById(R.id.bank_recharge_submit).performClick();
        assertEquals("请输入充值金额", toast());
        type(recharge, R.id.recharge_bank_money, ".");
        recharge.findViewById(R.id.bank_recharge_submit).performClick();
        assertEquals("请输入充值金额", toast());
        type(recharge, R.id.recharge_bank_money, "100");
        recharge.findViewById(R.id.bank_recharge_submit).performClick();
        RechargeNextActivity sms = next(recharge, RechargeNextActivity.class);
        String code = server.store().lastSms("13800000000");
        // Types six digits other than the real code: if the code happens to be 000000 it uses
        // 111111, so the wrong guess never matches by chance.
        type(sms, R.id.bank_check_num, code.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.bank_submit).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        // The refused recharge leaves the server balance at 500.00.
        assertEquals("500.00", user().get("balance"));
    }

    @Test
    public void rechargeNeedsABankCard() throws Exception {
        // With the card table emptied, the recharge entry stops at a toast instead of opening its
        // screen.
        server.store().table("card").clear();
        RechargeCrashActivity wallet = open(R.id.recharge_withdrawal, RechargeCrashActivity.class);
        waitFor(() -> text(wallet, R.id.money).equals("500.00"));
        wallet.findViewById(R.id.recharge).performClick();
        waitFor(() -> "请先绑定银行卡".equals(toast()));
    }

    @Test
    public void withdrawWithPayPasswordLowersBalance() throws Exception {
        // Setting approve to true passes the certification check; without it the withdraw entry
        // only shows a toast, as withdrawNeedsRealNameCertification shows.
        user().put("approve", "true");
        RechargeCrashActivity wallet = open(R.id.recharge_withdrawal, RechargeCrashActivity.class);
        waitFor(() -> text(wallet, R.id.money).equals("500.00"));
        wallet.findViewById(R.id.crash).performClick();
        CrashActivity crash = next(wallet, CrashActivity.class);
        // The withdraw screen shows bank name and number tail joined, and the full available
        // balance.
        assertEquals("中国工商银行0001", text(crash, R.id.crash_bank));
        assertEquals("500.00", text(crash, R.id.money));
        type(crash, R.id.crash_money, "50");
        crash.findViewById(R.id.crash_btn).performClick();
        // The withdraw button opens the pay-password pad inside the same screen, showing the
        // amount after a currency sign.
        assertEquals(View.VISIBLE, crash.findViewById(R.id.rl_activity_binvest_pay_area_num).getVisibility());
        assertEquals("￥50", text(crash, R.id.tv_activity_binvest_pay_money2));
        // Typing all six digits submits at once; no further click is made before the next screen
        // is expected.
        type(crash, R.id.num_pay, "123456");

        CrashNextActivity done = next(crash, CrashNextActivity.class);
        assertEquals("50", text(done, R.id.crash_money));
        assertEquals("中国工商银行0001", text(done, R.id.crash_bank));
        // 500.00 less 50 leaves 450.00 on the server.
        assertEquals("450.00", user().get("balance"));
        done.findViewById(R.id.crash_next_btn).performClick();
        // Handing the done screen's result to the withdraw screen makes that screen finish too,
        // which is what the next assertion checks.
        back(done, crash);
        assertTrue(crash.isFinishing());

        wallet.findViewById(R.id.rightButton2).performClick();
        DealActivity deal = next(wallet, DealActivity.class);
        ExpandableListView list = deal.findViewById(R.id.deals);
        // A second month group appears beside the seeded one once the withdrawal is recorded.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        // Expanding group 0 loads its entries; entry reads that group's first row, and the
        // withdrawal found there puts the newest month first.
        list.performItemClick(null, 0, 0);
        waitFor(() -> "提现".equals(entry(list, R.id.text1)));
        assertEquals("-50.00", entry(list, R.id.text2));
    }

    @Test
    public void withdrawChecksAmountAndPayPassword() throws Exception {
        user().put("approve", "true");
        RechargeCrashActivity wallet = open(R.id.recharge_withdrawal, RechargeCrashActivity.class);
        waitFor(() -> text(wallet, R.id.money).equals("500.00"));
        wallet.findViewById(R.id.crash).performClick();
        CrashActivity crash = next(wallet, CrashActivity.class);
        // A lone dot and an amount above the 500.00 balance are each refused with a toast before
        // the pad opens.
        type(crash, R.id.crash_money, ".");
        crash.findViewById(R.id.crash_btn).performClick();
        assertEquals("请输入充值金额", toast());
        type(crash, R.id.crash_money, "600");
        crash.findViewById(R.id.crash_btn).performClick();
        assertEquals("最大金额不能超出余额", toast());

        type(crash, R.id.crash_money, "50");
        crash.findViewById(R.id.crash_btn).performClick();
        // A wrong pay password is refused by the server, so the balance stays at 500.00.
        type(crash, R.id.num_pay, "654321");
        waitFor(() -> "支付密码错误".equals(toast()));
        assertEquals("500.00", user().get("balance"));
    }

    @Test
    public void withdrawWithoutPayPasswordOffersToSetOne() throws Exception {
        user().put("approve", "true");
        // An empty pay password makes the withdraw button offer a dialog to set one instead of
        // opening the pad.
        user().put("paypw", "");
        RechargeCrashActivity wallet = open(R.id.recharge_withdrawal, RechargeCrashActivity.class);
        waitFor(() -> text(wallet, R.id.money).equals("500.00"));
        wallet.findViewById(R.id.crash).performClick();
        CrashActivity crash = next(wallet, CrashActivity.class);
        type(crash, R.id.crash_money, "50");
        crash.findViewById(R.id.crash_btn).performClick();
        // find walks the dialog's views for the button text; the started activity is then read
        // from the shadow instead of being run.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置").performClick();
        assertEquals(PayPsdSetActivity.class.getName(),
                shadowOf(crash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawNeedsRealNameCertification() throws Exception {
        // approve is left as seeded here, so the withdraw entry only shows the certification
        // toast.
        RechargeCrashActivity wallet = open(R.id.recharge_withdrawal, RechargeCrashActivity.class);
        waitFor(() -> text(wallet, R.id.money).equals("500.00"));
        wallet.findViewById(R.id.crash).performClick();
        assertEquals("请先进行实名认证", toast());
    }

    @Test
    public void billShowsMonthsAndTheirEntries() throws Exception {
        RechargeCrashActivity wallet = open(R.id.recharge_withdrawal, RechargeCrashActivity.class);
        wallet.findViewById(R.id.rightButton2).performClick();
        DealActivity deal = next(wallet, DealActivity.class);
        ExpandableListView list = deal.findViewById(R.id.deals);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // Only the seeded recharge exists, so there is a single month group.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        View month = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("2016年05月", ((TextView) month.findViewById(R.id.text0)).getText().toString());

        // Expanding the month loads its entries; the wait keys on text3 reaching its expected
        // value as the sign the row has arrived.
        list.performItemClick(month, 0, 0);
        waitFor(() -> "CZ0".equals(entry(list, R.id.text3)));
        assertEquals("充值", entry(list, R.id.text1));
        assertEquals("100.00", entry(list, R.id.text2));
        assertEquals("2016-05-03 10:00:00", entry(list, R.id.text4));
    }

    @Test
    public void bankCardsAreListedAndDeleted() throws Exception {
        BankManageActivity bank = open(R.id.bank, BankManageActivity.class);
        ListView list = bank.findViewById(R.id.bank_list);
        // Two rows: the bound card and a trailing row holding the add button, which the add tests
        // click at position 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getView with no view to reuse builds a fresh row bound to the adapter's listeners, so
        // clicks on it reach the adapter although the row is not on screen.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("中国工商银行", ((TextView) row.findViewById(R.id.bank_name)).getText().toString());
        assertEquals("银行卡", ((TextView) row.findViewById(R.id.bank_card_type)).getText().toString());
        // The card number is masked, keeping its first four and last three digits.
        assertEquals("6222***********001", ((TextView) row.findViewById(R.id.bank_card_num)).getText().toString());

        bank.findViewById(R.id.rightButton2).performClick();
        // The right button switches the list into edit mode and changes its own label.
        assertEquals("完成", text(bank, R.id.rightButton2));
        list.performItemClick(row, 0, 0);
        row.findViewById(R.id.bank_delete).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The list drops to one row, the add row, and the server's card table is left empty.
        waitFor(() -> "删除成功".equals(toast()) && list.getAdapter().getCount() == 1);
        assertTrue(server.store().table("card").isEmpty());
    }

    @Test
    public void addBankCardWithSmsCode() throws Exception {
        BankManageActivity bank = open(R.id.bank, BankManageActivity.class);
        ListView list = bank.findViewById(R.id.bank_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.add_bank).performClick();
        AddBankActivity add = next(bank, AddBankActivity.class);

        type(add, R.id.real_name, "张三");
        add.findViewById(R.id.rl_province).performClick();
        // choose waits until the dialog's list holds the name, since provinces and cities load
        // from the server.
        choose("广东省");
        add.findViewById(R.id.rl_city).performClick();
        choose("深圳市");
        add.findViewById(R.id.rl_bank_place).performClick();
        // Twenty banks are offered.
        assertEquals(20, dialogList().getAdapter().getCount());
        choose("招商银行");
        assertEquals("广东省", text(add, R.id.province));
        assertEquals("深圳市", text(add, R.id.city));
        assertEquals("招商银行", text(add, R.id.bank_place));
        type(add, R.id.real_card_num, "6225880000000002");
        type(add, R.id.real_id_num, "110101199003071233");
        add.findViewById(R.id.next_add_bank).performClick();

        CheckBankAddActivity check = next(add, CheckBankAddActivity.class);
        type(check, R.id.bank_add_phone_num, "13800000000");
        check.findViewById(R.id.bank_add_check_btn).performClick();
        // Requesting a code makes the server record one; waiting for both the record and the toast
        // keeps the next line from reading null.
        waitFor(() -> server.store().lastSms("13800000000") != null && "获取验证码成功，请注意查收".equals(toast()));
        type(check, R.id.bank_add_check_num, server.store().lastSms("13800000000"));
        check.findViewById(R.id.bank_add_submit).performClick();
        waitFor(check::isFinishing);
        assertEquals("添加成功", toast());
        back(check, add);
        assertTrue(add.isFinishing());
        // Resuming the list screen by hand makes it reload its cards, as it would on return from
        // the add flow.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(bank);
        list.layout(0, 0, 480, 800); // a layout pass while the list reloads
        waitFor(() -> list.getAdapter().getCount() == 3);

        // The stored card carries the chosen bank, the area id of the chosen city and the phone
        // typed on the check screen.
        Map<String, String> card = server.store().find("card", "bank_cardno", "6225880000000002");
        assertNotNull(card);
        assertEquals("招商银行", card.get("bank_name"));
        assertEquals("13", card.get("areaId"));
        assertEquals("13800000000", card.get("telephone"));
    }

    @Test
    public void creditCardTakesItsValidityFromTheDateWheel() throws Exception {
        BankManageActivity bank = open(R.id.bank, BankManageActivity.class);
        ListView list = bank.findViewById(R.id.bank_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.add_bank).performClick();
        AddBankActivity add = next(bank, AddBankActivity.class);
        // Picking credit card swaps the card-number module for the credit module with validity and
        // back number.
        add.findViewById(R.id.credit_card).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.credit_module).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.bank_num_module).getVisibility());

        type(add, R.id.real_name, "张三");
        add.findViewById(R.id.rl_province).performClick();
        choose("北京市");
        add.findViewById(R.id.rl_city).performClick();
        choose("北京市");
        add.findViewById(R.id.rl_bank_place).performClick();
        choose("中国银行");
        // The validity row opens a date wheel; pressing ok without turning it accepts the current
        // month.
        add.findViewById(R.id.useful).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.address_ll).getVisibility());
        add.findViewById(R.id.ok).performClick();
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, hence the +1; month index 0 prints as 01 after the year.
        String month = String.format("%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        assertEquals(month, text(add, R.id.useful_date));
        type(add, R.id.real_credit_back_num, "123");
        type(add, R.id.real_credit_num, "4367420000000003");
        type(add, R.id.real_id_num, "110101199003071233");
        add.findViewById(R.id.next_add_bank).performClick();

        CheckBankAddActivity check = next(add, CheckBankAddActivity.class);
        // The check screen receives the card type, validity, number and the district id of the
        // chosen city as extras.
        assertEquals("credit_card", check.getIntent().getStringExtra("cardType"));
        assertEquals(month, check.getIntent().getStringExtra("usefulDate"));
        assertEquals("4367420000000003", check.getIntent().getStringExtra("cardNum"));
        assertEquals("2", check.getIntent().getStringExtra("districtId"));
    }

    @Test
    public void addBankCardChecksItsFields() throws Exception {
        BankManageActivity bank = open(R.id.bank, BankManageActivity.class);
        ListView list = bank.findViewById(R.id.bank_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.add_bank).performClick();
        AddBankActivity add = next(bank, AddBankActivity.class);
        add.findViewById(R.id.rl_city).performClick();
        // Choosing a city before a province is refused at once.
        assertEquals("请先选择开户省", toast());

        type(add, R.id.real_name, "张三");
        add.findViewById(R.id.rl_province).performClick();
        choose("北京市");
        add.findViewById(R.id.rl_city).performClick();
        choose("北京市");
        add.findViewById(R.id.rl_bank_place).performClick();
        choose("中国银行");
        type(add, R.id.real_card_num, "62258800");
        add.findViewById(R.id.next_add_bank).performClick();
        // An 8-digit number fails the 16-to-19-digit rule.
        assertEquals("银行卡号应为16-19位", toast());
        type(add, R.id.real_card_num, "6225880000000002");
        type(add, R.id.real_id_num, "110101199003071234");
        add.findViewById(R.id.next_add_bank).performClick();
        // This ID number differs from the accepted one only in its last character, so the format
        // check covers that final digit.
        assertEquals("身份证号格式错误", toast());

        type(add, R.id.real_id_num, "110101199003071233");
        add.findViewById(R.id.next_add_bank).performClick();
        CheckBankAddActivity check = next(add, CheckBankAddActivity.class);
        type(check, R.id.bank_add_phone_num, "13800000000");
        // No code was requested on this screen, so the typed value cannot match any code the
        // server holds.
        type(check, R.id.bank_add_check_num, "123456");
        check.findViewById(R.id.bank_add_submit).performClick();
        waitFor(() -> "验证码错误".equals(toast())); // the server checks the code, it never hands it out
        // Only the seeded card remains after the refusal.
        assertEquals(1, server.store().table("card").size());
    }

    /** Logs in, opens the Mine tab, waits for it to load and opens the screen of the entry clicked. */
    private <T extends Activity> T open(int entry, Class<T> screen) throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.myBtn4).performClick();
        PersonalCenterActivity mine = (PersonalCenterActivity) main.getLocalActivityManager().getCurrentActivity();
        // Waiting until the account shows keeps the click from reaching the tab before it has
        // loaded.
        waitFor(() -> text(mine, R.id.click_login).equals("13800000000"));
        mine.findViewById(entry).performClick();
        return next(mine, screen);
    }

    private Map<String, String> user() {
        // The server's live record for the test user; puts on it change what later requests see,
        // which the tests setting approve or paypw rely on.
        return server.store().user("13800000000");
    }

    /** The text of a view in the first row of the bill's first month, or null before it is there. */
    private static String entry(ExpandableListView list, int id) {
        // There are no children until the group is expanded and loaded, and returning null keeps
        // waitFor polling.
        if (list.getExpandableListAdapter().getChildrenCount(0) == 0) {
            return null;
        }
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits for the choice dialog to list name, and picks it. */
    static void choose(String name) throws InterruptedException {
        waitFor(() -> indexIn(dialogList(), name) >= 0);
        // The list is fetched again after the wait, so the click goes to the dialog showing now.
        ListView list = dialogList();
        list.performItemClick(null, indexIn(list, name), 0);
    }

    /** The list of the choice dialog showing now, or null. */
    static ListView dialogList() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none, so choose waits for the next one to open.
        return d != null && d.isShowing() ? (ListView) d.findViewById(R.id.lv_common_dialog) : null;
    }

    private static int indexIn(ListView list, String name) {
        if (list == null) {
            return -1;
        }
        Adapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Every choice dialog's items are Cityinfo, banks included, matched on their name.
            if (name.equals(((Cityinfo) a.getItem(i)).getCity_name())) {
                return i;
            }
        }
        return -1;
    }

    /** Hands the result the finished activity set back to the one that started it. */
    static void back(Activity finished, Activity caller) {
        // Uses the finished activity's start intent as the request the caller sent, with its
        // result code and data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Reads the text view inside the toast's own layout, null until some toast has shown.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** The TextView under root showing text, or null. */
    static View find(View root, String text) {
        // Depth-first, so the first match in view order wins when a dialog shows the text twice.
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
