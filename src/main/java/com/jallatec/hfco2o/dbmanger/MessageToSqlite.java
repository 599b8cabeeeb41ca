/*
 * Keeps a local copy of messages in a table of tdpay.db under the app's files directory, and tags
 * every row with a phone number. The constructor opens the file and creates the table if it is
 * absent. Lookups, counts, deletes and updateFalg re-read the current phone from the hdkj_hfc
 * preferences, so they only touch that phone's rows. Inserts and updateByid2 use the phone each
 * message carries instead. refreshMessage removes local rows missing from a given list, and
 * insertMessage2Sqlite(List) adds new rows and updates changed ones. Many failures are answered by
 * re-running the create statement, which restores the table if it is missing.
 */
package com.jallatec.hfco2o.dbmanger;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallatec.hfco2o.beans.MessageBean;

import java.util.ArrayList;
import java.util.List;

import org.syvavan.aframe.utils.PreferenceHelper;

public class MessageToSqlite {

	/**
	 * The column order id, id2, title, content, time, phone, flag is relied on by the positional
	 * inserts and by the index reads in findAllMessage. SQLite fills id, because the inserts pass
	 * null for it.
	 */
	private String createTable = "create table if not exists messagetosqlitechenghao1(id integer primary key autoincrement," +
			"id2 varchar(50),title varchar(50),content varchar(50),time varchar(50),phone varchar(50),flag varchar(2))";
	private SQLiteDatabase db; 
	private Context context;
	private Cursor cursor;
	private String userPhone;
	
	public MessageToSqlite(Context mcontext, String userPhone) {
		this.context = mcontext;
		if(db == null){
			db = SQLiteDatabase.openOrCreateDatabase(context.getFilesDir().toString() + "/tdpay.db", null);
			db.execSQL(createTable);
			System.out.println("创建表成功>>>");
			System.out.println("手机号有了吗?>>>"+userPhone);
			// The phone passed in is stored only here, and most methods overwrite userPhone from
			// preferences before they use it.
			this.userPhone = userPhone;
		}
		
		
	}
	/**
	 * 删除本地数据库中不在传入列表里的消息
	 * 
	 * @param list
	 */
	public void refreshMessage(List<MessageBean> list) {
		// 获得本地数据库里所有的消息
		ArrayList<MessageBean> messageBeanList = findAllMessage();
		System.out.println("数据库有多少数据呢>>>"+messageBeanList.size());
		// Each local row is compared by id2 with every incoming message. For example, local a, b,
		// c checked against incoming b, d deletes a and c, while d is left for the insert step.
		for (int i = 0; i < messageBeanList.size(); i++) {
			// 获得本地每一个消息
			MessageBean localMessage = messageBeanList.get(i);
			// 数据库中每一个消息的id2
			String localId2 = localMessage.getId2();
			// 标识，如果传入列表中有数据库中的这条数据则为false，否则将数据库中的数据删除掉
			boolean flag = true;
			// 比对数据库中的数据和传入列表中的数据
			for (int j = 0; j < list.size(); j++) {
				MessageBean message = list.get(j);
				// 如果传入列表中存在数据库中的数据
				if (localId2.equals(message.getId2())) {
					flag = false;
					break;
				}
			}
			// 如果都比对不到一致，那么就是要删除的信息
			if (flag == true) {
				try {
					deleteMessageByid2(localMessage.getId2());
				} catch (Exception e) {
					// If the delete fails, the table is created if absent and the loop goes on to
					// the next row.
					db.execSQL(createTable);
				}
			}

		}

	}

	public void deleteALLMessageByid(ArrayList<MessageBean> list) {

		userPhone = PreferenceHelper.readString(context, "hdkj_hfc", "phone");
		for (int i = 0; i < list.size(); i++) {

			// 删除语句
			String sql = "delete from messagetosqlitechenghao1 where id2 = ? and phone = ?";
			try {
				db.execSQL(sql, new String[] { list.get(i).getId2(), userPhone });
			} catch (Exception e) {
				db.execSQL(createTable);
			}
		}
	}

	/**
	 * 按照id2删除数据库中对应的信息
	 * 
	 * @param id2
	 */
	public void deleteMessageByid2(String id2) {

		userPhone = PreferenceHelper.readString(context, "hdkj_hfc", "phone");
		// 删除语句
		String sql = "delete from messagetosqlitechenghao1 where id2 = ? and phone = ?";
		try {
			db.execSQL(sql, new String[] { id2, userPhone });
		} catch (Exception e) {
			db.execSQL(createTable);
		}
	}

	/**
	 * 按照id2来插入数据
	 * 
	 * @param list
	 */
	public void insertMessage2Sqlite(List<MessageBean> list) {
		for (int i = 0; i < list.size(); i++) {
			// 传入的每一条消息
			MessageBean messagebean = list.get(i);
			String id2 = messagebean.getId2();
			String time = messagebean.getTime();
			// There are three cases for each message. If there is no row with this id2 for the
			// current phone, it is inserted with flag "0". If a row exists with a different time,
			// it is updated. If id2 and time both match, it is left as it is.
			if (findById2(id2) == false) {
				// 按id2查询数据库没数据，直接往数据库存
				try {
					messagebean.setFlag("0");
					// A failure that survives the single-message insert's own retry is swallowed
					// here, so one bad message does not stop the rest.
					insertMessage2Sqlite(messagebean);
				} catch (Exception e) {
				}
			} else if (findById2AndTime(id2, time) == false) {
				// 按id2查询数据库有数据但时间不同，则更新数据库
				updateByid2(messagebean);
			}
		}
	}

	/**
	 * 按照id2查询数据库中是否存在
	 * 
	 * @param id2
	 */
	public boolean findById2(String id2) {

		userPhone = PreferenceHelper.readString(context, "hdkj_hfc", "phone");
		String sql = "";
		boolean id2State = false;
		try {
			sql = "select * from messagetosqlitechenghao1 where id2 = ? and phone = ?";
			cursor = db.rawQuery(sql, new String[] { id2, userPhone });
			if (cursor.getCount() > 0) {
				// 有这个id2，返回true
				id2State = true;
			}
			cursor.close();
		} catch (Exception e) {
			// A failed query reports false, so insertMessage2Sqlite(List) treats the message as
			// new.
			return id2State;
		}
		return id2State;
	}

	/**
	 * 按照id2和时间查询数据库中是否存在
	 * 
	 * @param id2
	 * @param time
	 * @return
	 */
	public boolean findById2AndTime(String id2, String time) {
		String sql = "";
		boolean id2State = false;

		userPhone = PreferenceHelper.readString(context, "hdkj_hfc", "phone");

		sql = "select * from messagetosqlitechenghao1 where id2 = ? and time = ? and phone = ?";
		cursor = db.rawQuery(sql, new String[] { id2, time, userPhone });
		if (cursor.getCount() > 0) {
			// 有这个id2，返回true
			id2State = true;
		}
		cursor.close();
		return id2State;
	}

	/**
	 * 根据id2更新数据库
	 * 
	 * @param message
	 */
	public void updateByid2(MessageBean message) {
		String id2 = message.getId2();
		String title = message.getTitle();
		String content = message.getContent();
		String time = message.getTime();
		String phone = message.getPhone();
		// The row is matched on id2 and the message's own phone, not the preference phone. Flag is
		// reset to '0', so a changed message is counted again by getFlagCount.
		String sql = "update messagetosqlitechenghao1 set title = ? ,content = ?," + "time = ? ,phone = ?,flag = '0' where id2 = ? and phone = ?";
		try {
			db.execSQL(sql, new String[] { title, content, time, phone, id2, phone });
		} catch (Exception e) {
		}
	}

	/**
	 * 插入一条消息
	 * 
	 * @param message
	 */
	public void insertMessage2Sqlite(MessageBean message) {
		String id2 = message.getId2();
		String title = message.getTitle();
		String content = message.getContent();
		String time = message.getTime();
		String flag = message.getFlag();
		String phone = message.getPhone();
		String sql = "insert into messagetosqlitechenghao1 values(null,?,?,?,?,?,?)";
		try {
			// The values follow the table's column order after id.
			db.execSQL(sql, new String[] { id2, title, content, time, phone, flag });
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the table is created if missing and the insert is retried once; a second
			// failure is thrown to the caller.
			db.execSQL(createTable);
			db.execSQL(sql, new String[] { id2, title, content, time, phone, flag });
		}
	}

	/**
	 * 插入列表中所有的消息
	 * 
	 * @param list
	 */
	public void insertALLMessage2Sqlite(List<MessageBean> list) {

		for (int i = 0; i < list.size(); i++) {

			String id2 = list.get(i).getId2();
			String title = list.get(i).getTitle();
			String content = list.get(i).getContent();
			String time = list.get(i).getTime();
			// Unlike the per-message path, flag is stored as the message carries it and no
			// existence check is made, so repeated calls add more rows with the same id2.
			String flag = list.get(i).getFlag();
			String phone = list.get(i).getPhone();

			String sql = "insert into messagetosqlitechenghao1 values(null,?,?,?,?,?,?)";
			try {
				db.execSQL(sql, new String[] { id2, title, content, time, phone, flag });
			} catch (Exception e) {
				e.printStackTrace();
				db.execSQL(createTable);
				db.execSQL(sql, new String[] { id2, title, content, time, phone, flag });
			}
		}

	}

	/**
	 * 获取当前手机号的消息条数
	 * 
	 * @return
	 */
	public int findAllMessageCount() {
		String sql = "select * from messagetosqlitechenghao1 where phone = ?";
		userPhone = PreferenceHelper.readString(context, "hdkj_hfc", "phone");
		
		// 获取游标
		cursor = db.rawQuery(sql, new String[] { userPhone });
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * 查询当前手机号的所有消息
	 * 
	 * @return
	 */
	public ArrayList<MessageBean> findAllMessage() {
		userPhone = PreferenceHelper.readString(context, "hdkj_hfc", "phone");
		ArrayList<MessageBean> list = new ArrayList<MessageBean>();
		try {
			System.out.println("查询数据库成功>>>手机号是多少呢" + userPhone);
			// 获取游标
			String findAllMessage = "select * from messagetosqlitechenghao1 where phone = ?";
			cursor = db.rawQuery(findAllMessage, new String[] { userPhone });
			MessageBean message = null;
			if (cursor != null && cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					message = new MessageBean();
					message.setId(cursor.getString(0));
					message.setId2(cursor.getString(1));
					message.setTitle(cursor.getString(2));
					System.out.println("数据库什么>>><<<" + cursor.getString(3));
					// A null content, or the literal text "null", is replaced with the placeholder
					// 无内容.
					if (cursor.getString(3) == null || cursor.getString(3).equals("null")) {
						System.out.println("数据库000>>><<<");
						message.setContent("无内容");
					} else {
						System.out.println("数据库111>>><<<");
						message.setContent(cursor.getString(3));
					}
					message.setTime(cursor.getString(4));
					message.setPhone(cursor.getString(5));
					message.setFlag(cursor.getString(6));
					list.add(message);
				}
				cursor.close();
			} else {
				// If the phone has no rows, an empty list is returned.
				return list;
			}
		} catch (Exception e) {
			System.out.println("查询数据库为什么会走catch呢>>>");
			// On error the table is created if absent, and the rows read so far are returned.
			db.execSQL(createTable);
		}
		return list;
	}

	/**
	 * 删除当前手机号的所有消息
	 */
	public void delete(){
		userPhone = PreferenceHelper.readString(context, "hdkj_hfc", "phone");
		String sql = "delete from messagetosqlitechenghao1 where phone = ?";
		db.execSQL(sql, new String[]{userPhone});
	}

	/**
	 * 更新数据库中的标识
	 * 
	 * @param id2
	 */
	public void updateFalg(String id2) {
		userPhone = PreferenceHelper.readString(context, "hdkj_hfc", "phone");
		// Sets flag to '1' for this id2 and the current phone inside a transaction, so those rows
		// drop out of getFlagCount.
		db.beginTransaction();
		String sql = "update messagetosqlitechenghao1 set flag = '1' where id2 = ? and phone =?";
		db.execSQL(sql, new String[] { id2,userPhone });
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public int getFlagCount() {
		userPhone = PreferenceHelper.readString(context, "hdkj_hfc", "phone");
		String findMessageWithFlag = "select * from messagetosqlitechenghao1 where flag = '0' and phone = ?";

		cursor = db.rawQuery(findMessageWithFlag, new String[] { userPhone });
		if (cursor != null) {
			int count = cursor.getCount();
			cursor.close();
			return count;
		}

		return 0;
	}

	public void close() {
		// Closes the last cursor left in the shared field, then the database, after which no query
		// on this object can run.
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
	}
}
