/*
 * Fans out every ADParam report to the callbacks registered on one shared instance. The
 * package-private dispatch methods are what ADParam calls on each status change, native load, open
 * result or click. Each event goes to every callback in the order they were added. Adding a
 * callback and taking the snapshot are synchronized, and each dispatch loops over a copy, so a
 * callback added mid-dispatch does not disturb the loop in progress.
 */
package com.brilavan.ad.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every ADParam report to the callbacks added here.
 */
public class ADManager {
    private static final ADManager instance = new ADManager();
    private final List<ADParamCallback> callbacks = new ArrayList<>();

    /**
     * Each method runs on whichever thread made the ADParam report, because nothing here posts to
     * the UI thread.
     */
    public interface ADParamCallback {
        void onOpenResult(ADParam adParam, ADDefine.ADResult result, ADError adError);

        void onClicked(ADParam adParam);

        void onNativeLoaded(ADParam adParam);

        void onStatusChanged(ADParam adParam, int status);
    }

    public static ADManager getInstance() {
        return instance;
    }

    /**
     * Duplicates are not filtered, so adding the same callback twice makes it receive each event
     * twice.
     */
    public synchronized void addADParamCallback(ADParamCallback callback) {
        callbacks.add(callback);
    }

    /**
     * The list is copied under the lock so that the callbacks themselves run without holding it.
     */
    private synchronized List<ADParamCallback> callbacks() {
        return new ArrayList<>(callbacks);
    }

    void statusChanged(ADParam adParam, int status) {
        for (ADParamCallback c : callbacks()) {
            c.onStatusChanged(adParam, status);
        }
    }

    void nativeLoaded(ADParam adParam) {
        for (ADParamCallback c : callbacks()) {
            c.onNativeLoaded(adParam);
        }
    }

    void openResult(ADParam adParam, ADDefine.ADResult result, ADError error) {
        for (ADParamCallback c : callbacks()) {
            c.onOpenResult(adParam, result, error);
        }
    }

    void clicked(ADParam adParam) {
        for (ADParamCallback c : callbacks()) {
            c.onClicked(adParam);
        }
    }
}
