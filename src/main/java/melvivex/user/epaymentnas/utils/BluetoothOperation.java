package melvivex.user.epaymentnas.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.print.sdk.PrinterInstance;

import melvivex.user.epaymentnas.IPrinterOpertion;
import melvivex.user.epaymentnas.Printer2;

/**
 * Bluetooth connection to the receipt printer. chooseDevice lets the user pick a paired device,
 * which comes back to Printer2 as its CONNECT_DEVICE result; open connects to it, and the printer
 * reports 101 (connected) or 102 (failed) to the handler, close 103.
 */
public class BluetoothOperation implements IPrinterOpertion {
    private final Context context;
    private final Handler handler;
    private PrinterInstance printer;

    public BluetoothOperation(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void open(Intent intent) {
        String address = intent.getStringExtra(DeviceList.ADDRESS);
        printer = new PrinterInstance(context,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), handler);
        printer.openConnection();
    }

    @Override
    public void close() {
        if (printer != null) {
            printer.closeConnection();
            printer = null;
        }
    }

    @Override
    public void chooseDevice() {
        ((Activity) context).startActivityForResult(new Intent(context, DeviceList.class),
                Printer2.CONNECT_DEVICE);
    }

    @Override
    public PrinterInstance getPrinter() {
        return printer;
    }
}
