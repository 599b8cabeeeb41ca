/*
 * Manages the passengerinfos table of the database that SQLiteHelper opens. open must be called
 * first, because db is assigned only there. After that, passengers can be inserted, deleted by ID
 * number, wiped or listed as maps, and close releases the handle.
 */
package com.jallatec.hfco2o.dbmanger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jallatec.hfco2o.beans.PassengerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DBUtil {
    private final static int    DATABASE_VERSION = 1;
    private final Context       context;

    private SQLiteHelper        dbOpenHelper;
    private SQLiteDatabase      db;

    public DBUtil(Context c){
        this.context      = c;
        dbOpenHelper      = new SQLiteHelper(c);
    }

    public void open(){
        try{
            // If no writable handle can be had, a read-only one is used instead.
            db = dbOpenHelper.getWritableDatabase();
        }catch (SQLiteException ex){
            db = dbOpenHelper.getReadableDatabase();
        }
    }

    public void close(){
        if(db != null){
            db.close();
        }
    }

    /**
     * 插入一条乘车人信息
     *
     * @param pBean
     *            需要插入数据库中的乘车人
     * @return 新插入行的行号
     */
    public long  insert(PassengerBean pBean){
        ContentValues values  =  new ContentValues();
        values.put("name",    pBean.getName());
        values.put("idno",    pBean.getIdNo());
        values.put("phone",   pBean.getPhone());
        // Returns the new row ID, or -1 if SQLite reports an error.
        return db.insert(SQLiteHelper.TB_NAME, null, values);
    }
    /**
     * 删除指定数据库中的指定数据
     *
     * @return 影响数据库的条数
     */
    public long deleteOneDate(String idNo) {
        // 没有idno的条目不会匹配
        if (idNo == null) {
            // A null ID number returns 0 without touching the database.
            return 0;
        }
        // 删除idno为指定值的那条条目
        return db.delete(SQLiteHelper.TB_NAME, "idno=?", new String[]{idNo});
    }

    public long deleteAll() {
        // A null where clause deletes every row and returns how many rows were removed.
        return db.delete(SQLiteHelper.TB_NAME, null, null);
    }

    public ArrayList<Map<String, Object>> queryAll() {
        ArrayList<Map<String,Object>> list = new ArrayList<Map<String,Object>>();

        Cursor cursor  = db.query(SQLiteHelper.TB_NAME,
                new String[] { "_id", "name","idno","phone" }, null, null, null, null, null);
        //有数据存在
        if(cursor!=null && cursor.getCount()>0){
            //让游标指向第一条记录
            cursor.moveToFirst();
        }
        //让游标指向第一条记录
        cursor.moveToFirst();

        //取出记录
        while( ! cursor.isAfterLast()){
            // Indexes 1 to 3 follow the projection order name, idno, phone, and each map also gets
            // flag "0". On an empty table isAfterLast is true at once, so the loop never runs and
            // an empty list is returned.
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("flag","0");
            map.put("name", cursor.getString(1));
            map.put("idno", cursor.getString(2));
            map.put("phone", cursor.getString(3));
            System.out.println("PassengerBean:"+cursor.getString(2));
            list.add(map);
            //记录游标指向下一条记录
            cursor.moveToNext();
        }
        //关闭记录集
        cursor.close();
        return list;
    }

}
