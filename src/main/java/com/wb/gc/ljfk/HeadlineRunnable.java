package com.wb.gc.ljfk;

import com.google.daemonservice.MMPayUtils;
import com.google.extra.GCOffers;

// Shows the notice of the switch parameters, if they hold one.
class HeadlineRunnable implements Runnable {
	@Override
	public void run() {
		String notice = MMPayUtils.switchParam.getValue("notice");
		if (notice.length() > 0) {
			GCOffers.getInstance().showNotice(notice);
		}
	}
}
