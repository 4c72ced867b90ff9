/*
 * Shows the result of a USSD cashout. onCreate fills the summary labels from the amount and phone
 * number kept in USSD's static fields, then calls checkStatus, which posts USSD.okresp to the
 * bill_status endpoint. When the reply arrives, setView is posted to the main thread to parse its
 * "Status" and show it. A network, read or parse failure opens TransactionStatus2 instead. The
 * submit button also leads to TransactionStatus2, and cancel leads to Menu.
 */
package melvivex.user.epaymentnas;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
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

public class UssdStatus extends AppCompatActivity {
    TextView product;
    TextView account;
    TextView amount;
    TextView fee;
    TextView total;
    TextView pin;

    Button cancel;
    Button submit;
    /**
     * Holds the formatted amount, fee and total strings built in onCreate.
     */
    Results r;
    JSONObject jb;
    /**
     * Reply body, written on the network thread and read by setView on the main thread.
     */
    String okresp;
    TextView status;
    TextView cname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ussd_status);
        Toolbar myChildToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myChildToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        pin = findViewById(R.id.pin);
        r = new Results();
        cname = findViewById(R.id.cname);
        status = findViewById(R.id.status);
        product = findViewById(R.id.product);
        account = findViewById(R.id.account);
        amount = findViewById(R.id.amount);
        fee = findViewById(R.id.fee);
        total = findViewById(R.id.total);
        submit = findViewById(R.id.submit);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UssdStatus.this,Menu.class);
                startActivity(i);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UssdStatus.this,TransactionStatus2.class);
                startActivity(i);
            }
        });
        product.setText("Product : USSD Cashout");
        account.setText("Phone Number: "+ USSD.phoneval);
        // USSD.amountval must hold a number; parseDouble throws on text that isn't one, before any
        // request is sent.
        Double amt = Double.parseDouble(USSD.amountval);
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
        // getInstance uses the default locale for the separators. With "#,##0.00", 1234.5 gives
        // "1,234.50" and 0.5 gives "0.50".
        format.applyPattern("#,##0.00");
        amount.setText("Amount: N"+format.format(amt));
        total.setText("Total: N"+format.format(amt));
        r.Amount = format.format(amt);
        // The fee is fixed at 0.00, so the total equals the amount: for 1234.5 both labels read
        // "N1,234.50".
        r.Fee = "0.00";
        r.total= r.Amount;

        // Runs after the labels are filled, so they are already on screen while the status is
        // fetched.
        checkStatus();
    }
    public void checkStatus(){
        final SpotsDialog waitingDialog = new SpotsDialog(UssdStatus.this,"...Please Wait...");
        waitingDialog.show();
        OkHttpClient client = new OkHttpClient();


        // The transaction value sent is the raw reply text that USSD kept in its okresp field.
        FormBody formBody = new FormBody.Builder()
                .add("transaction", USSD.okresp)
                .build();


        Request request = new Request.Builder()

                .url("https://api.payments.example/api/bill_status")
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE","failed in callback");
                Login.toast(getApplicationContext(),String.valueOf(e.getLocalizedMessage()));
                // On a network failure the user still moves on to TransactionStatus2.
                Intent i = new Intent(getApplicationContext(),TransactionStatus2.class);
                startActivity(i);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException{
                waitingDialog.dismiss();
                try {
                    okresp = response.body().string();


                    // Views may only be changed on the main thread, so setView is posted there
                    // rather than called from this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setView();

                        }
                    });

                } catch (IOException e) {

                    Login.toast(getApplicationContext(),"An Error Occurred");
                    Intent i = new Intent(getApplicationContext(),TransactionStatus2.class);
                    startActivity(i);
                }
            }
        });
    }
    /**
     * Expects a JSON object with a string "Status" key; a missing key or a non-JSON reply throws
     * JSONException, which shows the error and opens TransactionStatus2.
     */
    void setView(){
        try {
            jb = new JSONObject(okresp);
            String stat = jb.getString("Status");
            status.setText("Transaction Status : "+stat);
        } catch (JSONException e) {
            e.printStackTrace();
            Login.toast(getApplicationContext(),e.getMessage().toString());
            Intent i = new Intent(getApplicationContext(),TransactionStatus2.class);
            startActivity(i);
        }

    }
}
