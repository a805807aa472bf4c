package app.tracking;

import android.text.TextUtils;
import android.util.Log;

import app.device.AppHelper;
import app.device.AppInfo;

import app.model.ProductCatalog;
import app.model.ResponseWrapper;

import com.appsflyer.AdjustSdk;
import com.appsflyer.GameSdk;
import com.appsflyer.AppContextHolder;

import codec.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/** 事件配置管理 */
public class EventConfigManager {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final EventConfigManager instance = new EventConfigManager();
    public static EventConfigManager getInstance() {
        return instance;
    }

    private ProductCatalog.EventConfig eventConfig = null;
    private ResponseWrapper.TrackingConfig trackingConfig = null;
    private String decodedConfig = "";

    public void handleResponse(ResponseWrapper response) {
        if (response.data == null) {
            return;
        }

        if (response.data.eventTracking != null) {
            // 扁平化配置数据
            ProductCatalog.EventConfig cachedConfig = new ProductCatalog.EventConfig();
            cachedConfig.tracking = response.data.eventTracking;
            cachedConfig.version = response.data.eventVersion;

            this.eventConfig = cachedConfig;
        }

        // 缓存新配置
        if (response.data.trackingConfig != null
                && !TextUtils.isEmpty(response.data.trackingConfig.version)
                && !TextUtils.isEmpty(response.data.trackingConfig.encodedContent)) {
            this.trackingConfig = response.data.trackingConfig;
        }

        // 解压配置内容
        if (this.trackingConfig != null && !TextUtils.isEmpty(this.trackingConfig.encodedContent)) {
            String content = AppHelper.decompressFromBase64(this.trackingConfig.encodedContent);
            if (!TextUtils.isEmpty(content)) {
                this.decodedConfig = content;
                if (AppInfo.isDebug(AppContextHolder.getContext())) {
                    Log.v(TAG, this.decodedConfig);
                }
            }
        }

        // 设置需要上报的事件
        getEventConfig();
        if (this.eventConfig != null && this.eventConfig.tracking != null && this.eventConfig.tracking.events != null && !this.eventConfig.tracking.events.isEmpty()) {
            try {
                Iterator<Map.Entry<String, Map<String, String>>> iterator = this.eventConfig.tracking.events.entrySet().iterator();
                Map<String, String> trackEvents = new HashMap<>();
                while(iterator.hasNext()) {
                    Map.Entry<String, Map<String, String>> entry = iterator.next();
                    trackEvents.put(entry.getKey(), entry.getValue().get(StringDecoder.decode(new byte[]{}, "")));
                }
                if (!trackEvents.isEmpty()) {
                    AdjustSdk.setTrackEventTokenMap(trackEvents);
                }
            } catch (Exception e) {
            }
        }
    }

    public void cacheConfigJson(String response) {
        try {
            JSONObject json = new JSONObject(response).getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            try {
                if (json.has(StringDecoder.decode(new byte[]{}, "")) && json.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONObject section = json.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    String value = json.getString(StringDecoder.decode(new byte[]{}, ""));
                    if (!TextUtils.isEmpty(value)) {
                        JSONObject combined = new JSONObject();
                        combined.put(StringDecoder.decode(new byte[]{}, ""), section);
                        combined.put(StringDecoder.decode(new byte[]{}, ""), value);
                        String jsonString = combined.toString();
                        if (!TextUtils.isEmpty(jsonString)) {
                            AppHelper.writeFile(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), jsonString, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (json.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONObject otherSection = json.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                    if (otherSection.has(StringDecoder.decode(new byte[]{}, "")) && otherSection.has(StringDecoder.decode(new byte[]{}, "")) && !TextUtils.isEmpty(otherSection.getString(StringDecoder.decode(new byte[]{}, "")))) {
                        String jsonString = otherSection.toString();
                        if (!TextUtils.isEmpty(jsonString)) {
                            AppHelper.writeFile(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), jsonString, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ProductCatalog.EventConfig getEventConfig() {
        if (this.eventConfig == null) {
            this.eventConfig = loadEventConfig();
        }
        return this.eventConfig;
    }

    public ResponseWrapper.TrackingConfig getTrackingConfig() {
        if (this.trackingConfig == null) {
            this.trackingConfig = loadTrackingConfig();
        }
        return this.trackingConfig;
    }

    public float getThreshold() {
        if (this.eventConfig != null && this.eventConfig.tracking != null) {
            if (this.eventConfig.tracking.rules != null) {
                return this.eventConfig.tracking.rules.threshold;
            }
        }
        return 0f;
    }

    private ProductCatalog.EventConfig loadEventConfig() {
        String content = AppHelper.readFile(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
        if (!TextUtils.isEmpty(content)) {
            ProductCatalog.EventConfig cachedConfig = GameSdk.getGson().fromJson(content, ProductCatalog.EventConfig.class);
            if (cachedConfig != null && cachedConfig.tracking != null) {
                return cachedConfig;
            }
        }
        return null;
    }

    private ResponseWrapper.TrackingConfig loadTrackingConfig() {
        String content = AppHelper.readFile(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), true);
        if (!TextUtils.isEmpty(content)) {
            ResponseWrapper.TrackingConfig cachedConfig = GameSdk.getGson().fromJson(content, ResponseWrapper.TrackingConfig.class);
            if (cachedConfig != null && !TextUtils.isEmpty(cachedConfig.version) && !TextUtils.isEmpty(cachedConfig.encodedContent)) {
                return cachedConfig;
            }
        }
        return null;
    }
}
