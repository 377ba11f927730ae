/*
 * Stand-in for the store's in-app billing service, which can't be had here. It answers unpaid:
 * nothing is owned and every purchase fails, unless a test marks a SKU as bought.
 */
package com.beltatra.floatingyoutubepopupplayer.util;

public class IabResult {
    static final int OK = 0;
    static final int UNPAID = 1;

    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
