/*
 * Puts one SQLite file, holding saved cities and temporary videos, behind static methods. Each
 * call opens the database through a new helper, does one operation and closes it, so no connection
 * is shared between calls. Both tables are created the first time the file is opened.
 */
package com.galrarex.forum.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrarex.forum.MyApplication;
import com.galrarex.forum.entity.weather.CityInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：已保存的城市和暂存的视频
 */
public class DBService {
    public static final String DB_NAME = "forum.db";
    private static final String TABLE_CITY = "city_info";
    private static final String TABLE_VIDEO = "temp_video";

    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            // Schema version 1. Raising it makes SQLiteOpenHelper call onUpgrade on installs that
            // already have the file.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // city_id is the primary key, which is what lets saveCityInfo replace a row instead of
            // duplicating it.
            db.execSQL("CREATE TABLE " + TABLE_CITY + " (city_id TEXT PRIMARY KEY, city_name TEXT, province TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_VIDEO + " (id INTEGER PRIMARY KEY AUTOINCREMENT, thumbnail TEXT, video_path TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static SQLiteDatabase open() {
        // Uses the application from MyApplication as the context, so these methods work only after
        // the application has been created.
        return new DBHelper(MyApplication.getInstance()).getWritableDatabase();
    }

    public static void saveCityInfo(CityInfoEntity entity) {
        ContentValues values = new ContentValues();
        values.put("city_id", entity.getCity_id());
        values.put("city_name", entity.getCity_name());
        values.put("province", entity.getProvince());
        SQLiteDatabase db = open();
        // CONFLICT_REPLACE removes the row with the same city_id before inserting, so saving a
        // city again overwrites it instead of failing or adding a second row.
        db.insertWithOnConflict(TABLE_CITY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public static List<CityInfoEntity> getCityInfoById(String cityId) {
        // Concatenating with an empty string keeps the bind argument non-null. A null id becomes
        // the text null, matches no row and gives an empty list.
        return queryCity("city_id = ?", new String[]{"" + cityId});
    }

    public static List<CityInfoEntity> getAllCityInfo() {
        return queryCity(null, null);
    }

    public static void deleteCityInfoById(String cityId) {
        SQLiteDatabase db = open();
        db.delete(TABLE_CITY, "city_id = ?", new String[]{"" + cityId});
        db.close();
    }

    public static void deleteVideoModelById(int id) {
        SQLiteDatabase db = open();
        db.delete(TABLE_VIDEO, "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    private static List<CityInfoEntity> queryCity(String selection, String[] args) {
        List<CityInfoEntity> list = new ArrayList<>();
        SQLiteDatabase db = open();
        // Sorted by rowid, which follows insertion order for new rows, so the list order stays the
        // same between calls.
        Cursor cursor = db.query(TABLE_CITY, new String[]{"city_id", "city_name", "province"}, selection, args, null, null, "rowid");
        // An empty table gives an empty list, never null.
        while (cursor.moveToNext()) {
            CityInfoEntity entity = new CityInfoEntity();
            entity.setCity_id(cursor.getString(0));
            entity.setCity_name(cursor.getString(1));
            entity.setProvince(cursor.getString(2));
            list.add(entity);
        }
        // The cursor is closed before the database that owns it.
        cursor.close();
        db.close();
        return list;
    }
}
