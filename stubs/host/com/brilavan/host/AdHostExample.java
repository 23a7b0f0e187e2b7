/*
 * Stand-in for the ad framework that calls HuaweiNativeAgent: one example host that makes the agent,
 * an ADParam per ad type and an ADContainer on an activity, loads, opens and closes each ad, and
 * prints what it receives. Run with: mvn -q test-compile exec:exec -Dhost=com.brilavan.host.AdHostExample
 */
package com.brilavan.host;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADDefine;
import com.brilavan.ad.common.ADError;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.huawei.ADAgents.HuaweiNativeAgent;
import com.brilavan.huawei.widget.HwNativeBannerView;
import com.brilavan.huawei.widget.HwNativeVideoAdActivity;
import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.data.SimpleNativeAd;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdHostExample {
	/** A solid 16x9 PNG: the ads' picture, served from a file: URL (no network). */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAJCAIAAAC0SDtlAAAAFElEQVR42mOQ63hKEmIY1TAoNAAA/UPeMSDGzhcAAAAASUVORK5CYII=";
	static final String[] STATUS = {"none", "load fail", "load success", "opened", "open fail", "closed"};

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AdHostExample.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Writes the picture to a temp file and gives its file: URL. */
	public static String pictureUrl() throws Exception {
		File f = File.createTempFile("nat_ad", ".png");
		f.deleteOnExit();
		Files.write(f.toPath(), Base64.decode(PNG, Base64.DEFAULT));
		return f.toURI().toString();
	}

	/** An ad as the SDK serves it, with one 1280x720 image per URL. */
	public static SimpleNativeAd ad(String title, String icon, String... urls) {
		List<ImageInfo> images = new ArrayList<>();
		for (String url : urls) {
			images.add(new ImageInfo(url, 1280, 720));
		}
		return new SimpleNativeAd(title, title + " description", "Get", "AD",
				icon == null ? null : new ImageInfo(icon, 64, 64), images);
	}

	/** Gives the ad to the SDK stand-in under the code and makes a param for it. */
	public static ADParam serve(String type, String code, INativeAd ad, Map<String, String> values) {
		NativeAdLoader.setAds(code, ad == null ? null : Arrays.asList(ad));
		return new ADParam(type, code, "", values);
	}

	/** Runs the main looper (and its clock) while the picture loads finish off the main thread. */
	public static void idle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	public static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	static void say(String s) {
		System.out.println(s);
	}

	@Test
	public void run() throws Exception {
		ADManager.getInstance().addADParamCallback(new ADManager.ADParamCallback() {
			public void onOpenResult(ADParam p, ADDefine.ADResult r, ADError e) {
				say("  <- " + p.getType() + "#" + p.getId() + " open " + r + (e == null ? "" : " (" + e + ")"));
			}

			public void onClicked(ADParam p) {
				say("  <- " + p.getType() + "#" + p.getId() + " clicked");
			}

			public void onNativeLoaded(ADParam p) {
				NativeAdData d = p.getNativeData();
				say("  <- " + p.getType() + "#" + p.getId() + " native data: title=" + d.getTitle() + " render="
						+ d.getRenderType() + " images=" + (d.getImageList() == null ? 0 : d.getImageList().size()));
			}

			public void onStatusChanged(ADParam p, int s) {
				say("  <- " + p.getType() + "#" + p.getId() + " status " + STATUS[s]
						+ (s == ADParam.ADItemStaus_LoadFail ? " (" + p.getError() + ")" : ""));
			}
		});
		String pic = pictureUrl();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ADContainer container = new ADContainer(activity);
		HuaweiNativeAgent agent = new HuaweiNativeAgent();

		say("== 1. banner");
		ADParam banner = serve("natBanner", "banner-code", ad("Banner ad", pic, pic), null);
		agent.loadBanner(banner);
		idle();
		agent.openBanner(banner, container);
		HwNativeBannerView view = (HwNativeBannerView) agent.bannerLayout.getChildAt(0);
		say("  banner visible before its image loads: " + (view.getVisibility() == View.VISIBLE));
		idle();
		say("  banner visible: " + (view.getVisibility() == View.VISIBLE) + ", title: " + view.holder.app_name.getText()
				+ ", at x " + view.getLeft() + ".." + view.getRight() + " y " + view.getTop() + ".." + view.getBottom()
				+ " of " + agent.bannerLayout.getWidth() + "x" + agent.bannerLayout.getHeight());
		touch(view.getChildAt(0));
		view.holder.close.performClick();
		say("  after close: banner in its layout " + (view.getParent() != null) + ", data kept " + (agent.adMap.get(banner.getId()) != null));
		Map<String, String> size = new HashMap<>();
		size.put("width", "600");
		size.put("height", "150");
		ADParam sized = serve("natBanner", "banner-code", ad("Banner ad", pic, pic), size);
		agent.loadBanner(sized);
		idle();
		agent.openBanner(sized, container);
		View inner = ((HwNativeBannerView) agent.bannerLayout.getChildAt(0)).getChildAt(0);
		say("  width=600 height=150 gives " + inner.getLayoutParams().width + "x" + inner.getLayoutParams().height);
		RuntimeEnvironment.setQualifiers("+land");
		ADParam land = serve("natBanner", "banner-code", ad("Banner ad", pic, pic), null);
		agent.loadBanner(land);
		idle();
		agent.openBanner(land, container);
		inner = ((HwNativeBannerView) agent.bannerLayout.getChildAt(0)).getChildAt(0);
		boolean beside = ((RelativeLayout.LayoutParams) inner.findViewById(R.id.app_tv_desc).getLayoutParams())
				.getRules()[RelativeLayout.RIGHT_OF] == R.id.label_app_name;
		say("  landscape, no size: " + inner.getLayoutParams().width + "x" + inner.getLayoutParams().height
				+ (beside ? ", description beside the title (landscape layout)" : ", traditional layout"));
		RuntimeEnvironment.setQualifiers("+port");
		idle();

		say("== 2. msg");
		ADParam msg = serve("msg", "msg-code", ad("Message ad", pic, pic, "", pic), null);
		agent.loadMsg(msg);
		idle();
		agent.openMsg(msg, container);
		View msgView = agent.adViewMap.get(msg.getId());
		say("  msg in the container: " + (msgView.getParent() != null) + ", isMsgShowing " + agent.isMsgShowing());
		idle();
		say("  attached and registered: isMsgShowing " + agent.isMsgShowing());
		msgView.findViewById(R.id.nat_msg_close).performClick();
		say("  close button: in the container " + (msgView.getParent() != null) + ", isMsgShowing " + agent.isMsgShowing());
		agent.loadMsg(msg);
		idle();
		agent.openMsg(msg, container);
		idle();
		agent.closeMsg();
		say("  closeMsg(): isMsgShowing " + agent.isMsgShowing());

		say("== 3. interstitial");
		ADParam plaque = serve("plaque", "plaque-code", ad("Interstitial ad", null, pic), null);
		agent.loadNativeAD(plaque);
		idle();
		agent.openIntersitial(plaque, container);
		idle();
		say("  dialog showing: " + agent.nativeDialog.isShowing());
		touch((View) agent.nativeDialog.btn_close_container.getParent());
		agent.nativeDialog.mCloseImgView.performClick();
		idle();
		say("  close button: dialog showing " + agent.nativeDialog.isShowing() + ", data kept " + (agent.adMap.get(plaque.getId()) != null));
		ADParam noPic = serve("natPlaque", "plaque-nopic", ad("Interstitial without picture", null, ""), null);
		agent.loadNativeAD(noPic);
		idle();
		agent.openIntersitial(noPic, container);
		say("  no picture: dialog showing " + (ShadowDialog.getLatestDialog() == agent.nativeDialog));
		ADParam resumed = serve("plaque", "plaque-code", ad("Interstitial ad", null, pic), null);
		agent.loadNativeAD(resumed);
		idle();
		agent.openIntersitial(resumed, container);
		idle();
		agent.onResume();
		idle();
		say("  host onResume: dialog showing " + agent.nativeDialog.isShowing());

		say("== 4. video");
		ADParam video = serve("natVideo", "video-code", ad("Video ad", pic, pic), null);
		agent.loadVideo(video);
		idle();
		agent.openVideo(video, container);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		say("  started " + intent.getComponent().getShortClassName() + " with " + ((INativeAd) intent.getSerializableExtra("AD_DATA")).getTitle()
				+ " and param #" + ((ADParam) intent.getSerializableExtra("AD_PARAM")).getId());
		ActivityController<HwNativeVideoAdActivity> c = Robolectric.buildActivity(HwNativeVideoAdActivity.class, intent).setup();
		idle();
		say("  video played to its end; leaving");
		c.get().onBackPressed();
		c.pause().stop().destroy();

		say("== 5. load failures and open without an ad");
		say("  loads: no fill, no list for the code, an ad with no images");
		agent.loadMsg(new ADParam("msg", "no-fill-code", "", null));
		agent.loadMsg(serve("msg", "no-list-code", null, null));
		agent.loadMsg(serve("msg", "no-image-code", ad("No images", pic), null));
		idle();
		say("  opens of ads never loaded: msg, banner, interstitial, video");
		agent.openMsg(new ADParam("msg", "never-loaded", "", null), container);
		agent.openBanner(new ADParam("natBanner", "never-loaded", "", null), container);
		agent.openIntersitial(new ADParam("plaque", "never-loaded", "", null), container);
		agent.openVideo(new ADParam("natVideo", "never-loaded", "", null), container);
	}
}
