package wb.module.application;

import android.app.Application;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.huawei.util.HuaweiSP;

/**
 * The app's Application class: sets SDKManager and HuaweiSP going at start.
 */
public class GMApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SDKManager.getInstance().init(this);
        HuaweiSP.getInstance().init(this);
    }
}
