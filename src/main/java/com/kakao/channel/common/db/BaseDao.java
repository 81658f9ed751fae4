/*
 * Generic base for table DAOs that run each database request in the background and report the
 * outcome through a QueryListener. Subclasses supply the table name and the conversions between an
 * entity and ContentValues or a Cursor. Each request method wraps its arguments in a runner and
 * queues it on the DAO's own single-thread executor, so requests from one DAO run one at a time in
 * the order they were made. Each runner calls DatabaseHelper and hands back the result or the
 * exception, on the main thread when the request came from it and otherwise on the worker thread.
 */
package com.kakao.channel.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.kakao.base.db.DataBaseWrapper;
import com.kakao.base.log.Logger;
import com.kakao.base.util.KakaoThreadFactory;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class BaseDao<E> {
	// Shared by all subclasses and keyed by the concrete DAO class; getInstance reads and writes
	// it only while holding the map's own lock.
	private static final HashMap<Class<?>, BaseDao<?>> INSTANCE_MAP = new HashMap();
	// Each DAO instance has its own worker thread, so requests from one DAO never overlap, while
	// two different DAOs can reach the database at the same time.
	private ExecutorService exe = Executors.newSingleThreadExecutor(new KakaoThreadFactory("DAOThreads"));

	protected BaseDao() {}

	// Returns the cached instance for clazz, or builds one through its no-arg constructor;
	// setAccessible lets a private constructor be used. Lookup and creation happen under one lock,
	// so concurrent callers asking for the same class get the same object. If construction throws,
	// the error is logged and null is returned without caching, so a later call tries again.
	protected static <T extends BaseDao<?>> T getInstance(Class<T> clazz) {
		BaseDao dao = null;

        synchronized (INSTANCE_MAP) {
			dao = (BaseDao) INSTANCE_MAP.get(clazz);
			if (dao != null) return (T)dao;

			try {
				Constructor<T> cons = clazz.getDeclaredConstructor();
				cons.setAccessible(true);
				dao = cons.newInstance();
			} catch (Exception e) {
				Logger.e(e);
				return (T)dao;
			}

			try {
				INSTANCE_MAP.put(clazz, dao);
			} catch (Exception e) {
				Logger.e(e);
			}
		}

		return (T)dao;
	}

    protected void delete(final String where, final String[] whereArgs, QueryListener<Integer> listener) {
        exe.execute(new DeleteRunner(getTableName(), where, whereArgs, listener));
    }

    protected void execSQL(String sql, QueryListener<Void> listener) {
        exe.execute(new ExecSqlRunner(sql, listener));
    }

    protected abstract String getTableName();

    // The entity is turned into ContentValues here on the caller's thread, so the values are fixed
    // when update is called, not when the worker runs it.
    protected void update(E entity, final String where, final String[] whereArgs, QueryListener<Integer> listener) {
        final ContentValues cv = createContentValues(entity);
        exe.execute(new UpdateRunner(getTableName(), cv, where, whereArgs, listener));
    }

    protected abstract ContentValues createContentValues(E entity);

    protected abstract E createFromCursor(Cursor cursor);

    // Converts on the caller's thread like update; the listener gets the new row id, or the
    // exception thrown by insertOrThrow in DatabaseHelper.
    public void insert(E entity, QueryListener<Long> listener) {
        ContentValues cv = createContentValues(entity);
        exe.execute(new InsertRunner(getTableName(), cv, listener));
    }

    protected void query(String sql, String[] args, QueryListener<ArrayList<E>> listener) {
        exe.execute(new QueryRunner(this, sql, args, listener));
    }

    // Unlike the single insert, entities are converted on the worker thread, so the list is read
    // when the task runs; every row is written in one transaction and the listener gets TRUE when
    // the loop completes.
    public void insert(final List<E> list, QueryListener<Boolean> listener) {
        exe.execute(new InsertOrReplaceBatchRunner<E>(this, getTableName(), list, listener, InsertOrReplaceBatchRunner.BatchOption.INSERT));
    }

    public void replace(final List<E> list, QueryListener<Boolean> listener) {
        exe.execute(new InsertOrReplaceBatchRunner<E>(this, getTableName(), list, listener, InsertOrReplaceBatchRunner.BatchOption.REPLACE));
    }

	// Template for every queued request: subclasses implement processQuery, and run turns its
	// return value or exception into a listener callback.
	private static abstract class BaseQueryRunner<T> implements Runnable {
        private QueryListener<T> listener;
        private Handler handler;


		public BaseQueryRunner(QueryListener<T> listener) {
			this.listener = listener;
			// results are posted back to the main thread when the runner was created there
			if (Looper.myLooper() != null && Looper.myLooper().equals(Looper.getMainLooper())) {
				// Runners are built inside the DAO request methods, so this checks the caller's
				// thread; new Handler() binds to that thread's looper, which here is the main one.
				this.handler = new Handler();
			}
		}

		/**
		 * Logs the outcome, then stops if no listener was given; otherwise calls the listener
		 * through the main-thread handler or inline on the worker thread.
		 */
		private void onQueryResult(final T result, final Exception exception) {
            Logger.d("%s/%s", result, exception);
			if (listener == null) {
				return;
			}
            // A local copy is needed because run's finally clears the listener field before a
            // posted callback gets to execute.
            final QueryListener<T> finalListener = listener;
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						finalListener.onQueryResult(result, exception);
					}
				});
			} else {
				finalListener.onQueryResult(result, exception);
			}
		}

		protected abstract T processQuery();

		/**
		 * A result arrives with a null exception, and a thrown exception arrives with a null
		 * result. Clearing the fields afterwards drops this runner's references to the listener
		 * and handler; a posted callback keeps its own copy.
		 */
		public final void run() {
			try {
				onQueryResult(processQuery(), null);
			} catch (Exception e) {
				onQueryResult(null, e);
			} finally {
				listener = null;
				handler = null;
			}
		}
	}

    private static class DeleteRunner extends BaseQueryRunner<Integer> {
        private String table;
        private String where;
        private String[] params;
        public DeleteRunner(String table, String where, String[] params, QueryListener<Integer> listener) {
            super(listener);
            this.table = table;
            this.where = where;
            this.params = params;
        }

        protected Integer processQuery() {
            return DatabaseHelper.getInstance().delete(table, where, params);
        }
    }

    private static class ExecSqlRunner extends BaseQueryRunner<Void> {
        private String sql;
        public ExecSqlRunner(String sql, QueryListener<Void> listener) {
            super(listener);
            this.sql = sql;
        }

        @Override
        protected Void processQuery() {
            DatabaseHelper.getInstance().execSQL(sql);
            // On success the listener receives null for both the result and the exception.
            return null;
        }
    }

    private static class InsertRunner extends BaseQueryRunner<Long> {
        private String table;
        private ContentValues values;
        public InsertRunner(String table, ContentValues values, QueryListener<Long> listener) {
            super(listener);
            this.table = table;
            this.values = values;
        }

        @Override
        protected Long processQuery() {
            Logger.d("insert " + values);
            return DatabaseHelper.getInstance().insert(table, values);
        }
    }

    private static class UpdateRunner extends BaseQueryRunner<Integer> {
        private String table;
        private ContentValues values;
        private String where;
        private String[] params;
        public UpdateRunner(String table, ContentValues values, String where, String[] params, QueryListener<Integer> listener) {
            super(listener);
            this.table = table;
            this.values = values;
            this.where = where;
            this.params = params;
        }

        @Override
        protected Integer processQuery() {
            return DatabaseHelper.getInstance().update(table, values, where, params);
        }
    }

    private static class QueryRunner<E> extends BaseQueryRunner<ArrayList<E>> {
        private BaseDao<E> dao;
        private String sql;
        private String[] params;
        public QueryRunner(BaseDao<E> dao, String sql, String[] params, QueryListener<ArrayList<E>> listener) {
            super(listener);
            this.dao = dao;
            this.sql = sql;
            this.params = params;
        }

        @Override
        protected ArrayList<E> processQuery() {
            // The DAO itself is passed so the helper can call back into createFromCursor for each
            // row.
            return DatabaseHelper.getInstance().query(dao, sql, params);
        }
    }

    static class InsertOrReplaceBatchRunner<E> extends BaseQueryRunner<Boolean> {
        public enum BatchOption {INSERT, REPLACE}

        private final BaseDao<E> dao;
		private final String table;
		private final List<E> list;
        private final BatchOption batchOption;

        public InsertOrReplaceBatchRunner(BaseDao<E> dao, String table, List<E> list, QueryListener<Boolean> listener, BatchOption batchOption) {
			super(listener);
			this.dao = dao;
			this.table = table;
            this.list = list;
            this.batchOption = batchOption;
		}

		@Override
		protected Boolean processQuery() {
			// One connection and one transaction cover the whole list instead of a separate call
			// per entity.
			DataBaseWrapper db = DatabaseHelper.getInstance().getDB();
			db.beginTransaction();
			try {
				for (E entity : list) {
                    if (batchOption == BatchOption.INSERT) {
                        db.insert(table, null, dao.createContentValues(entity));
                    } else if (batchOption == BatchOption.REPLACE) {
                        db.replace(table, null, dao.createContentValues(entity));
                    } else {
                        throw new IllegalStateException("batchOption is not defined.");
                    }
				}
				// Marked successful only when the loop finishes without an exception; otherwise
				// the exception skips this line and reaches run, which gives it to the listener.
				// endTransaction runs in both cases.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return Boolean.TRUE;
		}
	}
}
