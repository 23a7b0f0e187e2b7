// Stand-in for the Huawei ad SDK's native ad as its server sends it: what a NativeAdLoader is given.
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public class SimpleNativeAd implements INativeAd {
    private final String title;
    private final String description;
    private final String cta;
    private final String label;
    private final ImageInfo icon;
    private final List<ImageInfo> imageInfos;
    private boolean autoDownloadApp;
    boolean clicked;

    public SimpleNativeAd(String title, String description, String cta, String label, ImageInfo icon, List<ImageInfo> imageInfos) {
        this.title = title;
        this.description = description;
        this.cta = cta;
        this.label = label;
        this.icon = icon;
        this.imageInfos = imageInfos;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCta() {
        return cta;
    }

    public String getLabel() {
        return label;
    }

    public ImageInfo getIcon() {
        return icon;
    }

    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    public void setAutoDownloadApp(boolean autoDownload) {
        autoDownloadApp = autoDownload;
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * Called by the view the ad is registered with when the user clicks it.
     */
    public static void click(INativeAd ad) {
        if (ad instanceof SimpleNativeAd) {
            ((SimpleNativeAd) ad).clicked = true;
        }
    }
}
