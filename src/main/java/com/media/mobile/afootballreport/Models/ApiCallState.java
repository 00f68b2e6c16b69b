/*
 * Mutable holder that pairs an ApiMethod with an untyped request payload and an untyped response;
 * all three stay null until set, and callers must cast data and response themselves.
 */
package com.media.mobile.afootballreport.Models;

public class ApiCallState {

    private ApiMethod type;

    public final ApiMethod getType() {

        return type;

    }

    public final void setType(ApiMethod type) {

        this.type = type;

    }

    private Object data;

    public final Object getData() {

        return data;

    }

    public final void setData(Object data) {

        this.data = data;

    }

    private Object response;

    public final Object getResponse() {

        return response;

    }

    public final void setResponse(Object value) {

        this.response = value;

    }

}
