/*
 * Checks the UserManager input rules. Each check returns a Pair of ok and the message to show, and
 * fails asserts false with the expected message. The tests cover account format, password length
 * and characters, email shape, and six-digit codes. One test checks that a very long input without
 * "@" is rejected quickly.
 */
package com.valrovan.official.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UserManager.check* rules: each returns (ok, message to show). */
@RunWith(RobolectricTestRunner.class)
public class UserInputChecksTest {
    private UserManager um;

    @Before
    public void setUp() {
        ValroVanContext.applicationContext = RuntimeEnvironment.getApplication();
        Constant.Message.init();
        // The manager is built after the context and messages are set up.
        um = UserManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void fails(String message, Pair<Boolean, String> result) {
        assertEquals(false, result.first);
        assertEquals(message, result.second);
    }

    @Test
    public void accountAndPassword() {
        // checkAccountAndPwd returns a list: entry 0 is the account result, entry 1 the password
        // result.
        assertTrue(um.checkAccountAndPwd("Player01", "secret1").get(0).first);
        assertTrue(um.checkAccountAndPwd("Player01", "secret1").get(1).first);
        // Five characters are too short, and an underscore is not allowed, even though "abc_123"
        // is long enough.
        fails(Constant.Message.USER_ACCOUNT_FORMAT, um.checkAccountAndPwd("abc12", "secret1").get(0));
        fails(Constant.Message.USER_ACCOUNT_FORMAT, um.checkAccountAndPwd("abc_123", "secret1").get(0));
        // 21 characters already fail the pattern, before the length rule
        fails(Constant.Message.USER_ACCOUNT_FORMAT, um.checkAccountAndPwd("a12345678901234567890", "secret1").get(0));

        // 32 characters pass, while 5 and 33 fail with the same format message.
        assertTrue(um.checkPassword("12345678901234567890123456789012").first);
        fails(Constant.Message.USER_PSW_FORMAT, um.checkPassword("12345"));
        fails(Constant.Message.USER_PSW_FORMAT, um.checkPassword("123456789012345678901234567890123"));
        // null gives the format message rather than an exception.
        fails(Constant.Message.USER_PSW_FORMAT, um.checkPassword(null));
        // The length is within range, but the non-ASCII characters give the separate INVALID
        // message.
        fails(Constant.Message.USER_PSW_INVALID, um.checkPassword("abc密码123"));
    }

    @Test
    public void emailAndCodes() {
        assertTrue(um.checkEmailValid("first.last-x@mail.example.com").first);
        // An empty address gets its own NULL message, not the INVALID one.
        fails(Constant.Message.USER_EMAIL_NULL, um.checkEmailValid(""));
        // "a@b" has no dot in the domain, and "a..b" has two dots in a row; both fail.
        fails(Constant.Message.USER_EMAIL_INVALID, um.checkEmailValid("a@b"));
        fails(Constant.Message.USER_EMAIL_INVALID, um.checkEmailValid("a..b@mail.com"));

        assertTrue(um.checkEmailAuthCode("123456").first);
        // Email codes need exactly six characters: five fail, and so does null; for phone codes,
        // seven fail.
        fails(Constant.Message.USER_AUTHCODE_INVALID, um.checkEmailAuthCode("12345"));
        fails(Constant.Message.USER_AUTHCODE_INVALID, um.checkEmailAuthCode(null));
        assertTrue(um.checkPhoneAuthCode("654321").first);
        fails(Constant.Message.USER_AUTHCODE_INVALID, um.checkPhoneAuthCode("1234567"));
    }

    @Test
    public void longRunWithoutAtIsRejectedAtOnce() {
        StringBuilder run = new StringBuilder();
        // Builds a string of at least 40000 letters and digits without "@".
        while (run.length() < 40000) {
            run.append("abcdefghij0123456789");
        }
        long start = System.currentTimeMillis();
        fails(Constant.Message.USER_EMAIL_INVALID, um.checkEmailValid(run.toString()));
        // Under five seconds: the email check must not spend long matching on input like this.
        assertTrue(System.currentTimeMillis() - start < 5000);
    }
}
