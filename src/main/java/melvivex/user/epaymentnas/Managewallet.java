/*
 * Shows the signed-in user's wallet figures and lets them request a cashout. When the screen is
 * created it POSTs the device id to a wallet endpoint and appends the formatted balance,
 * commission and net to their labels on the main thread. A cashout first checks the typed pin
 * against the pin kept by Login in memory, then asks for confirmation in a dialog, and only then
 * POSTs the device id and pin to a settle endpoint. After any cashout reply the server's text is
 * shown and a new copy of this screen is started so the figures are fetched again.
 */
package melvivex.user.epaymentnas;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The other screens are opened by the fund and view buttons; the only network calls here are
 * updateDetails and cashout.
 */
public class Managewallet extends AppCompatActivity {
    Button fund;
    Button view;
    Button submit;
    TextView balancet;
    TextView commission;
    TextView commission2;
    TextView name;
    EditText pin;

    /**
     * Raw wallet reply, kept in a field so the JSON error handler can show it.
     */
    String okresp;

    int counter;
    /**
     * The three amount strings are fields because the Runnable posted to the main thread reads
     * them after the callback has set them.
     */
    String balance;
    String cval;
    String net;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    String IMEI;
    String device_unique_id;
    /**
     * Created in onCreate on the main looper, so Runnables posted to it from OkHttp's thread
     * change views on the UI thread.
     */
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managewallet);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must exist before updateDetails runs, since its callback posts through this handler.
        mHandler = new Handler(Looper.getMainLooper());
        counter = 0;

        balancet = findViewById(R.id.balance);
        commission = findViewById(R.id.commission);
        commission2 = findViewById(R.id.commission2);

        submit = findViewById(R.id.submit);
        view = findViewById(R.id.view);
        // The button found by the id cancel is the one that opens Funding.
        fund = findViewById(R.id.cancel);

        pin = findViewById(R.id.pin);


        // These two buttons start other screens with no check and leave this screen in the back
        // stack.
        fund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Managewallet.this.getApplicationContext(), Funding.class);
                startActivity(intent);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Managewallet.this.getApplicationContext(), Settlement.class);
                startActivity(intent);
            }
        });

        // Cashout needs a non-empty pin that matches Login.pinval; a mismatch only shows a toast
        // and sends nothing.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pin.getText().toString().isEmpty()) {
                    pin.setError("Please Enter Pin");
                    return;
                }

                // The match ignores case, so for a pin "ab12" the text "AB12" is accepted. If
                // Login.pinval is null, equalsIgnoreCase returns false and every pin is rejected.
                if (!pin.getText().toString().equalsIgnoreCase(Login.pinval)) {
                    Toast.makeText(Managewallet.this, "Invalid Pin", Toast.LENGTH_LONG).show();

                } else {

                    // The request is not sent here; settle only opens the confirmation dialog.
                    settle();
                }
            }
        });

        name = findViewById(R.id.name);
        // append adds to the label's existing text, so the layout's text is kept and ": " plus the
        // name follows it.
        name.append(": " + PrinterApp.nameval);
        // Runs once per created screen; the figures are fetched without any user action.
        updateDetails();

    }

    /**
     * Builds a cancelable confirmation dialog; only the OK button leads to a request, while CANCEL
     * or a tap outside closes it with nothing sent.
     */
    void settle() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Confirm Cashout");

        // set dialog message
        alertDialogBuilder
                .setMessage("Are you sure you want to cash out?")
                .setIcon(R.drawable.question)
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Runs on the UI thread, so cashout can read the pin field directly.
                        cashout();
                    }
                });

        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // cancel closes the dialog; nothing else is undone because nothing was sent.
                dialog.cancel();
                }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Sends the cashout request asynchronously; the callbacks run on OkHttp's thread and use
     * Login.toast to reach the screen.
     */
    void cashout() {

        SpotsDialog waitingDialog = new SpotsDialog(this, "...Please Wait...");
        waitingDialog.show();

        OkHttpClient client = new OkHttpClient();

        // The scheme is added when the Request is built, giving an https URL.
        String url2 = "service.example/epayment/api/settle";

        FormBody body = new FormBody.Builder()

                .add("device", Devices.id(this))
                // the server checks the pin that authorises the cashout
                .add("pin", pin.getText().toString())

                .build();

        // The reply is never parsed; its whole body is shown as text in a toast.
        Request request = new Request.Builder()

                .url("https://" + url2)

                .addHeader("Accept", "application/json")
                .post(body)

                .build();

        // One of the two callbacks runs for each call, and each one dismisses the waiting dialog.
        client.newCall(request).enqueue(new Callback() {
                                                        @Override
                                                        public void onFailure(Call call, IOException e) {

                                                            waitingDialog.dismiss();

                                                            Log.d("OKHTTP RESPONSE", String.valueOf(e.getMessage()));
                                                            // On a transport failure no new screen is started,
                                                            // so the old figures stay on screen.
                                                            Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));


                                                        }

                                                        @Override
                                                        public void onResponse(Call call, Response response) throws IOException {
                                                            waitingDialog.dismiss();

                                                            // Any reply, error status included, reaches this
                                                            // line, and the body is shown as it is.
                                                            Login.toast(getApplicationContext(), response.body().string());


                                                            // Starts a new copy of this screen on top of the
                                                            // current one, whose onCreate calls updateDetails to
                                                            // fetch fresh figures; the old copy stays in the
                                                            // back stack.
                                                            Intent intent = new Intent(Managewallet.this, Managewallet.class);
                                                            startActivity(intent);

                                                        }

                                                    }
        );

    }


    /**
     * Fetches the wallet figures for this device and fills the three labels; it changes views only
     * through mHandler.
     */
    void updateDetails() {

        SpotsDialog waitingDialog = new SpotsDialog(this, "...Please Wait...");
        waitingDialog.show();

        OkHttpClient client = new OkHttpClient();

        // Same form as cashout with only the device id, sent to the wallet endpoint.
        String url2 = "service.example/epayment/api/get_wallet";

        FormBody body = new FormBody.Builder()

                .add("device", Devices.id(this))

                .build();

        Request request = new Request.Builder()

                .url("https://" + url2)

                .addHeader("Accept", "application/json")
                .post(body)

                .build();

        // A transport failure is only logged, so the labels keep their layout text with nothing
        // appended.
        client.newCall(request).enqueue(new Callback() {
                                                        @Override
                                                        public void onFailure(Call call, IOException e) {

                                                            waitingDialog.dismiss();

                                                            // The text "null" is logged when the exception has
                                                            // no message.
                                                            Log.d("OKHTTP RESPONSE", String.valueOf(e.getMessage()));


                                                        }

                                                        @Override
                                                        public void onResponse(Call call, Response response) throws IOException {
                                                            waitingDialog.dismiss();

                                                            try {

                                                                // The body is read once and kept so the JSON error
                                                                // path can show it.
                                                                okresp = response.body().string();

                                                                try {
                                                                    JSONObject obj = new JSONObject(okresp);

                                                                    JSONObject balanceObject = obj.getJSONObject("balance");
                                                                    // The amounts sit in a nested "balance" object; a
                                                                    // missing object or key leads to the JSONException
                                                                    // handler.
                                                                    balance = balanceObject.getString("balance");

                                                                    final Double balanceValue = Double.parseDouble(balance);

                                                                    // NumberFormat.getInstance returns a format for the
                                                                    // default locale; the cast to DecimalFormat lets a
                                                                    // fixed pattern be applied.
                                                                    final DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
                                                                    // The pattern gives grouping and exactly two
                                                                    // decimals, so 1234.5 becomes "1,234.50", with
                                                                    // separators taken from the default locale's
                                                                    // symbols.
                                                                    df.applyPattern("#,##0.00");

                                                                    cval = balanceObject.getString("commission");
                                                                    final Double commissionValue = Double.parseDouble(cval);

                                                                    net = balanceObject.getString("net");
                                                                    final Double netValue = Double.parseDouble(net);

                                                                    // Parsing is done on the background thread; only the
                                                                    // label updates are posted to the UI thread.
                                                                    mHandler.post(new Runnable() {

                                                                        @Override
                                                                        public void run() {

                                                                            // An amount sent as the exact text "0" is shown as "
                                                                            // N0.00" without formatting; any other text is
                                                                            // parsed and formatted, so "0.0" prints as " N0.00"
                                                                            // by the pattern instead.
                                                                            if (balance.equalsIgnoreCase("0")) {
                                                                                balancet.append(" N0.00");
                                                                            } else {
                                                                                // Appended to the label's existing text; a second
                                                                                // call on the same screen would add a second amount
                                                                                // after the first.
                                                                                balancet.append(" N" + df.format(balanceValue));
                                                                            }
                                                                            if (cval.equalsIgnoreCase("0")) {
                                                                                commission.append(" N0.00");
                                                                            } else {
                                                                                commission.append(" N" + df.format(commissionValue));
                                                                            }

                                                                            if (net.equalsIgnoreCase("0")) {
                                                                                commission2.append(" N0.00");
                                                                            } else {
                                                                                commission2.append(" N" + df.format(netValue));
                                                                            }
                                                                        }
                                                                    });
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();

                                                                    // For a reply that is not the expected JSON, the raw
                                                                    // body is shown so the server's own text is visible.
                                                                    Login.toast(getApplicationContext(), okresp);
                                                                }


                                                            } catch (IOException ex) {
                                                                // Reached when the body cannot be read; the labels
                                                                // are left unchanged.
                                                                Login.toast(getApplicationContext(), "An Error Occurred");

                                                            }

                                                        }

                                                    }
        );


    }


}
