// Stand-in for the WeChat open SDK and the WeChat app: a pay request is answered unpaid (-1) unless a
// test set the next answer; the answer comes back, as WeChat sends it, to the app's .wxapi.WXPayEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static int nextAnswer = -1;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			String registered;

			public boolean registerApp(String appId) {
				registered = appId;
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (registered == null || !(req instanceof PayReq)
						|| !registered.equals(((PayReq) req).appId)) {
					return false;
				}
				int answer = nextAnswer;
				nextAnswer = -1;
				String pkg = context.getPackageName();
				context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
						.putExtra(EXTRA_ERRCODE, answer).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}

	// for tests: WeChat's answer to the next pay request (0 paid, -1 failed, -2 cancelled)
	public static void answerNext(int errCode) {
		nextAnswer = errCode;
	}
}
