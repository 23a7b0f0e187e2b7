/*
 * Static bridge that native game code calls to reach the Java helpers. Most methods forward
 * straight to GCOffers, Reminder, PayHelper, the analytics agent or the game-center API. Several
 * read server switches from MMPayUtils.switchParam, so they report nothing useful until
 * MMPayUtils.startPay has parsed a config. Methods that need a context cast
 * DemoActivity.getContext(), so they assume that activity exists.
 */
package com.wb.gc.ljfk;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.daemonservice.MMPayUtils;
import com.google.extra.GCOffers;
import com.google.extra.remind.Reminder;
import com.umeng.analytics.game.UMGameAgent;
import com.wb.oppo.OPPOAPI;

import java.util.HashMap;
import java.util.Map;

import wb.module.iap.PayHelper;

public class OffersCall {
	public static void postLevelData(int level, int score, int usedCoins, int leftCoins){
		Log.d("OffersCall","postLevelData:level="+level+"score="+score+"usedCoins="+usedCoins+"leftCoins="+leftCoins);
		GCOffers.getInstance().reportScore(level,score,usedCoins,leftCoins);
	}
	
	public static int getAddupLoginDays(){
		return GCOffers.getInstance().getReminder().getAddupLoginDays();
	}
	
	public static int getContiousLoginDays(){
		return GCOffers.getInstance().getReminder().getContinuousLoginDays();
	}
	
	public static String getBJTimeIncLocal(){
		return "" + Reminder.getBeijingTime();
	}
	
	/**
	 * Returns true whatever the payment helper reports.
	 */
	public static boolean isExitFromSDK(){
        if (!PayHelper.getInstance().isEGame() && PayHelper.getInstance().isGM()) {
        }
		return true;

	}
	
	public static void openDialogWeb(String webUrl){
		GCOffers.getInstance().openDialogWeb(webUrl);
	}
	
	public static void openUserAgreement(){
		GCOffers.getInstance().openUserAgreement();
	}
	
	public static void showExit() {
		OPPOAPI.getInstance().showExit();
	}
	public static void showMore(){
		Log.d("OffersCall", "showMore");

        Activity activity = (Activity)DemoActivity.getContext();
        activity.runOnUiThread(new ShowMoreRunnable());
	}

	public static void openHeadlineDialog()
	{
		DemoActivity.handler.post(new HeadlineRunnable());

	}

	public static void openActivityDialog(){
		// getValue never returns null, so only the length check decides whether the activity page
		// opens.
		String activityUrl = MMPayUtils.switchParam.getValue("activity");
		if(activityUrl != null && activityUrl.length() > 0){	// if have activity data
			GCOffers.getInstance().openActivity(activityUrl);
		}
	}
	
	public static void openRankDialog(){
		String bonusUrl = MMPayUtils.switchParam.getValue("bonus");
		if(bonusUrl != null && bonusUrl.length() > 0){	// if have bonus data
			GCOffers.getInstance().openBonus(bonusUrl);
		}
	}

	public static void onEvent(String event,String label) {
        Log.d("onEvent","event="+event+";;;label="+label);
		UMGameAgent.onEvent(DemoActivity.getContext(),event,label);
	}
	public static void onEventValue(String event, int value) {
        Log.d("onEvent","event="+event+";;;value="+value);
		Map<String,String> m = new HashMap<String,String>();
		m.put("value",event);
		// The event name is also sent as the "value" attribute, next to the numeric value.
		UMGameAgent.onEventValue(DemoActivity.getContext(), event, m, value);
	}
	
	public static boolean isRankData(){
		String str = MMPayUtils.switchParam.getValue("bonus");
		if(str != null && str.length() > 0){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isActivityData(){
		String str = MMPayUtils.switchParam.getValue("activity");
		if(str != null && str.length() > 0){
			return true;
		}else{
			return false;
		}
	}
	
	public static String getControlValue(String ctrlName){
		return MMPayUtils.switchParam.getValue(ctrlName);
	}


	// 分享------------------------------------------------------
	public static void sendWeiXinToFriend(String title, String descript,
			String path) {
	}

	public static void sendWeiXinMsgToCircle(String title, String descript,
			String path) {
	}

	/**
	 * Any exception from the package lookup, including a missing package, is logged and gives
	 * false.
	 */
	public static boolean checkWxInstall() {
		boolean isInstall = false;
		try {
			PackageInfo info = DemoActivity.getContext()
					.getPackageManager()
					.getPackageInfo("com.tencent.mm",
							0);
			if (info != null) {
				isInstall = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInstall;
	}

	public static boolean isEGame() {
        return  PayHelper.getInstance().isEGame();

    }

public static boolean isGM() {
	return PayHelper.getInstance().isGM();

}

    public static int isSoundOn() {
        return  PayHelper.getInstance().isSoundOn();

    }

    public static int getGiftCtrlFlag(int v) {
        return PayHelper.getInstance().getGiftCtrlFlag(v);
    }

    public static boolean isCtrlGiftEnable() {
    	return PayHelper.getInstance().isCtrlGiftEnable();
    }

    public static void onDestroy() {
		PayHelper.getInstance().release();
    }

    /**
     * Looks at no more than the first 11 characters of the channel. It returns true when they are
     * empty, as before startPay runs, or when they parse to zero: "00000000000123" gives
     * "00000000000", which is 0, so true. Non-numeric text throws NumberFormatException.
     */
    public static boolean isMMPayUnilsNull(){
		String channel = MMPayUtils.channel.substring(0,
				Math.min(11, MMPayUtils.channel.length()));
        return channel.length() <= 0
                || Long.parseLong(channel) == 0;
    }

	public static native void nativeEndGame();

	public static boolean isMoreEnabled(){
        Log.d("OffersCall", "isMoreEnabled");
        return PayHelper.getInstance().isMoreEnabled();
     }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getAppName(){
		Activity activity =(Activity)DemoActivity.getContext();
		String appName="";
		try {
			PackageInfo packInfo = activity.getPackageManager()
					.getPackageInfo(activity.getApplication().getPackageName(), 0);

			appName =packInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
			String versionName = packInfo.versionName;
			
			System.out.println("appName:"+appName);
			System.out.println("versionName:"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}
    
	public static String getAppVersionName(){
		Activity activity =(Activity)DemoActivity.getContext();
		String versionName="";
		try {
			PackageInfo packInfo = activity.getPackageManager()
					.getPackageInfo(activity.getApplication().getPackageName(), 0);

			versionName = packInfo.versionName;
			System.out.println("versionName:"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
    
}
