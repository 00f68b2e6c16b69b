package com.media.mobile.afootballreport.Models;

public final class HttpResponse {
    private String body = "";
    /**
     * Status starts at 200, so a response never given one reads as 200 with an empty body.
     */
    private int status = 200;

    public final int getStatus() {
        return this.status;
    }

    public final String getBody() {
        return this.body;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setBody(String body) {
        this.body = body;
    }
}
