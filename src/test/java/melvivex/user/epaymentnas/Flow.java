package melvivex.user.epaymentnas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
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

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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

    /** Waits for the next screen, checks that it is this one, and starts it from the app's intent. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = next(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Picks the spinner item with this text, as the user does, and lets a frame pass for its listener. */
    static void pick(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The naira amount a label ends with, e.g. "Balance: N1,500.00". */
    static double naira(Activity activity, int id) {
        String line = text(activity, id);
        return Double.parseDouble(line.substring(line.lastIndexOf(" N") + 2).replace(",", ""));
    }

    /** The wallet balance Menu shows; Menu's permission request is dropped from the started screens. */
    static double balance() {
        Menu menu = start(Menu.class);
        waitFor(() -> text(menu, R.id.balance).contains(" N"));
        shadowOf(menu).clearNextStartedActivities();
        return naira(menu, R.id.balance);
    }

    /** Buys MTN airtime through AirtimeDetails and ConfirmAirtime, and returns its status screen. */
    static AirtimeStatus airtime(String number, String amount, String pin) {
        AirtimeDetails details = start(AirtimeDetails.class);
        pick(details, R.id.products, "MTN VTU");
        type(details, R.id.account, number);
        type(details, R.id.amount, amount);
        tap(details, R.id.verify);
        waitFor(() -> text(details, R.id.valid).equals("MTN VTU"));
        type(details, R.id.pin, pin);
        tap(details, R.id.submit);
        ConfirmAirtime confirm = open(details, ConfirmAirtime.class);
        tap(confirm, R.id.submit);
        AirtimeStatus status = open(confirm, AirtimeStatus.class);
        waitFor(() -> text(status, R.id.status).equals("Transaction Status : Successful"));
        return status;
    }

    /** Waits for a toast with exactly this text. */
    static void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Taps Login on the given terminal with this phone and password, and returns the Login screen. */
    static Login tryLogin(String terminal, String phone, String password) {
        terminal(terminal);
        Login login = start(Login.class);
        // Screens started earlier (such as Menu's permission request) are not this login's answer.
        shadowOf(login).clearNextStartedActivities();
        type(login, R.id.email, phone);
        type(login, R.id.password, password);
        tap(login, R.id.login);
        return login;
    }

    /** Logs in through Login on the given terminal and returns the screen it opens. */
    static Intent login(String terminal, String phone, String password) {
        return next(tryLogin(terminal, phone, password));
    }
}
