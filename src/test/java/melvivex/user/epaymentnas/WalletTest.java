/*
 * Robolectric tests that drive the wallet, funding, USSD cashout and password screens as an agent
 * would, through the Flow helper: log in, start a screen, type into fields, tap buttons, then
 * check toasts, view text, field errors and the next activity started. The wallet() helper opens
 * the wallet screen and holds each test until its figures are shown, so later readings see real
 * values. The cashout test buys airtime first and reuses the history helpers from HistoryTest to
 * check the settlement list. The password test changes the password and then logs in with both the
 * old and the new one.
 */
package melvivex.user.epaymentnas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.flutterwave.raveandroid.RavePayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Wallet, cashout, funding and USSD cashout on Ifeoma's wallet; password change on Esther's. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** Opens Managewallet and waits for its figures. */
    static Managewallet wallet() {
        Managewallet wallet = Flow.start(Managewallet.class);
        // Reading balance or commission before this figure holds a naira amount would read the
        // screen before its values are filled in.
        Flow.waitFor(() -> Flow.text(wallet, R.id.commission2).contains(" N"));
        return wallet;
    }

    @Test
    public void cashoutMovesCommissionIntoWalletAndSettlementListsIt() {
        Flow.login("TERM-I9", "08031110009", "pass1234");
        // The airtime sale gives the agent a commission above zero, so the test can expect a
        // settled toast and a settlement row.
        Flow.airtime("08031234567", "1000", "9999");

        Managewallet wallet = wallet();
        double balance = Flow.naira(wallet, R.id.balance);
        double commission = Flow.naira(wallet, R.id.commission);
        // The third figure must be the sum of the other two. For example, a balance of 5000 and a
        // commission of 30 must show 5030.
        assertEquals(balance + commission, Flow.naira(wallet, R.id.commission2), 0.001);
        Flow.type(wallet, R.id.pin, "0000");
        Flow.tap(wallet, R.id.submit);
        // A wrong PIN must be refused with a toast before any confirmation dialog is shown.
        Flow.toast("Invalid Pin");
        Flow.type(wallet, R.id.pin, "9999");
        Flow.tap(wallet, R.id.submit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cast drops the fraction, so a commission of 30.0 is expected as "N30".
        Flow.toast("Commission of N" + (long) commission + " settled to your wallet");
        Managewallet after = Flow.open(wallet, Managewallet.class);
        Flow.waitFor(() -> Flow.text(after, R.id.commission2).contains(" N"));
        // After reopening, the whole commission has moved into the balance and the commission line
        // reads zero.
        assertEquals(balance + commission, Flow.naira(after, R.id.balance), 0.001);
        assertEquals("Commission: N0.00", Flow.text(after, R.id.commission));

        Flow.tap(after, R.id.view);
        Settlement settled = Flow.open(after, Settlement.class);
        // One page holding one card, the airtime sale, is expected.
        HistoryTest.page(settled, "Page 1 of 1", 1);
        assertEquals("Product Name: MTN VTU", HistoryTest.card(settled, 0, R.id.transaction));
    }

    @Test
    public void fundingByCardCreditsTheWalletOnlyWhenPaid() {
        Flow.login("TERM-I9", "08031110009", "pass1234");
        Managewallet wallet = wallet();
        double balance = Flow.naira(wallet, R.id.balance);
        Flow.tap(wallet, R.id.cancel);
        Funding funding = Flow.open(wallet, Funding.class);
        Flow.tap(funding, R.id.submit);
        // An empty amount sets an error on the field instead of starting a payment.
        assertEquals("Please Enter An Amount", ((EditText) funding.findViewById(R.id.amount)).getError());

        Flow.type(funding, R.id.amount, "2000");
        Flow.tap(funding, R.id.submit);
        ShadowActivity.IntentForResult pay = shadowOf(funding).getNextStartedActivityForResult();
        // The payment activity is built from the very intent Funding sent, and whatever result it
        // sets after setup is fed back; the test expects that to count as a cancelled payment.
        ShadowActivity rave = shadowOf(Robolectric.buildActivity(RavePayActivity.class, pay.intent).setup().get());
        shadowOf(funding).receiveResult(pay.intent, rave.getResultCode(), rave.getResultIntent());
        Flow.toast("Payment cancelled ");

        // A paid answer, as the card service would give it for this payment's reference.
        String ref = pay.intent.getStringExtra("txRef");
        // The reply reuses the txRef of the outgoing intent, so it names this payment.
        shadowOf(funding).receiveResult(pay.intent, RavePayActivity.RESULT_SUCCESS,
                new Intent().putExtra("response", "{\"data\":{\"txRef\":\"" + ref + "\"}}"));
        Flow.toast("Wallet funded with N2000");
        Managewallet after = Flow.open(funding, Managewallet.class);
        Flow.waitFor(() -> Flow.text(after, R.id.commission2).contains(" N"));
        // The balance must rise by exactly the 2000 paid, and only after the paid result.
        assertEquals(balance + 2000, Flow.naira(after, R.id.balance), 0.001);
    }

    @Test
    public void ussdCashoutEndsOnItsStatus() {
        Flow.login("TERM-I9", "08031110009", "pass1234");
        USSD ussd = Flow.start(USSD.class);
        Flow.type(ussd, R.id.phone, "08021230000");
        Flow.type(ussd, R.id.amount, "3000");
        Flow.type(ussd, R.id.pin, "9999");
        Flow.tap(ussd, R.id.submit);
        UssdStatus status = Flow.open(ussd, UssdStatus.class);
        // The status line fills in later, so the test waits until it reads Successful.
        Flow.waitFor(() -> Flow.text(status, R.id.status).equals("Transaction Status : Successful"));
        // The amount is shown with thousands separators and two decimals: 3000 becomes
        // "N3,000.00".
        assertEquals("Amount: N3,000.00", Flow.text(status, R.id.amount));
        assertEquals("Phone Number: 08021230000", Flow.text(status, R.id.account));
    }

    /**
     * Fills the current password, the new password and its confirmation, in that order, then
     * submits.
     */
    static void password(Password screen, String current, String fresh, String again) {
        Flow.type(screen, R.id.p1, current);
        Flow.type(screen, R.id.p2, fresh);
        Flow.type(screen, R.id.p3, again);
        Flow.tap(screen, R.id.submit);
    }

    @Test
    public void passwordChangeLetsOnlyTheNewPasswordIn() {
        Flow.login("TERM-E5", "08031110005", "pass1234");
        Password screen = Flow.start(Password.class);
        // The two new entries differ only in letter case, so this checks that matching is
        // case-sensitive.
        password(screen, "pass1234", "newpass55", "NEWPASS55");
        Flow.toast("The Password Does Not Match");
        password(screen, "wrong999", "newpass55", "newpass55");
        Flow.toast("Current password is incorrect");
        password(screen, "pass1234", "newpass55", "newpass55");
        Flow.toast("Password update was successful!");
        // A successful change sends the agent back to the login screen.
        assertEquals(Login.class.getName(), Flow.next(screen).getComponent().getClassName());

        // The old password must now be refused, and the new one must reach the menu.
        Flow.tryLogin("TERM-E5", "08031110005", "pass1234");
        Flow.toast("Invalid login details");
        assertEquals(Menu.class.getName(),
                Flow.login("TERM-E5", "08031110005", "newpass55").getComponent().getClassName());
    }
}
