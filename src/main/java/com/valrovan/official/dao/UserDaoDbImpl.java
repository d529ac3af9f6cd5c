/*
 * SQLite store of login records in the userinfo_ovs table, created lazily as a singleton.
 * Construction adds the last_time and account_type columns when an older table lacks them, so
 * later reads can fetch all six columns. Each public method is synchronized, opens the database
 * through DBHelper and closes it with safeClose before returning. Reads go through query(), which
 * maps each row to a UserBean.
 */
package com.valrovan.official.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovan.official.common.DBHelper;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录记录存在应用私有数据库 userinfo_ovs 表中
 */
public class UserDaoDbImpl implements IUserDao {

    private static final String TABLE = "userinfo_ovs";

    private static UserDaoDbImpl sInstance;

    private DBHelper mDBHelper;

    /**
     * 数据库打不开（无存储权限等）时抛出异常，由调用方改用 UserDaoPrefImpl
     */
    public static synchronized UserDaoDbImpl getInstance(Context context) {
        // Construction opens the database, so any failure surfaces on this first call and no
        // instance is stored.
        if (sInstance == null) {
            sInstance = new UserDaoDbImpl(context);
        }
        return sInstance;
    }

    private UserDaoDbImpl(Context context) {
        mDBHelper = new DBHelper(context);
        addMissingColumns();
    }

    /** 旧表没有 last_time / account_type 列 */
    private void addMissingColumns() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        Cursor c = db.rawQuery("PRAGMA table_info(" + TABLE + ")", null);
        List<String> columns = new ArrayList<>();
        while (c.moveToNext()) {
            columns.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        if (!columns.contains("last_time")) {
            // New columns default to 0, so old rows read last_time 0 and sort after any row with a
            // positive last_time when choosing the auto-login user.
            db.execSQL("alter table " + TABLE + " add column last_time Integer default 0");
        }
        if (!columns.contains("account_type")) {
            db.execSQL("alter table " + TABLE + " add column account_type Integer default 0");
        }
        mDBHelper.safeClose(null, db);
    }

    @Override
    public synchronized void saveOrUpdateUser(UserBean user) {
        ContentValues values = new ContentValues();
        values.put("username", user.getAccount());
        values.put("password", user.getPassword());
        values.put("login_token", user.getLogin_token());
        values.put("type", user.getType());
        values.put("last_time", user.getLast_time());
        values.put("account_type", user.getAccount_type());
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // update returns the number of rows changed; 0 means no row exists for this account, so it
        // inserts. If an account appears in several rows, all of them are updated.
        if (db.update(TABLE, values, "username = ?", new String[]{user.getAccount()}) == 0) {
            db.insert(TABLE, null, values);
        }
        mDBHelper.safeClose(null, db);
    }

    @Override
    public synchronized UserBean getAutoLoginUser() {
        // Only rows with a non-empty token qualify, newest last_time first, and the first row is
        // returned. Rows with equal last_time values have no defined order.
        List<UserBean> users = query("login_token is not null and login_token != ''", null,
                "last_time desc");
        return users.isEmpty() ? null : users.get(0);
    }

    @Override
    public synchronized List<UserBean> findUserInfos() {
        // No filter or order: every row in the order SQLite returns them.
        return query(null, null, null);
    }

    @Override
    public synchronized UserBean getUserByUserName(String account) {
        List<UserBean> users = query("username = ?", new String[]{account}, null);
        // Returns the first match; any duplicate rows for the account are ignored.
        return users.isEmpty() ? null : users.get(0);
    }

    @Override
    public synchronized boolean delUserByUserName(String account) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // delete returns the number of rows removed; 0 means the account was not stored.
        int count = db.delete(TABLE, "username = ?", new String[]{account});
        mDBHelper.safeClose(null, db);
        return count > 0;
    }

    private List<UserBean> query(String selection, String[] args, String orderBy) {
        List<UserBean> users = new ArrayList<>();
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        // Null columns select every column; values are read by column name, so the column order in
        // the table does not matter.
        Cursor c = db.query(TABLE, null, selection, args, null, null, orderBy);
        while (c.moveToNext()) {
            UserBean user = new UserBean();
            user.setAccount(c.getString(c.getColumnIndex("username")));
            user.setPassword(c.getString(c.getColumnIndex("password")));
            user.setLogin_token(c.getString(c.getColumnIndex("login_token")));
            user.setType(c.getInt(c.getColumnIndex("type")));
            user.setLast_time(c.getLong(c.getColumnIndex("last_time")));
            user.setAccount_type(c.getInt(c.getColumnIndex("account_type")));
            users.add(user);
        }
        // Closes both the cursor and the database after mapping, so the returned beans do not
        // depend on an open cursor.
        mDBHelper.safeClose(c, db);
        return users;
    }
}
