package melvivex.user.epaymentnas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Drives the app's own screens for the tests: the terminal id of this install, typing, tapping,
 * and waiting (the main looper idled) until the stand-in backend's answer has arrived.
 */
final class Flow {

    private Flow() {
    }

    /** Makes this install the given terminal, as if Devices had stored that id. */
    static void terminal(String id) {
        RuntimeEnvironment.getApplication().getSharedPreferences("device", Context.MODE_PRIVATE)
                .edit().putString("terminal_id", id).commit();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 20 seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next screen the app starts, and returns its intent. */
    static Intent next(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for a toast with exactly this text. */
    static void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Logs in through Login on the given terminal and returns the screen it opens. */
    static Intent login(String terminal, String phone, String password) {
        terminal(terminal);
        Login login = start(Login.class);
        type(login, R.id.email, phone);
        type(login, R.id.password, password);
        tap(login, R.id.login);
        return next(login);
    }
}
