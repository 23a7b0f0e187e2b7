/*
 * A mutable holder that an agent fills for one loaded native ad: title, description, button text,
 * an icon URL, image URLs, a render type, an optional media view and an untyped SDK object. The
 * host reads these to build its own view. It then calls registerView, which forwards that view to
 * the RegisterListener the agent set, so the agent attaches its handling to the host's layout.
 * Every field starts null and stays so until its setter runs.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;

import java.util.List;

/**
 * One loaded native ad as the host sees it: texts, image URLs, render type, and the agent's
 * register call for the view the host renders it in.
 */
public class NativeAdData implements NativeData {
    /**
     * Untyped, so a caller must cast it back to whatever the agent stored.
     */
    private Object data;
    private String title;
    private String desc;
    private String buttonText;
    private String iconBitmapUrl;
    /**
     * Null until set, and NativeMsgView then falls back to the icon URL.
     */
    private List<String> imageList;
    private String renderType;
    private View mediaView;
    private RegisterListener registerListener;

    /**
     * Both arguments are ignored, so the constructor leaves every field at its default.
     */
    public NativeAdData(Context context, ADParam adParam) {
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The setter for title despite its spelling; getTitle reads the same field.
     */
    public void setTittle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getIconBitmapUrl() {
        return iconBitmapUrl;
    }

    public void setIconBitmapUrl(String iconBitmapUrl) {
        this.iconBitmapUrl = iconBitmapUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public void setRegisterListener(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    /**
     * Hands the host's rendered view to the agent, which wraps it for the ad SDK.
     */
    public void registerView(ViewGroup group, List<View> clickAbleViews, ViewGroup.LayoutParams layoutParams) {
        // With no listener set, the call does nothing and the rendered view is never handed to the
        // agent.
        if (registerListener != null) {
            // The params are rebuilt as FrameLayout.LayoutParams, the type the listener takes.
            // Because the argument's static type picks the plain LayoutParams constructor, only
            // width and height carry over, and null stays null.
            registerListener.registerAd(group, clickAbleViews,
                    layoutParams == null ? null : new FrameLayout.LayoutParams(layoutParams));
        }
    }
}
