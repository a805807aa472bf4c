package app.runtime;

import com.appsflyer.GameSdk;
import com.appsflyer.socket.WebSocketClient;

import app.event.AdsInitializer;
import app.event.EventType;
import app.message.Message;
import app.model.ResponseWrapper;
import app.model.SubscriptionInfo;
import app.tracking.EventConfigManager;
import app.tracking.IdentityManager;
import app.tracking.StuffTurnManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each frame of the server into a Message for the SERVER_MESSAGE listeners. A config frame is first
 * handed to the config, identity and gate managers; then the socket client is told that its session is up
 * (billing then sets the store's products) and billing reports the new state on SUBSCRIPTION_UPDATE.
 */
public class JsonMessageHandler {
    private static final JsonMessageHandler instance = new JsonMessageHandler();

    public static JsonMessageHandler getInstance() {
        return instance;
    }

    public void init() {
        WebSocketClient.getInstance().setFrameHandler(this::onFrame);
    }

    void onFrame(String frame) {
        Message message = GameSdk.getGson().fromJson(frame, Message.class);
        if (Message.TYPE_CONFIG.equals(message.type)) {
            try {
                handleConfig(message.body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AdsInitializer.getInstance().dispatch(EventType.SERVER_MESSAGE, message);
    }

    private void handleConfig(String body) throws JSONException {
        ResponseWrapper response = GameSdk.getGson().fromJson(body, ResponseWrapper.class);
        JSONObject data = new JSONObject(body).getJSONObject("data");
        EventConfigManager.getInstance().cacheConfigJson(body);
        EventConfigManager.getInstance().handleResponse(response);
        IdentityManager.getInstance().setIdentityData(response.data);
        SubscriptionInfo parent = GameSdk.getGson().fromJson(body, SubscriptionInfo.class);
        if (parent.data.stuffState != null) {
            StuffTurnManager.getInstance().applyParentConfig(parent.data, data);
        }
        if (response.data.configHolder != null) {
            StuffTurnManager.getInstance().applyConfig(response.data.configHolder, data.optJSONObject("configHolder"));
        }
        StuffTurnManager.getInstance().setInviteCode(response.data.inviteCode);
        WebSocketClient.getInstance().onSessionReady();
        AdsInitializer.getInstance().dispatch(EventType.SUBSCRIPTION_UPDATE, null);
    }
}
