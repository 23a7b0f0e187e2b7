// Stand-in for the Huawei ad SDK's native ad loader: it serves the ads given to it with setAds, else no fill.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {
    /** The error code of a load that found no ad. */
    public static final int NO_FILL = 204;
    private static final Map<String, List<INativeAd>> ADS = new HashMap<>();

    private final String[] adIds;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    /**
     * Gives the ads that later loads of this ad id receive (a null list is served as null).
     */
    public static synchronized void setAds(String adId, List<INativeAd> ads) {
        ADS.put(adId, ads);
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean test) {
        final Map<String, List<INativeAd>> result = new HashMap<>();
        synchronized (NativeAdLoader.class) {
            for (String id : adIds) {
                if (ADS.containsKey(id)) {
                    result.put(id, ADS.get(id));
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.isEmpty()) {
                    listener.onAdFailed(NO_FILL);
                } else {
                    listener.onAdsLoaded(result);
                }
            }
        });
    }
}
