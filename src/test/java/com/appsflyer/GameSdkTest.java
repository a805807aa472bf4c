/*
 * Runs GameSdk.init end to end against a loopback GameServer: the socket must connect and carry a
 * message, an Adjust attribution must reach the game as one stuff-turn callback, and a second init
 * must neither rebuild the Adjust config nor open another socket.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.appsflyer.socket.WebSocketClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;
import testing.SdkTest;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest extends SdkTest {
    @Test
    public void initStartsTheSdkOnceAndConnectsToTheServer() throws Exception {
        GameServer server = startServer();
        // The server sends a config frame as soon as a socket opens; its body is a JSON string
        // holding uid u1.
        server.sendOnOpen("{\"type\":\"config\",\"body\":\"{\\\"data\\\":{\\\"uid\\\":\\\"u1\\\"}}\"}");
        setServerUrls(server.url());

        GameSdk.init(app, true, "key", "token");
        waitFor(() -> WebSocketClient.getInstance().getState() == WebSocketClient.State.CONNECTED);
        assertTrue(WebSocketClient.getInstance().send("hello"));
        waitFor(() -> server.received().size() == 1);
        Adjust.deliverAttribution(new AdjustAttribution("network"));
        // The attribution yields exactly one onStuffTurnChanged:false callback.
        assertEquals("[onStuffTurnChanged:false]", callbacks.toString());

        AdjustConfig config = Adjust.getConfig();
        GameSdk.init(app, true, "key", "token");
        // One pass of the main looper lets any work posted by the second init run before the
        // checks.
        waitFor(() -> true);
        assertSame(config, Adjust.getConfig());
        assertEquals(1, server.openSockets());
        assertEquals(WebSocketClient.State.CONNECTED, WebSocketClient.getInstance().getState());
    }
}
