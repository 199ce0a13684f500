/*
 * Opens the chatlink_icard.db SQLite file at schema version 6 through SQLiteOpenHelper; both the
 * create and the upgrade callbacks are empty, so this helper itself defines and migrates no
 * tables.
 */
package cn.dratavik.icard.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * chatlink_icard.db 数据库帮助类
 */
public final class IcardDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "chatlink_icard.db";

    private static final int DATABASE_VERSION = 6;

    public IcardDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
