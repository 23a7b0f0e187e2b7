/* Stand-in for the Huawei ad SDK's HiAd: each instance keeps the user-info switches it is told. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HiAd {
    private static final HiAd instance = new HiAd();
    private static final HiAd innerInstance = new HiAd();
    public final List<Boolean> userInfoEnabled = new ArrayList<>();

    public static HiAd getInstance(Context context) {
        return instance;
    }

    public static HiAd getInnerInstance(Context context) {
        return innerInstance;
    }

    public void enableUserInfo(boolean enable) {
        userInfoEnabled.add(enable);
    }
}
