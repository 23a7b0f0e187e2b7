/*
 * Connects the game to Huawei HMS for sign-in, in-app purchase, update checks, the game floating
 * window and real-name checks, behind the BasePayAgent contract. init starts the SDK and schedules
 * a silent sign-in. A successful sign-in triggers a scan for owned purchases and a server-side
 * player check, and only rtnCode 0 from that check sets logined. pay is gated by that flag: before
 * login a one-shot OnLoginCallback replays pay afterwards. Each order keeps its PayParams both in
 * mPayParams and in a SharedPreferences file keyed by its developer payload, so onActivityResult
 * or a later getPurchases scan can consume it and report the result.
 */
package com.brilavan.pay.huawei.agents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.hianalytics.HiAnalyticsUtils;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.brilavan.core.common.net.HttpClient;
import com.brilavan.core.common.utils.Base64Util;
import com.brilavan.core.common.utils.CommonUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.pay.huawei.ConnectClientSupport;
import com.brilavan.pay.manager.BasePayAgent;
import com.brilavan.pay.manager.FeeInfo;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.social.SocialManagerNative;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods start an HMS Task and continue in its listeners, so the fields below carry state
 * from a call to its later callback instead of being returned.
 */
public class HuaweiAgent extends BasePayAgent {

    /**
     * Request code for the interactive sign-in screen; onActivityResult routes it to
     * handleSignInResult. It must differ from the other request codes here (4001, 4002, 60055),
     * since the switch there matches on value alone.
     */
    public static final int REQ_SIGN_IN = 8888;

    /**
     * Replaced on every sign-in attempt by silentSignInNewWay or signInNewWay, and holds the
     * service built with that attempt's auth params.
     */
    public AccountAuthService mAuthManager;
    public static final int PAYTYPE = 113;
    public static final int PAYATTR = 3;
    public static final String PAYFILE = "feedata_huawei.xml";
    public static final String TAG = "Pay-HuaweiAgent";

    public static final int GET_PERMISSION = 9999;
    /**
     * Taken at the start of initSDK; the delayed-login logic measures elapsed time from it.
     */
    public long initTime;

    public boolean destroyed;
    /**
     * Single pending action to run once the server-side login check succeeds. checkLogin fires it
     * and sets it back to null, so it runs at most once, and setting a new one discards any
     * earlier one.
     */
    public OnLoginCallback mOnLoginCallback;
    /**
     * Becomes true only in checkLogin when the verification reply has rtnCode 0; the failure paths
     * that show the retry dialog reset it. isSupportedAndPay reads it to choose between paying now
     * and logging in first.
     */
    public boolean logined = false;
    /**
     * Bound to the looper of the thread that constructs the agent; socialLoginSuccess posts its
     * native notification through it, so that call runs on this thread whichever thread triggered
     * it.
     */
    public Handler mHandler = new Handler(Looper.myLooper());

    @Override
    public boolean init(Context context) {
        // SDK setup and login scheduling run before the fee table loads, so they happen even when
        // initFeeInfo fails and init returns false.
        initSDK(context);

        // onInitFinish is reported only when the fee data loads.
        if (initFeeInfo(context)) {
            onInitFinish();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The base class sees every result first; the switch then handles only this agent's
        // request codes.
        super.onActivityResult(activity, requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_SIGN_IN:
                handleSignInResult(activity, data);
                break;
            case REQ_CODE_NOT_LOGIN:
                break;
            // Result of the purchase screen. The intent and mPayParams are both required; if
            // either is missing the method returns without reporting, and the payload's prefs file
            // stays on disk for a later getPurchases scan.
            case REQ_CODE_GO_PAY: {
                if (data == null) {
                    LogUtil.i(TAG, "data is null");
                    return;
                }
                if (mPayParams == null) {
                    LogUtil.i(TAG, "mPayParams is null");
                    return;
                }
                // The IAP client decodes the returned intent into a return code plus, on success,
                // the purchase JSON.
                PurchaseResultInfo buyResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
                LogUtil.i(TAG, "支付结果: " + buyResultInfo.getReturnCode());
                String payload = null;
                switch (buyResultInfo.getReturnCode()) {
                    // Return code 0 is success: the purchase token and developer payload are read
                    // from the purchase JSON, the params are marked paid, and the item is consumed
                    // with finishPay true, so consumePurchase reports onPayFinish and deletes the
                    // payload file.
                    case 0:
                        String inAppPurchaseData = buyResultInfo.getInAppPurchaseData();
                        LogUtil.i(TAG, "buyResultInfo.getInAppPurchaseData(): " + inAppPurchaseData);
                        try {
                            JSONObject jsonObject = new JSONObject(inAppPurchaseData);
                            purchaseToken = jsonObject.getString("purchaseToken");
                            payload = jsonObject.getString("developerPayload");
                            LogUtil.i(TAG, "purchaseToken: " + purchaseToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mPayParams.setPayResult(0);
                        mPayParams.setReason("支付成功");
                        mPayParams.setReasonCode("" + buyResultInfo.getReturnCode());
                        consumePurchase(purchaseToken, payload, activity, mPayParams, true);
                        break;
                    // Any non-zero code is reported as failure 1 with the code as the reason code;
                    // clearing mPayParams ends this order, and the next getBuyIntent sets a new
                    // one.
                    default:
                        LogUtil.i(TAG, "game pay: onResult: pay fail=" + buyResultInfo.getReturnCode());
                        mPayParams.setPayResult(1);
                        mPayParams.setReason("支付失败");
                        mPayParams.setReasonCode("" + buyResultInfo.getReturnCode());
                        onPayFinish(mPayParams);
                        mPayParams = null;
                        break;
                }
            }
            break;
            case REQ_CODE_PAY_AGREEMENT:
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy(Activity activity) {
        destroyed = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onPause(Activity activity) {
        // Hiding runs on the UI thread and only if onResume showed the window, as tracked by
        // isShowingFloatWindow, so a pause without an earlier show makes no hide call.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BuoyClient buoyClient = Games.getBuoyClient(activity);
                if (buoyClient != null && isShowingFloatWindow) {
                    isShowingFloatWindow = false;
                    Log.d(TAG, "onPause ------- hideFloatWindow -------");
                    buoyClient.hideFloatWindow();
                }
            }
        });
    }

    /**
     * True between onResume showing the floating window and onPause hiding it.
     */
    public boolean isShowingFloatWindow = false;

    /**
     * The window is shown on every resume when a buoy client is available, and the flag records it
     * for the matching hide in onPause.
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        BuoyClient buoyClient = Games.getBuoyClient(activity);
        if (buoyClient != null) {
            LogUtil.d(TAG, "onResume ------- showFloatWindow -------");
            isShowingFloatWindow = true;
            buoyClient.showFloatWindow();    //展示浮窗
        }

    }

    /**
     * PAYTYPE, PAYATTR and PAYFILE reach the base class only through these three getters.
     */
    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }

    /**
     * Time of the last accepted pay call in milliseconds; it starts at 0, so the first call always
     * passes the two-second check.
     */
    public long payTime = 0;

    @Override
    public void pay(final Activity activity, final PayParams params) {
        // An agent that is not initialised answers at once with result -2 through onPayFinish.
        if (!isInited()) {
            params.setPayResult(-2);
            onPayFinish(params);
            return;
        }
        // Calls within 2000 ms of the last accepted one return without any onPayFinish. For
        // example, calls at t=0 and t=1500 ms start one purchase, and a third at t=2100 ms starts
        // another, because payTime was updated only at t=0.
        if (System.currentTimeMillis() - payTime < 2000) {
            return;
        }
        // payTime is updated only for calls that pass both checks.
        payTime = System.currentTimeMillis();
        isSupportedAndPay(activity, params);
    }

    @Override
    public String getMarketPackage() {
        return "com.huawei.gamebox";
    }

    /**
     * 华为的sdk版本号
     */
    private static final String HMS_VERSION = "3.0.3";
    public static final int GRAVITY_TOP = 0;

    private boolean checkHMSVersion303(Context context) {
        LogUtil.d(TAG, "------- check HMS version -------");
        PackageInfo packageInfo = null;
        try {
            // NameNotFoundException is only logged; packageInfo stays null and the next check
            // returns false.
            packageInfo = context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            LogUtil.d(TAG, "have no HMS");
            return false;
        } else {
            LogUtil.d(TAG, "HMS versionCode:" + packageInfo.versionCode);
            LogUtil.d(TAG, "HMS versionName:" + packageInfo.versionName);
            return !compareVersions(HMS_VERSION, packageInfo.versionName);
        }
    }

    /**
     * Returns true only when versionStr is judged higher than sdkversionStr, comparing
     * dot-separated parts as integers from the left. Equal versions give false, and an empty
     * string on either side gives false. Every part must parse as an int, since Integer.parseInt
     * throws NumberFormatException otherwise.
     */
    private boolean compareVersions(String versionStr, String sdkversionStr) {
        if (TextUtils.equals(sdkversionStr, "") || TextUtils.equals(versionStr, "")) {
            return false;
        }
        // split takes a regex, so the dot is escaped; an unescaped "." would match every character
        // and leave no parts.
        String[] versionArray = versionStr.split("\\.");//字符串需要加转义 注意
        String[] sdkversionArray = sdkversionStr.split("\\.");
        // Same number of parts: the first differing part decides, and if none differs the loop
        // ends and the method returns false.
        if (sdkversionArray.length == versionArray.length) {
            for (int i = 0; i < versionArray.length; i++) {
                if (Integer.parseInt(versionArray[i]) > Integer.parseInt(sdkversionArray[i])) {
                    return true;
                } else if (Integer.parseInt(versionArray[i]) < Integer.parseInt(sdkversionArray[i])) {
                    return false;
                } else {
                    if (Integer.parseInt(versionArray[i]) == Integer.parseInt(sdkversionArray[i])) {
                        continue;
                    }
                }
            }
        } else {
            // versionStr has more parts: the shared prefix is compared first. Once the last shared
            // part is equal, a scan starting at that part returns true at the first non-zero part,
            // so "3.0.3" against "3.0" gives true and "3.0.0" against "3.0" gives false.
            if (versionArray.length > sdkversionArray.length) {
                for (int i = 0; i < sdkversionArray.length; i++) {
                    if (Integer.parseInt(versionArray[i]) > Integer.parseInt(sdkversionArray[i])) {
                        return true;
                    } else if (Integer.parseInt(versionArray[i]) < Integer.parseInt(sdkversionArray[i])) {
                        return false;
                    } else {
                        if (Integer.parseInt(versionArray[i]) == Integer.parseInt(sdkversionArray[i])) {
                            // With a one-part sdkversionStr the extra parts are never examined:
                            // "3.0.3" against "3" ends the loop and falls through to false.
                            if (sdkversionArray.length == 1) { // 相应的组件部分为1
                                continue;
                            } else {
                                if (i == sdkversionArray.length - 1) {
                                    for (int j = i; j < versionArray.length; j++) {
                                        if (Integer.parseInt(versionArray[j]) != 0) {
                                            return true;
                                        } else {
                                            if (j == versionArray.length - 1) { // 换算到版本号最后一个组件仍为 0
                                                return false;
                                            }
                                        }
                                    }
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                }
            } else {
                // versionStr has fewer parts: only its own parts are compared, so once they all
                // match the answer is false whatever sdkversionStr adds. For example, "3.0"
                // against "3.0.5" gives false.
                for (int j = 0; j < versionArray.length; j++) {
                    if (Integer.parseInt(versionArray[j]) > Integer.parseInt(sdkversionArray[j])) {
                        return true;
                    } else if (Integer.parseInt(versionArray[j]) < Integer.parseInt(sdkversionArray[j])) {
                        return false;
                    } else {
                        if (Integer.parseInt(versionArray[j]) == Integer.parseInt(sdkversionArray[j])) {
                            if (versionArray.length == 1) { // 相应的组件部分为1，直接返回false
                                return false;
                            } else {
                                if (j == versionArray.length - 1) { // 换算到版本号最后一个组件仍相等
                                    return false;
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 初始化华为SDK
     *
     * @param context
     */
    private void initSDK(Context context) {
        LogUtil.i(TAG, "initSDK  ");
        initTime = System.currentTimeMillis();

        HiAnalyticsUtils.getInstance().enableLog();     //打开调试日志的打印
        // These SDK calls take CoreManager's current activity rather than the context passed to
        // init.
        JosApps.getJosAppsClient(CoreManager.getInstance().getActivity()).init();
        checkUpdate(CoreManager.getInstance().getActivity());
        // The trial callbacks show the real-name dialog when the check fails or the trial time
        // runs out; a passed check leads to no further action.
        Games.getPlayersClient(CoreManager.getInstance().getActivity()).setGameTrialProcess(new GameTrialProcess() {
            @Override
            public void onCheckRealNameResult(boolean passed) {
                if (passed) {
                    CoreManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } else {
                    showCheckRealNameDialog("为确保游戏服务正常，请进行实名认证。");
                }
            }

            @Override
            public void onTrialTimeout() {
                showCheckRealNameDialog("试玩时间结束，为确保游戏服务正常，请进行实名认证。");
            }
        });

        // Login is timed to start a fixed delay after initTime: 6500 ms by default, or the integer
        // from config key HWDelayLoginTime. A value that is not an integer makes Integer.parseInt
        // throw here.
        long currentlogintime = System.currentTimeMillis();
        int i_time = 6500;
        String delaytime = ConfigVigame.getInstance().getValue("HWDelayLoginTime");
        if(!TextUtils.isEmpty(delaytime)){
            i_time = Integer.parseInt(delaytime);
        }
        long delaytimelong = i_time;
        // initTime was set moments ago in this same method, so elapsed time is normally small and
        // the delayed branch runs: with 6500 ms and 20 ms elapsed, login starts after 6480 ms. The
        // immediate branch covers a delay that has already passed or a clock that moved backwards
        // (negative elapsed).
        if(currentlogintime-initTime > delaytimelong || currentlogintime -initTime< 0 ){
            if (isNeedLogin()) {
                huaweiLogin(CoreManager.getInstance().getActivity());
            }
        }else{
            // new Handler() binds to the calling thread's looper, so the delayed login runs on the
            // thread that called init, and isNeedLogin is read when the runnable fires, not when
            // it is posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isNeedLogin()) {
                        huaweiLogin(CoreManager.getInstance().getActivity());
                    }
                }
            }, delaytimelong-(currentlogintime-initTime));
        }

    }

    /**
     * Every login attempt starts with a silent sign-in; the interactive screen appears only if
     * that fails with an ApiException.
     */
    final void huaweiLogin(Activity activity) {
        LogUtil.i(TAG, "game login: begin");
        silentSignInNewWay(activity);
    }

    /**
     * Reached only once logined is true; it builds and launches the purchase intent.
     */
    final void huaweiPay(Activity activity, PayParams params) {

        getBuyIntent(activity, params);
    }

    /**
     * 检查游戏否有更新
     *
     * @param activity Context environment.
     */
    private void checkUpdate(Activity activity) {
        LogUtil.i(TAG, "检查游戏更新 | checkUpdate");
        // Only an ApkUpgradeInfo payload leads to the update dialog, shown as non-forced; the
        // other callbacks and the fail extras are only logged.
        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent data) {
                if (data == null) {
                    return;
                }
                int rtnCode = data.getIntExtra("failcause", -1);
                String rtnMessage = data.getStringExtra("failreason");
                Serializable updateInfo = data.getSerializableExtra("updatesdk_update_info");
                if (updateInfo instanceof ApkUpgradeInfo) {
                    LogUtil.i(TAG, "checkupdate success");
                    checkUpdatePop((ApkUpgradeInfo) updateInfo, activity, false);
                }
                int status = data.getIntExtra("status", -1);
                LogUtil.i(TAG, "onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage);
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
                LogUtil.i(TAG, "AppGallery is not installed");
            }

            @Override
            public void onMarketStoreError(int status) {
                LogUtil.i(TAG, "checkupdate failed, onMarketStoreError, status: " + status);
            }

            @Override
            public void onUpdateStoreError(int status) {
                LogUtil.i(TAG, "checkupdate failed, onUpdateStoreError, status: " + status);
            }
        });
    }

    /**
     * @param appUpdateInfo App update information.
     * @param activity      Context environment.
     * @param isPromptForce Indicates force or preference for an update.
     */
    private void checkUpdatePop(ApkUpgradeInfo appUpdateInfo, Activity activity, boolean isPromptForce) {
        // isPromptForce is passed straight to showUpdateDialog; the only caller here passes false.
        JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, appUpdateInfo, isPromptForce);
        LogUtil.i(TAG, "checkUpdatePop success");
    }

    /**
     * 获取价格
     *
     * @param price
     * @return
     */
    private String getPrice(int price) {
        // Converts an amount in hundredths to a decimal string with two fraction digits: 5 gives
        // "0.05", 45 gives "0.45", 1234 gives 12 + "." + 3 + 4 = "12.34". Zero and negative
        // amounts give "0".
        String s = "0";
        if (price > 0 && price < 10) {
            s = "0." + "0" + price;
        } else if (price >= 10 && price < 100) {
            s = "0." + price;
        } else if (price >= 100) {
            // For 100 and up the fraction is built digit by digit, so (price % 100) / 10 keeps the
            // leading zero that plain price % 100 would drop: 105 gives "1.05", not "1.5".
            s = (price / 100) + "." + (price % 100) / 10 + (price % 10);
        }
        return s;
    }

    /**
     * Creates a consumable purchase intent for the params' pay code, saves the params under a
     * fresh payload, then opens the payment screen with REQ_CODE_GO_PAY; the result returns
     * through onActivityResult.
     */
    private void getBuyIntent(final Activity activity, final PayParams params) {

        // The payload is the current time in ms followed by a random value below 1000; a time of
        // 1000 and a random 0.5 give "1000500.0". It names the prefs file and comes back inside
        // the purchase JSON, which links a purchase to its saved params.
        final String payload = System.currentTimeMillis() + "" + (Math.random() * 1000);
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(params.getPayCode());
        req.setPriceType(0);//价格类型，0：消耗型商品 1：非消耗型商品 2：订阅型商品
        req.setDeveloperPayload(payload);
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // Obtain the payment result.
                if (result == null) {
                    return;
                }
                Status status = result.getStatus();
                LogUtil.i(TAG, "getBuyIntent" + status.getStatusCode() + " " + status.getStatusMessage());
                try {
                    // The params are stored in the field and on disk before the screen opens, so
                    // the getPurchases scan can match the purchase by its payload even when
                    // mPayParams no longer holds it.
                    mPayParams = params;
                    setPayParamsPref(payload, mPayParams);
                    status.startResolutionForResult(activity, REQ_CODE_GO_PAY);
                } catch (IntentSender.SendIntentException exp) {
                    // If the screen cannot be launched, the saved file is removed and no result is
                    // reported.
                    removePayParamsPref(payload);
                    exp.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures here only log or open a follow-up screen, and this path never calls
                // onPayFinish. Status 60050, logged as not logged in, opens the sign-in resolution
                // and 60055 the agreement page, each only when the status has a resolution.
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    if (status.getStatusCode() == 60050) {
                        LogUtil.i(TAG, "未登录");
                        //未登录，引导用户去登录。
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, REQ_CODE_NOT_LOGIN);
                            } catch (IntentSender.SendIntentException e1) {
                            }
                        }
                    } else if (status.getStatusCode() == 60051) {
                        LogUtil.i(TAG, "已拥有该商品");
                    } else if (status.getStatusCode() == 60055) {
                        LogUtil.i(TAG, "拉起华为支付协议页面");
                        //引导用户进入协议签署页面。
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, REQ_CODE_PAY_AGREEMENT);
                            } catch (IntentSender.SendIntentException e1) {
                            }
                        }
                    } else {
                        LogUtil.i(TAG, "getBuyIntent错误码：" + status.getStatusCode());
                    }
                }
            }
        });
    }

    /**
     * Request codes for screens opened from Status resolutions, matched in onActivityResult.
     * REQ_CODE_PAY_AGREEMENT reuses the status number 60055 that triggers it.
     */
    public final int REQ_CODE_NOT_LOGIN = 4001;

    public final int REQ_CODE_GO_PAY = 4002;

    public final int REQ_CODE_PAY_AGREEMENT = 60055;

    /**
     * Token of the latest successful purchase, set in onActivityResult and passed on to
     * consumePurchase.
     */
    public String purchaseToken = "";

    // 校验是否支持华为支付
    private void isSupportedAndPay(Activity activity, PayParams payParams) {
        // Checks that IAP is usable first. The order goes on only on success and only when the fee
        // table has an item for the pay ID and price; with no matching item the call ends without
        // any onPayFinish.
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // Obtain the execution result.
                if (result != null) {
                    LogUtil.i(TAG, "result: " + result.getReturnCode());
                    FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payParams.getPayId(), payParams.getPayPrice());
                    if (feeItem != null) {
                        // Not yet logged in: the callback replays the whole pay call after
                        // checkLogin succeeds instead of calling huaweiPay, so the init check and
                        // the two-second check run again for the replay.
                        if (!logined) {
                            setOnLoginCallback(new OnLoginCallback() {
                                @Override
                                public void onLoginSuccess() {
                                    pay(activity, payParams);
                                }
                            });
                            huaweiLogin(activity);
                        } else {
                            // Already logged in, so the purchase intent is created at once.
                            huaweiPay(activity, payParams);
                        }
                    }

                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // An environment failure is reported at once as result 1 with the status code as
                // the reason code, before any sign-in screen is opened for 60050; 60054 is only
                // logged.
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    LogUtil.i(TAG, "isBillingSupported OnFailureListener，statusCode：" + status.getStatusCode());
                    payParams.setPayResult(1);
                    payParams.setReason("支付失败");
                    payParams.setReasonCode("" + status.getStatusCode());
                    onPayFinish(payParams);
                    if (status.getStatusCode() == 60050) {
                        LogUtil.i(TAG, "未登录");
                        //未登录，引导用户去登录。
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, REQ_CODE_NOT_LOGIN);
                            } catch (IntentSender.SendIntentException e1) {
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        LogUtil.i(TAG, "当前服务地不支持IAP");
                    }
                }
            }
        });
    }

    /**
     * Queries the consumable purchase record and only logs the lists it returns; no state changes.
     */
    private void getPurchaseHistory(Activity activity) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();

        req.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchaseRecord(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the execution result.
                if (result != null) {
                    LogUtil.i(TAG, "getPurchaseHistory code " + result.getReturnCode());
                    LogUtil.i(TAG, "getPurchaseHistory list " + result.getItemList().toString());
                    if (result.getInAppPurchaseDataList() != null) {
                        LogUtil.i(TAG, "getPurchaseHistory getInAppPurchaseDataList " + result.getInAppPurchaseDataList().toString());
                    }
                    if (result.getPlacedInappPurchaseDataList() != null) {
                        LogUtil.i(TAG, "getPurchaseHistory getPlacedInappPurchaseDataList " + result.getPlacedInappPurchaseDataList().toString());
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    LogUtil.i(TAG, "getPurchaseHistory错误码：" + ((IapApiException) e).getStatus().getStatusCode());
                }
            }
        });
    }


    /**
     * Walks the consumable purchases that are still owned and consumes each with finishPay false,
     * so each one is reported through onGotInventoryFinish rather than onPayFinish. It runs after
     * every successful sign-in.
     */
    private void getPurchases(Activity activity) {
        LogUtil.i(TAG, "getPurchases start");
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(0);
        Iap.getIapClient(activity).obtainOwnedPurchases(req)
                .addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                    @Override
                    public void onSuccess(OwnedPurchasesResult result) {
                        if (result != null) {

                            if (result.getInAppPurchaseDataList() != null) {
                                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                                    String dataJson = result.getInAppPurchaseDataList().get(i);
                                    String signature = result.getInAppSignature().get(i);
                                    try {
                                        new InAppPurchaseData(dataJson).getPurchaseState();
                                    } catch (JSONException e) {
                                    }
                                }
                            }

                            LogUtil.i(TAG, "getPurchases getItemList:" + result.getItemList().toString());
                            // Params are found in one of three ways, in order: the prefs file
                            // saved under the purchase's developer payload, a fee item whose code
                            // equals the product ID, or a failure record that holds only the
                            // product ID.
                            if (result.getInAppPurchaseDataList() != null) {
                                LogUtil.i(TAG, "getPurchases getInAppPurchaseDataList:" + result.getInAppPurchaseDataList().toString());
                                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                                    String dataJson = result.getInAppPurchaseDataList().get(i);
                                    LogUtil.i(TAG, "getPurchases dataJson:" + dataJson);
                                    try {
                                        InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(dataJson);
                                        String developerPayload = inAppPurchaseDataBean.getDeveloperPayload();
                                        String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                                        PayParams pay = getPayParamsPref(developerPayload);
                                        // Only setPayParamsPref writes these files, so a hit means
                                        // this agent started the purchase; the stored params are
                                        // marked paid, and the file is removed after consumption.
                                        if (pay != null) {
                                            LogUtil.i(TAG, "发放对应商品");
                                            pay.setPayResult(0);
                                            pay.setReasonCode("" + result.getReturnCode());

                                            // finishPay false sends the report to
                                            // onGotInventoryFinish and leaves mPayParams and any
                                            // purchase in progress untouched.
                                            consumePurchase(purchaseToken, developerPayload, activity, pay, false);
                                        } else {
                                            PayParams payParams = null;
                                            String pcode = null;
                                            // The first fee item whose code matches is used and
                                            // the loop breaks there. Matching is by code only, so
                                            // ID and price come from the fee table, not from the
                                            // purchase.
                                            for (FeeInfo.FeeItem item : mFeeInfo.getFeeItemList()) {
                                                pcode = item.getCode();
                                                if (TextUtils.equals(inAppPurchaseDataBean.getProductId(), pcode)) {
                                                    payParams = new PayParams();
                                                    payParams.setPayId(item.getID());
                                                    payParams.setPayCode(pcode);
                                                    payParams.setPayPrice(item.getPrice());
                                                    payParams.setPayDesc(item.getDesc());
                                                    payParams.setPayResult(0);
                                                    payParams.setReasonCode("" + result.getReturnCode());
                                                    break;
                                                }
                                            }
                                            // No fee item matches: a result-1 record is still
                                            // built and the purchase is still consumed, so the
                                            // caller receives a failure for it.
                                            if (payParams == null) {
                                                payParams = new PayParams();
                                                payParams.setPayCode(inAppPurchaseDataBean.getProductId());
                                                payParams.setPayResult(1);
                                                payParams.setReason("支付失败");
                                                payParams.setReasonCode("" + result.getReturnCode());
                                            }
                                            consumePurchase(purchaseToken, developerPayload, activity, payParams, false);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Params of the order whose payment screen is open; set in getBuyIntent, then cleared after
     * reporting in onActivityResult or consumePurchase.
     */
    public PayParams mPayParams = null;

    /**
     * Consumes the purchase token, then reports: with finishPay true through
     * onPayFinish(mPayParams), using the field rather than the payParams argument, otherwise
     * through onGotInventoryFinish with payParams. On failure only the status code is logged and
     * nothing is reported.
     */
    private void consumePurchase(String purchaseToken, final String payload, Activity activity, final PayParams payParams, final boolean finishPay) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        req.setDeveloperChallenge("success");
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Obtain the execution result.
                if (result != null) {
                    LogUtil.i(TAG, "consumePurchase code " + result.getReturnCode());
                }
                if (finishPay) {
                    onPayFinish(mPayParams);
                    mPayParams = null;
                } else {
                    if(payParams != null)
                    PayManagerImpl.getInstance().onGotInventoryFinish(payParams);
                }
                // Removal comes after reporting and only on success, so a failed consume never
                // reaches this line and the payload file stays.
                removePayParamsPref(payload);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    LogUtil.e(TAG, "consumePurchase错误码：" + ((IapApiException) e).getStatus().getStatusCode());
                }
            }
        });
    }

    public interface OnLoginCallback {
        void onLoginSuccess();
    }

    final void setOnLoginCallback(OnLoginCallback callback) {
        mOnLoginCallback = callback;
    }

    /**
     * Interactive sign-in: asks for profile and access token and opens the account screen with
     * REQ_SIGN_IN, whose result handleSignInResult handles.
     */
    private void signInNewWay(Activity activity) {
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .setProfile()
                .setAccessToken()
                .createParams();

        mAuthManager = AccountAuthManager.getService(activity, authParams);
        Intent intent = mAuthManager.getSignInIntent();
        activity.startActivityForResult(intent, REQ_SIGN_IN);
    }

    /**
     * Asks for profile and authorization code without UI. On success the native layer is told of
     * the login, owned purchases are scanned, and the player check in
     * currentPlayerInfoAndCheckLogin decides logined. Only an ApiException failure falls back to
     * the interactive screen; other exception types end the attempt.
     */
    private void silentSignInNewWay(Activity activity) {
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .setProfile()
                .setAuthorizationCode()
                .createParams();

        mAuthManager = AccountAuthManager.getService(activity, authParams);
        Task<AuthAccount> task = mAuthManager.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                LogUtil.i(TAG, "silentSignIn success");

                //无感登录成功，通知后续处理流程
                socialLoginSuccess();
                //获取购买信息
                getPurchases(activity);

                LogUtil.i(TAG, "silent sign in success, user info: "
                        + authAccount.toString());

                //获取当前登录华为账号信息
                currentPlayerInfoAndCheckLogin(activity, authAccount);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {

                    LogUtil.e(TAG, "silent sign in fail, status: " + ((ApiException) e).getStatusCode());

                    //调用signIn完成免登失败的处理
                    signInNewWay(activity);
                }
            }
        });
    }

    /**
     * Success follows the same steps as the silent path. On failure, or when the account JSON
     * cannot be built, the retry dialog is shown only when the native "audit" value is "1";
     * otherwise the native layer is still told the login succeeded, so the game carries on.
     */
    private void handleSignInResult(Activity activity, Intent data) {

        if (data == null) {
            LogUtil.e(TAG, "signIn inetnt is null");
            return;
        }
        try {
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                AuthAccount account = authAccountTask.getResult();
                LogUtil.i(TAG, "idToken received: " + !TextUtils.isEmpty(account.getIdToken()));
                LogUtil.e(TAG, "signIn success.");
                LogUtil.e(TAG, "signIn result: " + account.toJson());

                //获取购买信息
                getPurchases(activity);

                //游戏通知社交，告知已经登录
                socialLoginSuccess();
                //获取当前登录华为账号信息
                currentPlayerInfoAndCheckLogin(activity, account);
            } else {
                // Status 7021 selects the message asking for real-name verification; any other
                // code gives the generic retry text.
                int rtnCode = ((ApiException) authAccountTask.getException()).getStatusCode();
                LogUtil.e(TAG, "sign in failed : " + rtnCode);

                if (isNeedShowLoginDialog()) {
                    logined = false;
                    initLoginDialog(activity, rtnCode == 7021 ? "账号没有实名认证，请先前往实名认证" : "登录失败，请重新登录");
                } else {
                    socialLoginSuccess();
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "Failed to convert json from signInResult.");
            if (isNeedShowLoginDialog()) {
                logined = false;
                initLoginDialog(activity, "获取华为用户账号信息失败，请重新登录");
            } else {
                socialLoginSuccess();
            }

        }
    }


    /**
     * Loads the current game player and hands it to checkLogin; a failure is only logged, so
     * logined keeps its value.
     */
    private void currentPlayerInfoAndCheckLogin(final Activity activity, AuthAccount account) {

        Task<Player> task = Games.getPlayersClient(activity).getGamePlayer(true);
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                String accesstoken = player.getAccessToken();
                String playername = player.getDisplayName();
                String unionID = player.getUnionId();
                String openID = player.getOpenId();
                LogUtil.i(TAG, "getPlayerInfo Success, player info: " + player.toString());

                checkLogin(player, activity);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    LogUtil.e(TAG, "getPlayerInfo failed, status: " + ((ApiException) e).getStatusCode());
                }
            }
        });
    }

    /**
     * True only when the native value "more" equals "1"; null or any other text gives false.
     */
    private boolean isNeedLogin() {
        boolean b_ret = false;
        String b_vivo = MmChnlManager.nativeGetValue("more");
        if (b_vivo != null && b_vivo.equals("1")) {
            b_ret = true;
        } else {
            b_ret = false;
        }
        LogUtil.i(TAG, "isNeedLogin   b_ret = " + b_ret);
        return b_ret;
    }

    /**
     * True only when the native value "audit" equals "1"; null or any other text gives false.
     */
    private boolean isNeedShowLoginDialog() {
        boolean b_ret = false;
        String b_vivo = MmChnlManager.nativeGetValue("audit");
        if (b_vivo != null && b_vivo.equals("1")) {
            b_ret = true;
        } else {
            b_ret = false;
        }
        LogUtil.i(TAG, "isNeedShowLoginDialog   b_ret = " + b_ret);
        return b_ret;
    }

    /**
     * Verifies the player's signature with a remote server. The request runs on the AsyncTask
     * thread pool, and onPostExecute handles the reply on the main thread.
     */
    private void checkLogin(final Player player, final Activity activity) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            @SuppressLint("StaticFieldLeak")
            public String doInBackground(Void... params) {
                String playerID = player.getPlayerId();
                String openID = player.getOpenId();
                // The query carries the signature timestamp, the player ID, the player signature
                // in Base64, the level, the app ID and the package name.
                String loginUrl = "https://cfg.paygate.example/hwLoginAuth/v3?ts=" + player.getSignTs() +
                        "&playerId=" + playerID + "&playerSSign=" +
                        Base64Util.encode(player.getPlayerSign()) + "&playerLevel=" +
                        player.getLevel() + "&appid=" + Utils.get_appid() +"&package=" + Utils.get_package_name() ;
                String loginResult = new HttpClient().get(loginUrl).getBody();
                LogUtil.e(TAG, "url------" + loginUrl);
                LogUtil.e(TAG, "loginResult------" + loginResult);
                return loginResult;
            }

            @Override
            public void onPostExecute(String loginResult) {
                super.onPostExecute(loginResult);
                try {
                    // The reply must parse as a JSON object. Only rtnCode 0 counts as success, and
                    // a missing rtnCode also reads as 0 through optInt.
                    JSONObject jsonObject = new JSONObject(loginResult);
                    if (jsonObject.optInt("rtnCode") == 0) {
                        LogUtil.e(TAG, "签名校验成功" + (isNeedShowLoginDialog() ? "强制登录开启" : "强制登录未开启"));
                    } else {
                        LogUtil.e(TAG, "签名校验失败" + (isNeedShowLoginDialog() ? "强制登录开启" : "强制登录未开启"));
                    }
                    if (jsonObject.optInt("rtnCode") == 0) {
                        // Success marks the agent logged in and fires any pending pay replay once.
                        // It then checks real-name status: on HMS 3.0.3 or later the verification
                        // page opens, on older versions an info dialog is shown.
                        logined = true;
                        if (mOnLoginCallback != null) {
                            mOnLoginCallback.onLoginSuccess();
                            mOnLoginCallback = null;
                        }
                        LogUtil.e(TAG, "onPostExecute onSuccess" + logined);
                        //获取实名认证信息
                        //判断当前Hms是否是303版本
                        if (checkHMSVersion303(activity)) {
                            LogUtil.d(TAG, "HMS Version > = " + HMS_VERSION);
                            getCertificateInfo303(true);
                        } else {
                            LogUtil.d(TAG, "HMS Version < " + HMS_VERSION);
                            getCertificateInfo303(false);
                        }
                    } else {
                        // A failed check changes state only when the native "audit" value is "1":
                        // logined is reset and the retry dialog is shown. Otherwise nothing
                        // happens and logined keeps its value.
                        if (isNeedShowLoginDialog()) {
                            LogUtil.e(TAG, "sign in failed");
                            logined = false;
                            initLoginDialog(activity, "登录失败，请重新登录");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An empty or broken answer is a failed sign-in too.
                    if (isNeedShowLoginDialog()) {
                        logined = false;
                        initLoginDialog(activity, "登录失败，请重新登录");
                    }
                }
            }
        };
        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of waiting
        // in the default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Non-cancelable dialog whose only button restarts the whole login through huaweiLogin, so the
     * user cannot close it without retrying.
     */
    private void initLoginDialog(final Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setNegativeButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                huaweiLogin(activity);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Notifies the native layer with arguments -1 and 1 through mHandler. Throwable is caught, so
     * a native failure such as an UnsatisfiedLinkError is only logged.
     */
    private void socialLoginSuccess() {
        LogUtil.i(TAG, "socialLoginSuccess   ---------------- ");
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    SocialManagerNative.nativeOnLoginStatusChanged(-1, 1);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Connects the HuaweiApiClient and queries certification. Only status 0 is acted on: hasAdault
     * -1 opens the verification page when isLaunchCertification is true and shows an info dialog
     * otherwise, while 0 and 1 are only logged. A null client or result does nothing.
     */
    private void getCertificateInfo303(final boolean isLaunchCertification) {
        ConnectClientSupport.get().connect(CoreManager.getInstance().getActivity(), new ConnectClientSupport.IConnectCallBack() {
            @Override
            public void onResult(HuaweiApiClient apiClient) {
                if (apiClient != null) {
                    HuaweiGame.HuaweiGameApi.getPlayerCertificationInfo(apiClient)
                            .setResultCallback(new ResultCallback<PlayerCertificationInfo>() {
                                @Override
                                public void onResult(PlayerCertificationInfo result) {
                                    if (result == null || result.getStatus() == null) {
                                        LogUtil.d(TAG, "实名认证查询失败，暂不处理");
                                        return;
                                    }
                                    if (result.getStatus().getStatusCode() == 0) {
                                        if (result.hasAdault() == -1) {
                                            if (isLaunchCertification) {
                                                LogUtil.d(TAG, "用户未实名认证，拉起实名认证页面");
                                                getCertificateIntent();
                                            } else {
                                                LogUtil.d(TAG, "用户未实名认证，弹出提示");
                                                initInfoDialog(CoreManager.getInstance().getActivity());
                                            }
                                        }
                                        if (result.hasAdault() == 0) {
                                            LogUtil.d(TAG, "用户已实名认证，未成年人用户");
                                        }
                                        if (result.hasAdault() == 1) {
                                            LogUtil.d(TAG, "用户已实名认证，成年人用户");
                                        }
                                    } else {
                                        LogUtil.d(TAG, "实名认证查询失败，暂不处理");
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * 拉起实名认证页面
     */
    private void getCertificateIntent() {
        // Fetches the verification screen intent through a new connection and starts it on
        // CoreManager's activity; a non-zero status or a null intent is only logged.
        ConnectClientSupport.get().connect(CoreManager.getInstance().getActivity(), new ConnectClientSupport.IConnectCallBack() {
            @Override
            public void onResult(HuaweiApiClient apiClient) {
                if (apiClient != null) {
                    HuaweiGame.HuaweiGameApi.getPlayerCertificationIntent(apiClient)
                            .setResultCallback(new ResultCallback<CertificateIntentResult>() {
                                @Override
                                public void onResult(CertificateIntentResult in) {
                                    if (in == null || in.getStatus() == null) {
                                        LogUtil.e(TAG, "拉起实名认证页面失败，CertificateIntentResult is null");
                                        return;
                                    }
                                    int rstCode = in.getStatus().getStatusCode();
                                    if (rstCode == 0) {
                                        Intent intent = in.getCertificationIntent();
                                        if (null != intent) {
                                            CoreManager.getInstance().getActivity().startActivity(intent);
                                        }
                                    } else {
                                        LogUtil.e(TAG, "拉起实名认证页面失败，rstCode：" + rstCode);
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Non-cancelable notice with one button that only dismisses it.
     */
    private void initInfoDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("为确保游戏服务正常，请到“华为帐号-个人信息-实名认证”页面进行实名认证。");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    // Meta-data values carry a three-character prefix that is stripped here
    private String modifyMeta(Context context, String key) {
        // Only values longer than three characters lose the prefix: "abc123" gives "123", while
        // "abc" comes back unchanged and null stays null.
        String metaData = CommonUtils.getMetaData(context, key);
        if (!TextUtils.isEmpty(metaData) && metaData.length() > 3) {
            return metaData.substring(3, metaData.length());
        }
        return metaData;
    }

    private PayParams getPayParamsPref(String payload) {
        // Each payload has its own prefs file, "payparams_" plus the payload, so two orders never
        // share keys.
        SharedPreferences pref = CoreManager.getInstance().getContext().getSharedPreferences("payparams_" + payload, Context.MODE_PRIVATE);
        // getAll is copied into a new HashMap before use. The cast to String values relies on
        // setPayParamsPref writing every entry with putString.
        Map<String, String> map = new HashMap<>((Map<String, String>) pref.getAll());
        // An empty file, including one never written, gives null, which getPurchases treats as an
        // order it did not start.
        if (map.size() > 0) {
            return new PayParams(map);
        }
        return null;
    }

    private void setPayParamsPref(String payload, PayParams payParams) {
        SharedPreferences pref = CoreManager.getInstance().getContext().getSharedPreferences("payparams_" + payload, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Each entry from PayParams2HashMap is written as a string, and commit writes
        // synchronously, before the payment screen opens.
        Map<String, String> map = PayParams.PayParams2HashMap(payParams);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    private void removePayParamsPref(String payload) {
        SharedPreferences pref = CoreManager.getInstance().getContext().getSharedPreferences("payparams_" + payload, Context.MODE_PRIVATE);
        // Keys are cleared and committed first; then a file under the app's shared_prefs directory
        // is deleted if it exists.
        pref.edit().clear().commit();
        File file = new File("/data/data/" + Utils.get_package_name() + "/shared_prefs", "payparams_" + payload);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Packs userdata, prjid and appid into a JSON string. The byte round trip through UTF-8 gives
     * back the same text on Android, whose default charset is UTF-8; null is returned only if
     * UTF-8 were unsupported.
     */
    private String getExtReserved(PayParams params) {
        Map<String, String> map = new HashMap<>();
        String userdata = params.getUserdata();
        map.put("userdata", userdata);
        map.put("prjid", Utils.get_prjid());
        map.put("appid", Utils.get_appid());
        JSONObject jsonObject = new JSONObject(map);
        String extReserved = null;
        try {
            extReserved = new String(jsonObject.toString().getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return extReserved;
    }

    private void reportSuccess(String purchaseToken, String orderId, PayParams payParams) {
        String appid = Utils.get_appid();
        String prjid = Utils.get_prjid();
        String tradeid = payParams.getTradeId();
        String money = payParams.getPayPrice() + "";
        String imei = Utils.get_imei();
        String paynote = "";
        // The orderId argument is sent under the name productId, and paynote is always empty.
        String originalStr = "appid=" + appid + "&prjid=" + prjid + "&orderid=" + tradeid
                + "&money=" + money + "&imei=" + imei + "&paynote=" + paynote + "&purchaseToken=" + purchaseToken + "&productId=" + orderId;
        // The whole query string is Base64-encoded into a single value parameter.
        String postUrl = "https://cfg.paygate.example/hwOrderVerify/v3?value=" + Base64Util.encode(originalStr);
        // The GET runs on a new thread and its response is not read.
        Thread postThread = new Thread() {
            @Override
            public void run() {
                new HttpClient().get(postUrl);
            }
        };
        postThread.start();
    }

    public static final int DEFAULT_VALUE = -1;

    /**
     * Shows a non-cancelable prompt on CoreManager's activity. Confirming runs the certification
     * query again, which opens the verification page on HMS 3.0.3 or later; the other button ends
     * the app.
     */
    private void showCheckRealNameDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CoreManager.getInstance().getActivity());
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (checkHMSVersion303(CoreManager.getInstance().getActivity())) {
                    LogUtil.d(TAG, "HMS Version > = " + HMS_VERSION);
                    getCertificateInfo303(true);
                } else {
                    LogUtil.d(TAG, "HMS Version < " + HMS_VERSION);
                    getCertificateInfo303(false);
                }
            }
        });
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // killProcess on the app's own pid ends it at once, with no further lifecycle
                // callbacks.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }


}
