/*
 * Checks how loadNativeAD turns served ads into native data. The render type comes from the image
 * count, empty URLs are dropped from the image list, the video type gets video, and a banner hands
 * no data over.
 */
package com.brilavan.huawei.ads;

import com.brilavan.ad.common.ADParam;
import com.huawei.openalliance.ad.views.NativeVideoView;

import org.junit.Test;

import java.util.Arrays;

import static com.brilavan.host.AdHostExample.ad;
import static com.brilavan.host.AdHostExample.idle;
import static com.brilavan.host.AdHostExample.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NativeLoadRulesTest extends AdTestBase {

    @Test
    public void renderTypeFollowsImageCountAndEmptyUrlsAreDropped() throws Exception {
        ADParam three = serve("msg", "r3", ad("T", null, "u1", "u2", "u3"), null);
        ADParam one = serve("msg", "r1", ad("T", null, "u1"), null);
        ADParam gap = serve("msg", "r2", ad("T", null, "", "u2"), null);
        ADParam empty = serve("msg", "r0", ad("T", null, ""), null);
        // types made at run time, as a framework reads them from its config
        ADParam video = serve(new String("natVideo"), "rv", ad("T", null, "u1", "u2"), null);
        // Because the type strings are built with new String, a comparison by reference against
        // the literals would not match; only a comparison by content passes.
        ADParam banner = serve(new String("natBanner"), "rb", ad("T", null, "u1"), null);
        for (ADParam p : new ADParam[]{three, one, gap, empty, video, banner}) {
            agent.loadNativeAD(p);
        }
        idle();
        assertEquals("GroupImgs", three.getNativeData().getRenderType());
        assertEquals(Arrays.asList("u1", "u2", "u3"), three.getNativeData().getImageList());
        assertEquals("SignleImg", one.getNativeData().getRenderType());
        // gap has two URLs, one of them empty. The type still counts both and gives GroupImgs,
        // while the list keeps only u2.
        assertEquals("GroupImgs", gap.getNativeData().getRenderType());
        assertEquals(Arrays.asList("u2"), gap.getNativeData().getImageList());
        assertEquals(ADParam.ADItemStaus_LoadSuccess, empty.getStatus());
        // A single empty URL still loads, with no image list at all.
        assertNull(empty.getNativeData().getImageList());
        assertEquals("video", video.getNativeData().getRenderType());
        assertTrue(video.getNativeData().getMediaView() instanceof NativeVideoView);
        // a banner loads without handing its data over
        assertEquals(ADParam.ADItemStaus_LoadSuccess, banner.getStatus());
        assertNull(banner.getNativeData());
    }
}
