/*
 * Uses Robolectric's Bluetooth shadows to pair one named printer and turn the adapter on before
 * each test, then drives Printer2's connect button. With Bluetooth off, the screen first asks to
 * enable it and only after an OK result offers the device choice. After a printer is picked and
 * connected, a status screen's print button writes the receipt to printer.txt in the app's files
 * directory. After disconnecting, printing gives a toast and leaves that file unchanged.
 */
package melvivex.user.epaymentnas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import melvivex.user.epaymentnas.utils.DeviceList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** Printer setup and printing a receipt. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    private BluetoothAdapter adapter;

    @Before
    public void pairAPrinter() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(printer).setName("Receipt Printer");
        // A single bonded device means the device list has exactly one entry, at index 0.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        shadowOf(adapter).setEnabled(true);
    }

    private static String connectButton(Printer2 setup) {
        return ((Button) setup.findViewById(R.id.connect)).getText().toString();
    }

    /** Taps connect with Bluetooth off: only the request to turn it on starts, no device choice yet. */
    private static IntentForResult askToEnable(Printer2 setup) {
        Flow.tap(setup, R.id.connect);
        IntentForResult enable = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(Printer2.ENABLE_BT, enable.requestCode);
        assertNull(shadowOf(setup).getNextStartedActivityForResult());
        return enable;
    }

    @Test
    public void bluetoothOffAsksToTurnItOnBeforeTheDeviceChoice() {
        // This overrides the enabled state set in the setup so that connect has to ask first.
        shadowOf(adapter).setEnabled(false);
        Printer2 setup = Flow.start(Printer2.class);
        // A cancelled enable request gives a toast and no device choice.
        shadowOf(setup).receiveResult(askToEnable(setup).intent, Activity.RESULT_CANCELED, null);
        Flow.toast("Bluetooth was not enabled");
        assertNull(shadowOf(setup).getNextStartedActivityForResult());

        IntentForResult enable = askToEnable(setup);
        // The adapter is switched on before the OK result is delivered, as the system would have
        // done, and then the device choice follows with CONNECT_DEVICE.
        shadowOf(adapter).setEnabled(true);
        shadowOf(setup).receiveResult(enable.intent, Activity.RESULT_OK, null);
        assertEquals(Printer2.CONNECT_DEVICE, shadowOf(setup).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void pickedPrinterConnectsAndPrintsTheReceiptOfAStatusScreen() throws Exception {
        Flow.login("TERM-J10", "08031110010", "pass1234");
        // A completed airtime purchase provides a status screen whose print button is used below.
        AirtimeStatus status = Flow.airtime("08031234567", "100", "1010");

        Printer2 setup = Flow.start(Printer2.class);
        Flow.tap(setup, R.id.connect);
        IntentForResult choose = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(Printer2.CONNECT_DEVICE, choose.requestCode);
        // DeviceList is built from the chooser intent and shows its bonded devices in a dialog.
        DeviceList list = Robolectric.buildActivity(DeviceList.class, choose.intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is the only bonded printer, and clicking it sets DeviceList's OK result.
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // DeviceList's result intent is handed back to Printer2, as the system would on finishing
        // it.
        shadowOf(setup).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // Connecting completes asynchronously, and the button text changes to Disconnect once it
        // has connected.
        Flow.waitFor(() -> connectButton(setup).equals("Disconnect"));

        File paper = new File(RuntimeEnvironment.getApplication().getFilesDir(), "printer.txt");
        Flow.tap(status, R.id.submit);
        String receipt = new String(Files.readAllBytes(paper.toPath()));
        // The receipt is passed as the assertion message, so a failure prints the whole text.
        assertTrue(receipt, receipt.contains("REVENUE HEAD: MTN VTU") && receipt.contains("Successful")
                && receipt.contains("NAME: MTN VTU") && receipt.contains("AMOUNT: N100.00")
                && receipt.contains("AGENT NAME: Jide Bakare"));

        // Tapping connect while connected closes the connection and resets the button text.
        Flow.tap(setup, R.id.connect);
        Flow.toast("connect close...");
        assertEquals("CLICK TO CONNECT TO PRINTER", connectButton(setup));
        Flow.tap(status, R.id.submit);
        Flow.toast("Please connect your printer");
        // The file still holds the first receipt, so the refused print wrote nothing.
        assertEquals(receipt, new String(Files.readAllBytes(paper.toPath())));
    }
}
