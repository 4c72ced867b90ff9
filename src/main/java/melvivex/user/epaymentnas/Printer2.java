/*
 * Connects to a Bluetooth receipt printer and makes the connected printer available to the rest of
 * the app through static print helpers. A click on the connect button checks that Bluetooth exists
 * and is on, asking the system to enable it if needed. openConn then either starts a device choice
 * or tears down an existing connection. A CONNECT_DEVICE result opens the chosen device on a
 * worker thread while a non-cancelable progress dialog is shown. mHandler then records the outcome
 * in the static isConnected and mPrinter, refreshes the button and closes the dialog. Because both
 * are static, the connection outlives this screen and the print helpers can read it from anywhere.
 */
package melvivex.user.epaymentnas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.print.sdk.PrinterInstance;

import melvivex.user.epaymentnas.utils.BluetoothOperation;
import melvivex.user.epaymentnas.utils.PrintUtils;

public class Printer2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, so they
     * must stay distinct.
     */
    public static final int CONNECT_DEVICE = 1;
    public static final int ENABLE_BT = 2;
    private Button btnWifi, btnBluetooth, btnUsb;
    private Context mContext = null;
    /**
     * Static, so the state persists across instances of this screen; only mHandler and openConn
     * change it.
     */
    public static boolean isConnected = false;
    /**
     * Set only when message 101 arrives and cleared on disconnect in openConn; the static print
     * helpers read it.
     */
    private static PrinterInstance mPrinter = null;

    private IPrinterOpertion myOpertion;

    private int offset = 0;
    private int currIndex = 0;

    private int bmpW;

    private ImageView imageView;
    private ProgressDialog dialog;
    private Resources res;
    final BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
    private Button connectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mContext = this;
        dialog = new ProgressDialog(mContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("Connecting...");
        dialog.setMessage("Please Wait...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        connectButton = findViewById(R.id.connect);
        connectButton.setOnClickListener(this);
    }

    // Connection state messages: 101 = connected, 102 = failed, 103 = closed
    private Handler mHandler = new Handler() {

        // Built without a Looper, the handler belongs to the thread that creates the activity, so
        // this runs on the UI thread and may show toasts and touch views. Any message, even a code
        // outside 101 to 103, refreshes the button and closes the progress dialog.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    isConnected = true;
                    // The printer is taken from the operation that made the connection, so
                    // myOpertion must still be the one openConn created.
                    mPrinter = myOpertion.getPrinter();
                    break;
                case 102:
                    isConnected = false;
                    Toast.makeText(mContext, "connect failed...", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 103:
                    isConnected = false;
                    Toast.makeText(mContext, "connect close...", Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
            updateButtonState();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    dialog.show();
                    // Opening the device runs off the UI thread; the dialog shown above cannot be
                    // cancelled and is closed by mHandler when a message arrives.
                    new Thread(new Runnable() {
                        public void run() {
                            myOpertion.open(data);
                        }
                    }).start();
                }
                break;

            case ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    // Once Bluetooth is switched on, the flow resumes where onClick stopped, in
                    // openConn.
                    openConn();
                } else {
                    Toast.makeText(this, R.string.bt_not_enabled, Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            default:
                break;
        }
    }



    /**
     * currIndex stays 0 in this class, so a fresh Bluetooth operation is made before each device
     * choice. When already connected, this closes the printer's connection, drops the operation
     * and printer references and shows the printer as disconnected.
     */
    private void openConn() {
        if (!isConnected) {
            if (currIndex == 0) {
                myOpertion = new BluetoothOperation(this, mHandler);
            }
            myOpertion.chooseDevice();
        } else {
            // Disconnect path: the same button toggles the connection off, and updateButtonState
            // then shows the connect label.
            mPrinter.closeConnection();
            myOpertion = null;
            mPrinter = null;
            isConnected = false;
            updateButtonState();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == connectButton) {


            // no Bluetooth hardware on this device
            if (bAdapter == null) {
                Toast.makeText(getApplicationContext(), "Bluetooth Not Supported",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // ask the user to turn Bluetooth on
            if (!bAdapter.isEnabled()) {
                Intent enableIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, ENABLE_BT);
                Toast.makeText(getApplicationContext(), "Bluetooth Turned ON",
                        Toast.LENGTH_SHORT).show();
                // the device choice waits for the ENABLE_BT result
                return;
            }

            openConn();
        }
    }


    /**
     * Each print helper passes the static mPrinter to a PrintUtils formatter, so each one relies
     * on an earlier successful connection on this screen having set it.
     */
    public static void printpostpaid(Results product) {
        PrintUtils.genPostPaid(mPrinter, product);
    }

    public static void printaedc(Results product) {
        PrintUtils.genAedc(mPrinter, product);
    }

    public static void printjamb(Results product) {
        PrintUtils.genJamb2(mPrinter, product);
    }


    /**
     * Unlike the other helpers, the deposit receipt also takes resources from the caller's
     * context.
     */
    public static void printready(Results product, Context context) {
        PrintUtils.genDeposit(mPrinter, product, context.getResources());
    }


    private void updateButtonState() {
        if (!isConnected) {
            connectButton.setText("CLICK TO CONNECT TO PRINTER");

        } else {
            connectButton.setText(R.string.disconnect);
            // Each time the handler reports a connected state, the app moves on to Menu.
            Intent intent1 = new Intent(this, Menu.class);
            startActivity(intent1);
        }
    }
}
