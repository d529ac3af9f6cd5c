/*
 * Tests payment and sharing through the U8 bridge after a guest login, recording native callbacks
 * as the account tests do. An order without role_name, role_level and extension is answered with
 * resultCode 1. A full order opens the SDK's payment web page; the test marks that order paid on
 * the test server and fires the page's callback, after which the game receives "0 5 cp-1".
 */
package com.u8.sdk.cocos2d;

import static com.u8.sdk.cocos2d.U8Game.awaitCall;
import static com.u8.sdk.cocos2d.U8Game.calls;
import static com.u8.sdk.cocos2d.U8Game.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.share.widget.ShareDialog;
import com.standin.server.TestHost;
import com.valrovan.official.activity.PyWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.u8.sdk.cocos2d", shadows = U8Game.NativeCallback.class)
public class U8PayShareTest {
	/**
	 * Share request used below; a copy with its url stripped checks that such a share produces no
	 * callback at all.
	 */
	static final String SHARE = "{\"content\":\"c\",\"dialog_mode\":true,\"image_url\":\"i\",\"notify_icon\":1,\"notify_text\":\"n\","
			+ "\"source_name\":\"s\",\"source_url\":\"su\",\"title\":\"t\",\"title_url\":\"tu\",\"url\":\"http://game/invite\","
			+ "\"thumb_image\":\"ti\",\"thumb_size\":\"1\",\"media_type\":\"link\",\"video_path\":\"\"}";

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void orderIsPaidThroughTheSdkAndShareReportsItsResult() throws Exception {
		U8Game.start();
		U8Game.guestLogin();

		U8JNIHelper.deal("{\"order_id\":\"cp-1\",\"product_name\":\"60 gems\",\"amount\":600,\"server_id\":\"s1\"}");
		assertTrue(awaitCall().startsWith("1 5 order error"));
		U8JNIHelper.deal("{\"order_id\":\"cp-1\",\"product_name\":\"60 gems\",\"amount\":600,\"server_id\":\"s1\","
				+ "\"role_name\":\"hero\",\"role_level\":\"12\",\"extension\":\"e\"}");
		PyWebViewActivity page = TestHost.next(U8Game.game, PyWebViewActivity.class);
		String url = page.getIntent().getStringExtra(PyWebViewActivity.EXTRA_URL);
		// The order id is the last path segment of the page URL; for example, a URL ending in
		// /pay/abc gives abc.
		server.markPaid(url.substring(url.lastIndexOf('/') + 1));
		page.payCallback(0);
		assertEquals("0 5 cp-1", awaitCall());

		// a share without its url is dropped; the next one is reported
		U8JNIHelper.share(SHARE.replace("\"url\":\"http://game/invite\",", ""));
		// Set before the valid share, which is expected to report onSuccess with fromCode 6.
		ShareDialog.postId = "post-1";
		U8JNIHelper.share(SHARE);
		assertEquals("0 6 onSuccess", awaitCall());
		assertEquals(5, calls.size()); // init, login, two orders, one share
	}
}
