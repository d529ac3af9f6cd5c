/*
 * Checks that starting the game activity initialises U8 and that the bridge reads the app's
 * configured values: channel valrovan, app ID 1001 and ln_appid "2001". It also checks that
 * FUNC_INVOKE counts as supported while 99 does not, and what each of them reports.
 */
package com.u8.sdk.cocos2d;

import static com.u8.sdk.cocos2d.U8Game.awaitCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.u8.sdk.U8SDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.u8.sdk.cocos2d", shadows = U8Game.NativeCallback.class)
public class U8StartTest {

	@After
	public void tearDown() {
		U8Game.server.stop();
	}

	@Test
	public void gameStartsTheSdkReadsItsValuesCallsFunctionsAndExits() throws Exception {
		U8Game.start();
		assertTrue(U8JNIHelper.isInitSDK());
		assertEquals("valrovan", U8JNIHelper.getMainChannel());
		assertEquals(1001, U8JNIHelper.getAppID());
		assertEquals("2001", U8JNIHelper.getValue("ln_appid"));
		assertTrue(U8JNIHelper.getAppInfo().contains("\"package\":\"com.ixvivex.anszzh.global\""));
		assertTrue(U8JNIHelper.isFunctionSupported(U8SDK.FUNC_INVOKE));
		assertFalse(U8JNIHelper.isFunctionSupported(99));

		// One invoke yields two callbacks with fromCode 7: first a JSON description of the call,
		// then the bare result.
		U8JNIHelper.callOtherFunction(U8SDK.FUNC_INVOKE, "{\"method\":\"getChannelLabel\"}");
		assertEquals("0 7 {\"label\":\"valrovan\",\"class\":\"SdkAgent\",\"method\":\"getChannelLabel\"}", awaitCall());
		assertEquals("0 7 valrovan", awaitCall());
		// An unsupported function still reports back, with resultCode 1 and the function number in
		// the message.
		U8JNIHelper.callOtherFunction(99, "");
		assertEquals("1 7 not supported: 99", awaitCall());

		U8JNIHelper.exit();
		assertEquals("0 4 exit", awaitCall());
	}
}
