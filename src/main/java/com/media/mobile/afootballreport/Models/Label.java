/*
 * Holds one text string, which is empty until setText replaces it.
 */
package com.media.mobile.afootballreport.Models;

public final class Label {
    private String text = "";

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
