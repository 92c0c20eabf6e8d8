/*
 * Stores blood pressure readings in a single SQLite table and reads them back as string arrays for
 * display. Each row holds the reading's date text, the systolic, diastolic and pulse values, and
 * separate day, month, year and hour numbers that the filtered queries match on. The instance only
 * creates the table; every other operation is a static method that takes a database the caller has
 * already opened through this helper. All readers close their cursor before returning.
 */
package com.peltetor.bloodpressurehistory;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

//Managing SQLite Database
public class DatabaseManager extends SQLiteOpenHelper
{
    //Log names
    private static final String LOG_NAME = "DB_MANAGER";

    //Names and version
    public static final String DB_NAME = "db_map_save.db";
    /**
     * Passed to the superclass, which runs onCreate only when the database file does not yet
     * exist.
     */
    public static final int DB_VERSION = 1;

    //Table names
    public static final String TABLE_MAPINFO = "map_info";

    //SQL scripts
    private static final String SQL_CREATE_MAPINFO = "CREATE TABLE " + TABLE_MAPINFO + "( 'ID' INTEGER PRIMARY KEY NOT NULL, 'DATE' VARCHAR, 'SYS' VARCHAR, 'DIA' VARCHAR, 'PUL' VARCHAR, 'DAY' INTEGER, 'MONTH' INTEGER, 'YEAR' INTEGER, 'HOUR' INTEGER );";

    /**
     * SQLiteOpenHelper does not open or create the file here; that happens on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseManager(Context context) {
        //Create database
        super(context, DB_NAME, null, DB_VERSION);
        Log.d(LOG_NAME, "CONSTRUCTOR");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //When database created - create tables
        try
        {
            db.execSQL(SQL_CREATE_MAPINFO);
            Log.d(LOG_NAME, "TABLES CREATED");
        }
        catch(Exception ex) {
            Log.d(LOG_NAME, "WENT WRONG: " + ex.getMessage());
        }
    }

    /**
     * params is expected to hold at least nine entries in the order date, sys, dia, pul, id, day,
     * month, year, hour; the id at index 4 is bound to the first placeholder. A repeated id breaks
     * the primary key and execSQL throws.
     */
    public static void insertData(SQLiteDatabase db, String[] params) {
        db.execSQL("INSERT INTO " + TABLE_MAPINFO + " (ID, DATE, SYS, DIA, PUL, DAY, MONTH, YEAR, HOUR) " +
                "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?);",
                new Object[]{
                        params[4],
                        params[0],
                        params[1],
                        params[2],
                        params[3],
                        params[5],
                        params[6],
                        params[7],
                        params[8]
                });
    }

    public static void deleteData(SQLiteDatabase db, String id) {
        db.execSQL("DELETE FROM " + TABLE_MAPINFO + " WHERE ID = ?;", new Object[]{id});
    }

    /**
     * Each array is date, sys, dia, pul, id, which is the same order insertData takes for its
     * first five entries; rows come newest id first.
     */
    public static ArrayList<String[]> readData(SQLiteDatabase db)
    {
        ArrayList<String[]> result = new ArrayList<>();
        Cursor cursor;
        cursor = db.rawQuery("SELECT ID, DATE, SYS, DIA, PUL FROM " + TABLE_MAPINFO + " ORDER BY id DESC;", null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            result.add(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(0)});

            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    /**
     * Values are ints, so building the WHERE clause by concatenation needs no quoting. The fifth
     * array element is the HOUR column (index 8).
     */
    public static ArrayList<String[]> readData2Day(SQLiteDatabase db, int day, int month, int year)
    {
        ArrayList<String[]> result = new ArrayList<>();
        Cursor cursor;
        cursor = db.rawQuery("SELECT * FROM " + TABLE_MAPINFO + " WHERE DAY = " + day + " AND MONTH = " + month + " AND YEAR = " + year + " ORDER BY id ASC;", null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            result.add(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(8)});

            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    /**
     * Same shape as readData2Day, but the fifth element is DAY (index 5).
     */
    public static ArrayList<String[]> readData2Month(SQLiteDatabase db, int month, int year)
    {
        ArrayList<String[]> result = new ArrayList<>();
        Cursor cursor;
        cursor = db.rawQuery("SELECT * FROM " + TABLE_MAPINFO + " WHERE MONTH = " + month + " AND YEAR = " + year + " ORDER BY id ASC;", null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            result.add(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)});

            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    /**
     * Here the fifth element is MONTH (index 6).
     */
    public static ArrayList<String[]> readData2Year(SQLiteDatabase db, int year)
    {
        ArrayList<String[]> result = new ArrayList<>();
        Cursor cursor;
        cursor = db.rawQuery("SELECT * FROM " + TABLE_MAPINFO + " WHERE YEAR = " + year + " ORDER BY id ASC;", null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            result.add(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(6)});

            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    /**
     * Returns every row in ascending id order, with DAY as the fifth element.
     */
    public static ArrayList<String[]> readData2(SQLiteDatabase db)
    {
        ArrayList<String[]> result = new ArrayList<>();
        Cursor cursor;
        cursor = db.rawQuery("SELECT * FROM " + TABLE_MAPINFO + " ORDER BY id ASC;", null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            result.add(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)});

            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    /**
     * Needs at least one row, because getString is called without checking moveToFirst; getMaxId
     * returning -1 shows the table is empty.
     */
    public static String getMinDate(SQLiteDatabase db)
    {
        String result;
        Cursor cursor;
        cursor = db.rawQuery("SELECT * FROM " + TABLE_MAPINFO + " WHERE ID = (SELECT MIN(ID) FROM " + TABLE_MAPINFO + ");", null);

        cursor.moveToFirst();
        result = cursor.getString(1);
        cursor.close();
        return result;
    }

    public static String getMaxDate(SQLiteDatabase db)
    {
        String result;
        Cursor cursor;
        cursor = db.rawQuery("SELECT * FROM " + TABLE_MAPINFO + " WHERE ID = (SELECT MAX(ID) FROM " + TABLE_MAPINFO + ");", null);

        cursor.moveToFirst();
        result = cursor.getString(1);
        cursor.close();
        return result;
    }

    /**
     * On an empty table moveToFirst fails and getInt throws, which is caught, so -1 is returned.
     * Otherwise the first row of the descending order gives the highest id.
     */
    public static int getMaxId(SQLiteDatabase db)
    {
        int result;
        Cursor cursor;
        cursor = db.rawQuery("SELECT id FROM " + TABLE_MAPINFO + " ORDER BY id DESC;", null);

        result = -1;
        try {
            cursor.moveToFirst();
            result = cursor.getInt(0);
        }catch(Exception ignored) {}

        cursor.close();
        return result;
    }

    public static void flushTable(SQLiteDatabase db)
    {
        db.execSQL("DELETE FROM " + TABLE_MAPINFO + ";");
        // map_info has no AUTOINCREMENT, so SQLITE_SEQUENCE exists only if another table made it.
        try {
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='" + TABLE_MAPINFO + "';");
        } catch (SQLiteException ignored) {}
        // VACUUM rebuilds the file to reclaim the freed pages; SQLite rejects it inside an open
        // transaction.
        db.execSQL("VACUUM;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)	{	}
}
