/*
 * Builds a native banner from a Huawei INativeAd. The constructor sizes and inflates one of two
 * layouts and keeps the view invisible. showAD registers the ad and loads its first image, and the
 * banner appears only when that image arrives. Results go to a BannerADListener set through
 * loadInProcess: onADPresent after the image shows, onADError if it fails, onADClicked on each
 * touch-down and onADClosed from the close icon. The listener should be set before showAD, because
 * callbacks fired with no listener are dropped.
 */
package com.brilavan.huawei.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.img.PictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;

public class HwNativeBannerView extends RelativeLayout {

    public static final int DEVICE_TYPE = 4;
    public static boolean IS_TEST = false;

    public INativeAd mAdData;

    /**
     * Inner views are looked up once in the constructor and reused by showAD.
     */
    public ViewHolder holder = new ViewHolder();
    public BannerADListener mListener = null;

    public HwNativeBannerView(Context context, INativeAd ad, ADParam adParam) {
        super(context);
        this.mAdData = ad;
        RelativeLayout.LayoutParams viewParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Width "320" gives 320 pixels, and "" gives MATCH_PARENT.
        String width = adParam.getValue("width");
        // An empty value becomes MATCH_PARENT; a non-numeric value throws
        // NumberFormatException.
        viewParams.width = width.length() > 0 ? Integer.parseInt(width) : LayoutParams.MATCH_PARENT;
        String height = adParam.getValue("height");
        viewParams.height = height.length() > 0 ? Integer.parseInt(height) : LayoutParams.MATCH_PARENT;
        //设置默认值
        int layoutId = R.layout.hw_native_banner_tradition;
        // Only an unset height picks a size here. Landscape switches to the landscape layout at
        // 50dp, portrait keeps the traditional layout at 55dp, and any other orientation keeps
        // MATCH_PARENT. Any other height keeps the traditional layout.
        if (viewParams.height == LayoutParams.MATCH_PARENT) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutId = R.layout.hw_native_banner_landscape;
                viewParams.height = DipUtils.dip2px(context, 50);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                //画幅
                viewParams.height = DipUtils.dip2px(context, 55);
            }
        }
        LogUtil.d("Huawei_AD", "with=" + viewParams.width + "  height=" + viewParams.height);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        view.setLayoutParams(viewParams);
        addView(view);
        // Stays hidden until onLoadSuccess makes it visible; a failed image load leaves it hidden.
        setVisibility(INVISIBLE);

        holder.ppsNativeView = view.findViewById(R.id.native_ad_container);
        holder.app_name = view.findViewById(R.id.label_app_name);
        holder.desc = view.findViewById(R.id.app_tv_desc);
        holder.icon = view.findViewById(R.id.resource_icon);
        holder.close = view.findViewById(R.id.close);
        holder.close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleAD();
            }
        });
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Fires on touch-down only, so one tap reports one click; returning false leaves
                // the event to the child views, including PPSNativeView.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //可以触发用户点击事件了
                    BannerADListener listener = mListener;
                    if (listener != null) {
                        listener.onADClicked();
                    }
                }
                return false;
            }
        });
        LogUtil.d("Huawei_AD", "init BannerView");
    }

    private void loadAD() {
        LogUtil.d("Huawei_AD", "loadBannerAD");
    }

    public boolean showAD() {
        // With no ad data the view is hidden and false returned; no listener call is made.
        if (mAdData == null) {
            setVisibility(INVISIBLE);
            return false;
        } else {
            // 注册PPSNativeView
            holder.ppsNativeView.register(mAdData);
            PictureLoader pictureLoader = new PictureLoader();
            // Only the first image URL is used, and it is shown in the icon view; an empty image
            // list throws here.
            pictureLoader.getPictureBitmap(getContext(), mAdData.getImageInfos().get(0).getUrl(), new PictureLoader.PictureBitmapListener() {
                @Override
                public void onLoadFail(String url, String error) {
                    BannerADListener listener = mListener;
                    if (listener != null) {
                        // 404 is the fixed code for any image failure, whatever its cause.
                        listener.onADError(404, "图片加载失败");
                    }
                }

                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    holder.icon.setImageBitmap(bitmap);
                    setVisibility(VISIBLE);
                    LogUtil.d("Huawei_AD", "mAdData.getDescription():" + mAdData.getDescription());
                    // The description and title views are shown only when their text is non-empty;
                    // otherwise they keep the layout's visibility.
                    if (!TextUtils.isEmpty(mAdData.getDescription())) {
                        holder.desc.setVisibility(VISIBLE);
                        holder.desc.setText(mAdData.getDescription());
                    }
                    LogUtil.d("Huawei_AD", "mAdData.getTitle():" + mAdData.getTitle());
                    if (!TextUtils.isEmpty(mAdData.getTitle())) {
                        holder.app_name.setVisibility(VISIBLE);
                        holder.app_name.setText(mAdData.getTitle());
                    }
                    BannerADListener listener = mListener;
                    if (listener != null) {
                        listener.onADPresent();
                    }
                }
            });
        }
        // True means the image load started, not that the banner is showing; success arrives later
        // through onADPresent.
        return true;
    }

    public void cancleAD() {
        // Only notifies the listener; removing or hiding the view is up to it.
        if (mListener != null) {
            mListener.onADClosed();
        }
    }

    public void loadInProcess(BannerADListener listener) {
        // Stores the listener used by every callback in this view.
        this.mListener = listener;
        loadAD();
    }

    public static class ViewHolder {
        public PPSNativeView ppsNativeView;
        public TextView app_name;
        public TextView desc;
        public ImageView icon;
        public ImageView close;
    }

    public interface BannerADListener {
        void onADPresent();

        void onADClicked();

        void onADClosed();

        void onADError(int code, String message);
    }

}
