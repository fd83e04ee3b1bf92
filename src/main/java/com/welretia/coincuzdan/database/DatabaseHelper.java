/*
 * Stores the coins chosen for an account in the CoinMarket table of coin.db and reads them back as
 * CoinListe objects. addCoin inserts one row tagged with an account value, veriSil removes a row
 * by its ID, and getCoinList returns only rows whose Hesap column equals Sabitler.Hesap.Hesap at
 * the time of the call. Each of these three methods opens the database itself and closes it before
 * returning.
 */
package com.welretia.coincuzdan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welretia.coincuzdan.Sabitler;
import com.welretia.coincuzdan.modal.CoinListe;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper  {

    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "coin.db";
    private static DatabaseHelper mInstance = null;
    public static DatabaseHelper getInstance() {return mInstance;}

    /**
     * Rows get an auto-increasing integer ID and every other column is TEXT; IF NOT EXISTS lets
     * the statement run again from onUpgrade without error.
     */
    private static final String TABLO_OLUSTUR="CREATE TABLE IF NOT EXISTS CoinMarket (ID INTEGER PRIMARY KEY AUTOINCREMENT, CoinID TEXT,CoinSimbol TEXT,CoinIsim TEXT,CoinResim TEXT,Hesap TEXT)";
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLO_OLUSTUR);
    }

    /**
     * Runs only when the requested schema version is higher than the stored one; dropping and
     * recreating the table discards every saved coin.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        final String REMOVE_EXISTING_TABLES = "DROP TABLE IF EXISTS CoinMarket";
        sqLiteDatabase.execSQL(REMOVE_EXISTING_TABLES);
        onCreate(sqLiteDatabase);
    }

    public void addCoin( String hesap ,  String coinID, String simbol, String isim, String resim) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CoinID",coinID);
        values.put("CoinSimbol",simbol);
        values.put("CoinIsim",isim);
        values.put("CoinResim",resim);
        values.put("Hesap",hesap);
        // insert returns the new row ID, or -1 on failure, so any value above -1 counts as saved;
        // the outcome is only logged and not reported to the caller.
        if(database.insert("CoinMarket",null,values)>-1) {
            Log.i("DatabaseHelper","Coin başarıyla kaydedildi");
        }else{
            Log.i("DatabaseHelper","Coin kaydedilemedi");
        }
        database.close();
    }
    public void veriSil(String dbId){
        SQLiteDatabase db = getWritableDatabase();
        // dbId is matched against the integer ID column, so "7" deletes the row whose ID is 7; an
        // ID with no row deletes nothing.
        db.delete("CoinMarket", "ID=?", new String[]{dbId});
        db.close();
    }

    public ArrayList<CoinListe> getCoinList(){

        ArrayList<CoinListe> coinlist=new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // The account value is bound as a query argument, so an account with no rows yields an
        // empty list.
        Cursor c=db.rawQuery("SELECT * FROM CoinMarket WHERE Hesap=?",new String[]{String.valueOf(Sabitler.Hesap.Hesap)});
        while (c.moveToNext()){
            coinlist.add(new CoinListe(
                    c.getInt(c.getColumnIndex("ID")),
                    c.getString(c.getColumnIndex("CoinID")),
                    c.getString(c.getColumnIndex("CoinSimbol")),
                    c.getString(c.getColumnIndex("CoinIsim")),
                    c.getString(c.getColumnIndex("CoinResim"))));
        }
        c.close();
        db.close();
        return coinlist;
    }
}
