package com.appsflyer.socket;

import com.appsflyer.AppContextHolder;

import app.event.AdsInitializer;
import app.event.EventListener;
import app.event.EventType;

/**
 * Keeps the connection up: a new race after every URL failed or the socket was lost, each try waiting
 * twice as long as the one before (1 s up to 64 s), and at once when the network comes back.
 */
public class SocketReconnector implements EventListener {
    private static final long FIRST_DELAY_MS = 1000;
    private static final int MAX_DOUBLINGS = 6;
    private static final SocketReconnector instance = new SocketReconnector();

    private int failures = 0;
    private final Runnable reconnect = () -> WebSocketClient.getInstance().connect();

    public static SocketReconnector getInstance() {
        return instance;
    }

    public void init() {
        AdsInitializer.getInstance().addListener(this, EventType.SOCKET_STATE);
    }

    @Override
    public void onEvent(EventType eventType, Object object) {
        if (object == WebSocketClient.State.CONNECTED) {
            failures = 0;
        } else if (object == WebSocketClient.State.DISCONNECTED) {
            AppContextHolder.getHandler().removeCallbacks(reconnect);
            AppContextHolder.getHandler().postDelayed(reconnect, FIRST_DELAY_MS << Math.min(failures, MAX_DOUBLINGS));
            failures++;
        }
    }

    /** The network is back: race again now. */
    public void onNetworkAvailable() {
        AppContextHolder.getHandler().removeCallbacks(reconnect);
        WebSocketClient.getInstance().connect();
    }
}
