/*
 * Shows a Huawei native ad as an interstitial inside a transparent dialog with no title bar. The
 * constructor sets up the window and calls addView, which inflates the layout and sizes it from
 * the first image's aspect ratio. addView then starts loading that image in the background and
 * registers the ad and its download button with the native view. The load callbacks and showAD
 * share picLoadStatus and shown, so the present or error outcome reaches the listener from
 * whichever side finishes last. loadInProcess must set the listener before showAD for those
 * callbacks to reach it.
 */
package com.brilavan.huawei.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.openalliance.ad.views.interfaces.OnClickActionListener;
import com.brilavan.core.common.img.PictureLoader;

/**
 * 华为原生插屏弹窗
 */
public class HwNativeDialogView extends Dialog {
    public static final String TAG = "Huawei_AD";
    /**
     * Set to true only after show() in showAD, and the image-load callbacks read it to decide
     * whether they report the outcome themselves or leave it to showAD.
     */
    public boolean shown;
    public Context mContext;
    public Activity mActivity;
    public DialogADListener mListener = null;
    public INativeAd mAdData;
    /**
     * Set to true by the download button's valid-click callback and never reset in this class.
     */
    public boolean downBtnClickFlag = false;
    public ImageView mAdLogoImgView;
    public ImageView mCloseImgView;
    public FrameLayout btn_close_container;
    public static boolean IS_TEST;
    public static final int DEVICE_TYPE = 4;
    /**
     * 0 while the image is still loading, 1 once it has loaded, 2 when loading failed or there was
     * no URL; showAD branches on these three values.
     */
    public int picLoadStatus = 0;

    /**
     * Instantiates a new native ad dialog.
     *
     * @param context   the context
     * @param nativeAd  the native ad data
     */
    public HwNativeDialogView(Context context, INativeAd nativeAd) {
        super(context);
        // Window features must be requested before any content is added to the window, so this
        // runs before addView.
        requestFeature();

        Window window = this.getWindow();
        if (window != null) {
            ColorDrawable background = new ColorDrawable();
            background.setColor(Color.TRANSPARENT);//设置背景为透明
            window.setBackgroundDrawable(background);
        }
        this.setCanceledOnTouchOutside(false);

        mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        mAdData = nativeAd;

        //close
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cancleAD();
            }
        });

        //添加视图
        addView();
    }

    private void addView() {
        Log.d(TAG, "NativeDialogView addView");

        LayoutInflater inflater = LayoutInflater.from(mContext);
        PPSNativeView contentView = (PPSNativeView) inflater.inflate(R.layout.hw_native_plaque, null);

        int imgWidth;
        int imgHeight;

        // A screen narrower than it is tall fits the width; otherwise it fits the height,
        // reserving 115dp for the title, label and button area. Example: on a 1080x1920 screen at
        // density 3 with a 600x300 image, width is 972 and height is 972*300/600 + 345 = 831.
        // Multiplying before dividing keeps integer precision, and an image width or height of
        // zero would throw ArithmeticException.
        if (getScreenWidth(mActivity) < getScreenHeight(mContext)) {
            //屏宽比较小，宽拉伸
            imgWidth = (int) (getScreenWidth(mContext) * 0.90);
            imgHeight = imgWidth * (mAdData.getImageInfos().get(0).getHeight()) / (mAdData.getImageInfos().get(0).getWidth()) + dpToPx(115);

        } else {
            //屏高比较长，高拉伸
            imgHeight = (int) (getScreenHeight(mContext) * 0.9);
            imgWidth = (imgHeight - dpToPx(115)) * (mAdData.getImageInfos().get(0).getWidth()) / (mAdData.getImageInfos().get(0).getHeight());
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);

        // Without a window the views below are still wired up, but nothing is added to the screen.
        if (getWindow() != null) {
            getWindow().addContentView(contentView, layoutParams);
        }

        //小图、标题描述、下载按钮
        final ImageView imgPic = contentView.findViewById(R.id.img_pic);
        TextView titleText = contentView.findViewById(R.id.tv_title);
        TextView labelText = contentView.findViewById(R.id.tv_lable);
        AppDownloadButton downloadBtn = contentView.findViewById(R.id.ad_download_btn);

        //关闭按钮
        mCloseImgView = contentView.findViewById(R.id.btn_close);
        mCloseImgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();

            }
        });

        // An empty listener makes the close container clickable, so it consumes touches around the
        // close button. Those touches then never reach the content view's touch listener and are
        // not reported as ad clicks.
        btn_close_container = contentView.findViewById(R.id.btn_close_container);
        btn_close_container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        // Only the first ImageInfo is used, here and for sizing, so the ad must carry at least one
        // image.
        String picUrl = mAdData.getImageInfos().get(0).getUrl();
        if (picUrl != null && !mAdData.getImageInfos().get(0).getUrl().equals("")) {
            //加载图片不一定可以成功，可以选择card掉
            Log.d(TAG, "url=" + mAdData.getImageInfos().get(0).getUrl());

            PictureLoader pl = new PictureLoader();
            // The callbacks may arrive before or after showAD. If the dialog is not yet shown, the
            // success path only records status 1, and showAD reports present later.
            pl.getPictureBitmap(getContext(), mAdData.getImageInfos().get(0).getUrl(), new PictureLoader.PictureBitmapListener() {
                @Override
                public void onLoadSuccess(String photoUrl, Bitmap bmp) {
                    imgPic.setImageBitmap(bmp);
                    if (shown && mListener != null) {
                        mListener.onADPresent();
                    }

                    picLoadStatus = 1;
                }

                @Override
                public void onLoadFail(String photoUrl, String failReason) {
                    picLoadStatus = 2;
                    // Like present, the failure is reported here only once the dialog is on
                    // screen; otherwise showAD() reports it.
                    if (shown && mListener != null) {
                        mListener.onADError(404, failReason);
                    }
                }
            });
        } else {
            // With no URL the status becomes 2 at once, so showAD reports the error and never
            // shows the dialog. The listener is still null during construction, so the report here
            // only happens if one is already set.
            picLoadStatus = 2;
            if (mListener != null) {
                mListener.onADError(404, "not have img");
            }
        }


        //必须注册原生view，有这个才能监听
        contentView.register(mAdData);

        //下载
        //必须注册下载按钮
        if (contentView.register(downloadBtn)) {
            downloadBtn.setVisibility(View.VISIBLE);
            downloadBtn.refreshStatus();
            downloadBtn.setClickActionListener(new OnClickActionListener() {

                @Override
                public void onClickActionValid(AppDownloadButton button) {
                    downBtnClickFlag = true;
                }

                @Override
                public void onClickActionFailed(AppDownloadButton button) {
                }

                @Override
                public void onLeftAdPage(AppDownloadButton button) {
                }
            });
        } else {
            //不可以注册了
            downloadBtn.setVisibility(View.GONE);
        }

        //广告的点击事件
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Counting only ACTION_DOWN gives one click report per gesture. Returning false
                // leaves the event unconsumed, so the view's normal touch handling still runs.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    //这里不需要避免点击下载按钮导致的重复
                    if (mListener != null) {
                        //回调回去
                        if (mListener != null) {
                            mListener.onADClicked();
                        }
                    }
                }

                return false;
            }
        });


        //显示标题和描述
        titleText.setText(mAdData.getTitle() != null ? mAdData.getTitle() : "");
        labelText.setText(mAdData.getLabel() != null ? mAdData.getLabel() : "");
    }

    private void requestFeature() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The interface Dialog ad listener.
     */
    public interface DialogADListener {
        /**
         * On ad present.
         */
        void onADPresent();

        /**
         * On ad error.
         *
         * @param code    the code
         * @param message the message
         */
        void onADError(int code, String message);

        /**
         * On ad closed.
         */
        void onADClosed();

        /**
         * Click.
         */
        void onADClicked();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 关闭广告
     */
    public void cancleAD() {
        if (isShowing()) {
            // The dismiss listener calls back here once the dialog is gone, and the close is
            // reported then, once.
            dismiss();
        } else if (mListener != null) {
            // Reached from the dismiss listener, and also when this is called before the dialog
            // was ever shown.
            mListener.onADClosed();
        }
    }

    /**
     * Load in process.
     *
     * @param listener the listener
     */
    public void loadInProcess(DialogADListener listener) {
        // Only stores the listener. It must be called before showAD, because the show and load
        // callbacks read mListener at the moment they fire.
        mListener = listener;
    }

    /**
     * Whether the ad has been clicked.
     *
     * @return the clicked status of the ad data
     */
    public boolean getAdDataIsClicked() {
        if (mAdData != null) {
            return mAdData.isClicked();
        }
        return false;
    }

    /**
     * 展示
     */
    public void showAD() {
        Log.d(TAG, "showAD");
        // Status 1 reports present and shows the dialog. Status 2 reports the error and returns
        // without showing. Status 0 shows the dialog and leaves the pending load callback to
        // report.
        if (picLoadStatus == 1) {
            if (mListener != null) {
                mListener.onADPresent();
            }
        } else if (picLoadStatus == 2) {
            if (mListener != null) {
                mListener.onADError(-1, "not have img");
            }
            return;
        }
        show();
        shown = true;
    }

    /**
     * dp转换为px
     *
     * @param dp 传入dp
     * @return int 转换为px
     */
    public static int dpToPx(float dp) {
        // Uses the system display density, not this dialog's context. Example: 115dp at density
        // 2.75 gives 316.25, which rounds to 316.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    /**
     * 获取屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        // The display is queried on every call, so the result follows the current orientation.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
