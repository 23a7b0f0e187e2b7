package com.wb.gc.ljfk;

import android.util.Log;

import com.google.extra.FeeInfo;
import com.google.extra.FeeItem;

import org.cocos2dx.lib.Cocos2dxActivity;

import wb.module.iap.PayHelper;
import wb.module.iap.payer.Payer;

public class PayCall {

	public static void addFeeList(){
		Payer p = PayHelper.getInstance().getPayer();
		if(p != null){
			nativeClearFeeList();
			FeeInfo info = p.getFeeInfo();
			for(int index=0; index<info.getCount(); index++){
				FeeItem item = info.getItem(index);
				int payId = item.getPayId();
                String Des = item.getDescription();
                if(payId != -1){
					nativeAddFeeInfo(payId, item.getPrice(),Des);
					Log.d("addFeeList",""+payId+"  price="+item.getPrice()+"  Des="+Des);
				}
			}
		}
		else{
			FeeInfo info = new FeeInfo();
			info.load(DemoActivity.getContext(),"feedata_wx.xml");
			for(int index=0; index<info.getCount(); index++){
				FeeItem item = info.getItem(index);
				int payId = item.getPayId();
				String Des = item.getDescription();
				if(payId != -1){
					nativeAddFeeInfo(payId, item.getPrice(),Des);
					Log.d("addFeeList",""+payId+"  price="+item.getPrice()+"  Des="+Des);
				}
			}
		}
	}

	public static boolean isRewardByPayType(int payType){
		Log.d("PayCall","isRewardByPayType=="+payType);
		return ((payType==1)||(payType==15));
	}

	public static native void nativeAddCoin(int payId, int payType);
	public static native void nativeAddFeeInfo(int payId, int feeId, String feeName);
	public static native void nativePostPayLog(int payType,String payCode,int feeId,int returnCode,String returnValue);
	public static native void nativeClearFeeList();

    public static void payIAP(int p) {
        DemoActivity demo = (DemoActivity)Cocos2dxActivity.getContext();
        demo.startPay(p, false);
    }

    public static void payWX(int p) {
        DemoActivity demo = (DemoActivity)Cocos2dxActivity.getContext();
        demo.startPay(p, true);
    }
}
