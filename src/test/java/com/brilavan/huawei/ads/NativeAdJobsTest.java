/*
 * Drives HuaweiNativeAgent through each native ad kind (banner, message, interstitial and video)
 * from load to close, and through load failures. Each test serves an ad, loads it and lets pending
 * work run with idle. It then opens the ad in the shared container and checks what got recorded
 * and which views and maps the agent keeps.
 */
package com.brilavan.huawei.ads;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.huawei.widget.HwNativeBannerView;
import com.brilavan.huawei.widget.HwNativeVideoAdActivity;
import com.huawei.openalliance.ad.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.brilavan.host.AdHostExample.ad;
import static com.brilavan.host.AdHostExample.idle;
import static com.brilavan.host.AdHostExample.pictureUrl;
import static com.brilavan.host.AdHostExample.serve;
import static com.brilavan.host.AdHostExample.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NativeAdJobsTest extends AdTestBase {

    @Test
    public void bannerShowsAtTheBottomOnceItsImageLoadsAndCloses() throws Exception {
        String pic = pictureUrl();
        ADParam p = serve("natBanner", "b1", ad("B", pic, pic), null);
        agent.loadBanner(p);
        idle();
        // Loading reports the load status before anything is opened.
        assertTrue(got(p, "status " + ADParam.ADItemStaus_LoadSuccess));
        agent.openBanner(p, container);
        HwNativeBannerView v = (HwNativeBannerView) agent.bannerLayout.getChildAt(0);
        // Placed at the bottom centre, the banner stays invisible until the next idle lets its
        // image load.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity);
        assertEquals(View.INVISIBLE, v.getVisibility());
        idle();
        assertEquals(View.VISIBLE, v.getVisibility());
        assertTrue(got(p, "SUCCESS"));
        touch(v.getChildAt(0));
        assertTrue(got(p, "clicked"));
        // Closing reports the Closed status, detaches the view and drops the ad from adMap.
        v.holder.close.performClick();
        assertTrue(got(p, "status " + ADParam.ADItemStaus_Closed));
        assertNull(v.getParent());
        assertNull(agent.adMap.get(p.getId()));
    }

    @Test
    public void msgIsHandedOverShownRegisteredAndClosed() throws Exception {
        String pic = pictureUrl();
        ADParam p = serve("msg", "m1", ad("M", pic, pic), null);
        agent.loadMsg(p);
        idle();
        // A message ad hands its data over on load, seen here through its title.
        assertTrue(got(p, "data M"));
        agent.openMsg(p, container);
        View msg = agent.adViewMap.get(p.getId());
        assertTrue(msg.getParent() != null);
        idle();
        assertTrue(agent.isMsgShowing());
        // Its close button detaches the view and clears isMsgShowing.
        msg.findViewById(R.id.nat_msg_close).performClick();
        assertNull(msg.getParent());
        assertTrue(got(p, "status " + ADParam.ADItemStaus_Closed));
        assertFalse(agent.isMsgShowing());
    }

    @Test
    public void interstitialPresentsClicksClosesAndIsCancelledOnResume() throws Exception {
        String pic = pictureUrl();
        ADParam p = serve("plaque", "p1", ad("P", null, pic), null);
        agent.loadNativeAD(p);
        idle();
        agent.openIntersitial(p, container);
        idle();
        assertTrue(got(p, "SUCCESS"));
        // The click is a touch on the dialog's content view, which is the parent of the
        // close-button container.
        touch((View) agent.nativeDialog.btn_close_container.getParent());
        assertTrue(got(p, "clicked"));
        agent.nativeDialog.mCloseImgView.performClick();
        idle();
        assertTrue(got(p, "status " + ADParam.ADItemStaus_Closed));
        assertNull(agent.adMap.get(p.getId()));

        // A second ad with the same id checks that calling onResume while the dialog opens closes
        // it and reports Closed.
        ADParam q = serve("plaque", "p1", ad("P", null, pic), null);
        agent.loadNativeAD(q);
        idle();
        agent.openIntersitial(q, container);
        agent.onResume();
        idle();
        assertFalse(agent.nativeDialog.isShowing());
        assertTrue(got(q, "status " + ADParam.ADItemStaus_Closed));
    }

    @Test
    public void videoPlaysToItsEndThenCloses() throws Exception {
        String pic = pictureUrl();
        ADParam p = serve("natVideo", "v1", ad("V", pic, pic), null);
        agent.loadVideo(p);
        idle();
        assertEquals("video", p.getNativeData().getRenderType());
        agent.openVideo(p, container);
        // openVideo starts HwNativeVideoAdActivity with the ad passed as a serializable extra
        // under AD_PARAM.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(p.getId(), ((ADParam) i.getSerializableExtra(HwNativeVideoAdActivity.AD_PARAM)).getId());
        ActivityController<HwNativeVideoAdActivity> c = Robolectric.buildActivity(HwNativeVideoAdActivity.class, i).setup();
        assertEquals(View.VISIBLE, c.get().holder.ppsDownload.getVisibility());
        // SUCCESS waits for idle after the activity is set up, and destroying the activity reports
        // Closed.
        assertFalse(got(p, "SUCCESS"));
        idle();
        assertTrue(got(p, "SUCCESS"));
        c.pause().stop().destroy();
        assertTrue(got(p, "status " + ADParam.ADItemStaus_Closed));
    }

    @Test
    public void loadFailuresAndOpenWithoutAnAdFail() throws Exception {
        // noFill is built directly and never served, noList is served with no ad, and noImage has
        // an ad without images; all three end as LoadFail.
        ADParam noFill = new ADParam("msg", "none", "", null);
        ADParam noList = serve("msg", "nolist", null, null);
        ADParam noImage = serve("natBanner", "noimg", ad("N", null), null);
        agent.loadMsg(noFill);
        agent.loadMsg(noList);
        agent.loadBanner(noImage);
        idle();
        for (ADParam p : new ADParam[]{noFill, noList, noImage}) {
            assertEquals(ADParam.ADItemStaus_LoadFail, p.getStatus());
        }
        // Opening an id that was never loaded reports FAIL.
        ADParam never = new ADParam("natBanner", "b1", "", null);
        agent.openBanner(never, container);
        assertTrue(got(never, "FAIL"));
    }
}
