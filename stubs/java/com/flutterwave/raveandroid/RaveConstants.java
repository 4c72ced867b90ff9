/* Stand-in for the card payment SDK (a billing service, not available here): see RavePayActivity. */
package com.flutterwave.raveandroid;

public class RaveConstants {
    public static final int RAVE_REQUEST_CODE = 4100;
}
