/*
 * Base for the app's SQLite content providers: onCreate opens the database helper, and batch and
 * bulk writes run inside one transaction on the writable database. The inherited applyBatch and
 * bulkInsert call back into the subclass's own insert, update and delete. Those methods fetch the
 * same cached writable database from the helper, so they join that transaction.
 */
package cn.dratavik.icard.database.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import cn.dratavik.common.util.AppLogger;
import cn.dratavik.icard.database.IcardDatabaseHelper;

import java.util.ArrayList;

public abstract class DatabaseContentProvider extends ContentProvider {
	private static final String TAG = DatabaseContentProvider.class.getSimpleName();
	/**
	 * Set in onCreate and shared with subclasses, which do all reads and writes through it; it is
	 * null before onCreate runs.
	 */
	protected SQLiteOpenHelper dbHelper;

	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentProviderResult[] result = null;
		
		db.beginTransaction();
		try {
			// The framework version applies each operation in order through this provider's own
			// methods; the first one that throws ends the batch, and nothing from the batch is
			// kept.
			result = super.applyBatch(operations);
			db.setTransactionSuccessful();
		} catch (Exception e) {			
			// On any failure the transaction ends without being marked successful, which rolls it
			// back, and the error is passed on to the caller.
			e.printStackTrace();
			AppLogger.logError();
			// Runtime exceptions are rethrown unchanged; checked ones such as
			// OperationApplicationException are wrapped.
			if (e instanceof RuntimeException) throw (RuntimeException) e;
			throw new IllegalStateException(e);
		}finally{
			// Runs on both paths, and commits only if setTransactionSuccessful was reached.
			db.endTransaction();
		}
		
		return result;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Stays -1 when any insert fails, so callers get -1 rather than an exception.
		int result = -1;
		
		db.beginTransaction();
		try {
			// The framework version calls insert once per ContentValues and returns the array
			// length; an insert that throws rolls back every row inserted before it.
			result = super.bulkInsert(uri, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {			
			e.printStackTrace();
			AppLogger.logError();
		}finally{
			db.endTransaction();
		}
		
		return result;
	}

	@Override
	public boolean onCreate() {
		// Returning true reports the provider as loaded; the helper opens the database lazily on
		// the first getWritableDatabase or getReadableDatabase call.
		dbHelper = new IcardDatabaseHelper( getContext() );
		return true;
	}
}
