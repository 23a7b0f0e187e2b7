/* Stand-in for the Huawei PPS ad service: keeps the agreement it is told. */
package com.huawei.hms.pps;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HwPPS {
    private static final HwPPS instance = new HwPPS();
    public final List<Boolean> agreements = new ArrayList<>();

    public static HwPPS getInstance(Context context) {
        return instance;
    }

    public void confirmAgreement(boolean agree) {
        agreements.add(agree);
    }
}
