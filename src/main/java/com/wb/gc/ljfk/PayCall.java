/*
 * Payment bridge between native code and the Java payment helper. addFeeList refills the native
 * fee list from the payer's FeeInfo, or from feedata_wx.xml when there is no payer. payIAP and
 * payWX route a purchase to DemoActivity.startPay, and the native methods carry the results back.
 */
package com.wb.gc.ljfk;

import android.util.Log;

import com.google.extra.FeeInfo;
import com.google.extra.FeeItem;

import org.cocos2dx.lib.Cocos2dxActivity;

import wb.module.iap.PayHelper;
import wb.module.iap.payer.Payer;

public class PayCall {

	public static void addFeeList(){
		Payer payer = PayHelper.getInstance().getPayer();
		if(payer != null){
			// Native code's list is cleared before refilling, so repeated calls don't duplicate
			// entries. In the fallback branch below nothing is cleared first.
			nativeClearFeeList();
			FeeInfo info = payer.getFeeInfo();
			for(int index=0; index<info.getCount(); index++){
				FeeItem item = info.getItem(index);
				int payId = item.getPayId();
                String description = item.getDescription();
                // Items whose payId is -1 are never sent to native code.
                if(payId != -1){
					nativeAddFeeInfo(payId, item.getPrice(),description);
					Log.d("addFeeList",""+payId+"  price="+item.getPrice()+"  Des="+description);
				}
			}
		}
		else{
			FeeInfo info = new FeeInfo();
			info.load(DemoActivity.getContext(),"feedata_wx.xml");
			for(int index=0; index<info.getCount(); index++){
				FeeItem item = info.getItem(index);
				int payId = item.getPayId();
				String description = item.getDescription();
				if(payId != -1){
					nativeAddFeeInfo(payId, item.getPrice(),description);
					Log.d("addFeeList",""+payId+"  price="+item.getPrice()+"  Des="+description);
				}
			}
		}
	}

	public static boolean isRewardByPayType(int payType){
		Log.d("PayCall","isRewardByPayType=="+payType);
		// True only for pay types 1 and 15.
		return ((payType==1)||(payType==15));
	}

	public static native void nativeAddCoin(int payId, int payType);
	public static native void nativeAddFeeInfo(int payId, int price, String feeName);
	public static native void nativePostPayLog(int payType,String payCode,int price,int returnCode,String returnValue);
	public static native void nativeClearFeeList();

    public static void payIAP(int payId) {
        // Casts the current Cocos2d-x context, so this must run while DemoActivity is that
        // context.
        DemoActivity demo = (DemoActivity)Cocos2dxActivity.getContext();
        demo.startPay(payId, false);
    }

    public static void payWX(int payId) {
        DemoActivity demo = (DemoActivity)Cocos2dxActivity.getContext();
        demo.startPay(payId, true);
    }
}
