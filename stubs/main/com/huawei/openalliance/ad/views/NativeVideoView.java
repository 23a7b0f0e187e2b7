// Stand-in for the Huawei ad SDK's video player: "plays" a registered ad (renders nothing) for PLAY_MS to its end.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;

public class NativeVideoView extends FrameLayout {
    public static final long PLAY_MS = 1000;
    private VideoEventListener listener;
    private boolean playing;

    public interface VideoEventListener {
        void onVideoStart();

        void onVideoPause();

        void onVideoComplete();

        void onVideoStop();

        void onVideoMute(boolean muted);

        void onControlPanelShow(boolean autoHide, int delay);

        void onControlPanelHide(boolean autoHide, int delay);
    }

    public NativeVideoView(Context context) {
        super(context);
    }

    public NativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoEventListener(VideoEventListener listener) {
        this.listener = listener;
    }

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            playing = false;
            if (listener != null) {
                listener.onVideoComplete();
            }
        }
    };

    /**
     * The ad is ignored and nothing is drawn; every video ends PLAY_MS after it starts, and the
     * pause, mute and control-panel callbacks are never fired.
     */
    void play(INativeAd ad) {
        playing = true;
        post(() -> {
            if (listener != null) {
                listener.onVideoStart();
            }
        });
        postDelayed(end, PLAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playing) {
            playing = false;
            removeCallbacks(end);
            if (listener != null) {
                listener.onVideoStop();
            }
        }
    }
}
