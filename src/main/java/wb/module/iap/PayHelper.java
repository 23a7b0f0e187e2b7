/*
 * Chooses and drives in-app payment for the game as a process-wide singleton. init must run first.
 * It stores the activity and listener, asks MMPayUtils for the switch parameters, picks a carrier
 * payer from the SIM operator, and creates a QPay payer and a WeChat payer. pay routes each
 * request to WeChat or to the carrier, and the payers report through the shared callback to the
 * listener. The switch parameters decide the QPay retry after a carrier failure and the flags the
 * game reads.
 */
package wb.module.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.google.daemonservice.MMPayUtils;
import com.google.daemonservice.RequestCallback;
import com.google.extra.FeeItem;
import com.google.extra.platform.Utils;

import java.util.HashMap;

import wb.module.extra.MDebug;
import wb.module.iap.payer.EGamePayer;
import wb.module.iap.payer.GmPayer;
import wb.module.iap.payer.Payer;
import wb.module.iap.payer.QPPayer;
import wb.module.iap.payer.UniWoPayer;
import wb.module.iap.payer.WXPayer;

public class PayHelper {
	/**
	 * Created on the first getInstance call and kept for the rest of the process.
	 */
	private static PayHelper instance;

	private Activity activity;
	private PayResultListener listener;
	private Payer carrier; // 按SIM卡运营商选的计费
	private Payer payer; // 当前使用的计费
	private QPPayer qpPayer;
	private WXPayer wxPayer;

	// 计费结果: payer -> PayCallback -> PayResultListener
	private final PayCallback callback = new PayCallback() {
		public void onPaySuccess(HashMap result) {
			if (listener != null) {
				listener.onPaySuccess(result);
			}
		}

		public void onPayFailure(HashMap result) {
			if (listener != null) {
				listener.onPayFailed(result);
			}
		}

		public void onPayCancel(HashMap result) {
			if (listener != null) {
				listener.onPayCanceled(result);
			}
		}
	};

	public static PayHelper getInstance() {
		if (instance == null) {
			instance = new PayHelper();
		}
		return instance;
	}

	public void init(Activity activity, final PayResultListener listener) {
		this.activity = activity;
		this.listener = listener;
		// The anonymous callback uses the init parameter, not the field, so it still reaches the
		// listener even if release runs first.
		MMPayUtils.startPay(activity, Utils.get_appid(), Utils.get_mmid(), new RequestCallback() {
			public void onResponse(String response) {
				listener.onSwitchParam(MMPayUtils.switchParam);
			}
		});

		// Reset so that a second init with no matching SIM keeps no carrier from the first.
		carrier = null;
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// A SIM that is not ready yields an empty code, which matches none of the patterns below.
		String op = tm.getSimState() == TelephonyManager.SIM_STATE_READY ? tm.getSimOperator() : "";
		// For example, 46007 matches the first pattern and picks GmPayer, 46001 matches the second
		// and 46011 the third; any other code leaves carrier null.
		if (op.matches("4600[0247]|46008")) {
			carrier = new GmPayer(activity); // 中国移动
		} else if (op.matches("4600[169]")) {
			carrier = new UniWoPayer(activity); // 中国联通
		} else if (op.matches("4600[35]|46011")) {
			carrier = new EGamePayer(activity); // 中国电信
		}
		payer = carrier;
		qpPayer = new QPPayer(activity);
		wxPayer = new WXPayer(activity);
		if (carrier != null) {
			carrier.init();
		}
		qpPayer.init();
		wxPayer.init();
	}

	public Payer getPayer() {
		return payer;
	}

	public WXPayer getWXPayer() {
		return wxPayer;
	}

	public void pay(int payId, boolean useWX) {
		// Each call replaces payer, so getPayer reports the last choice, which is null when there
		// is no carrier.
		payer = useWX ? wxPayer : carrier;
		// -1: 未初始化或没有SIM卡, -2: 没有该payId的计费代码
		int ret = payer == null ? -1 : payer.pay(payId, callback);
		// A ret of 0 means the payer started. Any other code is logged and shown to the player,
		// for example 支付失败(-1) when there is no SIM.
		if (ret != 0) {
			MDebug.logError("pay " + payId + " not started, ret = " + ret);
			Toast.makeText(activity, "支付失败(" + ret + ")", Toast.LENGTH_SHORT).show();
		}
	}

	// 运营商计费失败或取消后, QPay开关打开时用QPay按同样金额再付一次
	public void onPayFailed(FeeItem feeItem, PayCallback callback) {
		// There is no retry unless the switch turns QPay on and the fee item is known.
		if (MMPayUtils.switchParam.qpayOnOff && feeItem != null) {
			qpPayer.payWithFeeItem(feeItem, callback);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		release();
	}

	/**
	 * After release, getWXPayer returns null, and init must run again before pay.
	 */
	public void release() {
		activity = null;
		listener = null;
		carrier = null;
		payer = null;
		qpPayer = null;
		wxPayer = null;
	}

	public boolean isEGame() {
		return carrier instanceof EGamePayer;
	}

	public boolean isGM() {
		return carrier instanceof GmPayer;
	}

	public int isSoundOn() {
		// Returns 1 unless the carrier is GmPayer and its SDK reports music off.
		return !isGM() || GameInterface.isMusicEnabled() ? 1 : 0;
	}

	public boolean isMoreEnabled() {
		return "1".equals(MMPayUtils.switchParam.getValue("more"));
	}

	public int getGiftCtrlFlag(int gift) {
		try {
			// Reads the key gift plus the number, such as gift3; a missing or non-numeric value
			// gives 0.
			return Integer.parseInt(MMPayUtils.switchParam.getValue("gift" + gift));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean isCtrlGiftEnable() {
		return "1".equals(MMPayUtils.switchParam.getValue("giftctrl"));
	}

	// 春节闪屏: 看上次运行缓存的开关参数
	public boolean isSpringSplashEnabled(Context context) {
		MMPayUtils.SwitchParam param = new MMPayUtils.SwitchParam();
		param.parse(context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getString("", ""));
		return "1".equals(param.getValue("spring"));
	}
}
