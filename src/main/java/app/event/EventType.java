package app.event;

/** What the SDK's event bus carries. */
public enum EventType {
    /** A frame from the server, as an app.message.Message. */
    SERVER_MESSAGE,
    /** The socket client's state, as a com.appsflyer.socket.WebSocketClient.State. */
    SOCKET_STATE,
    /** The server's subscription state has changed. */
    SUBSCRIPTION_UPDATE
}
