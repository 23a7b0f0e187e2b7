/*
 * Keeps the consent state in the "Config" preferences and sets the Huawei PPS and HiAd user-info
 * switches to match it. userAgree and userDecline write the choice. isAgreeProtocol reads it, and
 * on the first true reading in a process it applies the agreement through all three SDK calls,
 * guarded by isSetAgreeProtocol. The singleton keeps the Context from its first getInstance call.
 */
package com.brilavan.huawei.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.hms.pps.HwPPS;
import com.huawei.openalliance.ad.inter.HiAd;

public class SettingsUtil {

    public static SettingsUtil instance;
    /**
     * preference存储文件名
     */
    public static final String SP_NAME = "Config";

    /**
     * 上下文
     */
    public Context mContext;

    /**
     * True once the agreement's SDK calls have run in this process; userDecline clears it.
     */
    public boolean isSetAgreeProtocol;

    public static SettingsUtil getInstance(Context context) {
        // Later calls return the first instance, whatever context they pass.
        if (instance == null) {
            instance = new SettingsUtil(context);
        }
        return instance;
    }

    public SettingsUtil(Context context) {
        this.mContext = context;
    }

    /**
     * 是否是第一次运行？
     */
    public boolean isFristRun() {
        boolean flag = true;
        SharedPreferences preferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The first call ever reads the default true and stores false, so only that call returns
        // true.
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
     * 用户是否同意了协议
     */
    public boolean isAgreeProtocol() {
        boolean flag = false;
        SharedPreferences preferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        flag = preferences.getBoolean("isAgreeProtocol", false);
        // The guard runs the SDK calls at most once per process, however often callers check
        // consent.
        if (flag && !isSetAgreeProtocol) {
            isSetAgreeProtocol = true;

            HwPPS.getInstance(mContext).confirmAgreement(true);
            HiAd.getInstance(mContext).enableUserInfo(true);
            HiAd.getInnerInstance(mContext).enableUserInfo(true);
        }
        return flag;
    }

    /**
     * 用户是否已经阅读了开发者声明
     */
    public boolean isReadProtocol() {
        boolean flag = false;
        SharedPreferences preferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        flag = preferences.getBoolean("isReadProtocol", false);
        return flag;
    }

    /**
     * 用户同意时触发
     */
    public void userAgree() {
        // Only HiAd.getInstance is enabled here; HwPPS and the inner HiAd instance are enabled by
        // the next isAgreeProtocol call, unless that already ran with a true reading in this
        // process.
        HiAd.getInstance(mContext).enableUserInfo(true);

        SharedPreferences preferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("isAgreeProtocol", true);
        editor.putBoolean("isReadProtocol", true);
        // commit writes synchronously, so the choice is stored before the dialog finishes.
        editor.commit();
    }

    /**
     * 用户拒绝时触发
     */
    public void userDecline() {
        // Everything isAgreeProtocol enabled on an earlier agreement is withdrawn.
        isSetAgreeProtocol = false;
        HwPPS.getInstance(mContext).confirmAgreement(false);
        HiAd.getInstance(mContext).enableUserInfo(false);
        HiAd.getInnerInstance(mContext).enableUserInfo(false);

        SharedPreferences preferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isAgreeProtocol", false);
        // isReadProtocol is set true on refusal too, so it records that a choice was made, not
        // which one.
        editor.putBoolean("isReadProtocol", true);
        editor.commit();
    }


    /**
     * 读取Application的metadata
     *
     * @param context 目标Context
     * @param key      meta-data标签名
     * @return 获取的值
     */
    public static boolean getMetaDataBooleanFromAppication(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            return appInfo.metaData.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
