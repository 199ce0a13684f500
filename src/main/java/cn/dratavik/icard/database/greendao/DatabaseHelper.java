/*
 * Creates and migrates the SQLite schema: greenDAO's own tables come from the DaoMaster parent,
 * while eight hand-written tables are issued as raw CREATE TABLE IF NOT EXISTS statements.
 * onCreate builds everything for a new database. onUpgrade first calls the parent, then runs
 * version steps in ascending order, each adding the tables of that version (step 1 also rebuilds
 * hole_score), and finally asks DaoMaster to create any greenDAO tables still absent.
 */
package cn.dratavik.icard.database.greendao;

import android.content.Context;

import cn.dratavik.icard.database.greendao.entity.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库升级辅助类
 */

public final class DatabaseHelper extends DaoMaster.DevOpenHelper {

    private Context context;

    public DatabaseHelper(Context context, String name) {
        super(context, name);
        this.context = context;
    }

    @Override
    public final void onCreate(Database db) {
        // The parent runs first so greenDAO's tables exist before the hand-written ones; IF NOT
        // EXISTS lets each statement pass when its table is already there.
        super.onCreate(db);
        // score_id defaults to -1 while the other integer columns default to 0; the same column
        // list is repeated for hole_score_tmp in onUpgrade and must stay in step with it.
        db.execSQL("CREATE TABLE IF NOT EXISTS hole_score(_id integer primary key autoincrement ,course_score_id integer default 0 , read_status varchar(50),sync_status varchar(50),hole_name varchar(50),score_id integer default -1 ,score integer default 0 ,old_score integer default 0 ,hole_id integer default 0 ,hole_type varchar(50), group_type varchar(50), player_id integer default 0, is_cumulate  integer default 0, camulate_count  integer default 0, login_player_id integer default 0);");
        db.execSQL("CREATE TABLE IF NOT EXISTS hole_position(_id  integer primary key autoincrement ,player_id integer default 0 ,course_score_id integer default 0 ,position integer default 0 );");
        db.execSQL("CREATE TABLE IF NOT EXISTS score_update_notify(_id  integer primary key autoincrement ,login_player_id integer default 0 , course_score_id integer default 0 ,read_status varchar(50))");
        db.execSQL("create table if not exists score_group_setting(_id integer primary key autoincrement , login_player_id  integer default 0 ,course_score_id integer default 0 ,player_id integer default 0 ,group_type text );");
        db.execSQL("CREATE TABLE IF NOT EXISTS moment_record(_id integer primary key autoincrement ,login_player_id integer default 0 ,course_score_id integer default 0 , hole_id integer default 0 ,hole_type varchar(200),hole_name varchar(200),thumbnail_file_path varchar(200),original_file_path varchar(200),file_type varchar(200),auto_upload integer default 0 ,create_time varchar(200));");
        // create_time is filled by SQLite with datetime(CURRENT_TIMESTAMP,'localtime'), so it
        // holds the device's local time as text rather than UTC.
        db.execSQL("CREATE TABLE IF NOT EXISTS moment_upload_recorded(_id integer primary key autoincrement ,moment_record_id integer default 0 ,status integer default 0 ,token varchar(200),thumbnail_file_url varchar(200),original_file_url varchar(200),create_time timestamp default(datetime(CURRENT_TIMESTAMP,'localtime')));");
        // hole_id is UNIQUE, so a plain insert of a second row for the same hole fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS course_fairway(_id integer primary key autoincrement ,course_id integer default 0 ,hole_id integer UNIQUE default 0 ,fairway_path varchar(400),fairway_local_path varchar(400),create_time timestamp default(datetime(CURRENT_TIMESTAMP,'localtime')));");
        db.execSQL("CREATE TABLE IF NOT EXISTS unread_notice(_id  integer primary key autoincrement ,type integer default 0 , unreadCount integer default 0 ,player_id integer default 0)");
    }

    @Override
    public final void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        /* 版本1：创建hole_score_tmp
         *       将表中的记录插入 hole_score_tmp
         *       删除表 hole_score
         *       为 hole_score_tmp 重新命名为 hole_score
         */
        if (oldVersion <= 1) {
            // Each step has its own transaction: if a statement throws, setTransactionSuccessful
            // is skipped, endTransaction rolls the whole step back, the trace is printed and the
            // later steps still run.
            db.beginTransaction();
            try {
                db.execSQL("create table if not exists score_group_setting(_id integer primary key autoincrement , login_player_id  integer default 0 ,course_score_id integer default 0 ,player_id integer default 0 ,group_type text );");
                // hole_score is rebuilt through a copy: the INSERT ... SELECT is positional, so
                // its column list must match hole_score_tmp's order; if the old table lacks a
                // listed column, the step rolls back, including the score_group_setting table
                // created above.
                db.execSQL("CREATE TABLE IF NOT EXISTS hole_score_tmp(_id integer primary key autoincrement ,course_score_id integer default 0 , read_status varchar(50),sync_status varchar(50),hole_name varchar(50),score_id integer default -1 ,score integer default 0 ,old_score integer default 0 ,hole_id integer default 0 ,hole_type varchar(50), group_type varchar(50), player_id integer default 0, is_cumulate  integer default 0, camulate_count  integer default 0, login_player_id integer default 0);");
                db.execSQL(" INSERT INTO hole_score_tmp SELECT _id , course_score_id , read_status , sync_status , hole_name , score_id , score , old_score , hole_id , hole_type , group_type , player_id , is_cumulate , camulate_count , login_player_id FROM hole_score ; ");
                db.execSQL("DROP TABLE IF EXISTS hole_score ; ");
                db.execSQL(" ALTER TABLE hole_score_tmp RENAME TO hole_score");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        if (oldVersion <= 2) {
            db.beginTransaction();
            try {
                // Same statements as in onCreate, so a database upgraded from version 2 or lower
                // ends with the same moment tables as a new one.
                db.execSQL("CREATE TABLE IF NOT EXISTS moment_record(_id integer primary key autoincrement ,login_player_id integer default 0 ,course_score_id integer default 0 , hole_id integer default 0 ,hole_type varchar(200),hole_name varchar(200),thumbnail_file_path varchar(200),original_file_path varchar(200),file_type varchar(200),auto_upload integer default 0 ,create_time varchar(200));");
                db.execSQL("CREATE TABLE IF NOT EXISTS moment_upload_recorded(_id integer primary key autoincrement ,moment_record_id integer default 0 ,status integer default 0 ,token varchar(200),thumbnail_file_url varchar(200),original_file_url varchar(200),create_time timestamp default(datetime(CURRENT_TIMESTAMP,'localtime')));");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        if (oldVersion <= 3) {
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS course_fairway(_id integer primary key autoincrement ,course_id integer default 0 ,hole_id integer UNIQUE default 0 ,fairway_path varchar(400),fairway_local_path varchar(400),create_time timestamp default(datetime(CURRENT_TIMESTAMP,'localtime')));");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        if (oldVersion <= 4) {
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS unread_notice(_id  integer primary key autoincrement ,type integer default 0 , unreadCount integer default 0 ,player_id integer default 0)");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        if (oldVersion <= 5) {
            // Passing true makes DaoMaster create its tables only where missing; this call runs
            // outside any transaction.
            DaoMaster.createAllTables(db, true);
        }
    }
}
