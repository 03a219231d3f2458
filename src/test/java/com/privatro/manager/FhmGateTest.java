/*
 * Tests FhmGate against the local server started by StandIn: which sign-ins admit returns null
 * for, the message it returns otherwise, and what banOf reports for active, expired and blank-name
 * lookups.
 */
package com.privatro.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renlalin.fcl.StandIn;
import com.renlalin.fclcore.auth.AuthInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
public class FhmGateTest {

    @Before
    public void setUp() throws Exception {
        // Restores the sample data before each test, so tokens or edits from another test don't
        // carry over.
        StandIn.start();
    }

    /**
     * admit and banOf are Kotlin suspend functions; runBlocking runs each one on the calling
     * thread and passes the continuation as the last argument.
     */
    static String admit(AuthInfo info) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> FhmGate.admit(info, cont));
    }

    static FhmGate.BanRecord banOf(String name, String uuid) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> FhmGate.banOf(name, uuid, cont));
    }

    @Test
    public void admitsOnlyIssuedTokensOfMicrosoftAccountsThatAreNotBanned() throws Exception {
        assertNull(admit(new AuthInfo("Alex", "u", StandIn.accessTokenFor("Alex"), "msa")));
        // Null means admitted, while a token the server never issued is refused with a message.
        assertEquals("正版令牌无效，请重新登录", admit(new AuthInfo("Alex", "u", "forged-token", "msa")));
        assertEquals("需要微软正版登录后才能进入服务器",
                admit(new AuthInfo("Alex", "u", StandIn.accessTokenFor("Alex"), "offline")));
        // A valid token still fails for a player with an active ban.
        assertEquals("你已被示例服务器封禁", admit(new AuthInfo("Griefer", "u", StandIn.accessTokenFor("Griefer"), "msa")));
    }

    @Test
    public void banOfFindsOnlyActiveBans() throws Exception {
        FhmGate.BanRecord ban = banOf("Griefer", null);
        assertNotNull(ban);
        assertEquals("恶意破坏他人建筑", ban.getReason());
        assertTrue(ban.getPermanent());
        assertEquals("https://docs.example/appeal", ban.getAppealUrl());
        assertTrue(ban.detailText().contains("期限：永久"));
        // Steve's only ban has expired.
        assertNull(banOf("Steve", null));
        // A blank name yields null.
        assertNull(banOf("  ", null));
    }
}
