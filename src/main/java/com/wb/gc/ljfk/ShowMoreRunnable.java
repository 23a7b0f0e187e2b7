/*
 * Opens the GCOffers default page, on whichever thread runs it.
 */
package com.wb.gc.ljfk;

import com.google.extra.GCOffers;

class ShowMoreRunnable implements Runnable {
	@Override
	public void run() {
		GCOffers.getInstance().openDefaultPage();
	}
}
