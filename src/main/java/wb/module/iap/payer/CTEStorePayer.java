/*
 * Sells an item through a store SDK screen. pay reads the fee item for the pay id, packs its code,
 * name and price into a Bundle, and starts CTEStoreSDKActivity for a result. onActivityResult maps
 * the returned resultCode to success, cancel or failure, so the host Activity must forward its
 * result there. init does nothing, so pay never waits on it.
 */
package wb.module.iap.payer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.estore.ui.CTEStoreSDKActivity;
import com.google.extra.FeeInfo;
import com.google.extra.i;

import java.util.HashMap;

import wb.module.extra.MDebug;
import wb.module.iap.PayCallback;
import wb.module.iap.PayHelper;

public class CTEStorePayer extends Payer {
	public CTEStorePayer(Context context) {
		super(context);
		feeInfo = new FeeInfo();
		feeInfo.a(context,"feedata_ctestore.xml");
	}

	@Override
	public final int getPayType() {
		return 8;
	}

	@Override
	public final void init() {

	}

	/**
	 * Code of the item being bought, kept so onActivityResult can report it; a second pay before
	 * the result overwrites it.
	 */
	private String appCode;
	@Override
	public final int pay(int payId, PayCallback paycallback) {
		// Starts at -2, so a missing fee item or an empty code reports -2; only a launched screen
		// returns the base result.
		int ret = -2;		
		int payRet = super.pay(payId, paycallback);
		i fi = super.getFeeItem(payId);
		if (fi != null) {
			appCode = fi.b();
			if (appCode != null && appCode.length() > 0) {
				String chargeName = fi.c();
				Intent intent = new Intent();
				intent.setClass(context, CTEStoreSDKActivity.class);
				Bundle myBundle = new Bundle();
				myBundle.putString("apsecret", feeInfo.b());
				myBundle.putString("appcode", appCode);
				myBundle.putString("channelId", "123");
				Configuration temp = context.getResources()
						.getConfiguration();
				// Tells the SDK screen whether the device is currently in landscape.
				boolean horizontal = (temp.orientation == Configuration.ORIENTATION_LANDSCAPE);
				myBundle.putBoolean("ScreenHorizontal", horizontal);
				myBundle.putString("chargeName", chargeName);
				myBundle.putInt("priceType", 0);  //价格类型 0为元
				// Integer division by 100 drops the remainder: 150 becomes "1" and 99 becomes "0".
				myBundle.putString("price", fi.a()/100+"");
				myBundle.putString("requestId", "9999999999999999");
				intent.putExtras(myBundle);
				((Activity)context).startActivityForResult(intent, 0);
				ret = payRet;
			}			
		}
		return ret;
	} 
	
	
	public final void onActivityResult(int requestCode, Intent data) {
        Bundle extras = data.getExtras();
        int  result =  extras.getInt("resultCode");
        MDebug.log("CTEStore:billing finish, status code = " + result);
        // The numeric resultCode goes into the Reason field and requestCode into ReturnCode.
        HashMap map = super.buildResult("", result + "", appCode, requestCode + "");
        // 0 counts as success and 3 as cancel, with every other code a failure; cancel and failure
        // also pass the current fee item and callback to PayHelper.onPayFailed.
        if(0 == result){
        	super.notifySuccess(map);
        }else if(3 == result){
        	super.notifyCancel(map);
        	PayHelper.getInstance().onPayFailed(super.getFeeItem(super.payId), super.callback);
        }else{
        	super.notifyFailure(map);
        	PayHelper.getInstance().onPayFailed(super.getFeeItem(super.payId), super.callback);
        }
	}

}
