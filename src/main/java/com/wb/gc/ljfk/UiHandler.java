package com.wb.gc.ljfk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import wb.module.iap.PayHelper;

// The game's UI-thread messages: 1 shows obj as a toast, 2 pays arg1 (arg2 == 1: through WeChat).
class UiHandler extends Handler {
	UiHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			Toast.makeText(DemoActivity.getContext(), (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
		} else if (msg.what == 2) {
			PayHelper.getInstance().pay(msg.arg1, msg.arg2 == 1);
		}
	}
}
