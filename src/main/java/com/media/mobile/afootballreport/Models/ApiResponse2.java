package com.media.mobile.afootballreport.Models;

public final class ApiResponse2 {
    private String message = "";
    /**
     * Status starts at 200, so a response never given one reads as 200 with an empty message.
     */
    private int status = 200;

    public final int getStatus() {
        return this.status;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setMessage(String message) {
        this.message = message;
    }
}
