/*
 * Wraps the rank.db database, opened through MyDBHelper at version 1, to store user rows and read
 * back the latest ones. The constructor opens one writable handle in db, and insert, delete and
 * query all share it. Rows are written from UserBeans and read back into them by column name.
 */
package com.jallatec.hfco2o.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallatec.hfco2o.beans.UserBeans;

import java.util.ArrayList;

/**
 * 执行数据库操作
 */


public class Rank {

    MyDBHelper helper;
    public SQLiteDatabase db;
    Context context;

    // 在构造方法中 创建 数据库  和 table  
    public Rank(Context context){
        helper = new MyDBHelper(context, "rank.db", null,1);
        db = helper.getWritableDatabase();
        this.context = context;
    }

    // 插入用户数据 
    public void insert(UserBeans b) {
        ContentValues cv = new ContentValues();

        cv.put("username", b.getUserName());
        cv.put("userpwd", b.getUserPwd());
        cv.put("memory", b.getMemory());
        db.insert(helper.DBTABLENAME, null, cv);

    }
    // 按用户名删除表里面的 数据 
    public void delete(String name){
        // Appending "" turns a null name into the text "null", so a null argument deletes rows
        // whose username is that text instead of throwing.
        db.delete(helper.DBTABLENAME, "username=?", new String[]{name+""});
    }
    // 从最后一条开始查询最多5条数据 返回list 
    public ArrayList<UserBeans> query(){
        ArrayList<UserBeans> beans = new ArrayList<UserBeans>();
        // 查询所有的数据 
        Cursor c = db.query(helper.DBTABLENAME, null, null, null, null, null, null);
        // i counts the rows read after the last one, and breaking at 4 caps the list at five rows
        // in reverse cursor order. For example, with eight rows the list holds rows 8, 7, 6, 5 and
        // 4.
        int i = 0;
        // 移动cursor 到最后
        c.moveToLast();
        // cursor 的光标不为空 
        if(c.getCount()!=0){
            UserBeans bb = new UserBeans(); 
            bb.setUserName(c.getString(c.getColumnIndex("username")));
            bb.setUserPwd(c.getString(c.getColumnIndex("userpwd")));
            bb.setMemory(c.getString(c.getColumnIndex("memory")));
            beans.add(bb);
            // while循环 取值 分别拿出数据 存放到 beans
            while(c.moveToPrevious()){
                i++;
                UserBeans b = new UserBeans(); 
                b.setUserName(c.getString(c.getColumnIndex("username")));
                b.setUserPwd(c.getString(c.getColumnIndex("userpwd")));
                b.setMemory(c.getString(c.getColumnIndex("memory")));
                beans.add(b);
                if(i==4){
                    break;
                }
            }

        }
        return beans;

    }
}
