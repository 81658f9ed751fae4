/*
 * Single SQLiteOpenHelper for the app database, used by the DAO runners from their worker threads.
 * getInstance creates it lazily from the application context and registers it as a disposable
 * resource; dispose closes it and clears the singleton so the next getInstance builds a new one.
 * Every operation goes through getDB, which opens a writable connection wrapper whenever none is
 * open. onCreate builds the schema by running the statements stored in a raw resource.
 */
package com.kakao.channel.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kakao.base.Disposable;
import com.kakao.base.db.DataBaseWrapper;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class DatabaseHelper extends SQLiteOpenHelper implements Disposable {
	public static final String DATABASE_NAME = "channel.db";
	private static final int DATABASE_VERSION = 2;
	private static volatile DatabaseHelper instance = null;
	private DataBaseWrapper dbWrapper;
	private Context context;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Runs each semicolon-separated statement of the given raw resource against db; a failure is
	 * logged and not rethrown, so the statements after it are skipped.
	 */
	private void doUpgrade(SQLiteDatabase db, int resId) {
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().openRawResource(resId);
			String schemaText = IOUtils.toString(inputStream, Charset.defaultCharset());

			String[] sqlStmts = schemaText.split(";");
			for (String stmt : sqlStmts) {
				String trimStmt = stmt.trim();
				if (trimStmt.equals("")) {
					continue;
				}
				db.execSQL(trimStmt);
				Logger.d("execSQL : " + trimStmt);
			}
		} catch (Exception e) {
			Logger.e("Could not create the database table according to the SQL statement [ " + DATABASE_NAME + " ].", e);
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one helper and register it once.
	 */
	static synchronized DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper(GlobalApplication.getGlobalApplicationContext());
			GlobalApplication.getGlobalApplicationContext().addDisposableResource(instance);
		}
		return instance;
	}

	private Cursor query(String sql, String[] args) {
		return getDB().rawQuery(sql, args);
	}

	@Override
	public synchronized void close() {
		super.close();

		try {
			dbWrapper.close();
			dbWrapper = null;
		} catch (Exception e) {}
	}

	int delete(String table, String where, String[] params) {
		return getDB().delete(table, where, params);
	}

	@Override
	public void dispose() {
		try {
			close();
		} catch (Exception e) {
		} finally {
			dbWrapper = null;
			instance = null;
		}
	}

	void execSQL(String sql) {
		getDB().execSQL(sql);
	}

	DataBaseWrapper getDB() {
		// A wrapper that was closed, for example by close(), is replaced with a new one on the
		// next call.
		if ((this.dbWrapper == null) || (!this.dbWrapper.isOpen())) {
			SQLiteDatabase db = getWritableDatabase();
			this.dbWrapper = new DataBaseWrapper(db);
		}
		return this.dbWrapper;
	}

	long insert(String table, ContentValues values) {
		// insertOrThrow makes a failed insert throw, which the runner passes to the listener in
		// place of a row id.
		return getDB().insertOrThrow(table, null, values);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.i("Trying to create database table because it isn't existed [ " + DATABASE_NAME + " ].");

		InputStream stream = null;
		try {
			stream = context.getResources().openRawResource(R.raw.database);
			String schemaText = IOUtils.toString(stream, Charset.defaultCharset());

			// Example: "CREATE TABLE a(x);\n CREATE TABLE b(y);\n" splits into three pieces; the
			// last one trims to empty and is skipped, so two statements run.
			String[] sqlStmts = schemaText.split(";");
			for (String stmt : sqlStmts) {
				String trimStmt = stmt.trim();
				if (trimStmt.equals("")) {
					continue;
				}
				db.execSQL(trimStmt);
				Logger.d("execSQL : " + trimStmt);
			}
		} catch (Exception e) {
			Logger.e("Cound not create the database table according to the SQL statement [ " + DATABASE_NAME + " ].", e);
		} finally {
			IOUtils.closeQuietly(stream);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	long replace(String table, ContentValues values) {
		return getDB().replaceOrThrow(table, null, values);
	}

	int update(String table, ContentValues values, String where, String[] params) {
		return getDB().update(table, values, where, params);
	}

	<T> ArrayList<T> query(BaseDao<T> dao, String sql, String[] params) {
		ArrayList<T> list = new ArrayList();

		Cursor c = null;

		try {
			c = query(sql, params);
			// An empty result set gives an empty list, never null.
			if (!c.moveToFirst()) return list;

			do {
				T model = dao.createFromCursor(c);
				// Rows that createFromCursor maps to null are dropped, so the list can be shorter
				// than the row count.
				if (model != null) {
					list.add(model);
				}
			} while (c.moveToNext());

		} finally {
			// Runs even when createFromCursor throws, so the cursor is closed before the exception
			// reaches the runner.
			if (c != null) c.close();
		}

		return list;
	}
}
