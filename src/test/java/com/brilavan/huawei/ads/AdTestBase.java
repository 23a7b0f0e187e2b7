/*
 * Shared setup for the Huawei native ad tests under Robolectric. Before each test it registers an
 * ADManager callback that writes every host event into got as a line holding the ad's id and the
 * event. It then builds a fresh activity, ADContainer and HuaweiNativeAgent. Tests drive the agent
 * and then ask got whether a given line arrived.
 */
package com.brilavan.huawei.ads;

import android.app.Activity;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADDefine;
import com.brilavan.ad.common.ADError;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.huawei.ADAgents.HuaweiNativeAgent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** What the host receives, as "id what" lines, with an agent and a container on an activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    final List<String> got = new ArrayList<>();
    Activity activity;
    ADContainer container;
    HuaweiNativeAgent agent;

    @Before
    public void host() {
        ADManager.getInstance().addADParamCallback(new ADManager.ADParamCallback() {
            public void onOpenResult(ADParam p, ADDefine.ADResult r, ADError e) {
                // The result is written as text, such as b1 SUCCESS; the error is not recorded.
                got.add(p.getId() + " " + r);
            }

            public void onClicked(ADParam p) {
                got.add(p.getId() + " clicked");
            }

            public void onNativeLoaded(ADParam p) {
                // Records the title of the handed-over data, such as m1 data M.
                got.add(p.getId() + " data " + p.getNativeData().getTitle());
            }

            public void onStatusChanged(ADParam p, int s) {
                got.add(p.getId() + " status " + s);
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new ADContainer(activity);
        agent = new HuaweiNativeAgent();
    }

    boolean got(ADParam p, String what) {
        return got.contains(p.getId() + " " + what);
    }
}
