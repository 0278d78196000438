/*
 * Creates and hands out one SQLite helper per user GUID and defines that user's schema from the
 * TABLES array. onCreate turns each array entry into a CREATE TABLE statement. replace maps a JSON
 * object onto the same column list and upserts it, and selectAllAsJson reads a table back into
 * JSON. Helpers are cached per application context and GUID, so every caller in a process shares
 * one helper per user.
 */
package com.dranomex.leader.thexpo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * One SQLite database per user, named after the user's GUID. The tables hold what the API sends,
 * under the API's field names.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;

    /**
     * Each table: its name, then its columns and constraints.
     */
    static final String[][] TABLES = {
            {"params", "key TEXT PRIMARY KEY", "value TEXT"},
            {"expositions", "_id INTEGER PRIMARY KEY", "title_ru TEXT", "title_en TEXT", "rubricators TEXT",
                    "available INTEGER", "available_as_for_manager INTEGER"},
            {"companies", "_id INTEGER PRIMARY KEY", "name_ru TEXT", "name_en TEXT", "description_ru TEXT",
                    "description_en TEXT", "contacts_ru TEXT", "contacts_en TEXT", "logo TEXT", "image TEXT",
                    "link_video TEXT", "link_pres TEXT", "country_id INTEGER", "website TEXT", "email TEXT"},
            {"company_persons", "_id INTEGER PRIMARY KEY", "company_id INTEGER", "user_id INTEGER", "full_name TEXT",
                    "post TEXT", "phone TEXT", "mobile_phone TEXT", "email TEXT", "avatar TEXT"},
            {"comp_gallery", "_id INTEGER PRIMARY KEY", "company_id INTEGER", "url TEXT"},
            {"exhibitors", "_id INTEGER PRIMARY KEY", "exposition_id INTEGER", "company_id INTEGER", "scheme_pos TEXT"},
            {"directories", "_id INTEGER PRIMARY KEY", "category_id INTEGER", "level INTEGER", "title_ru TEXT",
                    "title_en TEXT"},
            {"rubricators", "exposition_id INTEGER", "company_id INTEGER", "category_id INTEGER", "directory_id INTEGER",
                    "PRIMARY KEY (exposition_id, company_id, directory_id)"},
            {"program_items", "_id INTEGER PRIMARY KEY", "exposition_id INTEGER", "company_id INTEGER", "type INTEGER",
                    "title_ru TEXT", "title_en TEXT"},
            {"fav_comp", "exposition_id INTEGER", "company_id INTEGER", "PRIMARY KEY (exposition_id, company_id)"},
            {"fav_progr", "exposition_id INTEGER", "program_item_id INTEGER",
                    "PRIMARY KEY (exposition_id, program_item_id)"},
            {"manager_meets", "_id INTEGER PRIMARY KEY", "exposition_id INTEGER", "company_id INTEGER",
                    "manager_id INTEGER", "visitor_id INTEGER", "meet_date TEXT", "status INTEGER"},
            {"manager_meets_ext", "meet_id INTEGER PRIMARY KEY", "place_ru TEXT", "place_en TEXT"},
            {"code_user_profiles", "_id INTEGER PRIMARY KEY", "full_name TEXT", "post TEXT", "company_name TEXT"},
    };

    /**
     * Keyed by GUID, with null as a valid key, since HashMap allows one.
     */
    private static final HashMap<String, DatabaseManager> sInstances = new HashMap<>();
    /**
     * The application context that the cached helpers belong to.
     */
    private static Context sAppContext;

    private DatabaseManager(Context appContext, String userGuid) {
        // E.g. GUID abc gives user_abc.db, and a null GUID gives user_none.db.
        super(appContext, "user_" + (userGuid == null ? "none" : userGuid) + ".db", null, DB_VERSION);
    }

    /**
     * The database of the user with this GUID; a null GUID (nobody signed in) has one too.
     */
    public static synchronized DatabaseManager getInstance(Context context, String userGuid) {
        Context appContext = context.getApplicationContext();
        // A new application context drops all cached helpers, so a fresh application opens its own
        // files.
        if (appContext != sAppContext) {
            sInstances.clear();
            sAppContext = appContext;
        }
        DatabaseManager manager = sInstances.get(userGuid);
        if (manager == null) {
            manager = new DatabaseManager(appContext, userGuid);
            sInstances.put(userGuid, manager);
        }
        return manager;
    }

    public SQLiteDatabase getDb() {
        // Opens the file and creates the tables through onCreate on first use.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String[] table : TABLES) {
            // E.g. {"comp_gallery", "_id INTEGER PRIMARY KEY", "company_id INTEGER", "url TEXT"}
            // gives CREATE TABLE comp_gallery (_id INTEGER PRIMARY KEY, company_id INTEGER, url
            // TEXT).
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table[0]).append(" (");
            for (int i = 1; i < table.length; i++) {
                sql.append(i > 1 ? ", " : "").append(table[i]);
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts or replaces one row from a JSON object; only the table's own columns are read from
     * it.
     */
    public static long replace(SQLiteDatabase db, String table, JSONObject row) {
        ContentValues values = new ContentValues();
        for (String[] t : TABLES) {
            if (!t[0].equals(table)) {
                continue;
            }
            for (int i = 1; i < t.length; i++) {
                // The column name is the entry's text up to its first space, e.g. "url TEXT" gives
                // url. A constraint entry gives PRIMARY, which is looked up in the row like any
                // other column.
                String column = t[i].substring(0, t[i].indexOf(' '));
                // Absent and JSON-null fields are left out, so after the replace they are NULL in
                // the new row.
                if (row.has(column) && !row.isNull(column)) {
                    // Every value is stored as its toString text, e.g. the number 42 as "42".
                    // SQLite's column affinity turns such text back into an integer in INTEGER
                    // columns.
                    values.put(column, row.opt(column).toString());
                }
            }
        }
        // CONFLICT_REPLACE deletes any row with the same key before inserting, so the result is
        // the new row alone, not a merge with the old one. Returns the new row id, or -1 on
        // failure.
        return db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every row of a table as JSON objects keyed by column name.
     */
    public static JSONArray selectAllAsJson(SQLiteDatabase db, String table) throws JSONException {
        JSONArray rows = new JSONArray();
        try (Cursor c = db.query(table, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Every value is read as a string, so numbers come back as text. A NULL column
                    // leaves its key out of the object, since put with a null value removes the
                    // key.
                    row.put(c.getColumnName(i), c.getString(i));
                }
                rows.put(row);
            }
        }
        return rows;
    }
}
