/*
 * Full-screen activity that plays a Huawei native video ad and reports its lifecycle to an
 * ADParam. onCreate reads the ADParam and INativeAd from intent extras, binds the layout's views
 * into a ViewHolder, reports the show, then calls showAD. showAD loads the icon, sets the
 * call-to-action text, listens for video completion and registers the ad and its download button
 * with the native view. The ADParam receives a click on any container tap, openSuccess when the
 * video completes, and closed status from cancleAD or onDestroy.
 */
package com.brilavan.huawei.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.img.PictureLoader;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 华为原生视频广告页面
 */
public class HwNativeVideoAdActivity extends Activity {
    public ADParam adParam;
    public INativeAd mAdData;
    public static final boolean IS_TEST = false;
    public static final int DEVICE_TYPE = 4;
    /**
     * Filled in onCreate before showAD reads it, so showAD must not run earlier.
     */
    public ViewHolder holder = new ViewHolder();

    /**
     * Intent extra keys the launching code must use; both values travel as Serializable extras.
     */
    public static final String AD_DATA = "AD_DATA";
    public static final String AD_PARAM = "AD_PARAM";

    public void cancleAD() {
        if (adParam != null) {
            adParam.setStatusClosed();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_native_video);
        // getSerializableExtra returns null when the extra is absent, and the cast requires the
        // stored object to be an ADParam or INativeAd.
        adParam = (ADParam) getIntent().getSerializableExtra(AD_PARAM);
        mAdData = (INativeAd) getIntent().getSerializableExtra(AD_DATA);
        holder.ppsShowDetailTv = findViewById(R.id.pps_show_detail_tv);
        holder.ppsNativeView = findViewById(R.id.native_ad_container);
        holder.nativeVideoView = findViewById(R.id.pps_video);
        holder.ppsDownload = findViewById(R.id.pps_download);
        holder.icon = findViewById(R.id.resource_icon);
        // 点击广告时回调
        holder.ppsNativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != adParam){
                    adParam.onClicked();
                }
            }
        });
        // The show is reported before showAD binds the ad data to the views.
        adParam.onADShow();
        showAD();
        LogUtil.d("HwNativeVideoAdActivity", "init BannerView");
    }

    @Override
    public void onDestroy() {
        if (null != adParam) {
            adParam.setStatusClosed();
        }
        super.onDestroy();
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView ppsShowDetailTv;
        public PPSNativeView ppsNativeView;
        public NativeVideoView nativeVideoView;
        public AppDownloadButton ppsDownload;
    }

    /**
     * 展示
     */
    public void showAD() {
        //获取icon
        new PictureLoader().getPictureBitmap(this, mAdData.getIcon().getUrl(), new PictureLoader.PictureBitmapListener() {
            @Override
            public void onLoadSuccess(String photoUrl, Bitmap bmp) {
                if (holder.icon != null) {
                    holder.icon.setImageBitmap(bmp);
                }
            }

            @Override
            public void onLoadFail(String photoUrl, String failReason) {

            }
        });
        holder.ppsShowDetailTv.setText(mAdData.getCta());
        // Only the call-to-action text is passed as a click view when the ad is registered.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(holder.ppsShowDetailTv);
        // 设置videoView状态监听器，监听视频播完
        holder.nativeVideoView.setVideoEventListener(new NativeVideoView.VideoEventListener() {
            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPause() {
            }

            // Playing the video to the end is what reports openSuccess; pausing or stopping
            // reports nothing.
            @Override
            public void onVideoComplete() {
                if (adParam != null) {
                    adParam.openSuccess();
                }
            }

            @Override
            public void onVideoStop() {

            }

            @Override
            public void onVideoMute(boolean muted) {

            }

            @Override
            public void onControlPanelShow(boolean autoHide, int delay) {

            }

            @Override
            public void onControlPanelHide(boolean autoHide, int delay) {

            }
        });
        // The ad is registered after the video listener is attached, and before the download
        // button, which can only be registered once the ad is bound to the view.
        holder.ppsNativeView.register(mAdData, clickViews, holder.nativeVideoView);
        // 注册下载按钮
        if (holder.ppsNativeView.register(holder.ppsDownload)) {
            holder.ppsDownload.setVisibility(View.VISIBLE);
            // in order to display the download button status correctly, "refreshStatus" should be called
            holder.ppsDownload.refreshStatus();
        } else {
            // if the download button cannot be registered, this button should be set GONE
            holder.ppsDownload.setVisibility(View.GONE);
        }
    }
}
