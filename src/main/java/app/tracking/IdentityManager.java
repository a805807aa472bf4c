package app.tracking;

import android.text.TextUtils;

import app.device.AppHelper;

import app.model.ResponseWrapper;

import com.appsflyer.AppContextHolder;

import codec.StringDecoder;

/** 管理用户身份信息 */
public class IdentityManager {
    private ResponseWrapper.ResponseData identityData;
    private static IdentityManager instance = new IdentityManager();

    public static IdentityManager getInstance() {
        return instance;
    }

    public void setIdentityData(ResponseWrapper.ResponseData data) {
        this.identityData = data;

        // 本地尚无时保存 storedId
        if (TextUtils.isEmpty(AppHelper.getString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), ""))) {
            AppHelper.saveString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), data.storedId);
        }
    }

    public ResponseWrapper.ResponseData getIdentityData() {
        return identityData;
    }

    public String getUid() {
        if (identityData != null) {
            return getIdentityData().uid;
        }
        return "";
    }

    public String getStoredId() {
        if (identityData != null) {
            return this.identityData.storedId;
        }

        return AppHelper.getString(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }
}
