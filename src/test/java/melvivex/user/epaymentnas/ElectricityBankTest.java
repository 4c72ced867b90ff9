package melvivex.user.epaymentnas;

import static melvivex.user.epaymentnas.AirtimeDataTest.balance;
import static melvivex.user.epaymentnas.AirtimeDataTest.open;
import static melvivex.user.epaymentnas.AirtimeDataTest.select;
import static melvivex.user.epaymentnas.AirtimeDataTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7: electricity bills and bank transfers, from their tiles' screens to the status screens. */
@RunWith(RobolectricTestRunner.class)
public class ElectricityBankTest {

    /** Fills the screen's product, account, phone and amount and taps Verify. */
    private static <T extends Activity> T verify(Class<T> screen, int product, String account, String amount) {
        T details = Flow.start(screen);
        select(details, R.id.products, product);
        Flow.type(details, R.id.account, account);
        Flow.type(details, R.id.phone, "08061112222");
        Flow.type(details, R.id.amount, amount);
        Flow.tap(details, R.id.verify);
        return details;
    }

    private static Transactionstatus payMeter(int product, String meter, String name) {
        BillerDetails details = verify(BillerDetails.class, product, meter, "2000");
        Flow.waitFor(() -> text(details, R.id.valid).equals(name));
        Flow.type(details, R.id.pin, "1234");
        Flow.tap(details, R.id.submit);
        ConfirmBill confirm = open(details, ConfirmBill.class);
        assertEquals("Customer Name: " + name, text(confirm, R.id.cname));
        Flow.tap(confirm, R.id.submit);
        Transactionstatus status = open(confirm, Transactionstatus.class);
        Flow.waitFor(() -> text(status, R.id.status).equals("Transaction Status : Successful"));
        return status;
    }

    @Test
    public void prepaidMeterGetsATokenAndPostpaidAReceipt() {
        Flow.login("TERM-A1", "08031110001", "pass1234");
        Transactionstatus prepaid = payMeter(1, "45012345678", "Ibrahim Sule");
        assertTrue(text(prepaid, R.id.pin).matches("Pin/Token: \\d{4}(-\\d{4}){4}"));
        Transactionstatus postpaid = payMeter(2, "0101234567", "Grace Danjuma");
        assertTrue(text(postpaid, R.id.pin).matches("ReceiptNumber: RCPT\\d{10}"));
    }

    @Test
    public void bankTransferShowsFeeAndTotalAndDebitsBoth() {
        Flow.login("TERM-A1", "08031110001", "pass1234");
        double before = balance();
        BankDetails details = verify(BankDetails.class, 3, "0123456789", "10000");
        Flow.waitFor(() -> text(details, R.id.valid).equals("Musa Danladi"));
        Flow.type(details, R.id.pin, "1234");
        Flow.tap(details, R.id.submit);
        ConfirmActivity confirm = open(details, ConfirmActivity.class);
        assertEquals("Amount: N10,000.00", text(confirm, R.id.amount));
        assertEquals("Fee: N25.00", text(confirm, R.id.fee));
        assertEquals("Total: N10,025.00", text(confirm, R.id.total));
        Flow.tap(confirm, R.id.submit);
        BankStatus status = open(confirm, BankStatus.class);
        Flow.waitFor(() -> text(status, R.id.status).equals("Transaction Status : Successful"));
        assertEquals(before - 10025, balance(), 0);
    }

    @Test
    public void unknownMeterOrAccountShowsTheServersMessageAndWrongPinIsRefused() {
        Flow.login("TERM-A1", "08031110001", "pass1234");
        BillerDetails meter = verify(BillerDetails.class, 1, "45000000000", "2000");
        Flow.toast("Invalid meter number");
        assertEquals("Invalid meter number", text(meter, R.id.valid));
        BankDetails bank = verify(BankDetails.class, 3, "0999999999", "1000");
        Flow.toast("Account not found");
        Flow.type(bank, R.id.account, "0123456789");
        Flow.tap(bank, R.id.verify);
        Flow.waitFor(() -> text(bank, R.id.valid).equals("Musa Danladi"));
        Flow.type(bank, R.id.pin, "9999");
        Flow.tap(bank, R.id.submit);
        Flow.toast("Invalid Pin");
        assertNull(shadowOf(bank).getNextStartedActivity());
    }
}
