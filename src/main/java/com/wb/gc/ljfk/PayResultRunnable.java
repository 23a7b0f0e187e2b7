package com.wb.gc.ljfk;

// Hands a payment's result to the game on the GL thread.
class PayResultRunnable implements Runnable {
	private DemoActivity activity;
	private int result;
	private int payType;

	PayResultRunnable(DemoActivity activity, int result, int payType) {
		this.activity = activity;
		this.result = result;
		this.payType = payType;
	}

	@Override
	public void run() {
		PayCall.nativeAddCoin(result, payType);
	}
}
