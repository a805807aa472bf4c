/*
 * Tracks the server's clock as an offset from the local clock. Once init has run, each time frame
 * on the bus replaces the offset; until then the offset is zero.
 */
package app.runtime;

import com.appsflyer.GameSdk;

import app.event.AdsInitializer;
import app.event.EventListener;
import app.event.EventType;
import app.message.Message;
import app.model.TimeResponse;

/** The server's clock: the local clock corrected by the time (in seconds) the server sent last. */
public class TimeSyncManager implements EventListener {
    private static final TimeSyncManager instance = new TimeSyncManager();

    private long offsetMs = 0;

    public static TimeSyncManager getInstance() {
        return instance;
    }

    public void init() {
        AdsInitializer.getInstance().addListener(this, EventType.SERVER_MESSAGE);
    }

    /** The server's time in milliseconds. */
    public long getServerTime() {
        return System.currentTimeMillis() + offsetMs;
    }

    @Override
    public void onEvent(EventType eventType, Object object) {
        // The cast relies on SERVER_MESSAGE carrying only Message objects, as JsonMessageHandler
        // dispatches them.
        Message message = (Message) object;
        if (Message.TYPE_TIME.equals(message.type)) {
            TimeResponse response = GameSdk.getGson().fromJson(message.body, TimeResponse.class);
            // Example: the server sends 1000 s while the local clock reads 999,500 ms, so the
            // offset is 500 ms.
            offsetMs = response.data.time * 1000L - System.currentTimeMillis();
        }
    }
}
