/*
 * Stand-in for the Bluetooth receipt printer SDK (a device, not available here). It "prints" by
 * appending the text it is sent to files/printer.txt in the app's data folder, where a run can
 * read the receipts back. Connection results go to the handler: 101 connected, 102 failed,
 * 103 closed.
 */
package com.android.print.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PrinterInstance {
    public static final int CONNECTED = 101;
    public static final int FAILED = 102;
    public static final int CLOSED = 103;

    private final BluetoothDevice device;
    private final Handler handler;
    private final File paper;
    private boolean connected;

    public PrinterInstance(Context context, BluetoothDevice device, Handler handler) {
        this.device = device;
        this.handler = handler;
        this.paper = new File(context.getFilesDir(), "printer.txt");
    }

    /** A device paired with this terminal is taken as a reachable printer. */
    public void openConnection() {
        connected = false;
        for (BluetoothDevice paired : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            connected |= paired.getAddress().equals(device.getAddress());
        }
        handler.obtainMessage(connected ? CONNECTED : FAILED).sendToTarget();
    }

    public void closeConnection() {
        connected = false;
        handler.obtainMessage(CLOSED).sendToTarget();
    }

    public void init() {
        write("");
    }

    public void printText(String text) {
        write(text);
    }

    /** Feeds lines of paper (mode 1), or sets the alignment (mode 13); only the feed shows on paper. */
    public void setPrinter(int command, int value) {
        if (command == 1) {
            write(new String(new char[value]).replace("\0", "\n"));
        }
    }

    public void setPrintModel(boolean bold, boolean doubleHeight, boolean doubleWidth, boolean underline) {
    }

    public void setCharacterMultiple(int width, int height) {
    }

    public void setLeftMargin(int left, int right) {
    }

    public void printBarCode(Barcode barcode) {
        write("[barcode " + barcode.getContent() + "]\n");
    }

    public void printImage(Bitmap bitmap) {
        write("[image " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]\n");
    }

    public void printImageStylus(Bitmap bitmap, int mode) {
        printImage(bitmap);
    }

    public void printTable(Table table) {
        write(table.getTableText());
    }

    private synchronized void write(String text) {
        if (!connected) {
            throw new IllegalStateException("printer not connected");
        }
        try (FileWriter out = new FileWriter(paper, true)) {
            out.write(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
