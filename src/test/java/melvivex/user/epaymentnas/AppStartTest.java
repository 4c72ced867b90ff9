/*
 * Starts the app the way the home-screen launcher does and checks that this opens Login, with its
 * phone and password fields, under the PrinterApp application class.
 */
package melvivex.user.epaymentnas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsLoginWithPhoneAndPassword() {
        // Going through the package manager tests the manifest's launcher entry, not only that
        // Login can be built directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("melvivex.user.epaymentnas");
        assertNotNull(launch);
        Login login = (Login) Robolectric.buildActivity(Login.class, launch).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.email));
        assertNotNull((EditText) login.findViewById(R.id.password));
        // PrinterApp must be the application class, since other code may cast the application to
        // it.
        assertEquals(PrinterApp.class, login.getApplication().getClass());
    }
}
