/*
 * Reports success or error with untyped Object arguments, which implementers must cast.
 */
package com.media.mobile.afootballreport.Models;

public interface ResultCallback {
    public void onSuccess(Object result);
    public void onError(Object code);
}
