package com.appsflyer.socket;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppContextHolder;
import com.appsflyer.GameSdk;

import app.device.AppHelper;
import app.event.AdsInitializer;
import app.event.EventType;
import app.privanor.HostRanker;
import app.privanor.RaceSocket;

import java.util.function.Consumer;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The connection to the game's server: races the server URLs of the app's meta-data through HostRanker,
 * keeps the winning socket, hands its frames on and sends requests. Its state goes out as SOCKET_STATE.
 */
public class WebSocketClient implements HostRanker.RaceListener {
    /** The meta-data of the host app that lists the server URLs, separated by commas. */
    public static final String META_SERVER_URLS = "game_server_urls";
    private static final String TAG = "appsflyer_WebSocketClient";
    private static WebSocketClient instance;

    public enum State {
        DISCONNECTED,
        CONNECTING,
        /** The socket is open and the server's config has arrived over it. */
        CONNECTED
    }

    private State state = State.DISCONNECTED;
    private RaceSocket socket;
    private Consumer<String> frameHandler;

    private final WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
            if (webSocket == socket && frameHandler != null) {
                frameHandler.accept(text);
            }
        }

        @Override
        public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
            onLost(webSocket);
        }

        @Override
        public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
            onLost(webSocket);
        }
    };

    public static WebSocketClient getInstance() {
        if (instance == null) {
            instance = new WebSocketClient();
        }
        return instance;
    }

    public void init() {
        connect();
    }

    /** Starts a race to the server URLs unless one runs or a socket is up. */
    public void connect() {
        if (state != State.DISCONNECTED) {
            return;
        }
        String urls = AppHelper.getMetaDataValue(AppContextHolder.getContext(), META_SERVER_URLS);
        if (TextUtils.isEmpty(urls)) {
            Log.e(TAG, "no server URLs in the meta-data " + META_SERVER_URLS);
            return;
        }
        setState(State.CONNECTING);
        HostRanker.getInstance().start(urls.split("\\s*,\\s*"), this);
    }

    public State getState() {
        return state;
    }

    /** Where each frame of the server goes. */
    public void setFrameHandler(Consumer<String> handler) {
        frameHandler = handler;
    }

    /** Sends the request as JSON; false when no socket is open or the frame could not be queued. */
    public boolean send(Object request) {
        return socket != null && socket.send(GameSdk.getGson().toJson(request));
    }

    /** The server's config has arrived: the session is up. */
    public void onSessionReady() {
        if (socket != null) {
            setState(State.CONNECTED);
        }
    }

    @Override
    public void onSuccess(RaceSocket webSocket, Response response) {
        webSocket.setListener(socketListener);
        socket = webSocket;
    }

    @Override
    public void onAllFailed() {
        setState(State.DISCONNECTED);
    }

    private void onLost(WebSocket webSocket) {
        if (webSocket == socket) {
            socket = null;
            setState(State.DISCONNECTED);
        }
    }

    private void setState(State newState) {
        state = newState;
        AdsInitializer.getInstance().dispatch(EventType.SOCKET_STATE, newState);
    }
}
