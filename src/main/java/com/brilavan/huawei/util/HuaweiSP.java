/*
 * Process-wide holder of a Context for first-run detection, plus a static reader of boolean
 * manifest meta-data. init must run before isFristRun, since mContext starts null. It uses the
 * same "Config" preference file and "isFirstRun" key as SettingsUtil, so whichever class checks
 * first consumes the flag for both.
 */
package com.brilavan.huawei.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class HuaweiSP {

    public static HuaweiSP instance;
    /**
     * preference存储文件名
     */
    public static final String SP_NAME = "Config";


    /**
     * 上下文
     */
    public Context mContext;

    public boolean isSetAgreeProtocol;

    public static HuaweiSP getInstance() {
        if (instance == null) {
            instance = new HuaweiSP();
        }
        return instance;
    }

    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * 是否是第一次运行？
     */
    public boolean isFristRun() {
        // Returns true only once until app data is cleared: the first read finds no key and
        // defaults to true, then commit writes false.
        boolean flag = true;
        SharedPreferences preferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        flag = preferences.getBoolean("isFirstRun", true);
        SharedPreferences.Editor editor = preferences.edit();
        if (flag) {
            editor.putBoolean("isFirstRun", false);
            editor.commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 读取Application的metadata
     */
    public static boolean getMetaDataBooleanFromAppication(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing key gives false; a null metaData throws here and is caught, which also
            // gives false.
            return appInfo.metaData.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
