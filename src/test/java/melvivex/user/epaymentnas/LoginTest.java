/*
 * Logs in through the Login screen under different terminal ids stored in preferences and checks
 * where each account lands. A bound agent reaches Menu, an agent with a temporary password reaches
 * UpdateDetails, and a refusal gets a field error or a toast and stays on Login. Successful logins
 * fill static fields on Login and PrinterApp, which the tests read directly. The reset test takes
 * the temporary password from the last word of the toast and logs in with it.
 */
package melvivex.user.epaymentnas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in, first-time terminal details, and password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void boundAgentLogsInToMenu() {
        Intent next = Flow.login("TERM-A1", "08031110001", "pass1234");
        assertEquals(Menu.class.getName(), next.getComponent().getClassName());
        // These static values are filled during login, including the 15 entries of the LGA list.
        assertEquals("Ada Obi", PrinterApp.nameval);
        assertEquals("1234", Login.pinval);
        assertEquals(15, Login.lgaList.size());
    }

    @Test
    public void unboundAgentSetsPasswordAndPinThenReachesMenu() {
        // This account still has its first password, so the login leads to UpdateDetails instead
        // of Menu.
        Intent next = Flow.login("TERM-C3", "08031110003", "welcome1");
        assertEquals(UpdateDetails.class.getName(), next.getComponent().getClassName());

        // Building the screen from the app's own intent keeps whatever extras Login put on it.
        UpdateDetails details = Robolectric.buildActivity(UpdateDetails.class, next).setup().get();
        Flow.type(details, R.id.password, "newpass1");
        Flow.type(details, R.id.password2, "newpass1");
        Flow.type(details, R.id.pin, "5678");
        Flow.type(details, R.id.pin2, "5678");
        Flow.tap(details, R.id.submit);
        // A successful update sends the agent back to Login and also shows a toast.
        assertEquals(Login.class.getName(), Flow.next(details).getComponent().getClassName());
        Flow.toast("Details update was successful!");

        // Only the new password is accepted now, and the new pin replaces the one stored before.
        next = Flow.login("TERM-C3", "08031110003", "newpass1");
        assertEquals(Menu.class.getName(), next.getComponent().getClassName());
        assertEquals("5678", Login.pinval);
    }

    @Test
    public void refusalsShowWhyAndStayOnLogin() {
        Flow.terminal("TERM-A1");
        Login login = Flow.start(Login.class);
        Flow.type(login, R.id.email, "");
        // An empty phone is rejected on the field itself, with an error and no toast to wait for.
        Flow.tap(login, R.id.login);
        assertEquals("Please Input Phone Number", ((EditText) login.findViewById(R.id.email)).getError().toString());

        Flow.type(login, R.id.email, "08031110001");
        Flow.type(login, R.id.password, "wrong");
        Flow.tap(login, R.id.login);
        Flow.toast("Invalid login details");

        // The same Login screen is reused after the stored terminal changes. The test therefore
        // expects the id to be read when Login is tapped, not when the screen was created.
        Flow.terminal("TERM-F6");
        Flow.type(login, R.id.email, "08031110006");
        Flow.type(login, R.id.password, "pass1234");
        Flow.tap(login, R.id.login);
        Flow.toast("This terminal has been disabled");
        // A disabled terminal gets a toast and no next screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void detailsMustBeConfirmed() {
        // UpdateDetails is started here without a login, so the phone that a login would have
        // stored is set by hand first.
        Login.phoneval = "08031110003";
        UpdateDetails details = Flow.start(UpdateDetails.class);
        Flow.type(details, R.id.password, "a1");
        Flow.type(details, R.id.password2, "a2");
        // The passwords differ while the pins match, so only the password message can appear.
        Flow.type(details, R.id.pin, "1");
        Flow.type(details, R.id.pin2, "1");
        Flow.tap(details, R.id.submit);
        assertEquals("Please Make Sure Password is confirmed correctly", ShadowToast.getTextOfLatestToast());

        Flow.type(details, R.id.password2, "a1");
        // Now the passwords match and the pins differ, so the pin message appears; neither attempt
        // starts another screen.
        Flow.type(details, R.id.pin2, "2");
        Flow.tap(details, R.id.submit);
        assertEquals("Please Make Sure Pin is confirmed correctly", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void resetPasswordLetsTheAgentBackInThroughFirstTimeDetails() {
        Flow.terminal("TERM-D4");
        Login login = Flow.start(Login.class);
        Flow.tap(login, R.id.reset);
        ResetPassword reset = Flow.open(login, ResetPassword.class);
        Flow.type(reset, R.id.phone, "08031110004");
        Flow.tap(reset, R.id.submit);
        assertEquals(Login.class.getName(), Flow.next(reset).getComponent().getClassName());
        // String.valueOf turns a missing toast (null) into the text "null", which lacks the
        // phrase, so the wait keeps going instead of throwing.
        Flow.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("temporary password"));
        String message = ShadowToast.getTextOfLatestToast();
        // The temporary password is the text after the last space of the toast.
        String temporary = message.substring(message.lastIndexOf(' ') + 1);

        Intent next = Flow.login("TERM-D4", "08031110004", temporary);
        assertEquals(UpdateDetails.class.getName(), next.getComponent().getClassName());
        // After a reset, the login leaves Login.terminalval empty.
        assertEquals("", Login.terminalval);
    }
}
