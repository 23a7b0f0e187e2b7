/*
 * Checks HwNativeDialogView's content size on two screen shapes, and the events its listener
 * hears. dialog builds one dialog for a picture URL and starts its load with a listener that
 * writes each event into heard. The tests then compare heard as a whole list.
 */
package com.brilavan.huawei.ads;

import android.view.View;

import com.brilavan.huawei.widget.HwNativeDialogView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.brilavan.host.AdHostExample.ad;
import static com.brilavan.host.AdHostExample.idle;
import static com.brilavan.host.AdHostExample.pictureUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HwNativeDialogViewTest extends AdTestBase {
    final List<String> heard = new ArrayList<>();

    HwNativeDialogView dialog(String url) {
        HwNativeDialogView d = new HwNativeDialogView(activity, ad("D", null, url));
        d.loadInProcess(new HwNativeDialogView.DialogADListener() {
            public void onADPresent() {
                heard.add("present");
            }

            public void onADError(int code, String message) {
                heard.add("error " + code);
            }

            public void onADClosed() {
                heard.add("closed");
            }

            public void onADClicked() {
                heard.add("clicked");
            }
        });
        return d;
    }

    String size(HwNativeDialogView d) {
        // The content view is taken to be the parent of the close-button container.
        View content = (View) d.btn_close_container.getParent();
        return content.getLayoutParams().width + "x" + content.getLayoutParams().height;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void portraitFitsTheWidth() {
        // At xxhdpi, 360dp is 1080px, so the expected width of 972 is nine tenths of it.
        assertEquals("972x891", size(dialog("")));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-xxhdpi")
    public void landscapeFitsTheHeight() {
        // Here the 360dp side is the height, and the expected 972 moves to the height.
        assertEquals("1114x972", size(dialog("")));
    }

    @Test
    public void presentOnceWhetherThePictureLoadsBeforeOrAfterShowing() throws Exception {
        String pic = pictureUrl();
        // The first dialog loads its picture before showAD and the second only after it; each must
        // report present exactly once.
        HwNativeDialogView before = dialog(pic);
        idle();
        before.showAD();
        dialog(pic).showAD();
        idle();
        assertEquals("[present, present]", heard.toString());
    }

    @Test
    public void noOrBrokenPictureIsAnError() throws Exception {
        HwNativeDialogView none = dialog("");
        none.showAD();
        // With no picture the dialog does not show, and the listener hears error -1 before the
        // missing picture's 404.
        assertFalse(none.isShowing());
        dialog(pictureUrl() + ".missing").showAD();
        idle();
        assertEquals("[error -1, error 404]", heard.toString());
    }
}
