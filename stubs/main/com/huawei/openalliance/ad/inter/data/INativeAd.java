// Stand-in for the Huawei ad SDK's native ad.
package com.huawei.openalliance.ad.inter.data;

import java.io.Serializable;
import java.util.List;

public interface INativeAd extends Serializable {
    String getTitle();

    String getDescription();

    String getCta();

    String getLabel();

    ImageInfo getIcon();

    List<ImageInfo> getImageInfos();

    void setAutoDownloadApp(boolean autoDownload);

    boolean isClicked();
}
