// Stand-in for the Google Play Billing client (the served one finds no store here): the answer code of a call.
package com.android.billingclient.api;

/**
 * Carries only a code; the Google Play result also carries a debug message.
 */
public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
