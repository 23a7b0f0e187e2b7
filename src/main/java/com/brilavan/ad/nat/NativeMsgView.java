/*
 * A message-ad card inflated from the nat_msg_view layout, full width and centred. The constructor
 * wires the close button to a CloseClickListener that is set later. renderView fills the title,
 * description and action texts from a NativeAdData. It then starts an asynchronous picture load,
 * and the image view is set when the bitmap arrives on the main thread.
 */
package com.brilavan.ad.nat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.img.PictureLoader;
import com.huawei.openalliance.ad.R;

import java.util.List;

/**
 * A message ad: picture, title, description, action text and a close button.
 */
public class NativeMsgView extends FrameLayout {
    private CloseClickListener closeClickListener;

    public interface CloseClickListener {
        void closeClicked();
    }

    public NativeMsgView(Activity activity) {
        super(activity);
        // Inflates into this view itself, which is why the layout's ids are found with this view's
        // findViewById.
        inflate(activity, R.layout.nat_msg_view, this);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        findViewById(R.id.nat_msg_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on close that arrive before a listener is set are ignored.
                if (closeClickListener != null) {
                    closeClickListener.closeClicked();
                }
            }
        });
    }

    public void setClickCloseListener(CloseClickListener listener) {
        closeClickListener = listener;
    }

    public void renderView(NativeAdData data, ADParam adParam) {
        ((TextView) findViewById(R.id.nat_msg_title)).setText(data.getTitle());
        ((TextView) findViewById(R.id.nat_msg_desc)).setText(data.getDesc());
        ((TextView) findViewById(R.id.tv_action)).setText(data.getButtonText());
        List<String> images = data.getImageList();
        // The first image in the list wins when a list is set, otherwise the icon URL is used. For
        // example, images [a, b] give a, and null images with icon c give c.
        String url = images != null ? images.get(0) : data.getIconBitmapUrl();
        // With no URL, the image view keeps whatever the layout gives it.
        if (url != null) {
            final ImageView img = findViewById(R.id.nat_msg_img);
            // PictureLoader answers on the main thread, so setting the bitmap here is allowed. A
            // failed load leaves the image unchanged.
            new PictureLoader().getPictureBitmap(getContext(), url, new PictureLoader.PictureBitmapListener() {
                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    img.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFail(String url, String error) {
                }
            });
        }
    }
}
