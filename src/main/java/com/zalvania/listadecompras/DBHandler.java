/*
 * Keeps the shopping list in one SQLite table whose rows hold text, a done flag and a position.
 * Items are created, flagged, moved and deleted through static calls that address a row by _id. A
 * whole reordered list is saved as index positions in one transaction.
 */
package com.zalvania.listadecompras;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite store of the list. MyApplication opens it once; the static calls then use that
 * connection.
 */
public class DBHandler extends SQLiteOpenHelper {
    private static final String TABLE = "items";
    /**
     * Every constructor call sets this, and all static methods read it, so a DBHandler must be
     * built before any static call.
     */
    private static SQLiteDatabase db;

    public DBHandler(Context context) {
        super(context, "listadecompras.db", null, 1);
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // AUTOINCREMENT keeps the counter in sqlite_sequence, which resetListAutoIncrementId clears.
        database.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "content TEXT, done INTEGER DEFAULT 0, position INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    private static String[] args(Object... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    public static DataModel insertData(String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        // The new row takes position 0 and done 0 from the column defaults. db.insert returns the
        // new _id as a long, or -1 if the row couldn't be inserted, and that value is narrowed to
        // int here.
        return new DataModel((int) db.insert(TABLE, null, values), content, false);
    }

    public static ArrayList<DataModel> getAllData() {
        ArrayList<DataModel> list = new ArrayList<>();
        Cursor cursor = db.query(TABLE, new String[]{"_id", "content", "done"}, null, null,
                null, null, "position, _id");
        while (cursor.moveToNext()) {
            list.add(new DataModel(cursor.getInt(0), cursor.getString(1), cursor.getInt(2) == 1));
        }
        cursor.close();
        return list;
    }

    public static void updateData(int id, boolean done) {
        ContentValues values = new ContentValues();
        values.put("done", done ? 1 : 0);
        db.update(TABLE, values, "_id = ?", args(id));
    }

    public static void deleteData(int id) {
        db.delete(TABLE, "_id = ?", args(id));
    }

    public static void updateItemPosition(int id, int pos) {
        ContentValues values = new ContentValues();
        values.put("position", pos);
        db.update(TABLE, values, "_id = ?", args(id));
    }

    /**
     * Saves the list's order: each item's position is its index.
     */
    public static void updateAllPosition(ArrayList<DataModel> list) {
        // The position updates all land together, or none of them do if one throws before
        // setTransactionSuccessful.
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                // updateItemPosition writes through the same static connection, so its updates
                // join this transaction.
                updateItemPosition(list.get(i)._id, i);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Deletes the done items.
    public static void clearSelectedItems() {
        // The bound "1" is text, but the done column's integer affinity converts it for the
        // comparison, so rows stored with 1 match.
        db.delete(TABLE, "done = ?", args(1));
    }

    public static void clearAllItem() {
        db.delete(TABLE, null, null);
    }

    // The next item inserted gets id 1 again.
    public static void resetListAutoIncrementId() {
        // Dropping the table's sqlite_sequence row restarts ids at one only if the table is empty;
        // otherwise SQLite continues after the largest _id still in it.
        db.delete("sqlite_sequence", "name = ?", args(TABLE));
    }
}
