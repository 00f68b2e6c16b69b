/*
 * Pairs an integer key with a display label for over/under style options and supplies the fixed
 * set of them. The nested Companion holds that set. getAll builds a fresh list on every call and
 * looks up each label through AppUtils.HELPER string resources, so that helper must be ready, and
 * changes made to one returned list do not show in the next.
 */
package com.media.mobile.afootballreport.Models;

import com.media.mobile.afootballreport.Common.AppUtils;
import com.mobile.afootballreport.R;

import java.util.ArrayList;

public final class OverUnderOption {
    /**
     * The single shared instance; the private constructor stops any other from being made, and
     * because getAll is static it can be called without this instance.
     */
    public static final com.media.mobile.afootballreport.Models.OverUnderOption.Companion Companion = new com.media.mobile.afootballreport.Models.OverUnderOption.Companion();
    private String label = "";
    private int key;

    public final int getKey() {
        return this.key;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * Both fields are set only here and have no setters, so an option never changes after it is
     * built.
     */
    public OverUnderOption(int key, String label) {
        super();
        this.key = key;
        this.label = label;
    }

    public static final class Companion {
        private Companion() {
        }

        public static ArrayList<OverUnderOption> getAll() {
            // A raw list that ends up holding 18 options keyed 2 to 19 in ascending order,
            // matching the order of the calls below.
            ArrayList options = new ArrayList();
            options.add(new OverUnderOption(2, AppUtils.HELPER.getString(R.string.ov05g)));
            options.add(new OverUnderOption(3, AppUtils.HELPER.getString(R.string.ov15g)));
            options.add(new OverUnderOption(4, AppUtils.HELPER.getString(R.string.ov25g)));
            options.add(new OverUnderOption(5, AppUtils.HELPER.getString(R.string.ov35g)));
            options.add(new OverUnderOption(6, AppUtils.HELPER.getString(R.string.ov05fhg)));
            options.add(new OverUnderOption(7, AppUtils.HELPER.getString(R.string.ov15fhg)));
            options.add(new OverUnderOption(8, AppUtils.HELPER.getString(R.string.ov05tgs)));
            options.add(new OverUnderOption(9, AppUtils.HELPER.getString(R.string.ov15tgs)));
            options.add(new OverUnderOption(10, AppUtils.HELPER.getString(R.string.ov25tgs)));
            options.add(new OverUnderOption(11, AppUtils.HELPER.getString(R.string.ov05tgc)));
            options.add(new OverUnderOption(12, AppUtils.HELPER.getString(R.string.ov15tgc)));
            options.add(new OverUnderOption(13, AppUtils.HELPER.getString(R.string.ov25tgc)));
            options.add(new OverUnderOption(14, AppUtils.HELPER.getString(R.string.sfh)));
            options.add(new OverUnderOption(15, AppUtils.HELPER.getString(R.string.ssh)));
            options.add(new OverUnderOption(16, AppUtils.HELPER.getString(R.string.bts)));
            options.add(new OverUnderOption(17, AppUtils.HELPER.getString(R.string.btst)));
            options.add(new OverUnderOption(18, AppUtils.HELPER.getString(R.string.wwmt1)));
            options.add(new OverUnderOption(19, AppUtils.HELPER.getString(R.string.wwmt2)));
            return options;
        }
    }
}
