/*
 * A final class with no fields and no behaviour beyond its empty constructor.
 */
package com.media.mobile.afootballreport.Models;

public final class Placeholder {
    public Placeholder() {
        super();
    }
}
