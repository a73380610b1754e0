// Stand-in for the Google Play Billing client (the served one finds no store here): the consume callback.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
