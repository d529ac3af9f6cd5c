/*
 * Tests role reporting and charging through GameSide's shared sdk and game activity. Before init,
 * both calls are refused with code -104 through the game's listeners. After init, role types 1, 2
 * and 3 each reach the test server's role collection with the role's fields. The charge listener
 * records into the shared GameSide.events list that the assertions read.
 */
package com.valrovan.sdk.open;

import static com.standin.server.TestHost.await;
import static com.valrovan.sdk.open.GameSide.events;
import static com.valrovan.sdk.open.GameSide.game;
import static com.valrovan.sdk.open.GameSide.sdk;
import static org.junit.Assert.assertEquals;

import com.standin.server.TestHost;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shipped (repackaged) build: role data types 1-3 reach /sdk/role/collect; role data and charge wait for init (the paid charge: platform/RepackagedPlatformTest). */
@RunWith(RobolectricTestRunner.class)
public class RoleDataChargeTest {

    @Before
    public void open() throws Exception {
        GameSide.open();
    }

    @After
    public void stop() {
        TestHost.server.stop();
    }

    /**
     * Builds a role that differs only in its type, so the three reports can be told apart after
     * sorting.
     */
    static GameRoleBean role(String type) {
        GameRoleBean role = new GameRoleBean();
        role.setType(type);
        role.setRoleid("r-9");
        role.setRolename("hero");
        role.setLevel("12");
        role.setServer_id("s1");
        role.setServer_name("Server 1");
        return role;
    }

    final CallbackHandler.OnChargeListener charge = new CallbackHandler.OnChargeListener() {
        public void onSuccess(PayResult result) {
            events.add("paid " + result.getAmount());
        }

        public void onFailure(int code, String msg) {
            events.add("pay failed " + code + " " + msg);
        }
    };

    @Test
    public void beforeInitRoleDataAndChargeAreRefused() {
        sdk.setRoleData(game, role("1"));
        sdk.valroVanCharge(game, "cp-1", "60 gems", 600, "s1", "hero", "12", true, "ext-1", charge);
        // The refused setRoleData shows up as a login-failure event and the refused charge as a
        // pay failure, in call order, both with code -104.
        assertEquals("[login failed -104 sdk尚未初始化, pay failed -104 sdk尚未初始化]", events.toString());
    }

    @Test
    public void roleTypesOneToThreeReachTheFusionServer() throws Exception {
        GameSide.init();
        for (String type : new String[]{"1", "2", "3"}) {
            sdk.setRoleData(game, role(type));
        }
        List<String> sent = new ArrayList<>();
        // Role reports arrive asynchronously, so the list is rebuilt from scratch on each poll
        // until exactly three matching reports are seen.
        await(() -> {
            sent.clear();
            for (Map<String, String> r : TestHost.server.roles()) {
                // the official SDK reports the role too, with its own access token
                if (FusionSdkContext.initResult.getAccessToken().equals(r.get("access_token"))) {
                    sent.add(r.get("type") + " " + r.get("roleid") + " " + r.get("rolename") + " " + r.get("level") + " " + r.get("server_id"));
                }
            }
            return sent.size() == 3;
        });
        // Sorting removes any dependence on arrival order before the comparison; for example,
        // types arriving as 2, 1, 3 become 1, 2, 3.
        Collections.sort(sent);
        assertEquals("[1 r-9 hero 12 s1, 2 r-9 hero 12 s1, 3 r-9 hero 12 s1]", sent.toString());
    }
}
