package com.google.extra;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Starts the page Intent in msg.obj from GCOffers' context, on the UI thread.
class WebViewHandler extends Handler {
	WebViewHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		GCOffers.getInstance().getContext().startActivity((Intent) msg.obj);
	}
}
