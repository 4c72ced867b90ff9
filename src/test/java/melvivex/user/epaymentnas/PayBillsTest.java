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
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pay Bills: Menu tile -> Validate -> (Register) -> CableTv -> ConfirmCable -> CableStatus. */
@RunWith(RobolectricTestRunner.class)
public class PayBillsTest {

    static final String PAYER = "08051234567";

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a spinner item, as the user's choice in its drop-down does. */
    static void pick(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position, false);
        Flow.idle();
    }

    /** Opens Menu (a login's result, or none: Menu again) and drops its permission request. */
    static Menu menu(Intent intent) throws Exception {
        Menu menu = (Menu) open(intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), Menu.class));
        shadowOf(menu).clearNextStartedActivities();
        return menu;
    }

    /** The wallet balance Menu shows, in naira. */
    static double balance(Menu menu) {
        Flow.waitFor(() -> text(menu, R.id.balance).contains("N"));
        return Double.parseDouble(text(menu, R.id.balance).replaceAll("[^0-9.]", ""));
    }

    /** Taps Menu's "Pay Bills" tile and returns the Validate screen it opens. */
    static Validate payBills(Menu menu) throws Exception {
        ViewGroup tiles = menu.findViewById(R.id.recyclerview);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.title)).getText().toString().equals("Pay Bills")) {
                assertTrue(tile.findViewById(R.id.card_view).performClick());
                return (Validate) open(Flow.next(menu));
            }
        }
        throw new AssertionError("no Pay Bills tile");
    }

    /** Validate with this phone -> the screen it opens. */
    static Activity verify(Validate validate, String phone) throws Exception {
        Flow.type(validate, R.id.phone, phone);
        Flow.tap(validate, R.id.verify);
        return open(Flow.next(validate));
    }

    /** CableTv: item 1 (Market Levy, N500), the given LGA position and pin, then Proceed. */
    static void fill(Activity cable, int lga, String pin) {
        pick(cable, R.id.products, 1);
        pick(cable, R.id.lga, lga);
        Flow.type(cable, R.id.pin, pin);
        Flow.tap(cable, R.id.submit);
    }

    /** ConfirmCable's button (submit: paid, cancel: unpaid) -> CableStatus once its status is in. */
    static Activity confirm(Activity cable, int button) throws Exception {
        Activity confirm = open(Flow.next(cable));
        assertEquals("Customer Name: " + Menu.nameval, text(confirm, R.id.cname));
        assertEquals("Amount: N500", text(confirm, R.id.amount));
        Flow.tap(confirm, button);
        Activity status = open(Flow.next(confirm));
        Flow.waitFor(() -> text(status, R.id.invoice_no).startsWith("Invoice Number: INV-"));
        return status;
    }

    @Test
    public void knownPayerPaysFromTheWallet() throws Exception {
        Menu menu = menu(Flow.login("TERM-H8", "08031110008", "pass1234"));
        double before = balance(menu);
        Activity cable = verify(payBills(menu), PAYER);
        assertTrue(cable instanceof CableTv);
        assertEquals("Chinedu Eze", text(cable, R.id.account));
        assertEquals("12 Jos Road, Lafia", text(cable, R.id.address));
        pick(cable, R.id.products, 1);
        assertEquals("Price: 500.00", text(cable, R.id.valid));
        fill(cable, 9, "8888");
        Activity status = confirm(cable, R.id.submit);
        assertEquals("Transaction Status : Successful", text(status, R.id.status));
        assertEquals("Total: N500.00", text(status, R.id.total));
        assertEquals(before - 500, balance(menu(null)), 0.001);
    }

    @Test
    public void unknownPayerRegistersWithALocationFixAndPaysLater() throws Exception {
        Menu menu = menu(Flow.login("TERM-H8", "08031110008", "pass1234"));
        double before = balance(menu);
        Activity register = verify(payBills(menu), "08059990005");
        assertTrue(register instanceof Register);
        assertEquals("08059990005", text(register, R.id.phone));
        Flow.type(register, R.id.name, "Musa Danladi");
        Flow.type(register, R.id.address, "3 Makurdi Road, Lafia");
        pick(register, R.id.payertype, 1);
        pick(register, R.id.lga, 9);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) register.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Flow.tap(register, R.id.submit);
        Flow.toast("Please turn on your gps, wait a few seconds to get your current location,then try again");

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(8.49);
        fix.setLongitude(8.52);
        shadowOf(locations).simulateLocation(fix);
        Flow.tap(register, R.id.submit);
        Activity cable = open(Flow.next(register));
        assertTrue(cable instanceof CableTv);
        assertEquals("Musa Danladi", text(cable, R.id.account));
        assertTrue(Menu.accountval.startsWith("NAS-"));

        fill(cable, 9, "8888");
        Activity status = confirm(cable, R.id.cancel);
        assertEquals("Transaction Status : Pending", text(status, R.id.status));
        assertEquals(before, balance(menu(null)), 0.001);
        assertTrue(verify(Flow.start(Validate.class), "08059990005") instanceof CableTv);
    }

    @Test
    public void refusedOnTheScreen() throws Exception {
        Flow.login("TERM-B2", "08031110002", "pass1234");
        Validate validate = Flow.start(Validate.class);
        Flow.tap(validate, R.id.verify);
        assertEquals("Please Fill In Phone Number", ((EditText) validate.findViewById(R.id.phone)).getError().toString());
        assertEquals(null, shadowOf(validate).getNextStartedActivity());

        Activity cable = verify(validate, PAYER);
        fill(cable, 0, "4321");
        Flow.toast("Please Choose LGA");
        fill(cable, 9, "1111");
        Flow.toast("Invalid Pin");
        fill(cable, 9, "4321");
        Flow.toast("Sorry,your wallet balance can not cover this transaction amount");
        assertEquals(null, shadowOf(cable).getNextStartedActivity());
    }
}
