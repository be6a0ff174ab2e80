/*
 * Stand-in for the Stripe Android SDK's `com.stripe.android.ApiResultCallback`, which no registry
 * serves.
 */
package com.stripe.android;

/** Receives the outcome of a Stripe call, on the main thread. */
public interface ApiResultCallback<ResultType> {

    void onSuccess(ResultType result);

    void onError(Exception e);
}
