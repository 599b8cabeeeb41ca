/*
 * Reads bank, province and city reference rows from a database handle supplied by the caller and
 * maps each row into a bean. Each public query fills a fresh list and walks a cursor field to the
 * end. It copies columns by name through a private fromCursorTo helper, then closes the cursor and
 * clears the selection fields. The cursor, current bean and lists are instance fields that every
 * call reuses, so each call overwrites the state left by the previous one.
 */
package com.jallatec.hfco2o.dbmanger;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallatec.hfco2o.beans.Bank;
import com.jallatec.hfco2o.beans.CityCapital;
import com.jallatec.hfco2o.beans.ProvincelCapital;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseDao<T extends Serializable>{


	@SuppressWarnings("unused")
	private Context context;

	private SQLiteDatabase db = null;

	private ProvincelCapital provincelCapital;
	private CityCapital cityCapital;
	private Bank bank;
	private String selection = "";
    private String selectionDefault = "";

    private String[] selectionArgs;
    
    private String[] selectionArgsDefault;

	private Cursor cursor = null;
	
	private List<ProvincelCapital>     groupList;
	private List<CityCapital>    cityList;
	private List<Bank>    bankList;

	/**
	 * The handle is only stored here and is never opened or closed by this class, so its owner
	 * controls when it is released.
	 */
	public BaseDao(Context context, SQLiteDatabase db) {
		this.context = context;
		this.db = db;
	}

	public List<Bank> getAllBank(){
		
		bankList = new ArrayList<Bank>();
		
		// No selection or order is given, so every bank_info row is returned in the order SQLite
		// yields them.
		cursor = db.query("bank_info", null, null, null, null, null, null,null);

		while (cursor.moveToNext()) {
			bank = new Bank();
			fromCursorToBank(cursor, bank);
			bankList.add(bank);
		}
		
		provincelCapital     = null;
		selection            = null;
		selectionArgs        = null;
		cursor.close();
		cursor               = null;
		
		return bankList;
	}
	public List<Bank> getBankByBankName(String bankName){

			bankList = new ArrayList<Bank>();
			String sql="select *  from bank_info where bank_name like ?";
			// The name is wrapped in % on both sides, so any bank name containing it matches. For
			// example, "Bank" becomes "%Bank%", and a null name becomes "%null%".
			cursor = db.rawQuery(sql, new String[]{"%"+bankName+"%"});

			while (cursor.moveToNext()) {
				bank = new Bank();
				fromCursorToMatchedBank(cursor, bank);
				bankList.add(bank);
			}

			provincelCapital     = null;
			selection            = null;
			selectionArgs        = null;
			cursor.close();
			cursor               = null;

			return bankList;
		}

	public List<Bank> getBankCodeByBankName(String bankName){
		bankList = new ArrayList<Bank>();
		String sql="select bank_code,bank_name  from bank_info where bank_name like ?";

		// Unlike getBankByBankName, the argument is bound as given, so a plain name must match the
		// whole bank_name (LIKE ignores ASCII case), and any wildcard must come from the caller.
		cursor = db.rawQuery(sql, new String[]{bankName});

		while (cursor.moveToNext()) {
			bank = new Bank();
			// Only bank_code and bank_name are selected, and these are exactly the two columns the
			// helper reads.
			fromCursorToMatchedBank(cursor, bank);
			bankList.add(bank);
		}
		provincelCapital     = null;
		selection            = null;
		selectionArgs        = null;
		cursor.close();
		cursor               = null;
		return bankList;
	}
	public List<ProvincelCapital> getAllGroups(){
		groupList = new ArrayList<ProvincelCapital>();
		
		cursor = db.query("provincel_capital", null, null, null, null, null, null,null);

		while (cursor.moveToNext()) {
			provincelCapital = new ProvincelCapital();
			fromCursorToProvince(cursor, provincelCapital);
			groupList.add(provincelCapital);
		}
		
		provincelCapital     = null;
		selection            = null;
		selectionArgs        = null;
		cursor.close();
		cursor               = null;
		
		return groupList;
	}
	public List<CityCapital> getCity(String province){

		// The cities returned are those whose FATHERID equals the given province value. The
		// argument array is copied before it is stored.
		selection      = buildSelection("FATHERID=?");
		selectionArgs  = buildInsertFiledValue(new String[]{province});
		
		cityList = new ArrayList<CityCapital>();

		cursor = db.query("city_table", null, selection, selectionArgs, null, null, null,null);

		while (cursor.moveToNext()) {
			cityCapital = new CityCapital();
			fromCursorToCity(cursor, cityCapital);
			cityList.add(cityCapital);

		}

		cityCapital          = null;
		selection            = null;
		selectionArgs        = null;

		cursor.close();
		cursor               = null;
		return cityList;
	}

	private void fromCursorToProvince(Cursor c, ProvincelCapital t) {
		t.setPRO_ID(c.getString(c.getColumnIndex("PRO_ID")));
		t.setPROVINCE(c.getString(c.getColumnIndex("PROVINCE")));
		t.setPROVINCEID(c.getString(c.getColumnIndex("PROVINCEID")));
	}
	private void fromCursorToCity(Cursor c, CityCapital t) {
		t.setCITY_ID(c.getString(c.getColumnIndex("CITY_ID")));
		t.setCITYID(c.getString(c.getColumnIndex("CITYID")));
		t.setCITY(c.getString(c.getColumnIndex("CITY")));
		t.setFATHERID(c.getString(c.getColumnIndex("FATHERID")));
	}
	private void fromCursorToBank(Cursor c, Bank t) {
		t.setBank_code(c.getString(c.getColumnIndex("bank_code")));
		t.setBank_name(c.getString(c.getColumnIndex("bank_name")));
	}
	private void fromCursorToMatchedBank(Cursor c, Bank t) {
		t.setBank_name(c.getString(c.getColumnIndex("bank_name")));
		t.setBank_code(c.getString(c.getColumnIndex("bank_code")));
	}

	/**
	 * Returns selectionDefault, an empty string, only when given an empty string. Any other value,
	 * including null, comes back unchanged.
	 */
	private String buildSelection(String s) {
		if("".equals(s)){
			return selectionDefault;
		}
		return s;
	}
	/**
	 * Copies the array, so later changes the caller makes to it do not reach selectionArgs. A null
	 * array throws NullPointerException when its length is read.
	 */
	private String[] buildInsertFiledValue(String[] sArgs) {
		String[] returnValue = new String[sArgs.length];
		System.arraycopy(sArgs, 0, returnValue, 0, sArgs.length);
		return returnValue;
	}
	
}
