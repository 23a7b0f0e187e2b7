/*
 * Launch activity that either shows a full-screen seasonal splash image for 1500 ms before
 * starting the game, or starts DemoActivity at once and finishes itself. Which path it takes
 * depends only on PayHelper.isSpringSplashEnabled.
 */
package com.wb.gc.ljfk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import wb.module.iap.PayHelper;

public class SplashActivity extends Activity {
			private int splashImageRes = R.drawable.wb_splash;
			private boolean showSplash = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

				if(PayHelper.getInstance().isSpringSplashEnabled(this))
				{
					this.showSplash=true;
					splashImageRes=R.drawable.defaultspring;
				}

		// With the splash disabled, the activity never sets a content view and finishes right
		// after starting DemoActivity.
		if (!showSplash)
		{
			Intent intent = new Intent(this, DemoActivity.class);
			startActivity(intent);
			SplashActivity.this.finish();
		}
		else
		{
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			FrameLayout parent = new FrameLayout(this);
			parent.setLayoutParams(layoutParams);
			ViewGroup.LayoutParams viewLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			ImageView couplet = new ImageView(this);
			couplet.setScaleType(ImageView.ScaleType.FIT_CENTER);
			couplet.setLayoutParams(viewLayoutParams);
			couplet.setBackgroundResource(splashImageRes);
			parent.addView(couplet);
			this.setContentView(parent);

			Handler handler =   new Handler();
			// StartGameRunnable gets this activity, 1500 ms after the splash is shown.
			handler.postDelayed( new StartGameRunnable(this), 1500);
		}
	}
}
