package gameserver;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the game's server: a websocket server on loopback (OkHttp's MockWebServer) that records the
 * frames it gets and sends the frames handed to it, to every open socket and to each socket that opens later.
 */
public class GameServer {
    private final MockWebServer server = new MockWebServer();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<String> greeting = new CopyOnWriteArrayList<>();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();

    private final WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.add(webSocket);
            for (String frame : greeting) {
                webSocket.send(frame);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
            webSocket.close(code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(webSocket);
        }
    };

    public GameServer() throws IOException {
        server.setDispatcher(new QueueDispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(listener);
            }
        });
        server.start();
    }

    /** The server's websocket URL. */
    public String url() {
        return "ws://" + server.getHostName() + ":" + server.getPort() + "/";
    }

    /** Frames sent to each socket as soon as it opens. */
    public void sendOnOpen(String frame) {
        greeting.add(frame);
    }

    /** Sends the frame to every open socket. */
    public void send(String frame) {
        for (WebSocket socket : sockets) {
            socket.send(frame);
        }
    }

    /** Closes every open socket, as a server going away does. */
    public void closeSockets() {
        for (WebSocket socket : sockets) {
            socket.close(1001, "going away");
        }
        sockets.clear();
    }

    public List<String> received() {
        return received;
    }

    public int openSockets() {
        return sockets.size();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}
