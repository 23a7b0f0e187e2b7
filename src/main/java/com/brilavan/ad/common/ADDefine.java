/*
 * Holds the two-valued result that open reports pass to ADManager's callbacks.
 */
package com.brilavan.ad.common;

public class ADDefine {
    public enum ADResult {
        SUCCESS, FAIL
    }
}
