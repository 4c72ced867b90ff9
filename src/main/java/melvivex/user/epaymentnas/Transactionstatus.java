/*
 * Shows the outcome of a bill payment and can print a receipt for it. onCreate fills the product,
 * customer, account and amount lines from the static values in BillerDetails and seeds the Results
 * record r. It then calls checkStatus, which posts the reference held in ConfirmBill.okresp to the
 * bill status endpoint. The reply text is stored in okresp, and setView, run on the UI thread,
 * maps the status code, shows any token or receipt and completes r. The print button hands r to
 * Printer2 in whatever state it has at that moment, while network, read or parse failures open the
 * TransactionStatus2 list.
 */
package melvivex.user.epaymentnas;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Transactionstatus extends AppCompatActivity {
    TextView pin;
    TextView cname;
    TextView status;
    TextView product;
    TextView account;
    TextView amount;
    TextView fee;
    TextView total;
    JSONObject jb;
    Button submit;
    Button cancel;
    String okresp;
    /**
     * Receipt record built in two steps: the amounts in onCreate, then status, reference and token
     * in setView. It is printed as it stands when the button is pressed.
     */
    Results r;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactionstatus);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
            public void onClick(View v) {
                Intent i = new Intent(Transactionstatus.this, Menu.class);
                startActivity(i);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Any exception thrown while printing, not only a connection problem, ends in
                    // the printer toast.
                    Printer2.printready(r, Transactionstatus.this);
                }catch (Exception e ){

                    Login.toast(Transactionstatus.this, "Please connect your printer");
                }

            }
        });



        product.setText("Product : " + BillerDetails.product.ProductName);
        cname.setText( BillerDetails.nameval);
        account.setText("Account Number: "+ BillerDetails.accountval);
        // The amount text must parse as a number or onCreate throws; e.g. "2500" is shown as
        // "2,500.00".
        Double amountValue = Double.parseDouble(BillerDetails.amountval);
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,##0.00");
        String formattedAmount = formatter.format(amountValue);

        amount.setText("Amount: N" +formattedAmount);
        // This screen always shows a zero fee, so total equals amount.
        fee.setText("Fee: N0.00");
        total.setText("Total: N" +formattedAmount);
        r.Amount = formattedAmount;
        r.Fee = "0.00";
        r.total = r.Amount;
        checkStatus();

    }


    public void checkStatus(){

        final SpotsDialog waitingDialog = new SpotsDialog(Transactionstatus.this, "...Please Wait...");
        waitingDialog.show();
        final OkHttpClient client = new OkHttpClient();

        // The reference saved by ConfirmBill is the only form field sent.
        FormBody formBody = new FormBody.Builder()
                .add("transaction", ConfirmBill.okresp)

                .build();
        final String url = "https://api.payments.example/epayment/api/bill_status";
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE", "failed in callback");
                Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));
                // On a network failure the screen moves to the transaction list, where the status
                // can be looked up.
                Intent i = new Intent(getApplicationContext(), TransactionStatus2.class);
                startActivity(i);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                waitingDialog.dismiss();

                // Get Response
                try {

                    // The raw reply is kept in the field so setView can parse it once it runs on
                    // the UI thread.
                    okresp = response.body().string();


                    Transactionstatus.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            setView();





                        }
                    });
                } catch (IOException e) {
                    Login.toast(getApplicationContext(), "An Error Occurred");
                    Intent i = new Intent(getApplicationContext(), TransactionStatus2.class);
                    startActivity(i);

                }

            }
        });

    }


    void setView(){
        try {

            jb = new JSONObject(okresp);
            // Starts empty, and is replaced by the reply's message object only when the status is
            // 200.
            JSONObject message = new JSONObject();
            String stat = jb.getString("status");
            String tokenOrReceipt = "";
            // Status codes map as 200 to Successful, 100 to Failed and 300 to Pending; any other
            // value is shown as received. Because 200 is renamed first, the two later checks
            // cannot match it.
            if (stat.equalsIgnoreCase("200")) {
                stat = "Successful";
                message = jb.getJSONObject("message");
                // The product name decides the field: PREPAID reads Token and POSTPAID reads
                // receipt. A name with neither leaves the pin line unchanged and r.Pin empty.
                if (BillerDetails.product.ProductName.contains("PREPAID")) {
                    tokenOrReceipt = message.getString("Token");
                    pin.setText("Pin/Token: " +tokenOrReceipt);

                }

                if (BillerDetails.product.ProductName.contains("POSTPAID")) {
                    tokenOrReceipt = message.getString("receipt");
                    pin.setText("ReceiptNumber: " +tokenOrReceipt);

                }

            }
            if (stat.equalsIgnoreCase("100")) {
                stat = "Failed";
            }

            if (stat.equalsIgnoreCase("300")) {
                stat = "Pending";
            }

            status.setText("Transaction Status : " + stat);
            r.Status = stat;
            r.Benbank = "EPAYMENT WALLET";
            // The reference printed is the transaction id that was sent to the status endpoint.
            r.Reference = ConfirmBill.okresp;
            r.TransactionType = BillerDetails.product.ProductName;
            // Local time of this check rather than a value from the server, written as the date
            // followed by a 12-hour time with a dot and an AM/PM marker.
            String date = new SimpleDateFormat("yyyy-MM-dd h.mm aa").format(new Date());
            r.Date = date;
            r.Beneficiaryname = BillerDetails.nameval.trim();
            r.Bacc = BillerDetails.accountval;
            r.Fee = "0.00";
            r.total = r.Amount;
            r.Pin = tokenOrReceipt;

            // units is read only for successful prepaid bills, from the message object parsed
            // above.
            if (stat.equals("Successful") && BillerDetails.product.ProductName.contains("PREPAID")) {
                r.Units = message.getString("units");
            }

        } catch (JSONException e) {
            // A missing key or a reply that is not JSON shows the parser's message as a toast and
            // moves to the transaction list.
            e.printStackTrace();
            Login.toast(getApplicationContext(), e.getMessage().toString());
            Intent i = new Intent(getApplicationContext(), TransactionStatus2.class);
            startActivity(i);
        }
    }
}
