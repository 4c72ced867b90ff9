/*
 * Stand-in for the card payment SDK (a billing service, not available here): collects the
 * payment's settings and opens RavePayActivity for RaveConstants.RAVE_REQUEST_CODE.
 */
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;

/**
 * Each setter stores its argument as one intent extra under its own key and returns this for
 * chaining; initialize starts RavePayActivity with that intent, so the caller's onActivityResult
 * gets request code 4100 and the stub's cancelled result.
 */
public class RavePayManager {
    private final Activity activity;
    private final Intent intent;

    public RavePayManager(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, RavePayActivity.class);
    }

    public RavePayManager setAmount(double amount) {
        intent.putExtra("amount", amount);
        return this;
    }

    public RavePayManager setCountry(String country) {
        intent.putExtra("country", country);
        return this;
    }

    public RavePayManager setCurrency(String currency) {
        intent.putExtra("currency", currency);
        return this;
    }

    public RavePayManager setEmail(String email) {
        intent.putExtra("email", email);
        return this;
    }

    public RavePayManager setfName(String fName) {
        intent.putExtra("fName", fName);
        return this;
    }

    public RavePayManager setlName(String lName) {
        intent.putExtra("lName", lName);
        return this;
    }

    public RavePayManager setNarration(String narration) {
        intent.putExtra("narration", narration);
        return this;
    }

    public RavePayManager setPublicKey(String publicKey) {
        intent.putExtra("publicKey", publicKey);
        return this;
    }

    public RavePayManager setEncryptionKey(String encryptionKey) {
        intent.putExtra("encryptionKey", encryptionKey);
        return this;
    }

    public RavePayManager setTxRef(String txRef) {
        intent.putExtra("txRef", txRef);
        return this;
    }

    public RavePayManager acceptCardPayments(boolean accept) {
        intent.putExtra("card", accept);
        return this;
    }

    public RavePayManager acceptMpesaPayments(boolean accept) {
        intent.putExtra("mpesa", accept);
        return this;
    }

    public RavePayManager acceptGHMobileMoneyPayments(boolean accept) {
        intent.putExtra("ghMobileMoney", accept);
        return this;
    }

    public RavePayManager acceptAccountPayments(boolean accept) {
        intent.putExtra("account", accept);
        return this;
    }

    public RavePayManager onStagingEnv(boolean staging) {
        intent.putExtra("staging", staging);
        return this;
    }

    public void initialize() {
        activity.startActivityForResult(intent, RaveConstants.RAVE_REQUEST_CODE);
    }
}
