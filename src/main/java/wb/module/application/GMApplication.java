package wb.module.application;

import android.app.Application;

import com.brilavan.ad.common.SDKManager;

/**
 * The app's Application class: sets SDKManager going at start.
 */
public class GMApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SDKManager.getInstance().init(this);
    }
}
