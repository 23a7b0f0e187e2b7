// Stand-in for the Huawei ad SDK's native ad view: the registered ad's click area, download button and video.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.SimpleNativeAd;

import java.util.List;

public class PPSNativeView extends RelativeLayout {
    private INativeAd ad;

    public PPSNativeView(Context context) {
        super(context);
    }

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The whole view is the ad's click area. */
    public void register(INativeAd ad) {
        this.ad = ad;
        setOnClickListener(v -> SimpleNativeAd.click(ad));
    }

    public void register(INativeAd ad, NativeVideoView videoView) {
        this.ad = ad;
        videoView.play(ad);
    }

    public void register(INativeAd ad, List<View> clickViews, NativeVideoView videoView) {
        this.ad = ad;
        for (View v : clickViews) {
            v.setOnClickListener(x -> SimpleNativeAd.click(ad));
        }
        videoView.play(ad);
    }

    /** A download button can be registered once an ad is. */
    public boolean register(AppDownloadButton button) {
        button.ad = ad;
        return ad != null;
    }
}
