/*
 * Drives the airtime and data screens under Robolectric through Flow's helpers: start a screen,
 * pick, type, tap, wait for text or a toast, and follow the next started activity. Each test logs
 * in as one terminal and agent first. Wallet balances read before and after a purchase prove the
 * debit. Tests also cover refusals, which start no new screen, and cases where the confirmed
 * amount or the next screen differs from what was typed.
 */
package melvivex.user.epaymentnas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Airtime and data bundles, from their tiles' screens to the status screens. */
@RunWith(RobolectricTestRunner.class)
public class AirtimeDataTest {

    /**
     * Picks MTN VTU, fills the number and amount and taps verify without waiting, so each caller
     * then waits for the result or checks the toast itself.
     */
    private static AirtimeDetails verifiedAirtime(String number, String amount) {
        AirtimeDetails details = Flow.start(AirtimeDetails.class);
        Flow.pick(details, R.id.products, "MTN VTU");
        Flow.type(details, R.id.account, number);
        Flow.type(details, R.id.amount, amount);
        Flow.tap(details, R.id.verify);
        return details;
    }

    /** Waits for the MTN number's verification, then submits with this pin. */
    private static AirtimeDetails submit(AirtimeDetails details, String pin) {
        Flow.waitFor(() -> Flow.text(details, R.id.valid).equals("MTN VTU"));
        Flow.type(details, R.id.pin, pin);
        Flow.tap(details, R.id.submit);
        return details;
    }

    @Test
    public void airtimeIsValidatedConfirmedAndBought() {
        Flow.login("TERM-A1", "08031110001", "pass1234");
        // Reading the balance after login means the difference covers only this purchase: buying
        // 1500 must lower it by exactly 1500.
        double before = Flow.balance();
        AirtimeStatus status = Flow.airtime("08031234567", "1500", "1234");
        // The status screen groups thousands and shows two decimals, so 1500 reads N1,500.00.
        assertEquals("Amount: N1,500.00", Flow.text(status, R.id.amount));
        assertEquals(before - 1500, Flow.balance(), 0);
    }

    @Test
    public void unknownNumberAndWrongPinAreRefused() {
        Flow.login("TERM-A1", "08031110001", "pass1234");
        // This number fails validation, and the valid field then holds the server's message
        // instead of a product name.
        AirtimeDetails details = verifiedAirtime("01234567890", "100");
        Flow.toast("Unable to validate phone number");
        assertEquals("Unable to validate phone number", Flow.text(details, R.id.valid));
        Flow.type(details, R.id.account, "08061234567");
        Flow.tap(details, R.id.verify);
        // The second, accepted number gets through verification, so the wrong pin 9999 is the only
        // reason no screen starts.
        submit(details, "9999");
        Flow.toast("Invalid Pin");
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void amountAboveTheBalanceIsRefused() {
        Flow.login("TERM-B2", "08031110002", "pass1234");
        // Number and pin pass here, so the toast shows that the balance check itself refuses 500
        // for this agent before ConfirmAirtime.
        AirtimeDetails details = submit(verifiedAirtime("08031234567", "500"), "4321");
        Flow.toast("Sorry,your wallet balance can not cover this transaction amount");
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void onlyTheVerifiedAmountCountsAndANegativeOneDisablesTheTerminal() {
        Flow.login("TERM-K11", "08031110011", "pass1234");
        // A lone "." as the amount gets through verification but is refused at submit as an
        // invalid amount.
        AirtimeDetails bad = submit(verifiedAirtime("08031234567", "."), "1111");
        Flow.toast("Invalid Amount");
        assertNull(shadowOf(bad).getNextStartedActivity());

        AirtimeDetails edited = verifiedAirtime("08031234567", "100");
        Flow.waitFor(() -> Flow.text(edited, R.id.valid).equals("MTN VTU"));
        // The amount typed after verification is ignored: confirm shows the verified N100.00, not
        // 99999999.
        Flow.type(edited, R.id.amount, "99999999");
        Flow.type(edited, R.id.pin, "1111");
        Flow.tap(edited, R.id.submit);
        assertEquals("Amount: N100.00", Flow.text(Flow.open(edited, ConfirmAirtime.class), R.id.amount));

        // A verified negative amount sends the app to Login, and that terminal's next sign-in is
        // refused as disabled.
        AirtimeDetails negative = submit(verifiedAirtime("08031234567", "-100"), "1111");
        assertEquals(Login.class.getName(), Flow.next(negative).getComponent().getClassName());
        Flow.tryLogin("TERM-K11", "08031110011", "pass1234");
        Flow.toast("This terminal has been disabled");
    }

    @Test
    public void aVendReplyWithoutATransactionIdLeadsToTheHistory() {
        Flow.login("TERM-A1", "08031110001", "pass1234");
        AirtimeDetails details = submit(verifiedAirtime("08031234567", "100"), "1234");
        ConfirmAirtime confirm = Flow.open(details, ConfirmAirtime.class);
        // The server no longer knows this terminal and answers "Unknown terminal".
        Flow.terminal("TERM-RELEASED");
        // The reply to this vend has no transaction id, so the app toasts a generic error and
        // opens TransactionStatus2 instead of a status screen.
        Flow.tap(confirm, R.id.submit);
        Flow.toast("An Error Occurred");
        assertEquals(TransactionStatus2.class.getName(), Flow.next(confirm).getComponent().getClassName());
    }

    @Test
    public void dataBundleIsListedVerifiedAndBought() {
        Flow.login("TERM-A1", "08031110001", "pass1234");
        DataDetails details = Flow.start(DataDetails.class);
        Spinner bundles = details.findViewById(R.id.amount);
        // The bundle spinner gets an adapter before any network is chosen; keeping that adapter
        // lets the next wait notice when picking GLO DATA replaces it.
        Flow.waitFor(() -> bundles.getAdapter() != null);
        Object none = bundles.getAdapter();
        Flow.pick(details, R.id.products, "GLO DATA");
        Flow.waitFor(() -> bundles.getAdapter() != none);
        Flow.type(details, R.id.account, "08051234567");
        Flow.tap(details, R.id.getbundle);
        // After getbundle there are four rows: row 0 is not checked, rows 1 and 2 show size and
        // price, and row 3 is bought, which confirm shows as N1,000.00.
        Flow.waitFor(() -> bundles.getCount() == 4 && Flow.text(details, R.id.valid).equals("GLO BUNDLE"));
        assertEquals("105 MB (N100.00)", bundles.getItemAtPosition(1).toString());
        assertEquals("1.05 GB (N500.00)", bundles.getItemAtPosition(2).toString());
        Flow.pick(details, R.id.amount, bundles.getItemAtPosition(3).toString());
        Flow.tap(details, R.id.verify);
        // verify sets status to "200" on success, and waiting for it keeps submit from running
        // before the check returns.
        Flow.waitFor(() -> "200".equals(details.status));
        Flow.type(details, R.id.pin, "1234");
        Flow.tap(details, R.id.submit);
        ConfirmBundle confirm = Flow.open(details, ConfirmBundle.class);
        assertEquals("Amount: N1,000.00", Flow.text(confirm, R.id.amount));
        Flow.tap(confirm, R.id.submit);
        DataStatus status = Flow.open(confirm, DataStatus.class);
        Flow.waitFor(() -> Flow.text(status, R.id.status).equals("Transaction Status : Successful"));
    }
}
