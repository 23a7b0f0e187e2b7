/*
 * Receives a payer's outcome, one method each for success, failure and cancel.
 */
package wb.module.iap;

import java.util.HashMap;

public interface PayCallback {
	void onPaySuccess(HashMap result);

	void onPayFailure(HashMap result);

	void onPayCancel(HashMap result);
}
