/*
 * Wraps an SQLiteDatabase for the DataBaseWrapper type, supplying the yield, listener-transaction
 * and conflict-aware insert and update operations. Each one forwards its arguments unchanged to
 * the inherited delegator and returns its result, so results and exceptions are those of the
 * delegator.
 */
package com.kakao.base.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;

public class DataBaseWrapperAPILevel8 extends DataBaseWrapper{
	public DataBaseWrapperAPILevel8(SQLiteDatabase database){
		super(database);
	}

	@Override
	public boolean yieldIfContendedSafely(){
		return delegator.yieldIfContendedSafely();
	}

	@Override
	public boolean yieldIfContendedSafely(long sleepAfterYieldDelay){
		return delegator.yieldIfContendedSafely(sleepAfterYieldDelay);
	}

	@Override
	public boolean yieldIfContended(){
		return delegator.yieldIfContended();
	}

	@Override
	public void beginTransactionWithListener(SQLiteTransactionListener transactionListener){
		// The listener is passed through as is, so its begin, commit and rollback callbacks come
		// from the delegator's transaction.
		delegator.beginTransactionWithListener(transactionListener);
	}

	@Override
	public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm){
		return delegator.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
	}

	@Override
	public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm){
		return delegator.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
	}
}
