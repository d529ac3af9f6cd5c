/*
 * Robolectric tests that drive the U8 bridge as the game's native code would, with
 * U8JNIHelper.CocosCallbackHelper replaced by a shadow that records each callback as "resultCode
 * fromCode message". The first test starts the game activity, logs in as a guest through the SDK's
 * screens, submits role data and checks what the test server recorded, then switches account and
 * logs out. The second test shadows U8SDK.submitExtraData so the UserExtraData built from the
 * game's JSON can be inspected directly.
 */
package com.u8.sdk.cocos2d;

import static com.u8.sdk.cocos2d.U8Game.awaitCall;
import static com.u8.sdk.cocos2d.U8Game.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.standin.server.TestHost;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.u8.sdk.cocos2d", shadows = U8Game.NativeCallback.class)
public class U8AccountTest {
	/**
	 * One role in the JSON shape submitExtendData reads; traced through the first test, data_type
	 * 2 with role r1 "hero", level 12 on server s1 arrives at the server as type 1.
	 */
	static final String ROLE = "{\"data_type\":2,\"age\":\"20\",\"extras_params\":\"x\",\"money\":\"30\",\"party_id\":\"7\","
			+ "\"party_name\":\"guild\",\"pro\":\"mage\",\"role_create_time\":\"1700000000\",\"role_id\":\"r1\","
			+ "\"role_level\":\"12\",\"role_name\":\"hero\",\"server_id\":\"s1\",\"server_name\":\"one\",\"sex\":\"1\","
			+ "\"vip_level\":\"3\",\"main_task_id\":\"9\"}";

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginRoleDataSwitchAndLogoutReachTheGame() throws Exception {
		U8Game.start();
		// The login callback is "0 2 " followed by the user JSON, so those four characters are cut
		// off before parsing.
		JSONObject user = new JSONObject(U8Game.guestLogin().substring("0 2 ".length()));
		assertEquals(user.getString("uid"), U8JNIHelper.getUserID());

		// a role without role_name is dropped, the full one reaches the server as a created role
		U8JNIHelper.submitExtendData(new JSONObject(ROLE).put("role_id", "r0").toString().replace("\"role_name\":\"hero\",", ""));
		U8JNIHelper.submitExtendData(ROLE);
		TestHost.await(() -> server.roles().size() > 0);
		// Only the newest recorded role is checked field by field; the loop after it proves that
		// no entry for r0 ever reached the server.
		Map<String, String> role = server.roles().get(server.roles().size() - 1);
		assertEquals("r1 hero 12 s1 1", role.get("roleid") + " " + role.get("rolename") + " " + role.get("level") + " "
				+ role.get("server_id") + " " + role.get("type"));
		for (Map<String, String> r : server.roles()) {
			assertEquals("r1", r.get("roleid"));
		}

		// switch: logout, then the login screen again
		U8JNIHelper.switchAccount("");
		// switchAccount first reports a logout, then shows the login screens again; loginScreens
		// passes them as a guest and its callback starts with "0 2 " just like a fresh login.
		assertEquals("0 3 logout", awaitCall());
		assertEquals("0 2 ", U8Game.loginScreens().substring(0, 4));
		U8JNIHelper.logout("");
		assertEquals("0 3 logout", awaitCall());
		// After logout the user ID is null rather than the previous uid.
		assertNull(U8JNIHelper.getUserID());
	}

	/** Stands for U8SDK.submitExtraData: keeps the role data the game submitted. */
	@Implements(U8SDK.class)
	public static class Submitted {
		/**
		 * Static because Robolectric creates the shadow instance itself, so the test reads the
		 * captured value from the class.
		 */
		static UserExtraData data;

		@Implementation
		public void submitExtraData(UserExtraData extraData) {
			data = extraData;
		}
	}

	@Test
	@Config(instrumentedPackages = "com.u8.sdk", shadows = Submitted.class)
	public void consumeTotalAmountIsKeptApartFromTheItemCount() throws Exception {
		// Starts only the server, not the game activity, and stores it in U8Game.server so that
		// tearDown can stop it.
		U8Game.server = TestHost.start();
		U8JNIHelper.submitExtendData(new JSONObject(ROLE).put("consume_total_amount", "600").put("consume_item_count", "3").toString());
		TestHost.await(() -> Submitted.data != null);
		// The two fields are read by reflection; expecting "600 3" proves that the amount and the
		// item count land in separate fields rather than one overwriting the other.
		Field amount = UserExtraData.class.getDeclaredField("consumeTotalAmount");
		Field count = UserExtraData.class.getDeclaredField("consumeItemCount");
		amount.setAccessible(true);
		count.setAccessible(true);
		assertEquals("600 3", amount.get(Submitted.data) + " " + count.get(Submitted.data));
	}
}
