/*
 * Robolectric tests of the FhmCore singleton: its version prefix, a ban-list check that ignores
 * other players, an announcement fingerprint, and a device-code sign-in that is polled before
 * verification.
 */
package com.privatro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renlalin.fcl.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FhmCoreTest {

    private static final FhmCore CORE = FhmCore.INSTANCE;

    @Test
    public void callsTheAppDoesNotMakeItself() throws Exception {
        assertTrue(CORE.version().startsWith("fhm-core"));

        String list = new JSONArray()
                .put(new JSONObject().put("name", "Steve").put("reason", "old").put("until", 1000).put("appealUrl", "a"))
                .toString();
        // The only entry names another player, so the check returns null for this one.
        assertNull(CORE.checkBan(list, "Alex", 5000));

        JSONObject ann = new JSONObject().put("title", " 公告 ").put("level", "INFO").put("body", "正文");
        String a = CORE.fingerprint(ann.toString());
        // put mutates ann in place, so the trimmed title and lower-case level keep the fingerprint
        // equal, and the next line changes only the body on top of those edits.
        assertEquals(a, CORE.fingerprint(ann.put("title", "公告").put("level", "info").toString()));
        assertNotEquals(a, CORE.fingerprint(ann.put("body", "新正文").toString()));
    }

    @Test
    public void aPollBeforeTheVerificationPageIsPending() throws Exception {
        // Resets the local server's data before the sign-in starts.
        StandIn.start();
        FhmCore.DeviceCode code = CORE.authBegin("launcher");
        FhmCore.Poll pending = CORE.authPoll("launcher", code.getDeviceCode());
        assertEquals("pending", pending.getStatus());
        assertNull(pending.getAccessToken());
    }
}
