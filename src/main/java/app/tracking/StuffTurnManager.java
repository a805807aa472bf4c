package app.tracking;

import android.text.TextUtils;
import android.util.Log;

import app.device.AppHelper;
import app.runtime.EnvironmentChecker;

import app.model.SubscriptionInfo;

import com.appsflyer.AdjustSdk;
import com.appsflyer.AppContextHolder;
import com.appsflyer.plugin.PluginBridge;

import codec.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** Stuff闸门管理器 */
public class StuffTurnManager {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final StuffTurnManager instance = new StuffTurnManager();
    private SubscriptionInfo.ParentState parentState = null;
    public String inviteCode;
    private boolean initialStateReported = false;
    public SubscriptionInfo.StuffState stuffState = null;
    public boolean lastStuffTurn = false;

    public static StuffTurnManager getInstance() {
        return instance;
    }

    public void applyParentConfig(SubscriptionInfo.ParentState config, JSONObject original) {
        if (this.parentState == null) {
            this.parentState = config;
        }
        if (this.parentState.stuffState == null || config.stuffState == null) {
            return;
        }

        JSONObject orig = null;
        try {
            orig = original.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.parentState.stuffState.merge(config.stuffState, orig);
    }

    public SubscriptionInfo.ParentState getParentState() {
        return parentState;
    }

    public void applyConfig(SubscriptionInfo.StuffState config, JSONObject original) {
        if (this.stuffState == null) {
            this.stuffState = config;
        } else {
            this.stuffState.merge(config, original);
            if (this.parentState != null && this.parentState.stuffState != null) {
                if (this.stuffState != null) {
                    this.parentState.stuffState.merge(this.stuffState, original);
                }
            }
        }

        if (this.stuffState.stuffTurn != this.lastStuffTurn) {
            PluginBridge.getInstance().onStuffTurnChanged(this.stuffState.stuffTurn);
            // 缓存Stuff闸门
            AppHelper.saveBoolean(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), this.stuffState.stuffTurn);
        }
        this.lastStuffTurn = this.stuffState.stuffTurn;

        if (!this.initialStateReported) {
            // 缓存Stuff闸门
            AppHelper.saveBoolean(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), this.stuffState.stuffTurn);
            this.initialStateReported = true;
        }
    }

    public void setInviteCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            this.inviteCode = code;
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
            PluginBridge.getInstance().onInviteCode(code);
        }
    }

    public float getPercentage() {
        return (this.stuffState != null) ? this.stuffState.ratio : 100;
    }

    public void refreshStuffTurn() {
        if (this.stuffState != null) {
            return;
        }

        if (PluginBridge.getInstance().gameInitSuccess) {
            this.lastStuffTurn = resolveStuffTurn();
            PluginBridge.getInstance().onStuffTurnChanged(this.lastStuffTurn);
        }
    }

    /**
     * 从Adjust中获取非自然量渠道
     * @return 是否存在非自然量渠道
     */
    public boolean fetchAdjustNetwork() {
        String network = AdjustSdk.getAdjustNoOrganicNetwork();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + network);

        return !TextUtils.isEmpty(network);
    }

    public boolean resolveStuffTurn() {
        if (this.stuffState != null) {
            return this.lastStuffTurn;
        }

        if (!EnvironmentChecker.getInstance().isSupported()) {
            return this.lastStuffTurn;
        }

        boolean isBlock = fetchAdjustNetwork();
        return AppHelper.getBoolean(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), isBlock);

    }
}
