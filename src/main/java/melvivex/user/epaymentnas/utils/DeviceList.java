/*
 * Reads the bonded devices once and shows each one's name and address in a picker dialog. A pick
 * returns RESULT_OK with that device's address and finishes the screen. Cancelling the dialog
 * finishes the screen without setting a result.
 */
package melvivex.user.epaymentnas.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices; the one picked goes back to the caller as the result, its
 * address under ADDRESS.
 */
public class DeviceList extends AppCompatActivity {
    public static final String ADDRESS = "device_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copying the set into a list fixes the order, so the index the dialog reports points to
        // the same device as the label that was shown.
        final List<BluetoothDevice> devices = new ArrayList<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            // Each label puts the name above the address; a device with no name shows "null" on
            // the first line.
            names[i] = devices.get(i).getName() + "\n" + devices.get(i).getAddress();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Choose Printer")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
        // With no paired devices the dialog has no rows, so this note is the only content and the
        // user can only cancel.
        if (names.length == 0) {
            builder.setMessage("No paired devices: pair the printer in the Bluetooth settings first");
        }
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The address goes back under ADDRESS, the key that the caller reads to open the
                // connection.
                setResult(RESULT_OK, new Intent().putExtra(ADDRESS, devices.get(which).getAddress()));
                finish();
            }
        }).show();
    }
}
