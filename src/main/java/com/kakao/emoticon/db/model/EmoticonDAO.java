/*
 * Keeps the account's emoticon items in one SQLite table on the device, one row per item id, and
 * reads them back sorted by local order. getAll rebuilds each Emoticon by parsing the stored JSON
 * and then applying the order, server order and shown columns, and insertOrUpdate writes the same
 * columns from each Emoticon. A single process-wide instance is opened lazily against the
 * application from KakaoEmoticon.
 */
package com.kakao.emoticon.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kakao.emoticon.KakaoEmoticon;
import com.kakao.emoticon.StringSet;
import com.kakao.network.response.ResponseBody;
import com.kakao.util.helper.log.Logger;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The account's emoticon items on this device, in keyboard order. Each row keeps the server's JSON
 * of the item beside its local order and visibility.
 */
public class EmoticonDAO extends SQLiteOpenHelper {
    private static final String TABLE = "emoticon";
    /**
     * Made on the first instance() call; the synchronized accessor stops two threads from each
     * opening a helper.
     */
    private static EmoticonDAO instance;

    private EmoticonDAO(Context context) {
        // Schema version 1; onUpgrade is empty, so raising this number would leave the existing
        // table unchanged.
        super(context, "kakao_emoticon.db", null, 1);
    }

    public static synchronized EmoticonDAO instance() {
        if (instance == null) {
            instance = new EmoticonDAO(KakaoEmoticon.getApplication());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The item id is the primary key, which is what lets CONFLICT_REPLACE overwrite an item's
        // row instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (" + StringSet.id + " TEXT PRIMARY KEY, json TEXT NOT NULL, "
                + StringSet.order_index + " INTEGER, " + StringSet.server_order_index + " INTEGER, "
                + StringSet.is_show + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Rows that no longer parse are skipped.
     */
    public List<Emoticon> getAll() {
        List<Emoticon> items = new ArrayList<>();
        // Sorting by order_index gives keyboard order; SQLite returns rows with equal indexes in
        // no set order.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, StringSet.order_index);
        try {
            while (cursor.moveToNext()) {
                try {
                    // The JSON is encoded as UTF-8 bytes and wrapped as a 200 response, so
                    // Emoticon parses it the same way as a server reply.
                    byte[] json = cursor.getString(cursor.getColumnIndexOrThrow("json")).getBytes(Charset.forName("UTF-8"));
                    Emoticon emoticon = new Emoticon(new ResponseBody(200, json));
                    emoticon.setOredrIndex(cursor.getInt(cursor.getColumnIndexOrThrow(StringSet.order_index)));
                    emoticon.setServerOrderIndex(cursor.getInt(cursor.getColumnIndexOrThrow(StringSet.server_order_index)));
                    // Any non-zero value counts as shown.
                    emoticon.setShow(cursor.getInt(cursor.getColumnIndexOrThrow(StringSet.is_show)) != 0);
                    items.add(emoticon);
                } catch (ResponseBody.ResponseBodyException e) {
                    Logger.e(e);
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public void remove(String itemId) {
        // Deleting an id that has no row changes nothing.
        getWritableDatabase().delete(TABLE, StringSet.id + " = ?", new String[]{itemId});
    }

    /**
     * Saves the items in one transaction, each replacing the row of the same id.
     */
    public void insertOrUpdate(List<Emoticon> items) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Emoticon item : items) {
                ContentValues values = new ContentValues();
                values.put(StringSet.id, item.getItemId());
                values.put("json", item.getJson());
                values.put(StringSet.order_index, item.getOrderIndex());
                values.put(StringSet.server_order_index, item.getServerOrderIndex());
                values.put(StringSet.is_show, item.isShow() ? 1 : 0);
                // On a clash, the old row for this id is deleted and this one inserted, so every
                // column is rewritten from the item.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this call endTransaction rolls back, so an exception on any item undoes the
            // whole batch; an empty list commits nothing.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
