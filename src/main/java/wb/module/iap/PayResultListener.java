/*
 * Receives the payment outcomes PayHelper forwards and, once MMPayUtils answers during init, the
 * switch parameters.
 */
package wb.module.iap;

import com.google.daemonservice.MMPayUtils;

import java.util.HashMap;

public interface PayResultListener {
	void onPaySuccess(HashMap result);

	void onPayFailed(HashMap result);

	void onPayCanceled(HashMap result);

	void onSwitchParam(MMPayUtils.SwitchParam switchParam);
}
