/*
 * Content provider for several app tables under one authority. Each request URI is matched to an
 * integer code, the code becomes a table name, and the call goes straight to the matching
 * SQLiteDatabase method with the caller's selection, values and sort order. Unmatched URIs raise
 * no error: query returns null, insert returns the URI, and delete and update return 0.
 */
package cn.dratavik.icard.database.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ScoreContentProvider extends DatabaseContentProvider {
	private static final String TAG = ScoreContentProvider.class.getSimpleName();
	/**
	 * Each path under the provider authority maps to a code from 1 to 9; tableName turns that code
	 * into the table every operation works on.
	 */
	private static final UriMatcher uriMatcher;
	static{
		
		// NO_MATCH is what match returns for any URI not added below, including the bare
		// authority.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		//hole_score
		uriMatcher.addURI("cn.dratavik.icard.database.provider.icard", "hole_score", 1);
		uriMatcher.addURI("cn.dratavik.icard.database.provider.icard", "hole_position", 3);
		uriMatcher.addURI("cn.dratavik.icard.database.provider.icard", "hole_score_update", 4);
		uriMatcher.addURI("cn.dratavik.icard.database.provider.icard", "update_group", 2);
		
		uriMatcher.addURI("cn.dratavik.icard.database.provider.icard", "get_unread_notice_count", 5);
		uriMatcher.addURI("cn.dratavik.icard.database.provider.icard", "update_unread_notice_count", 6);
		uriMatcher.addURI("cn.dratavik.icard.database.provider.icard", "insert_notice", 7);
		uriMatcher.addURI("cn.dratavik.icard.database.provider.icard", "delete_notice", 7);
		
		uriMatcher.addURI("cn.dratavik.icard.database.provider.icard", "moment_record", 8);
		uriMatcher.addURI("cn.dratavik.icard.database.provider.icard", "moment_upload_recorded", 9);
	}
	
	/**
	 * Codes 5, 6 and 7 all map to unread_notice, so those paths (delete_notice shares 7) read and
	 * write the same rows. Any other code gives null.
	 */
	private static String tableName(int matchId){
		String tableName = null;
		
		if( matchId == 1 ){
			
			tableName = "hole_score";
		}
		
		else if( matchId == 3 ){
			
			tableName = "hole_position";
		}
		
		else if( matchId == 4 ){
			
			tableName = "score_update_notify";
		}
		else if( matchId == 2 ){
			
			tableName = "score_group_setting";
		}
		else if( matchId == 5 || matchId == 6 || matchId == 7 ){
			
			tableName = "unread_notice";
		}
		else if( matchId == 8 ){
			
			tableName = "moment_record";
		}
		else if( matchId == 9 ){
			
			tableName = "moment_upload_recorded";
		}
		
		return tableName;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		int matchId = uriMatcher.match(uri);
		String tableName;
		SQLiteDatabase db;
		int ret = 0;
		
		// The database is opened even for an unmatched URI, though nothing is deleted then.
		db = dbHelper.getWritableDatabase();
		if( matchId == UriMatcher.NO_MATCH ){
			
		}
		else{
			tableName = tableName( matchId );
			
			// A null selection deletes every row of the table; the count of removed rows is
			// returned.
			ret = db.delete(tableName, selection, selectionArgs);
		}
		
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		
		int matchId = uriMatcher.match(uri);
		String tableName;
		SQLiteDatabase db;
		
		if( matchId == UriMatcher.NO_MATCH ){
			
		}
		else{
			
			// Null values skip the write entirely, yet the request URI is still returned.
			if( values != null ){
			
				tableName = tableName( matchId );
				db = dbHelper.getWritableDatabase();
				// insertOrThrow raises SQLException on a constraint or other failure; inside
				// applyBatch or bulkInsert that rolls back the whole transaction.
				db.insertOrThrow(tableName, null, values);
			}
		}
		
		// This is the request URI itself, not one carrying the new row id.
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		int matchId = uriMatcher.match(uri);
		String tableName;
		SQLiteDatabase db;
		Cursor c = null;
		
		if( matchId == UriMatcher.NO_MATCH ){
			
		}
		else{
			tableName = tableName( matchId );
			// The returned cursor stays open; the caller owns it and must close it.
			db = dbHelper.getReadableDatabase();
			// No group-by or having clause is added; a null projection returns all columns.
			c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
		}
		
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		
		int matchId = uriMatcher.match(uri);
		String tableName;
		SQLiteDatabase db;
		
		int ret = 0;
		db = dbHelper.getWritableDatabase();
		if( matchId == UriMatcher.NO_MATCH ){
			
		}
		else{
			tableName = tableName( matchId );
			
			// The row count from db.update is returned, so callers can tell how many rows changed.
			ret = db.update(tableName, values, selection, selectionArgs);
		}
		
		return ret;
	}

}
