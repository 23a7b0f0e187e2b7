/*
 * Exercises the Huawei user agreement screens under Robolectric: the dialog's texts and link,
 * accepting, declining and the first-run flag. reset clears the SettingsUtil singleton and the
 * lists that record the agreement calls made to HwPPS and to both HiAd instances. Each test
 * therefore starts with no stored choice and no recorded calls. The outcome of accepting or
 * declining is then read back from SettingsUtil and from those lists.
 */
package com.brilavan.huawei.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilavan.huawei.util.HuaweiSP;
import com.brilavan.huawei.util.SettingsUtil;
import com.huawei.hms.pps.HwPPS;
import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.HiAd;

import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsentScreensTest {

    @Before
    public void reset() {
        SettingsUtil.instance = null;
        HwPPS.getInstance(null).agreements.clear();
        HiAd.getInstance(null).userInfoEnabled.clear();
        HiAd.getInnerInstance(null).userInfoEnabled.clear();
    }

    private HuaweiProtocolDialogActivity dialog() {
        // setupActivity takes the activity through create, start and resume.
        return Robolectric.setupActivity(HuaweiProtocolDialogActivity.class);
    }

    @Test
    public void dialogShowsTitleAndTextWithAppName() {
        HuaweiProtocolDialogActivity dialog = dialog();
        assertEquals("用户协议与隐私政策", dialog.protocolTitleTv.getText().toString());
        assertTrue(dialog.protocolContentTv.getText().toString().startsWith("欢迎使用休闲游戏！"));
        // Back is swallowed: no choice, no closing.
        assertTrue(dialog.onKeyDown(4, null));
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void literalManifestLabelLeavesTheNameOut() {
        // Setting labelRes to 0 leaves a plain manifest label instead of a string resource, and
        // the welcome text then has no app name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.labelRes = 0;
        assertTrue(dialog().protocolContentTv.getText().toString().startsWith("欢迎使用！"));
    }

    @Test
    public void linkOpensAgreementAndBackClosesIt() {
        HuaweiProtocolDialogActivity dialog = dialog();
        Spanned text = (Spanned) dialog.protocolBottomTv.getText();
        // The first clickable span must cover exactly 用户协议.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("用户协议", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(dialog.protocolBottomTv);

        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(HuaweiOtherProtocolActivity.class.getName(), next.getComponent().getClassName());
        // The agreement page shows its title and loads a bundled HTML asset in its WebView; its
        // back button finishes the page.
        HuaweiOtherProtocolActivity page = Robolectric.buildActivity(HuaweiOtherProtocolActivity.class, next).setup().get();
        assertEquals("示例游戏公司用户服务协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/agreement.html",
                shadowOf((WebView) page.findViewById(R.id.tv_msg)).getLastLoadedUrl());
        page.titleBackBtn.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void acceptStoresAgreementAndConfirmsOnce() {
        HuaweiProtocolDialogActivity dialog = dialog();
        dialog.positiveBtn.performClick();
        assertTrue(dialog.isFinishing());

        SettingsUtil settings = SettingsUtil.getInstance(RuntimeEnvironment.getApplication());
        // Accepting stores both read and agreed, and a second read of isAgreeProtocol still gives
        // true.
        assertTrue(settings.isReadProtocol());
        assertTrue(settings.isAgreeProtocol());
        assertTrue(settings.isAgreeProtocol());
        assertEquals(Collections.singletonList(true), HwPPS.getInstance(null).agreements);
        // HwPPS and the inner HiAd each record a single true.
        assertEquals(Collections.singletonList(true), HiAd.getInnerInstance(null).userInfoEnabled);
        // Once from userAgree, once from the confirmation.
        assertEquals(Arrays.asList(true, true), HiAd.getInstance(null).userInfoEnabled);
    }

    @Test
    public void declineStoresReadNotAgreedAndExits() {
        HuaweiProtocolDialogActivity dialog = dialog();
        SecurityManager previous = System.getSecurityManager();
        // A SecurityManager that throws from checkExit turns System.exit into an exception the
        // test catches, so the JVM keeps running. Its empty checkPermission allows everything
        // else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            dialog.negativeBtn.performClick();
            fail("declining must end the process");
        } catch (SecurityException e) {
            // The exit status must be 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even when an assertion fails.
            System.setSecurityManager(previous);
        }
        // Declining finishes the dialog, stores read but not agreed, and records a single false in
        // both HiAd and HwPPS.
        assertTrue(dialog.isFinishing());
        SettingsUtil settings = SettingsUtil.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(settings.isReadProtocol());
        assertFalse(settings.isAgreeProtocol());
        assertEquals(Collections.singletonList(false), HiAd.getInstance(null).userInfoEnabled);
        assertEquals(Collections.singletonList(false), HwPPS.getInstance(null).agreements);
    }

    @Test
    public void firstRunIsTrueOnlyForTheFirstReadOfEitherClass() {
        // Only the first read, across SettingsUtil and HuaweiSP, sees the first run; the reads
        // that follow, from either class, give false.
        assertTrue(SettingsUtil.getInstance(RuntimeEnvironment.getApplication()).isFristRun());
        assertFalse(HuaweiSP.getInstance().isFristRun());
        assertFalse(SettingsUtil.getInstance(RuntimeEnvironment.getApplication()).isFristRun());
    }
}
