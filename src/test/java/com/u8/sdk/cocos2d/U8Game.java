package com.u8.sdk.cocos2d;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.standin.server.StandInServer;
import com.standin.server.TestHost;
import com.valrovan.official.activity.EmailBindActivity;
import com.valrovan.official.activity.OverSeaLoginActivity;
import com.valrovan.official.activity.OverSeaSaveNoticeActivity;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The game side for the U8 tests: the game's activity with the stand-in server, and the native callback it gets. */
class U8Game {
	/**
	 * Every native call in arrival order as "resultCode fromCode message". Static because the
	 * shadow writes into it.
	 */
	static final List<String> calls = new ArrayList<>();
	/**
	 * Set by start, or directly by a test. Each test's tearDown stops it.
	 */
	static StandInServer server;
	static AppActivity game;

	/** Stands for the game's native U8JNIHelper.CocosCallbackHelper: keeps "resultCode fromCode message". */
	@Implements(U8JNIHelper.class)
	public static class NativeCallback {
		@Implementation
		public static void CocosCallbackHelper(int resultCode, int fromCode, String message) {
			calls.add(resultCode + " " + fromCode + " " + message);
		}
	}

	/** The game starts: its activity initialises the SDK, which reports to native. */
	static void start() throws Exception {
		server = TestHost.start();
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		// The first native call after the activity is created is the init result, "0 1 init".
		assertEquals("0 1 init", awaitCall());
	}

	/**
	 * Index into calls of the next call not yet read. awaitCall advances it by one per call
	 * returned.
	 */
	private static int read;

	/** The next native call not yet read (the looper runs until it comes). */
	static String awaitCall() throws InterruptedException {
		TestHost.await(() -> calls.size() > read);
		return calls.get(read++);
	}

	/** The game's login: official login screen as a guest, then the binding and notice screens closed. */
	static String guestLogin() throws Exception {
		U8JNIHelper.login("");
		return loginScreens();
	}

	/** The login screens the SDK shows, passed as a guest. */
	static String loginScreens() throws Exception {
		// The screens must come in this order: login, email binding, save notice. next fails on
		// any other class.
		TestHost.click(TestHost.next(game, OverSeaLoginActivity.class), "ln_ovs_guest_layout");
		TestHost.click(TestHost.next(game, EmailBindActivity.class), "ln5_imb_login_quick_close");
		TestHost.click(TestHost.next(game, OverSeaSaveNoticeActivity.class), "ln_ovs_save_notice_close_btn");
		// The login result is the next native call after the last screen closes.
		return awaitCall();
	}
}
