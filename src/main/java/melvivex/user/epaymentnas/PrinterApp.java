/*
 * Application class that, at process start, keeps itself in a static field so getContext can hand
 * out an application context anywhere, and calls Devices.id with it.
 */
package melvivex.user.epaymentnas;

import android.app.Application;
import android.content.Context;

public class PrinterApp extends Application {

    public static String nameval, emailval,phoneval,accountval;
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        Devices.id(this);

    }

    public static Context getContext() {
        return mContext;
    }
}
