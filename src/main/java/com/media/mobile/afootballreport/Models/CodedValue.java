/*
 * Pairs a string code with an int value that cannot change after construction. Without an explicit
 * value, the value comes from FRApplication.appHelper.getDefaultValue(), so that helper must be
 * set up before such an object is built.
 */
package com.media.mobile.afootballreport.Models;

import com.media.mobile.afootballreport.Common.FRApplication;

public final class CodedValue {
    private String code = "";
    private int value;

    public CodedValue(String code) {
        super();
        this.code = code;
        this.value = FRApplication.appHelper.getDefaultValue();
    }
    public CodedValue(String code, int value) {
        super();
        this.value = FRApplication.appHelper.getDefaultValue();
        this.code = code;
        this.value = value;
    }
    public final String getCode() {
        return this.code;
    }

    public final int getValue() {
        return this.value;
    }
}
