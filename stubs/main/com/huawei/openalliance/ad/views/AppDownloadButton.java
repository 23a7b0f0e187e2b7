// Stand-in for the Huawei ad SDK's app download button: shows the download state of the registered ad.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.interfaces.OnClickActionListener;

public class AppDownloadButton extends Button {
    INativeAd ad;
    private OnClickActionListener clickActionListener;

    public AppDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (clickActionListener == null) {
                return;
            }
            if (ad != null) {
                clickActionListener.onClickActionValid(this);
            } else {
                clickActionListener.onClickActionFailed(this);
            }
        });
    }

    public void setClickActionListener(OnClickActionListener listener) {
        clickActionListener = listener;
    }

    /**
     * Always shows the same download-install text whatever the ad's state, where the real button
     * follows download and install progress.
     */
    public void refreshStatus() {
        setText(R.string.hw_download_install);
    }
}
