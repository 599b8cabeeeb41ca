/*
 * Drives the delivery-address screens against the stub shop server. Each test logs in and reaches
 * GoodsAddressActivity through open() or the order screen, acts on list rows and dialogs, then
 * checks both the views and the rows in server.store(). The seed holds one default address (id 1,
 * Tester, area 3), and addAddress puts a second, non-default one straight into the store before
 * the screen loads it. Rows are re-read through row() instead of being held. Each dialog helper
 * answers the latest dialog, so it must follow the click that opened it.
 */
package com.jallatec.hfco2o;

import static com.jallatec.hfco2o.WalletTest.back;
import static com.jallatec.hfco2o.WalletTest.choose;
import static com.jallatec.hfco2o.WalletTest.find;
import static com.jallatec.hfco2o.WalletTest.text;
import static com.jallatec.hfco2o.WalletTest.toast;
import static com.jallatec.hfco2o.WalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jallatec.hfco2o.view.Cityinfo;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.syvavan.aframe.utils.PreferenceHelper;

/** Delivery addresses, from the Mine tab and from the order screen. */
public class AddressTest extends AppTest {

    @Test
    public void addedAddressIsListed() throws Exception {
        GoodsAddressActivity addresses = open();
        ListView list = addresses.findViewById(R.id.address_list);
        // With only the seeded address loaded, position 1 is the row that carries the add button,
        // so the list holds one row past the addresses and adding one makes the count 3.
        list.getAdapter().getView(1, null, list).findViewById(R.id.add_bank).performClick();
        AddGoodsAddressActivity add = next(addresses, AddGoodsAddressActivity.class);
        fill(add);
        assertEquals("所在地区：广东省广州市天河区", text(add, R.id.address_district));
        // Turning the default toggle on opens a confirmation alert, which confirmDefault answers
        // before the save.
        add.findViewById(R.id.address_toggle).performClick();
        confirmDefault();
        add.findViewById(R.id.address_save).performClick();
        waitFor(add::isFinishing);
        assertEquals("保存成功", toast());

        back(add, addresses);
        // The list reloads on return, so wait until it shows both addresses plus the add row.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The new default is listed first, at position 0.
        View row = row(list, 0);
        assertEquals("李四", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("13900000000", ((TextView) row.findViewById(R.id.phone_num)).getText().toString());
        assertEquals("广东省广州市天河区体育西路2号", ((TextView) row.findViewById(R.id.address)).getText().toString());
        // Saving a new default clears the flag on the seeded address.
        assertEquals("0", server.store().find("address", "id", "1").get("isDefault"));
    }

    @Test
    public void addAddressChecksItsFields() throws Exception {
        GoodsAddressActivity addresses = open();
        ListView list = addresses.findViewById(R.id.address_list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.add_bank).performClick();
        AddGoodsAddressActivity add = next(addresses, AddGoodsAddressActivity.class);
        // An empty form is refused on the name first; the other fields are then filled one by one
        // until only the area is missing.
        add.findViewById(R.id.address_save).performClick();
        assertEquals("收货人姓名不能为空", toast());
        type(add, R.id.address_people, "李四");
        type(add, R.id.address_phone, "13900000000");
        type(add, R.id.address_detail, "体育西路2号");
        add.findViewById(R.id.address_save).performClick();
        assertEquals("请选择收货地区", toast());
        // Neither refused save reached the server, so the table still holds only the seeded row.
        assertEquals(1, server.store().table("address").size());
    }

    @Test
    public void editedAddressIsSaved() throws Exception {
        GoodsAddressActivity addresses = open();
        ListView list = addresses.findViewById(R.id.address_list);
        View row = row(list, 0);
        // The row is tapped before its edit button is pressed, the same order every row-button
        // press here follows.
        list.performItemClick(row, 0, 0);
        row.findViewById(R.id.edit).performClick();
        GoodsAddressEditActivity edit = next(addresses, GoodsAddressEditActivity.class);
        // The edit screen opens filled from the seeded address, with the default toggle already
        // on.
        assertEquals("Tester", text(edit, R.id.address_name));
        assertEquals("北京市北京市朝阳区", text(edit, R.id.address_choose));
        assertEquals("建国路1号", text(edit, R.id.address_detail));
        assertTrue(((ToggleButton) edit.findViewById(R.id.toggle)).isChecked());
        type(edit, R.id.address_name, "王五");
        edit.findViewById(R.id.address_choose).performClick();
        choose("广东省");
        // Picking a province loads its cities into the dialog, and waiting for 广州市 at the top
        // shows the second level has arrived before the picker is abandoned.
        waitFor(() -> WalletTest.dialogList() != null
                && "广州市".equals(((Cityinfo) WalletTest.dialogList().getAdapter().getItem(0)).getCity_name()));
        ShadowDialog.getLatestDialog().cancel(); // left the picker before its last level
        edit.findViewById(R.id.edit_sure).performClick();
        // With the area picked only down to the province, the save is refused and the stored area
        // stays 3.
        assertEquals("请选择收货地区", toast());
        assertEquals("3", server.store().find("address", "id", "1").get("area"));
        edit.findViewById(R.id.address_choose).performClick();
        // A full pick takes three levels (province, city, district), and 北京市 is the answer at both
        // of the first two.
        choose("北京市");
        choose("北京市");
        choose("海淀区");
        edit.findViewById(R.id.edit_sure).performClick();
        waitFor(edit::isFinishing);

        back(edit, addresses);
        // row(list, 0) is rebuilt on each check, so the wait sees the reloaded name.
        waitFor(() -> "王五".equals(((TextView) row(list, 0).findViewById(R.id.name)).getText().toString()));
        // The address line joins the three picked level names with the unchanged detail.
        assertEquals("北京市北京市海淀区建国路1号", ((TextView) row(list, 0).findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void defaultToggleTurnedOffAgainIsNotSaved() throws Exception {
        GoodsAddressActivity addresses = open();
        ListView list = addresses.findViewById(R.id.address_list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.add_bank).performClick();
        AddGoodsAddressActivity add = next(addresses, AddGoodsAddressActivity.class);
        fill(add);
        add.findViewById(R.id.address_toggle).performClick();
        confirmDefault();
        // The second press turns the toggle back off after it was confirmed on, so the saved row
        // must stay non-default.
        add.findViewById(R.id.address_toggle).performClick();
        add.findViewById(R.id.address_save).performClick();
        waitFor(add::isFinishing);
        assertEquals("0", server.store().find("address", "id", "2").get("isDefault"));

        back(add, addresses);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The new non-default address is listed at position 1, below the seeded default.
        View row = row(list, 1);
        list.performItemClick(row, 1, 1);
        row.findViewById(R.id.edit).performClick();
        GoodsAddressEditActivity edit = next(addresses, GoodsAddressEditActivity.class);
        // The same on, confirm, off sequence on the edit screen: neither address changes its flag,
        // and the stored preference still names address 1.
        edit.findViewById(R.id.toggle).performClick();
        confirmDefault();
        edit.findViewById(R.id.toggle).performClick();
        edit.findViewById(R.id.edit_sure).performClick();
        waitFor(edit::isFinishing);
        assertEquals("0", server.store().find("address", "id", "2").get("isDefault"));
        assertEquals("1", server.store().find("address", "id", "1").get("isDefault"));
        assertEquals("1", PreferenceHelper.readString(edit, "hdkj_hfc", "default_addr_id"));
    }

    @Test
    public void chosenAddressBecomesTheDefault() throws Exception {
        // The row goes straight into the store with area 12 and not default, so the list shows it
        // at position 1.
        addAddress("2", "李四", "12", "体育西路2号");
        GoodsAddressActivity addresses = open();
        ListView list = addresses.findViewById(R.id.address_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        View row = row(list, 1);
        list.performItemClick(row, 1, 1);
        // deflaut is the row's make-default button, and its prompt is answered by confirm().
        row.findViewById(R.id.deflaut).performClick();
        confirm();
        // Once the change is accepted, the list reloads with the new default first.
        waitFor(() -> "李四".equals(((TextView) row(list, 0).findViewById(R.id.name)).getText().toString()));
        assertEquals("1", server.store().find("address", "id", "2").get("isDefault"));
        assertEquals("0", server.store().find("address", "id", "1").get("isDefault"));
        // The preference that records the default address follows the change.
        assertEquals("2", PreferenceHelper.readString(addresses, "hdkj_hfc", "default_addr_id"));
    }

    @Test
    public void deletedAddressIsGoneButNotTheDefault() throws Exception {
        addAddress("2", "李四", "12", "体育西路2号");
        GoodsAddressActivity addresses = open();
        ListView list = addresses.findViewById(R.id.address_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        View first = row(list, 0);
        list.performItemClick(first, 0, 0);
        // Deleting the default is refused at once with a toast and no prompt, so nothing needs
        // confirming.
        first.findViewById(R.id.delete).performClick();
        assertEquals("默认地址不能删除", toast());

        View second = row(list, 1);
        list.performItemClick(second, 1, 1);
        second.findViewById(R.id.delete).performClick();
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // find returns null once the row is gone from the store.
        assertNull(server.store().find("address", "id", "2"));
    }

    @Test
    public void orderScreenTakesTheChosenAddress() throws Exception {
        addAddress("2", "李四", "12", "体育西路2号");
        // cart(1) logs in and waits for the seeded cart row; choosing it and settling opens the
        // order screen, which starts with the default address.
        ShoppingCarActivity cart = CartTest.cart(1);
        CartTest.choose(cart, 0);
        cart.findViewById(R.id.pay_money).performClick();
        MakeOrderActivity order = next(cart, MakeOrderActivity.class);
        waitFor(() -> "Tester".equals(text(order, R.id.suborder_name_tv)));

        order.findViewById(R.id.suborder_add_tv).performClick();
        GoodsAddressActivity addresses = next(order, GoodsAddressActivity.class);
        ListView list = addresses.findViewById(R.id.address_list);
        // Opened from the order screen rather than through open(), so this wait also covers the
        // adapter not being set yet.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View row = row(list, 1);
        list.performItemClick(row, 1, 1);
        // Tapping a row's address text picks it and closes the list at once.
        row.findViewById(R.id.address).performClick();
        assertTrue(addresses.isFinishing());

        back(addresses, order);
        // The latest dialog is the order screen's loading one, and the fields are checked only
        // after it closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals("李四", text(order, R.id.suborder_name_tv));
        assertEquals("13900000000", text(order, R.id.suborder_phone_tv));
        assertEquals("广东省广州市天河区体育西路2号", text(order, R.id.suborder_add_tv));
    }

    /** Logs in, opens the Mine tab and its address list, and waits for the list. */
    private static GoodsAddressActivity open() throws Exception {
        // login() leaves the cart tab showing; myBtn4 switches to the Mine tab, whose activity is
        // read from the tab host's LocalActivityManager.
        MainActivity main = login();
        main.findViewById(R.id.myBtn4).performClick();
        PersonalCenterActivity mine = (PersonalCenterActivity) main.getLocalActivityManager().getCurrentActivity();
        // The Mine tab shows the logged-in phone number once its user data has loaded, and
        // address_manage is pressed only after that.
        waitFor(() -> text(mine, R.id.click_login).equals("13800000000"));
        mine.findViewById(R.id.address_manage).performClick();
        GoodsAddressActivity addresses = next(mine, GoodsAddressActivity.class);
        ListView list = addresses.findViewById(R.id.address_list);
        // A count above 1 means at least one address row has loaded beside the add row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return addresses;
    }

    /** Fills the add screen with 李四's address in 广东省广州市天河区. */
    private static void fill(AddGoodsAddressActivity add) throws InterruptedException {
        type(add, R.id.address_people, "李四");
        type(add, R.id.address_phone, "13900000000");
        // The district picker is a three-level dialog answered one level at a time.
        add.findViewById(R.id.address_district).performClick();
        choose("广东省");
        choose("广州市");
        choose("天河区");
        type(add, R.id.address_detail, "体育西路2号");
    }

    /** A second address of the test user, as the server holds it. */
    private void addAddress(String id, String name, String area, String address) {
        Map<String, String> row = new LinkedHashMap<>();
        // userId 1 ties the row to the logged-in test user, and isDefault 0 keeps the seeded
        // address as the default.
        row.put("id", id);
        row.put("userId", "1");
        row.put("name", name);
        row.put("phone", "13900000000");
        row.put("area", area);
        row.put("address", address);
        row.put("isDefault", "0");
        server.store().table("address").add(row);
    }

    /** The view of address row i. */
    private static View row(ListView list, int i) {
        // A null convertView makes the adapter build a new view on each call, so every call reads
        // the adapter's current data.
        return list.getAdapter().getView(i, null, list);
    }

    /** Presses 确定 in the "make it the default address?" alert and waits for it to close. */
    private static void confirmDefault() throws InterruptedException {
        // Takes the most recent alert, so it must be called right after the toggle press that
        // opened it.
        AlertDialog makeDefault = ShadowAlertDialog.getLatestAlertDialog();
        makeDefault.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !makeDefault.isShowing());
    }

    /** Presses 确定 in the prompt dialog. */
    private static void confirm() {
        // Unlike confirmDefault, this takes the latest dialog of any kind and finds its button by
        // the 确定 label in the window's view tree.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }
}
