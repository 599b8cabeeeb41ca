/*
 * Exercises the app's local storage directly on Robolectric's SQLite: the shipped bank and region
 * tables through BaseDao, passengers through DBUtil, per-user messages through MessageToSqlite,
 * remembered logins through Rank, and the server message download through LoadMessageData. Each
 * test builds its helper on the application context, writes rows, then checks counts, order and
 * content through the public queries. The message test depends on the phone in the "hdkj_hfc"
 * preferences, because rewriting that preference changes which rows the queries return.
 */
package com.jallatec.hfco2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;

import com.jallatec.hfco2o.beans.Bank;
import com.jallatec.hfco2o.beans.CityCapital;
import com.jallatec.hfco2o.beans.MessageBean;
import com.jallatec.hfco2o.beans.PassengerBean;
import com.jallatec.hfco2o.beans.ProvincelCapital;
import com.jallatec.hfco2o.beans.UserBeans;
import com.jallatec.hfco2o.db.Rank;
import com.jallatec.hfco2o.dbmanger.BaseDao;
import com.jallatec.hfco2o.dbmanger.DBUtil;
import com.jallatec.hfco2o.dbmanger.MessageToSqlite;
import com.jallatec.hfco2o.dbmanger.SQLiteHelper;
import com.jallatec.hfco2o.utils.LoadMessageData;
import com.jallatec.hfco2o.utils.MyDialogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.syvavan.aframe.utils.PreferenceHelper;

/** The app's stored data: the shipped schema and each public call on it. */
public class DataTest extends AppTest {
    /**
     * Phone of the current user; every passenger and message built by the helpers below carries
     * it.
     */
    private static final String PHONE = "13800000000";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void banksProvincesAndCities() {
        // The readable database already holds the shipped rows, so nothing is inserted first; the
        // partial name "招商" finds the same bank as "招商银行", both with code 308.
        BaseDao<Bank> dao = new BaseDao<>(context, new SQLiteHelper(context).getReadableDatabase());
        assertEquals(10, dao.getAllBank().size());
        assertEquals("308", dao.getBankByBankName("招商").get(0).getBank_code());
        assertEquals("308", dao.getBankCodeByBankName("招商银行").get(0).getBank_code());
        List<ProvincelCapital> provinces = dao.getAllGroups();
        assertEquals("广东省", provinces.get(2).getPROVINCE());
        // The third province's id selects its cities: three of them, the first being 广州市.
        List<CityCapital> cities = dao.getCity(provinces.get(2).getPROVINCEID());
        assertEquals(3, cities.size());
        assertEquals("广州市", cities.get(0).getCITY());
    }

    @Test
    public void passengers() {
        DBUtil db = new DBUtil(context);
        db.open();
        db.insert(passenger("张三", "110101199003071234"));
        db.insert(passenger("李四", "110101199003075678"));
        List<Map<String, Object>> all = db.queryAll();
        // queryAll returns 张三 first; deleting him by ID number removes one row, and deleteAll then
        // reports the one row left.
        assertEquals(2, all.size());
        assertEquals("张三", all.get(0).get("name"));
        assertEquals(1, db.deleteOneDate("110101199003071234"));
        assertEquals(1, db.deleteAll());
        assertTrue(db.queryAll().isEmpty());
        db.close();
    }

    @Test
    public void messagesOfTheUser() {
        // Queries follow the phone in these preferences: rewriting it to another number later
        // makes findAllMessage return that user's row.
        PreferenceHelper.write(context, "hdkj_hfc", "phone", PHONE);
        MessageToSqlite db = new MessageToSqlite(context, PHONE);
        // Another phone's message shares id2 "4" with a later message of this user; the count of 3
        // below shows it is not counted for PHONE.
        MessageBean others = message("4", "other user's t4", "2016-06-04");
        others.setPhone("13900000000");
        db.insertMessage2Sqlite(others);
        db.insertMessage2Sqlite(message("1", "t1", "2016-05-01"));
        MessageBean noContent = message("3", "t3", "2016-05-03");
        noContent.setContent(null);
        db.insertALLMessage2Sqlite(List.of(message("2", "t2", "2016-05-02"), noContent));
        assertEquals(3, db.findAllMessageCount());
        List<MessageBean> all = db.findAllMessage();
        assertEquals(3, all.size());
        // The message stored with null content comes back with the placeholder 无内容.
        assertEquals("无内容", all.get(2).getContent());
        assertTrue(db.findById2("1"));
        // Message 1 is still stored with 2016-05-01, so id2 with the new time does not match until
        // the list insert below.
        assertFalse(db.findById2AndTime("1", "2016-06-01"));

        // 1 changed, 4 new: insertMessage2Sqlite updates and adds
        db.insertMessage2Sqlite(new ArrayList<>(List.of(message("1", "t1 new", "2016-06-01"),
                message("4", "t4", "2016-06-04"))));
        assertTrue(db.findById2AndTime("1", "2016-06-01"));
        db.updateByid2(message("4", "t4 again", "2016-06-05"));
        assertTrue(db.findById2AndTime("4", "2016-06-05"));

        // After the list insert the user has messages 1 to 4; marking message 2 leaves the flag
        // count at 3, one below the four rows.
        db.updateFalg("2");
        assertEquals(3, db.getFlagCount());
        // Message 3 is left out of the list and drops out: 4 rows become 3.
        db.refreshMessage(List.of(message("1", "", ""), message("2", "", ""), message("4", "", "")));
        assertEquals(3, db.findAllMessage().size());
        db.deleteMessageByid2("1");
        db.deleteALLMessageByid(new ArrayList<>(List.of(message("2", "", ""))));
        List<MessageBean> left = db.findAllMessage();
        assertEquals(1, left.size());
        assertEquals("t4 again", left.get(0).getTitle());
        // Only this user's rows go; the other phone's message 4 survives, as the preference switch
        // below shows.
        db.delete();
        assertEquals(0, db.findAllMessageCount());
        PreferenceHelper.write(context, "hdkj_hfc", "phone", "13900000000");
        assertEquals("other user's t4", db.findAllMessage().get(0).getTitle());
        db.close();
        // each query closes its cursor: none of them is left open
        assertTrue(ShadowCloseGuard.getErrors().stream()
                .noneMatch(e -> Arrays.toString(e.getStackTrace()).contains("MessageToSqlite")));
    }

    @Test
    public void rememberedUsers() {
        Rank rank = new Rank(context);
        for (int i = 1; i <= 6; i++) {
            UserBeans user = new UserBeans();
            user.setUserName("user" + i);
            user.setUserPwd("pw" + i);
            user.setMemory("1");
            // Six remembered users; after user6 is deleted, query returns the other five newest
            // first, user5 down to user1.
            rank.insert(user);
        }
        rank.delete("user6");
        List<UserBeans> last = rank.query();
        assertEquals(5, last.size());
        assertEquals("user5", last.get(0).getUserName());
        assertEquals("user1", last.get(4).getUserName());
    }

    @Test
    public void loadMessageDataStoresServerMessages() throws Exception {
        MainActivity main = main();
        PreferenceHelper.write(main, "hdkj_hfc", "phone", PHONE);
        Dialog dialog = MyDialogUtil.loadingDialog(main, "正在加载");
        dialog.show();
        new LoadMessageData(main, dialog).loadData();
        // The started MainActivity is the signal to check; by then the dialog is dismissed and
        // both server messages are stored under PHONE.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        List<MessageBean> stored = new MessageToSqlite(main, PHONE).findAllMessage();
        assertEquals(2, stored.size());
        assertEquals("欢迎使用本商城", stored.get(0).getContent());
    }

    private static PassengerBean passenger(String name, String idNo) {
        PassengerBean p = new PassengerBean();
        p.setName(name);
        p.setIdNo(idNo);
        p.setPhone(PHONE);
        return p;
    }

    /**
     * Content derives from id2, e.g. "content 3", and the flag starts at "0".
     */
    private static MessageBean message(String id2, String title, String time) {
        MessageBean m = new MessageBean();
        m.setId2(id2);
        m.setTitle(title);
        m.setContent("content " + id2);
        m.setTime(time);
        m.setPhone(PHONE);
        m.setFlag("0");
        return m;
    }
}
