/*
 * A load or open error as a code and a message, kept serializable so it can travel inside an
 * ADParam.
 */
package com.brilavan.ad.common;

import java.io.Serializable;

public class ADError implements Serializable {
    public final String code;
    public final String message;

    public ADError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Joins the two parts with one space, and a null part prints as "null".
     */
    @Override
    public String toString() {
        return code + " " + message;
    }
}
