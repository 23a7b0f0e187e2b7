/*
 * Wraps the OPPO game center SDK as one eagerly created singleton. init stores the activity and
 * starts the SDK with the secret from resources. It must run first, because showExit uses that
 * activity to post the SDK's exit dialog to the UI thread. Choosing exit in that dialog ends the
 * game through OffersCall.nativeEndGame.
 */
package com.wb.oppo;

import android.app.Activity;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.wb.gc.ljfk.OffersCall;
import com.wb.gc.ljfk.R;

// The OPPO game platform: set up at start, its exit dialog ends the game.
public class OPPOAPI {
	private static final OPPOAPI instance = new OPPOAPI();
	private Activity activity;

	public static OPPOAPI getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
		GameCenterSDK.init(activity.getString(R.string.oppo_app_secret), activity);
	}

	public void showExit() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
					@Override
					public void exitGame() {
						OffersCall.nativeEndGame();
					}
				});
			}
		});
	}
}
