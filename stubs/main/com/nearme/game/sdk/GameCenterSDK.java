// Stand-in for the OPPO game platform SDK: keeps its lifecycle calls; onExit shows the exit dialog.
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nearme.game.sdk.callback.GameExitCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records init, pause and resume as strings in the calls list; onExit's dialog calls exitGame only
 * when the player confirms.
 */
public class GameCenterSDK {
	private static final GameCenterSDK instance = new GameCenterSDK();
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void init(String appSecret, Context context) {
		calls.add("init " + appSecret);
	}

	public static GameCenterSDK getInstance() {
		return instance;
	}

	public void onPause() {
		calls.add("onPause");
	}

	public void onResume(Activity activity) {
		calls.add("onResume");
	}

	public void onExit(Activity activity, final GameExitCallback callback) {
		new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.exitGame();
					}
				}).setNegativeButton("取消", null).show();
	}
}
