/*
 * Walks the Pay Bills path: the Menu tile, payer lookup by phone, registration with a location fix
 * when needed, product, LGA and pin entry, confirmation, and the status screen. open() builds
 * whatever screen an intent names, so verify returns CableTv for a known payer and Register for an
 * unknown one. Wallet balances read before and after show that a confirmed levy takes N500 and a
 * cancelled one takes nothing. The older Payment form and the refusals on Validate and CableTv are
 * checked too.
 */
package melvivex.user.epaymentnas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pay Bills: Menu tile -> Validate -> (Register) -> CableTv -> ConfirmCable -> CableStatus. */
@RunWith(RobolectricTestRunner.class)
public class PayBillsTest {

    /**
     * This phone belongs to a payer already on record, so validating it leads straight to CableTv.
     */
    static final String PAYER = "08051234567";

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component name, so a caller need not know in advance
        // which screen comes next; the cast is unchecked, hence the suppression.
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the Menu a login leads to and drops its permission request. */
    static Menu menu(Intent intent) throws Exception {
        Menu menu = (Menu) open(intent);
        // Clearing the list means that Flow.next(menu) in payBills returns the Pay Bills screen,
        // not the permission request.
        shadowOf(menu).clearNextStartedActivities();
        return menu;
    }

    /** Taps Menu's "Pay Bills" tile and returns the Validate screen it opens. */
    static Validate payBills(Menu menu) throws Exception {
        ViewGroup tiles = menu.findViewById(R.id.recyclerview);
        // Only child views attached to the list are scanned, so the tile must be among the rows
        // laid out on screen.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.title)).getText().toString().equals("Pay Bills")) {
                assertTrue(tile.findViewById(R.id.card_view).performClick());
                return (Validate) open(Flow.next(menu));
            }
        }
        // Reached only if no attached tile has this title.
        throw new AssertionError("no Pay Bills tile");
    }

    /** Validate with this phone -> the screen it opens. */
    static Activity verify(Validate validate, String phone) throws Exception {
        Flow.type(validate, R.id.phone, phone);
        Flow.tap(validate, R.id.verify);
        return open(Flow.next(validate));
    }

    /** CableTv: Market Levy (N500), the given LGA and pin, then Proceed. */
    static void fill(Activity cable, String lga, String pin) {
        // Each pick idles for a frame, so the product's listener runs before the LGA is chosen.
        Flow.pick(cable, R.id.products, "Market Levy");
        Flow.pick(cable, R.id.lga, lga);
        Flow.type(cable, R.id.pin, pin);
        Flow.tap(cable, R.id.submit);
    }

    /** ConfirmCable's button (submit: paid, cancel: unpaid) -> CableStatus once its status is in. */
    static Activity confirm(Activity cable, int button) throws Exception {
        Activity confirm = open(Flow.next(cable));
        // The customer name on the confirm screen must equal the static Menu.nameval value.
        assertEquals("Customer Name: " + Menu.nameval, Flow.text(confirm, R.id.cname));
        assertEquals("Amount: N500", Flow.text(confirm, R.id.amount));
        Flow.tap(confirm, button);
        Activity status = open(Flow.next(confirm));
        // Both the submit and cancel paths produce an invoice number, which arrives after the
        // screen opens, so the wait is on its prefix.
        Flow.waitFor(() -> Flow.text(status, R.id.invoice_no).startsWith("Invoice Number: INV-"));
        return status;
    }

    @Test
    public void knownPayerPaysFromTheWallet() throws Exception {
        Menu menu = menu(Flow.login("TERM-H8", "08031110008", "pass1234"));
        // Flow.balance opens its own Menu, so the one used for the tiles is left as it was.
        double before = Flow.balance();
        Activity cable = verify(payBills(menu), PAYER);
        assertTrue(cable instanceof CableTv);
        assertEquals("Chinedu Eze", Flow.text(cable, R.id.account));
        assertEquals("12 Jos Road, Lafia", Flow.text(cable, R.id.address));
        Flow.pick(cable, R.id.products, "Market Levy");
        // The price label appears as soon as the product is picked, before fill picks it again.
        assertEquals("Price: 500.00", Flow.text(cable, R.id.valid));
        fill(cable, "LAFIA", "8888");
        Activity status = confirm(cable, R.id.submit);
        assertEquals("Transaction Status : Successful", Flow.text(status, R.id.status));
        assertEquals("Total: N500.00", Flow.text(status, R.id.total));
        // Doubles are compared with a small tolerance; for example, 1,500.00 before the levy must
        // become 1,000.00 after it.
        assertEquals(before - 500, Flow.balance(), 0.001);
    }

    @Test
    public void unknownPayerRegistersWithALocationFixAndPaysLater() throws Exception {
        Menu menu = menu(Flow.login("TERM-H8", "08031110008", "pass1234"));
        double before = Flow.balance();
        // An unknown phone leads to Register, with the phone already filled in.
        Activity register = verify(payBills(menu), "08059990005");
        assertTrue(register instanceof Register);
        assertEquals("08059990005", Flow.text(register, R.id.phone));
        Flow.type(register, R.id.name, "Musa Danladi");
        Flow.type(register, R.id.address, "3 Makurdi Road, Lafia");
        Flow.pick(register, R.id.payertype, "Individual");
        Flow.pick(register, R.id.lga, "LAFIA");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) register.getSystemService(Context.LOCATION_SERVICE);
        // With the permission granted and GPS on but no location reported yet, submit only shows
        // the toast asking to wait.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Flow.tap(register, R.id.submit);
        Flow.toast("Please turn on your gps, wait a few seconds to get your current location,then try again");

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(8.49);
        fix.setLongitude(8.52);
        // Once a fix is simulated, the same submit registers the payer and opens CableTv.
        shadowOf(locations).simulateLocation(fix);
        Flow.tap(register, R.id.submit);
        Activity cable = open(Flow.next(register));
        assertTrue(cable instanceof CableTv);
        assertEquals("Musa Danladi", Flow.text(cable, R.id.account));
        // Registration gives the payer an account value beginning with NAS-.
        assertTrue(Menu.accountval.startsWith("NAS-"));

        fill(cable, "LAFIA", "8888");
        // Cancelling on the confirm screen still yields a status screen and invoice, but the
        // status is Pending and the wallet is untouched.
        Activity status = confirm(cable, R.id.cancel);
        assertEquals("Transaction Status : Pending", Flow.text(status, R.id.status));
        assertEquals(before, Flow.balance(), 0.001);
        // The phone is now known, so a fresh Validate goes straight to CableTv.
        assertTrue(verify(Flow.start(Validate.class), "08059990005") instanceof CableTv);
    }

    @Test
    public void olderRegistrationFormPostsThePayer() throws Exception {
        // The login's intent is ignored; the form only needs a logged-in agent.
        Flow.login("TERM-H8", "08031110008", "pass1234");
        Payment form = Flow.start(Payment.class);
        Flow.type(form, R.id.name, "Halima Yusuf");
        Flow.type(form, R.id.address, "8 Keffi Road, Lafia");
        Flow.type(form, R.id.phone, "08059990006");
        Flow.pick(form, R.id.lga, "LAFIA");
        Flow.pick(form, R.id.payertype, "Individual");
        Flow.tap(form, R.id.submit);
        Flow.toast("Payer registration successful");
        // A successful registration through this form leads back to Login.
        assertEquals(Login.class.getName(), Flow.next(form).getComponent().getClassName());
        assertTrue(verify(Flow.start(Validate.class), "08059990006") instanceof CableTv);
    }

    @Test
    public void refusedOnTheScreen() throws Exception {
        // This agent's wallet holds N100.00 (as MenuTest shows), less than the N500 levy, which
        // makes the last refusal below possible.
        Flow.login("TERM-B2", "08031110002", "pass1234");
        Validate validate = Flow.start(Validate.class);
        Flow.tap(validate, R.id.verify);
        assertEquals("Please Fill In Phone Number", ((EditText) validate.findViewById(R.id.phone)).getError().toString());
        // An empty phone gets a field error and starts no screen.
        assertEquals(null, shadowOf(validate).getNextStartedActivity());

        Activity cable = verify(validate, PAYER);
        // With the placeholder LGA, the LGA message appears even though 4321 later proves to be
        // the right pin.
        fill(cable, "--Select LGA Here--", "4321");
        Flow.toast("Please Choose LGA");
        // A real LGA with the wrong pin is refused with a pin message.
        fill(cable, "LAFIA", "1111");
        Flow.toast("Invalid Pin");
        // Everything is valid, but 500 is more than the 100 in the wallet, so the balance message
        // appears.
        fill(cable, "LAFIA", "4321");
        Flow.toast("Sorry,your wallet balance can not cover this transaction amount");
        // None of the three refusals opened the confirm screen.
        assertEquals(null, shadowOf(cable).getNextStartedActivity());
    }
}
