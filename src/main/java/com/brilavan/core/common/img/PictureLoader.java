/*
 * Downloads and decodes one picture per call on a newly started thread, then posts the outcome to
 * the main looper, so the listener always runs on the UI thread. There is no caching, pooling or
 * cancellation, and the listener may fire after the requesting view is gone.
 */
package com.brilavan.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a picture from its URL off the main thread and answers on the main thread.
 */
public class PictureLoader {

    public interface PictureBitmapListener {
        void onLoadSuccess(String url, Bitmap bitmap);

        void onLoadFail(String url, String error);
    }

    public void getPictureBitmap(Context context, final String url, final PictureBitmapListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // This is the reason reported when the stream opens but BitmapFactory returns null
                // for data it cannot decode.
                String error = "decode failed";
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // Any exception, such as a malformed URL or a network failure, replaces the
                    // default reason with its own text.
                    error = e.toString();
                }
                // Copied into final locals so the posted Runnable can capture them.
                final Bitmap result = bitmap;
                final String reason = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is decided by the bitmap alone.
                        if (result != null) {
                            listener.onLoadSuccess(url, result);
                        } else {
                            listener.onLoadFail(url, reason);
                        }
                    }
                });
            }
        }).start();
    }
}
