package app.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The SDK's event bus: listeners registered for an event type get each event of that type. */
public class AdsInitializer {
    private static final AdsInitializer instance = new AdsInitializer();

    private final Map<EventType, List<EventListener>> listeners = new EnumMap<>(EventType.class);

    public static AdsInitializer getInstance() {
        return instance;
    }

    /** The bus needs no setup: listeners are kept from their first registration on. */
    public void init() {
    }

    public void addListener(EventListener listener, EventType type) {
        List<EventListener> list = listeners.computeIfAbsent(type, key -> new ArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void dispatch(EventType type, Object object) {
        List<EventListener> list = listeners.get(type);
        if (list != null) {
            for (EventListener listener : new ArrayList<>(list)) {
                listener.onEvent(type, object);
            }
        }
    }
}
