/*
 * Test helpers shared by the payment tests: start sets up the phone's SIM and launches the game,
 * waitFor polls a condition while running the main looper, and toast reads the last toast shown.
 */
package wb.module.iap;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.daemonservice.MMPayUtils;
import com.wb.gc.ljfk.DemoActivity;
import com.wb.gc.ljfk.host.NativeGame;
import com.wb.gc.ljfk.host.StandInServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

// Test helpers: the game screen started on a phone with a SIM of the operator ("" for none).
public class PayRun {
	public static DemoActivity start(String operator) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted first so the game can read the SIM values set below.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
		tm.setSimState(operator.isEmpty() ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
		tm.setSimOperator(operator);
		// The subscriber id starts with the operator code, so it stays consistent with the chosen
		// SIM.
		tm.setSubscriberId(operator + "1234567890");
		StandInServer.start();
		// A fresh SwitchParam, so values parsed in an earlier start do not carry over.
		MMPayUtils.switchParam = new MMPayUtils.SwitchParam();
		DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
		// Emptied after setup so tests see only the calls their own actions cause.
		NativeGame.calls.clear();
		return demo;
	}

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 3000 rounds of 10 ms, about 30 seconds, idling the looper each round so posted
		// work runs; a timeout does not throw, and the caller's assertions fail instead.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
	}

	public static String toast() {
		// Idled first because toasts are shown from posted work.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}
}
