/*
 * Manages the SDK's SQLite file in the app's private database directory and makes sure its
 * userinfo_ovs and uuidinfo tables exist. The constructor resolves the path and runs
 * checkDBFileExsist: a new file gets both tables, and an existing file gets whichever table
 * sqlite_master reports missing. getReadableDatabase and getWritableDatabase both open the same
 * file read-write and return a new handle on each call, which the caller must close, for instance
 * through safeClose.
 */
package com.valrovan.official.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovan.sdk.util.LogUtil;

import java.io.File;

public class DBHelper {
    private static final String TAG = DBHelper.class.getSimpleName();

    public static final int VERSION = 2;

    /**
     * Only username is required; password, login_token and type may be null.
     */
    private static final String CREATE_USER_INFO_SQL = "create table userinfo_ovs ("
            + "id Integer not null primary key autoincrement, "
            + "username varchar not null, "
            + "password varchar, "
            + "login_token varchar, "
            + "type Integer"
            + ");";

    private static final String CREATE_UUID_INFO_SQL = "create table uuidinfo ("
            + "id Integer not null primary key autoincrement,"
            + "uuid varchar"
            + ");";

    private File mFile;

    private File mFileFolder;

    public DBHelper(Context context) {
        // 账号、密码与登录token只存在应用私有的数据库目录
        mFile = context.getDatabasePath(Constant.Persistence.DATA_BASE);
        mFileFolder = mFile.getParentFile();
        checkDBFileExsist();
    }

    public void checkDBFileExsist(){
        // mkdir creates only the last folder, and its result is logged rather than checked.
        if (!mFileFolder.exists()) {
            //不存在文件夹
            boolean mk = mFileFolder.mkdir();
            LogUtil.Data.i(TAG, "path: " + mFileFolder.getAbsolutePath() + ", mkdir: " + mk);
        }

        // A file that does not exist yet gets both tables in a single open.
        if (!mFile.exists()) {
            SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(mFile, null);
            sqLiteDatabase.execSQL(CREATE_USER_INFO_SQL);
            sqLiteDatabase.execSQL(CREATE_UUID_INFO_SQL);

            sqLiteDatabase.close();
        }else {
            final String QUERY_TABLE_EXIST = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='userinfo_ovs';";
            final String QUERY_UUID_TABLE_EXIST = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name='uuidinfo';";
            SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(mFile, null);
            Cursor cursor = sqLiteDatabase.rawQuery(QUERY_TABLE_EXIST, null);
            // A count(*) query always yields exactly one row, so moving to it and reading column 0
            // gives 0 when the table is absent and 1 when it exists.
            cursor.moveToNext();
            int count = cursor.getInt(0);
            cursor.close();
            if (count == 0) {
                sqLiteDatabase.close();
                sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(mFile, null);
                sqLiteDatabase.execSQL(CREATE_USER_INFO_SQL);
            }

            cursor = sqLiteDatabase.rawQuery(QUERY_UUID_TABLE_EXIST, null);
            cursor.moveToNext();
            count = cursor.getInt(0);
            cursor.close();
            if (count == 0) {
                sqLiteDatabase.close();
                sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(mFile, null);
                sqLiteDatabase.execSQL(CREATE_UUID_INFO_SQL);
            }
            sqLiteDatabase.close();
        }
    }

    /**
     * Null and already closed arguments are skipped, so this can run in a finally block whatever
     * state the query left.
     */
    public void safeClose(Cursor c, SQLiteDatabase db) {
        if (c != null && !c.isClosed())
            c.close();
        if (null != db && db.isOpen())
            db.close();
    }

    /**
     * synchronized only serializes the open call itself; each caller still receives its own
     * handle.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        return SQLiteDatabase.openOrCreateDatabase(mFile, null);
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        return SQLiteDatabase.openOrCreateDatabase(mFile, null);
    }
}
