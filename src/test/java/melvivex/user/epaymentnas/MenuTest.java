/*
 * Checks Menu after a real login: the agent's name, virtual account, balance and commission, the
 * storage permission request, each tile's target screen, logout, and the Settings/Help buttons.
 * menuOf builds Menu from the intent the login produced and waits until the commission label shows
 * a naira amount before any label is read. The Settings test starts its screen directly and checks
 * only which screen each button launches.
 */
package melvivex.user.epaymentnas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The home menu, Settings/Help and Support. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static Menu menuOf(String terminal, String phone) {
        Intent next = Flow.login(terminal, phone, "pass1234");
        Menu menu = Robolectric.buildActivity(Menu.class, next).setup().get();
        TextView commission = menu.findViewById(R.id.commission);
        // The wait ends once the commission label ends in an amount; only then are the labels
        // compared.
        Flow.waitFor(() -> commission.getText().toString().contains(" N"));
        return menu;
    }

    @Test
    public void menuShowsTheAgentAndWalletAndAsksForPermissions() {
        Menu menu = menuOf("TERM-A1", "08031110001");
        assertEquals("Name: Ada Obi", Flow.text(menu, R.id.name));
        assertEquals("Virtual Account: 9012345678 (Providus Bank)", Flow.text(menu, R.id.virtual_account));
        // The balance needs at least one digit, while the commission pattern allows none, so a
        // text such as "Commission: N.00" would also pass.
        assertTrue(Flow.text(menu, R.id.balance).matches("Balance: N[0-9,]+\\.00"));
        assertTrue(Flow.text(menu, R.id.commission).matches("Commission: N[0-9,]*\\.00"));
        // Menu asks for the storage permission when it starts; the request is read from its
        // shadow.
        assertTrue(Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // A second account without a virtual account shows N/A and a balance of N100.00.
        Menu noAccount = menuOf("TERM-B2", "08031110002");
        assertEquals("Virtual Account: N/A", Flow.text(noAccount, R.id.virtual_account));
        assertEquals("Balance: N100.00", Flow.text(noAccount, R.id.balance));
    }

    @Test
    public void everyTileOpensItsScreen() {
        Menu menu = menuOf("TERM-A1", "08031110001");
        // LinkedHashMap keeps insertion order, which must match the tile order, because each entry
        // is paired with the next adapter position.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("Pay Bills", Validate.class);
        screens.put("Account History", TransactionStatus2.class);
        screens.put("Printer Setup", Printer2.class);
        screens.put("Settings/Help", SettingsHome.class);
        screens.put("Airtime", AirtimeDetails.class);
        screens.put("Data Bundles", DataDetails.class);
        screens.put("Electricity Bills", BillerDetails.class);
        screens.put("Transfer Money", BankDetails.class);

        RecyclerView tiles = menu.findViewById(R.id.recyclerview);
        // Equal sizes mean that every tile in the adapter is checked by the loop below.
        assertEquals(screens.size(), tiles.getAdapter().getItemCount());
        int position = 0;
        for (Map.Entry<String, Class<?>> tile : screens.entrySet()) {
            tiles.scrollToPosition(position);
            // Scrolling and idling let the holder at this position be bound, since off-screen
            // positions have none.
            Flow.idle();
            MenuHolder holder = (MenuHolder) tiles.findViewHolderForAdapterPosition(position++);
            assertEquals(tile.getKey(), holder.mTitle.getText().toString());
            assertTrue(holder.mCardView.performClick());
            // getNextStartedActivity takes one intent off the shadow's list per tap, so the check
            // compares the intent this tile's click added.
            assertEquals(tile.getValue().getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutReturnsToLoginWithTheBackStackCleared() {
        Menu menu = menuOf("TERM-A1", "08031110001");
        Flow.tap(menu, R.id.power);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logout asks for confirmation, and only the positive button leads to Login.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        Intent login = shadowOf(menu).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // Exact equality requires the new-task and clear-task flags and no others, so Back from
        // Login cannot return to Menu.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Test
    public void settingsOpensPasswordWalletUssdAndSupport() {
        SettingsHome settings = Flow.start(SettingsHome.class);
        int[] buttons = {R.id.password, R.id.wallet, R.id.ussd, R.id.support};
        // The two arrays run in parallel, so index i pairs each button with the screen it must
        // start.
        Class<?>[] screens = {Password.class, Managewallet.class, USSD.class, Support.class};
        Intent next = null;
        for (int i = 0; i < buttons.length; i++) {
            Flow.tap(settings, buttons[i]);
            next = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // The last intent, from the Support button, is used to build Support and check its action
        // bar.
        Support support = Robolectric.buildActivity(Support.class, next).setup().get();
        // The home-as-up bit in the display options shows that the action bar has an up arrow
        // enabled.
        assertTrue((support.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
