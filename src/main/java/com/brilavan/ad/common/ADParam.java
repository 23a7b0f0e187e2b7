package com.brilavan.ad.common;

import com.brilavan.ad.nat.NativeAdData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One ad slot as the host hands it to an agent. Each report goes to ADManager's callbacks with
 * this param, which carries its id, so a copy that came through an Intent still reaches them.
 */
public class ADParam implements Serializable {
    public static final int ADItemStaus_None = 0;
    public static final int ADItemStaus_LoadFail = 1;
    public static final int ADItemStaus_LoadSuccess = 2;
    public static final int ADItemStaus_Opened = 3;
    public static final int ADItemStaus_OpenFail = 4;
    public static final int ADItemStaus_Closed = 5;

    private static int lastId = 0;

    private final int id;
    private final String type;
    private final String code;
    private final String openType;
    private final HashMap<String, String> values = new HashMap<>();
    private int status = ADItemStaus_None;
    private ADError error;
    private transient NativeAdData nativeData;

    public ADParam(String type, String code, String openType, Map<String, String> values) {
        synchronized (ADParam.class) {
            this.id = ++lastId;
        }
        this.type = type;
        this.code = code;
        this.openType = openType;
        if (values != null) {
            this.values.putAll(values);
        }
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getOpenType() {
        return openType;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The last load or open error, or null.
     */
    public ADError getError() {
        return error;
    }

    /**
     * The loaded native data (not carried through an Intent), or null.
     */
    public NativeAdData getNativeData() {
        return nativeData;
    }

    public String getValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    private void setStatus(int status) {
        this.status = status;
        ADManager.getInstance().statusChanged(this, status);
    }

    public void setStatusLoadFail(String code, String msg) {
        error = new ADError(code, msg);
        setStatus(ADItemStaus_LoadFail);
    }

    public void setStatusLoadSuccess() {
        setStatus(ADItemStaus_LoadSuccess);
    }

    public void setNativeDataLoadSuccess(NativeAdData data) {
        nativeData = data;
        setStatus(ADItemStaus_LoadSuccess);
        ADManager.getInstance().nativeLoaded(this);
    }

    /**
     * Reported when the ad is put on screen; the open result follows.
     */
    public void onADShow() {
        setStatus(ADItemStaus_Opened);
    }

    public void openSuccess() {
        status = ADItemStaus_Opened;
        ADManager.getInstance().openResult(this, ADDefine.ADResult.SUCCESS, null);
    }

    public void openFail(String code, String msg) {
        error = new ADError(code, msg);
        status = ADItemStaus_OpenFail;
        ADManager.getInstance().openResult(this, ADDefine.ADResult.FAIL, error);
    }

    public void onClicked() {
        ADManager.getInstance().clicked(this);
    }

    public void setStatusClosed() {
        setStatus(ADItemStaus_Closed);
    }
}
