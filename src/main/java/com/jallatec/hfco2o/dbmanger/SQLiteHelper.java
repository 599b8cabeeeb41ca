/*
 * Opens tdpay.db at version 1 through SQLiteOpenHelper. On first creation it makes the
 * passengerinfos table and runs the statements in the asset schema/bank_info.sql. On any upgrade
 * it drops passengerinfos and repeats the whole creation.
 */
package com.jallatec.hfco2o.dbmanger;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SQLiteHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "tdpay.db";
    public static final String TB_NAME = "passengerinfos";
    private Context context;
    private final static int DATABASE_VERSION = 1;

    public SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        //创建乘车人表
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME + "(_id integer primary key,name varchar,idno varchar,phone varchar)");

        executeAssetsSQL(db, "bank_info.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
        onCreate(db);
    }

    private void executeAssetsSQL(SQLiteDatabase db, String filename) {

        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("schema/" + filename)));
            System.out.println("路径:" + "schema/" + filename);
            String line;
            // Lines are joined with no separator until one ends in ';', and then the joined text
            // runs with every ';' removed. So a statement split across lines needs its own
            // spacing, a ';' inside a value is dropped, and text after the last ';' never runs.
            String buffer = "";
            while ((line = in.readLine()) != null) {
                buffer += line;
                if (line.trim().endsWith(";")) {
                    db.execSQL(buffer.replace(";", ""));
                    buffer = "";
                }
            }
        } catch (IOException e) {
            // A read error is only logged, so onCreate finishes with whatever statements ran
            // before it.
            Log.e("db-error", e.toString());
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("db-error", e.toString());
                }

        }
    }

}
