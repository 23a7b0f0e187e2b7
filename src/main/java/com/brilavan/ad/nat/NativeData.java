package com.brilavan.ad.nat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Native ad data that the host renders itself and then registers with the agent.
 */
public interface NativeData {
    interface RegisterListener {
        void registerAd(ViewGroup group, List<View> clickAbleViews, FrameLayout.LayoutParams layoutParams);
    }
}
