/*
 * Checks how HwNativeBannerView sizes its inner view from the width and height values at xhdpi,
 * and when it switches to its landscape layout.
 */
package com.brilavan.huawei.ads;

import android.view.View;
import android.widget.RelativeLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.huawei.widget.HwNativeBannerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import static com.brilavan.host.AdHostExample.ad;
import static org.junit.Assert.assertEquals;

@Config(qualifiers = "xhdpi")
public class HwNativeBannerViewTest extends AdTestBase {

    /** The inner view's "width x height", and whether it is the landscape layout. */
    String banner(String width, String height) {
        HashMap<String, String> values = new HashMap<>();
        values.put("width", width);
        values.put("height", height);
        HwNativeBannerView v = new HwNativeBannerView(activity, ad("B", null, "u"), new ADParam("natBanner", "s", "", values));
        View inner = v.getChildAt(0);
        // The landscape layout is recognised by the description having no BELOW rule.
        boolean land = ((RelativeLayout.LayoutParams) v.holder.desc.getLayoutParams()).getRules()[RelativeLayout.BELOW] == 0;
        return inner.getLayoutParams().width + "x" + inner.getLayoutParams().height + (land ? " land" : "");
    }

    @Test
    public void portraitSizes() {
        assertEquals("600x150", banner("600", "150"));
        // Empty values give -1, which is match parent, for the width and 110 for the height. A
        // given width is kept while the height alone falls back.
        assertEquals("-1x110", banner("", ""));
        assertEquals("300x110", banner("300", ""));
    }

    @Test
    @Config(qualifiers = "+land")
    public void landscapeLayoutOnlyWithoutHeight() {
        // In landscape only an empty height picks the landscape layout, with height 100; a given
        // height keeps the portrait layout.
        assertEquals("-1x100 land", banner("", ""));
        assertEquals("-1x150", banner("", "150"));
    }
}
