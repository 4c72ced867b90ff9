/*
 * Drives the electricity and bank-transfer screens under Robolectric through Flow: fill and
 * verify, wait for the customer or account name, submit with a pin, then follow confirm to the
 * status screen and poll its text. Wallet balances taken around a transfer prove that the fee is
 * debited too. Other tests check what happens when the server refuses a vend, when an amount is
 * negative, and when a meter or account is unknown.
 */
package melvivex.user.epaymentnas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Electricity bills and bank transfers, from their tiles' screens to the status screens. */
@RunWith(RobolectricTestRunner.class)
public class ElectricityBankTest {

    /** Fills the screen's product, account, phone and amount and taps Verify. */
    private static <T extends Activity> T verify(Class<T> screen, String product, String account, String amount) {
        // The phone number is the same in every call because both screens require one and none of
        // the tests depends on its value.
        T details = Flow.start(screen);
        Flow.pick(details, R.id.products, product);
        Flow.type(details, R.id.account, account);
        Flow.type(details, R.id.phone, "08061112222");
        Flow.type(details, R.id.amount, amount);
        Flow.tap(details, R.id.verify);
        return details;
    }

    /** Waits for the verified name, then submits with this pin. */
    private static <T extends Activity> T submit(T details, String name, String pin) {
        Flow.waitFor(() -> Flow.text(details, R.id.valid).equals(name));
        Flow.type(details, R.id.pin, pin);
        Flow.tap(details, R.id.submit);
        return details;
    }

    private static Transactionstatus payMeter(String product, String meter, String name) {
        // Every meter payment here uses an amount of 2000 and pin 1234, the pin that TERM-A1's
        // agent submits with in these tests.
        BillerDetails details = submit(verify(BillerDetails.class, product, meter, "2000"), name, "1234");
        ConfirmBill confirm = Flow.open(details, ConfirmBill.class);
        // The confirm screen must repeat the verified name, showing that the customer carried over
        // from verification.
        assertEquals("Customer Name: " + name, Flow.text(confirm, R.id.cname));
        Flow.tap(confirm, R.id.submit);
        Transactionstatus status = Flow.open(confirm, Transactionstatus.class);
        // The vend finishes asynchronously, so the status text is polled until it reads
        // Successful.
        Flow.waitFor(() -> Flow.text(status, R.id.status).equals("Transaction Status : Successful"));
        return status;
    }

    @Test
    public void prepaidMeterGetsATokenAndPostpaidAReceipt() {
        Flow.login("TERM-A1", "08031110001", "pass1234");
        Transactionstatus prepaid = payMeter("AEDC PREPAID", "45012345678", "Ibrahim Sule");
        // A prepaid meter gets a token of five four-digit groups joined by dashes, for example
        // 1234-5678-9012-3456-7890.
        assertTrue(Flow.text(prepaid, R.id.pin).matches("Pin/Token: \\d{4}(-\\d{4}){4}"));
        Transactionstatus postpaid = payMeter("AEDC POSTPAID", "0101234567", "Grace Danjuma");
        // A postpaid meter gets a receipt number of RCPT followed by ten digits, for example
        // RCPT0123456789.
        assertTrue(Flow.text(postpaid, R.id.pin).matches("ReceiptNumber: RCPT\\d{10}"));
    }

    @Test
    public void bankTransferShowsFeeAndTotalAndDebitsBoth() {
        Flow.login("TERM-A1", "08031110001", "pass1234");
        double before = Flow.balance();
        BankDetails details = verify(BankDetails.class, "GTBank", "0123456789", "10000");
        Flow.waitFor(() -> Flow.text(details, R.id.valid).equals("Musa Danladi"));
        // As with airtime, an amount typed after verification is ignored: confirm shows the
        // verified 10000.
        Flow.type(details, R.id.amount, "99999999");
        Flow.type(details, R.id.pin, "1234");
        Flow.tap(details, R.id.submit);
        ConfirmActivity confirm = Flow.open(details, ConfirmActivity.class);
        assertEquals("Amount: N10,000.00", Flow.text(confirm, R.id.amount));
        // A 10000 transfer carries a fee of 25, so the total is 10025, and the wallet drops by the
        // total, not by the amount.
        assertEquals("Fee: N25.00", Flow.text(confirm, R.id.fee));
        assertEquals("Total: N10,025.00", Flow.text(confirm, R.id.total));
        Flow.tap(confirm, R.id.submit);
        BankStatus status = Flow.open(confirm, BankStatus.class);
        Flow.waitFor(() -> Flow.text(status, R.id.status).equals("Transaction Status : Successful"));
        assertEquals(before - 10025, Flow.balance(), 0);
    }

    @Test
    public void prepaidVendThatTheServerRefusesShowsFailed() {
        Flow.login("TERM-M13", "08031110013", "pass1234");
        BillerDetails details = submit(verify(BillerDetails.class, "AEDC PREPAID", "45012345678", "2000"),
                "Ibrahim Sule", "1313");
        ConfirmBill confirm = Flow.open(details, ConfirmBill.class);
        // Airtime bought by the same agent between confirm and vend lowers the wallet after the
        // form's balance check has already passed, and the server then refuses the vend.
        Flow.airtime("08031234567", "4000", "1313");
        Flow.tap(confirm, R.id.submit);
        Transactionstatus status = Flow.open(confirm, Transactionstatus.class);
        Flow.waitFor(() -> Flow.text(status, R.id.status).equals("Transaction Status : Failed"));
        // A failed vend stays on the status screen and starts nothing further.
        assertNull(shadowOf(status).getNextStartedActivity());
    }

    @Test
    public void negativeAmountsDisableTheTerminal() {
        Flow.login("TERM-L12", "08031110012", "pass1234");
        BillerDetails meter = submit(verify(BillerDetails.class, "AEDC PREPAID", "45012345678", "-2000"),
                "Ibrahim Sule", "1212");
        // Both a meter payment and a transfer with a verified negative amount move the app on to
        // Login.
        assertEquals(Login.class.getName(), Flow.next(meter).getComponent().getClassName());
        BankDetails bank = submit(verify(BankDetails.class, "GTBank", "0123456789", "-500"), "Musa Danladi", "1212");
        assertEquals(Login.class.getName(), Flow.next(bank).getComponent().getClassName());
    }

    @Test
    public void unknownMeterOrAccountShowsTheServersMessageAndWrongPinIsRefused() {
        Flow.login("TERM-A1", "08031110001", "pass1234");
        BillerDetails meter = verify(BillerDetails.class, "AEDC PREPAID", "45000000000", "2000");
        Flow.toast("Invalid meter number");
        // An unknown meter shows the server's message both as a toast and in the valid field.
        assertEquals("Invalid meter number", Flow.text(meter, R.id.valid));
        BankDetails bank = verify(BankDetails.class, "GTBank", "0999999999", "1000");
        Flow.toast("Account not found");
        // Correcting the account and verifying again on the same screen succeeds, so a failed
        // verification doesn't lock the form.
        Flow.type(bank, R.id.account, "0123456789");
        Flow.tap(bank, R.id.verify);
        Flow.waitFor(() -> Flow.text(bank, R.id.valid).equals("Musa Danladi"));
        // With the account verified, 9999 fails only the pin check, and no confirm screen starts.
        Flow.type(bank, R.id.pin, "9999");
        Flow.tap(bank, R.id.submit);
        Flow.toast("Invalid Pin");
        assertNull(shadowOf(bank).getNextStartedActivity());
    }
}
