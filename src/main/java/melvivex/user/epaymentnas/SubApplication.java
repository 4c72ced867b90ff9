/*
 * Application subclass whose onCreate only runs the platform's default startup.
 */
package melvivex.user.epaymentnas;

import android.app.Application;

public class SubApplication extends Application {


        @Override
        public void onCreate() {
            super.onCreate();

        }

    }
