/*
 * Wraps one OkHttp WebSocket so that its events can be redirected and its progress polled. Every
 * callback except onClosing is posted to the main Looper, which updates state and then calls
 * whichever listener is current when the task runs. All WebSocket methods pass straight to the
 * wrapped socket. A caller creates it with a listener, may swap the listener later, and may read
 * getState from any thread.
 */
package app.privanor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * One websocket to one URL over OkHttp. Its listener gets every event on the main thread, with this
 * RaceSocket as the socket, so that a round can tell its candidates apart.
 */
public class RaceSocket implements WebSocket {
    public enum SocketState {
        CONNECTING, OPEN, CLOSED, FAILED
    }

    /**
     * One client shared by every RaceSocket, so all sockets reuse its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WebSocket webSocket;
    /**
     * Volatile because setListener may run on any thread while the posted tasks read it on the
     * main thread.
     */
    private volatile WebSocketListener listener;
    /**
     * Written only inside the main-thread tasks and read by getState from any thread, hence
     * volatile.
     */
    private volatile SocketState state = SocketState.CONNECTING;

    public RaceSocket(String url, WebSocketListener listener) {
        this.listener = listener;
        this.webSocket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(@NonNull WebSocket ws, @NonNull Response response) {
                // State turns OPEN only when the main thread runs this task, the same moment the
                // listener hears onOpen.
                handler.post(() -> {
                    state = SocketState.OPEN;
                    // The listener is read when the task runs, so one installed by setListener
                    // after the event arrived still receives it.
                    RaceSocket.this.listener.onOpen(RaceSocket.this, response);
                });
            }

            @Override
            public void onMessage(@NonNull WebSocket ws, @NonNull String text) {
                handler.post(() -> RaceSocket.this.listener.onMessage(RaceSocket.this, text));
            }

            @Override
            public void onClosing(@NonNull WebSocket ws, int code, @NonNull String reason) {
                // Not forwarded: answering with the same code and reason finishes the close
                // handshake, after which OkHttp calls onClosed.
                ws.close(code, reason);
            }

            @Override
            public void onClosed(@NonNull WebSocket ws, int code, @NonNull String reason) {
                handler.post(() -> {
                    state = SocketState.CLOSED;
                    RaceSocket.this.listener.onClosed(RaceSocket.this, code, reason);
                });
            }

            @Override
            public void onFailure(@NonNull WebSocket ws, @NonNull Throwable t, @Nullable Response response) {
                handler.post(() -> {
                    state = SocketState.FAILED;
                    RaceSocket.this.listener.onFailure(RaceSocket.this, t, response);
                });
            }
        });
    }

    public SocketState getState() {
        return state;
    }

    /** Hands the socket's later events to another listener, as the winner of a race is handed on. */
    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Request request() {
        return webSocket.request();
    }

    @Override
    public long queueSize() {
        return webSocket.queueSize();
    }

    @Override
    public boolean send(@NonNull String text) {
        return webSocket.send(text);
    }

    @Override
    public boolean send(@NonNull ByteString bytes) {
        return webSocket.send(bytes);
    }

    @Override
    public boolean close(int code, @Nullable String reason) {
        return webSocket.close(code, reason);
    }

    @Override
    public void cancel() {
        webSocket.cancel();
    }
}
