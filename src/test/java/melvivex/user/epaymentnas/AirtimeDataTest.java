package melvivex.user.epaymentnas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 6: airtime and data bundles, from their tiles' screens to the status screens. */
@RunWith(RobolectricTestRunner.class)
public class AirtimeDataTest {

    /** Waits for the screen the app opens next, checks it is this one, and starts it. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = Flow.next(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void select(Activity screen, int id, int position) {
        ((Spinner) screen.findViewById(id)).setSelection(position);
        Flow.idle();
    }

    /** The wallet balance as Menu shows it; Menu's permission request is dropped from the started screens. */
    static double balance() {
        Menu menu = Flow.start(Menu.class);
        Flow.waitFor(() -> text(menu, R.id.balance).contains(" N"));
        while (shadowOf(menu).getNextStartedActivity() != null) {
        }
        String shown = text(menu, R.id.balance);
        return Double.parseDouble(shown.substring(shown.lastIndexOf(" N") + 2).replace(",", ""));
    }

    private static AirtimeDetails verifiedAirtime(String number, String amount) {
        AirtimeDetails details = Flow.start(AirtimeDetails.class);
        select(details, R.id.products, 1);
        Flow.type(details, R.id.account, number);
        Flow.type(details, R.id.amount, amount);
        Flow.tap(details, R.id.verify);
        return details;
    }

    @Test
    public void airtimeIsValidatedConfirmedAndBought() {
        Flow.login("TERM-A1", "08031110001", "pass1234");
        double before = balance();
        AirtimeDetails details = verifiedAirtime("08031234567", "1500");
        Flow.waitFor(() -> text(details, R.id.valid).equals("MTN VTU"));
        Flow.type(details, R.id.pin, "1234");
        Flow.tap(details, R.id.submit);
        ConfirmAirtime confirm = open(details, ConfirmAirtime.class);
        assertEquals("Amount: N1,500.00", text(confirm, R.id.amount));
        Flow.tap(confirm, R.id.submit);
        AirtimeStatus status = open(confirm, AirtimeStatus.class);
        Flow.waitFor(() -> text(status, R.id.status).equals("Transaction Status : Successful"));
        assertEquals(before - 1500, balance(), 0);
    }

    @Test
    public void unknownNumberAndWrongPinAreRefused() {
        Flow.login("TERM-A1", "08031110001", "pass1234");
        AirtimeDetails details = verifiedAirtime("01234567890", "100");
        Flow.toast("Unable to validate phone number");
        assertEquals("Unable to validate phone number", text(details, R.id.valid));
        Flow.type(details, R.id.account, "08061234567");
        Flow.tap(details, R.id.verify);
        Flow.waitFor(() -> text(details, R.id.valid).equals("MTN VTU"));
        Flow.type(details, R.id.pin, "9999");
        Flow.tap(details, R.id.submit);
        Flow.toast("Invalid Pin");
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void amountAboveTheBalanceIsRefused() {
        Flow.login("TERM-B2", "08031110002", "pass1234");
        AirtimeDetails details = verifiedAirtime("08031234567", "500");
        Flow.waitFor(() -> text(details, R.id.valid).equals("MTN VTU"));
        Flow.type(details, R.id.pin, "4321");
        Flow.tap(details, R.id.submit);
        Flow.toast("Sorry,your wallet balance can not cover this transaction amount");
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void dataBundleIsListedVerifiedAndBought() {
        Flow.login("TERM-A1", "08031110001", "pass1234");
        DataDetails details = Flow.start(DataDetails.class);
        Spinner bundles = details.findViewById(R.id.amount);
        Flow.waitFor(() -> bundles.getAdapter() != null);
        Object none = bundles.getAdapter();
        select(details, R.id.products, 2);
        Flow.waitFor(() -> bundles.getAdapter() != none);
        Flow.type(details, R.id.account, "08051234567");
        Flow.tap(details, R.id.getbundle);
        Flow.waitFor(() -> bundles.getCount() == 4 && text(details, R.id.valid).equals("GLO BUNDLE"));
        assertEquals("105 MB (N100.00)", bundles.getItemAtPosition(1).toString());
        assertEquals("1.05 GB (N500.00)", bundles.getItemAtPosition(2).toString());
        select(details, R.id.amount, 3);
        Flow.tap(details, R.id.verify);
        Flow.waitFor(() -> "200".equals(details.status));
        Flow.type(details, R.id.pin, "1234");
        Flow.tap(details, R.id.submit);
        ConfirmBundle confirm = open(details, ConfirmBundle.class);
        assertEquals("Amount: N1,000.00", text(confirm, R.id.amount));
        Flow.tap(confirm, R.id.submit);
        DataStatus status = open(confirm, DataStatus.class);
        Flow.waitFor(() -> text(status, R.id.status).equals("Transaction Status : Successful"));
    }
}
