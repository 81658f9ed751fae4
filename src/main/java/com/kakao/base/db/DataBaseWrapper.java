/*
 * Forwards SQLite queries, writes and transaction control to the one SQLiteDatabase passed at
 * construction, returning its results and letting its exceptions reach the caller. It keeps no
 * state beyond that database, so callers follow the platform's rules: begin a transaction, mark it
 * successful, and end it in a finally block.
 */
package com.kakao.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;

/**
 * Hands each call to the wrapped database unchanged.
 */
public class DataBaseWrapper {
    /**
     * Protected so subclasses can reach the database directly; no null check is made, so a null
     * database fails with NullPointerException on the first forwarded call.
     */
    protected final SQLiteDatabase delegator;

    public DataBaseWrapper(SQLiteDatabase database) {
        this.delegator = database;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return delegator.rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql) throws SQLException {
        delegator.execSQL(sql);
    }

    /**
     * Returns the new row ID, or -1 when the platform's insert fails, where insertOrThrow below
     * throws instead.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return delegator.insert(table, nullColumnHack, values);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        return delegator.insertOrThrow(table, nullColumnHack, values);
    }

    /**
     * Replaces a row whose unique key conflicts with the new values; as with insert, -1 signals
     * failure.
     */
    public long replace(String table, String nullColumnHack, ContentValues values) {
        return delegator.replace(table, nullColumnHack, values);
    }

    public long replaceOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        return delegator.replaceOrThrow(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
        return delegator.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return delegator.update(table, values, whereClause, whereArgs);
    }

    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return delegator.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return delegator.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        delegator.beginTransaction();
    }

    public void beginTransactionWithListener(SQLiteTransactionListener transactionListener) {
        delegator.beginTransactionWithListener(transactionListener);
    }

    /**
     * Without this call before endTransaction, the platform rolls the transaction back instead of
     * committing it.
     */
    public void setTransactionSuccessful() {
        delegator.setTransactionSuccessful();
    }

    public void endTransaction() {
        delegator.endTransaction();
    }

    public boolean yieldIfContendedSafely() {
        return delegator.yieldIfContendedSafely();
    }

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return delegator.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    /**
     * The platform marks the plain yieldIfContended as deprecated; the suppression keeps this
     * forwarder from warning.
     */
    @SuppressWarnings("deprecation")
    public boolean yieldIfContended() {
        return delegator.yieldIfContended();
    }

    public boolean isOpen() {
        return delegator.isOpen();
    }

    public void close() {
        delegator.close();
    }
}
