/*
 * Keeps login records in a preference store, one entry per account whose value is the user's JSON
 * text. A single shared instance is handed out, and each call opens a fresh PreferencesHelper on
 * the stored context. Its data methods are synchronized on that instance, so saves, lookups and
 * deletes made through it do not interleave.
 */
package com.valrovan.official.dao;

import android.content.Context;
import android.text.TextUtils;

import com.valrovan.official.common.Constant;
import com.valrovan.official.vo.UserBean;
import com.valrovan.sdk.util.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录记录存在 SharedPreferences（文件 valrovan，键为账号，值为 UserBean 的 JSON）
 */
public class UserDaoPrefImpl implements IUserDao {

    private static UserDaoPrefImpl sInstance;

    private Context mContext;

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static synchronized UserDaoPrefImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserDaoPrefImpl(context);
        }
        return sInstance;
    }

    /** context 可能是尚未 attach 的 Activity，用到时才打开 */
    private UserDaoPrefImpl(Context context) {
        mContext = context;
    }

    private PreferencesHelper prefs() {
        return new PreferencesHelper(mContext, Constant.Persistence.DATA_PREFERENCE);
    }

    @Override
    public synchronized void saveOrUpdateUser(UserBean user) {
        // Keyed by account, so saving the same account again overwrites its record.
        prefs().setString(user.getAccount(), user.toJSONString());
    }

    @Override
    public synchronized UserBean getAutoLoginUser() {
        UserBean last = null;
        // Picks the record that has a login token and the largest last_time: with tokens at 100
        // and 200 and none at 300, the 200 record wins. Ties keep the first seen, and no token
        // anywhere gives null.
        for (UserBean user : findUserInfos()) {
            if (!TextUtils.isEmpty(user.getLogin_token())
                    && (last == null || user.getLast_time() > last.getLast_time())) {
                last = user;
            }
        }
        return last;
    }

    @Override
    public synchronized List<UserBean> findUserInfos() {
        List<UserBean> users = new ArrayList<>();
        // Each stored value is cast to String, and records whose parse returns null are skipped.
        for (Object json : prefs().getAll().values()) {
            UserBean user = UserBean.parseJSONString((String) json);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    @Override
    public synchronized UserBean getUserByUserName(String account) {
        String json = prefs().getString(account, "");
        return TextUtils.isEmpty(json) ? null : UserBean.parseJSONString(json);
    }

    @Override
    public synchronized boolean delUserByUserName(String account) {
        PreferencesHelper prefs = prefs();
        // True only if a non-empty record was there; the key is removed either way.
        boolean exists = !TextUtils.isEmpty(prefs.getString(account, ""));
        prefs.removeKey(account);
        return exists;
    }
}
