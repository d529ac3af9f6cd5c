/*
 * Checks how UserManager keeps login records, once with storage mounted and once with it removed.
 * The records are written through the matching store (UserDaoDbImpl or UserDaoPrefImpl).
 * keptAndRemoved then reads them back through UserManager: saving the same account again updates
 * it, the newest record is the last login, and the auto-login user needs a token. setUp clears the
 * singletons of the manager and both stores, so each test picks its store afresh.
 */
package com.valrovan.official.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dao.IUserDao;
import com.valrovan.official.dao.UserDaoDbImpl;
import com.valrovan.official.dao.UserDaoPrefImpl;
import com.valrovan.official.vo.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

/** Login records as UserManager keeps them: the app's database when storage is mounted, else preferences. */
@RunWith(RobolectricTestRunner.class)
public class UserRecordsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // singletons outlive a test inside the sandbox
        reset(UserManager.class);
        reset(UserDaoDbImpl.class);
        reset(UserDaoPrefImpl.class);
        // Set to INIT_SUCC for the test and put back to NEED_INIT in tearDown.
        ValroVanContext.initStatus = ValroVanContext.INIT_SUCC;
    }

    @After
    public void tearDown() {
        ValroVanContext.initStatus = ValroVanContext.NEED_INIT;
    }

    /**
     * Nulls the private static sInstance field; it throws if the class has no such field.
     */
    private static void reset(Class<?> c) throws Exception {
        Field f = c.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static UserBean user(String account, String token, long lastTime) {
        UserBean u = new UserBean();
        u.setAccount(account);
        // The password is derived from the account, so the check after the update shows that the
        // password was kept.
        u.setPassword("pw-" + account);
        u.setLogin_token(token);
        u.setType(UserBean.SIMPLE_LOGIN);
        u.setAccount_type(UserBean.EMAIL_ACCOUNT_TYPE);
        u.setLast_time(lastTime);
        return u;
    }

    /**
     * The caller sets the storage state and passes the store that matches it, so UserManager reads
     * from the store the records were written to.
     */
    private void keptAndRemoved(IUserDao dao) {
        UserManager um = UserManager.getInstance(app);
        dao.saveOrUpdateUser(user("alice01", "t1", 100));
        dao.saveOrUpdateUser(user("guest99", "", 300));   // newest, but without a token
        dao.saveOrUpdateUser(user("alice01", "t2", 200)); // same account: updated in place

        // Two records, because the second save of alice01 replaced the first.
        assertEquals(2, um.findAllUser().size());
        // The last login is chosen by last_time (300), even though guest99 has no token.
        assertEquals("guest99", um.getLastLoginUser(app).getAccount());
        UserBean alice = um.findUser("alice01");
        assertEquals("t2", alice.getLogin_token());
        assertEquals("pw-alice01", alice.getPassword());
        assertEquals(200, alice.getLast_time());
        assertEquals(UserBean.EMAIL_ACCOUNT_TYPE, alice.getAccount_type());
        // The auto-login user skips guest99, whose token is empty, and takes alice01.
        assertEquals("alice01", um.getAutoLoginUser(app).getAccount());

        assertTrue(um.delUser("alice01"));
        // The second delete finds nothing and returns false.
        assertFalse(um.delUser("alice01"));
        assertNull(um.findUser("alice01"));
        // With alice01 gone, only the record without a token is left, so there is no auto-login
        // user.
        assertNull(um.getAutoLoginUser(app));
        assertEquals(1, um.findAllUser().size());
    }

    @Test
    public void mountedStorageKeepsRecordsInDatabase() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        keptAndRemoved(UserDaoDbImpl.getInstance(app));
        // the database with passwords and tokens lies in the app's own folder
        assertTrue(app.getDatabasePath("valrovan.db").exists());
    }

    @Test
    public void withoutStorageRecordsGoToPreferences() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        keptAndRemoved(UserDaoPrefImpl.getInstance(app));
    }
}
