/*
 * Keeps rows of the CoinMarketIslemler table in coinislem.db, each holding Tur, Coin, CoinAdet,
 * CoinKur and an account value, and turns them into Islemler objects. addIslem writes one row,
 * veriSil and veriIdSil remove rows by coin and account or by ID, and the two list methods read
 * rows for the account held in Sabitler.Hesap.Hesap. getIslemList narrows those rows further to
 * one coin, while getAllIslemList returns every row of that account.
 */
package com.welretia.coincuzdan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welretia.coincuzdan.Sabitler;
import com.welretia.coincuzdan.modal.Islemler;

import java.util.ArrayList;

public class IslemlerDatabaseHelper extends SQLiteOpenHelper  {

    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "coinislem.db";
    private static IslemlerDatabaseHelper mInstance = null;
    public static IslemlerDatabaseHelper getInstance() {return mInstance;}
    /**
     * Without IF NOT EXISTS this statement relies on the table being absent, which a fresh
     * onCreate and the DROP in onUpgrade both ensure.
     */
    private static final String TABLO_OLUSTUR="CREATE TABLE CoinMarketIslemler (ID INTEGER PRIMARY KEY AUTOINCREMENT, Tur TEXT,Coin TEXT,CoinAdet TEXT,CoinKur TEXT,Hesap TEXT)";
    public IslemlerDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public IslemlerDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLO_OLUSTUR);
    }

    /**
     * Runs only when the requested version exceeds the stored one; every saved row is lost when
     * the table is dropped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        final String REMOVE_EXISTING_TABLES = "DROP TABLE IF EXISTS CoinMarketIslemler";
        sqLiteDatabase.execSQL(REMOVE_EXISTING_TABLES);
        onCreate(sqLiteDatabase);
    }

    /**
     * The two doubles go into TEXT columns, so SQLite stores them as text, for example 0.5 as
     * "0.5"; getDouble in the list methods turns them back into numbers.
     */
    public void addIslem( String hesap ,  String tur, String coin, double coinAdet, double coinKur) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Tur",tur);
        values.put("Coin",coin);
        values.put("CoinAdet",coinAdet);
        values.put("CoinKur",coinKur);
        values.put("Hesap",hesap);
        if(database.insert("CoinMarketIslemler",null,values)>-1) {
            Log.i("DatabaseHelper","İşlem başarıyla kaydedildi");
        }else{
            Log.i("DatabaseHelper","İşlem kaydedilemedi");
        }
        database.close();
    }
    public void veriSil(String coin){
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every row with this Coin value in the current account only.
        db.delete("CoinMarketIslemler", "Coin=? AND Hesap=?", new String[]{coin, Sabitler.Hesap.Hesap});
        db.close();
    }
    /**
     * Removes at most one row, since ID is the primary key.
     */
    public void veriIdSil(String id){
        SQLiteDatabase db = getWritableDatabase();
        db.delete("CoinMarketIslemler", "ID=?", new String[]{id});
        db.close();
    }

    public ArrayList<Islemler> getIslemList(String coinName){

        ArrayList<Islemler> coinlist=new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Only the account is filtered in SQL; the coin name is checked row by row in the loop
        // below.
        Cursor c=db.rawQuery("SELECT * FROM CoinMarketIslemler WHERE Hesap=?",new String[]{String.valueOf(Sabitler.Hesap.Hesap)});
        while (c.moveToNext()){
            // The comparison ignores case, so a coinName of "btc" keeps rows whose Coin is "BTC"
            // or "Btc".
            if(c.getString(c.getColumnIndex("Coin")).equalsIgnoreCase(coinName)){
                coinlist.add(new Islemler(
                        c.getInt(c.getColumnIndex("ID")),
                        c.getString(c.getColumnIndex("Tur")),
                        c.getString(c.getColumnIndex("Coin")),
                        c.getDouble(c.getColumnIndex("CoinAdet")),
                        c.getDouble(c.getColumnIndex("CoinKur"))));
            }
        }
        c.close();
        db.close();
        return coinlist;
    }

    public ArrayList<Islemler> getAllIslemList(){

        ArrayList<Islemler> coinlist=new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Same query as getIslemList, but every row of the account is kept without a coin check.
        Cursor c=db.rawQuery("SELECT * FROM CoinMarketIslemler WHERE Hesap=?",new String[]{String.valueOf(Sabitler.Hesap.Hesap)});
        while (c.moveToNext()){
            coinlist.add(new Islemler(
                    c.getInt(c.getColumnIndex("ID")),
                    c.getString(c.getColumnIndex("Tur")),
                    c.getString(c.getColumnIndex("Coin")),
                    c.getDouble(c.getColumnIndex("CoinAdet")),
                    c.getDouble(c.getColumnIndex("CoinKur"))));
        }
        c.close();
        return coinlist;
    }
}
