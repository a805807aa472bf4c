/*
 * Drives WebSocketClient against loopback GameServers. connect registers AdsInitializer listeners
 * for socket states, each stamped with main-clock time, and for server messages, starts
 * JsonMessageHandler, then connects and waits for CONNECTED. One test checks JSON sending, message
 * hand-off and time sync; the other checks SocketReconnector's doubling backoff after the server
 * is lost and the immediate reconnect on a connectivity broadcast.
 */
package com.appsflyer.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.appsflyer.socket.WebSocketClient.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.event.AdsInitializer;
import app.event.EventType;
import app.message.Message;
import app.runtime.JsonMessageHandler;
import app.runtime.TimeSyncManager;
import gameserver.GameServer;
import testing.SdkTest;

@RunWith(RobolectricTestRunner.class)
public class WebSocketClientTest extends SdkTest {
    /**
     * The body is itself a JSON string, so its quotes are escaped twice.
     */
    private static final String CONFIG = "{\"type\":\"config\",\"body\":\"{\\\"data\\\":{\\\"uid\\\":\\\"u1\\\"}}\"}";
    private final List<State> states = new ArrayList<>();
    /** The main clock's time of each state. */
    private final List<Long> times = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private WebSocketClient client;

    private GameServer connect() throws Exception {
        GameServer server = startServer();
        server.sendOnOpen(CONFIG);
        setServerUrls(server.url());
        AdsInitializer.getInstance().addListener((type, state) -> {
            states.add((State) state);
            times.add(SystemClock.uptimeMillis());
        }, EventType.SOCKET_STATE);
        AdsInitializer.getInstance().addListener((type, message) -> messages.add((Message) message),
                EventType.SERVER_MESSAGE);
        JsonMessageHandler.getInstance().init();
        client = WebSocketClient.getInstance();
        client.connect();
        waitFor(() -> client.getState() == State.CONNECTED);
        return server;
    }

    @Test
    public void connectsSendsJsonAndHandsServerFramesOn() throws Exception {
        TimeSyncManager.getInstance().init();
        // Before any connection, send returns false.
        assertFalse(WebSocketClient.getInstance().send("early"));
        GameServer server = connect();
        assertEquals(List.of(State.CONNECTING, State.CONNECTED), states);
        assertEquals("config", messages.get(0).type);
        assertEquals("{\"data\":{\"uid\":\"u1\"}}", messages.get(0).body);

        assertTrue(client.send(Collections.singletonMap("a", 1)));
        waitFor(() -> server.received().contains("{\"a\":1}"));
        // A time of 2000000000 s makes getServerTime about 2e12 ms, allowing up to 5 s of drift.
        server.send("{\"type\":\"time\",\"body\":\"{\\\"data\\\":{\\\"time\\\":2000000000}}\"}");
        waitFor(() -> messages.size() == 2);
        assertEquals("time", messages.get(1).type);
        assertTrue(Math.abs(TimeSyncManager.getInstance().getServerTime() - 2_000_000_000_000L) < 5000);
    }

    @Test
    public void lostSocketIsRacedAgainLaterAndAtOnceWhenTheNetworkIsBack() throws Exception {
        SocketReconnector.getInstance().init();
        GameServer server = connect();
        server.closeSockets();
        // Each wait step moves the main clock 100 ms, so reconnect delays can be read off the
        // recorded times.
        waitFor(() -> states.size() == 5, Duration.ofMillis(100));
        assertEquals(List.of(State.CONNECTING, State.CONNECTED, State.DISCONNECTED, State.CONNECTING,
                State.CONNECTED), states);
        // The first reconnect starts 1000 ms after the disconnect.
        assertEquals(1000, times.get(3) - times.get(2));

        // The server is gone: each failed race waits twice as long, up to 64 s.
        server.closeSockets();
        server.shutdown();
        // From index 5 the states alternate DISCONNECTED and CONNECTING, so pairs (5,6), (7,8) …
        // (19,20) give eight delays.
        waitFor(() -> states.size() >= 22 && client.getState() == State.DISCONNECTED, Duration.ofSeconds(1));
        assertFalse(client.send("lost"));
        List<Long> delays = new ArrayList<>();
        for (int i = 5; i < 21; i += 2) {
            delays.add(times.get(i + 1) - times.get(i));
        }
        assertEquals(List.of(1000L, 2000L, 4000L, 8000L, 16000L, 32000L, 64000L, 64000L), delays);

        GameServer back = startServer();
        back.sendOnOpen(CONFIG);
        setServerUrls(back.url());
        // Building the receiver registers it on the app, and the broadcast triggers an immediate
        // reconnect to the new server.
        new NetworkChangedReceiver(app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> client.getState() == State.CONNECTED);
    }
}
