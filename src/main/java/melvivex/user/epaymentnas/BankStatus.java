/*
 * Shows the result of a bank transfer. It fills the labels from the static values BankDetails
 * saved, then posts ConfirmActivity.okresp as the transaction to the bill_status service and turns
 * the reply's status code into a word. A static Results record collects the amounts first and the
 * reply details later, and the Print button passes it to Printer2.printready. A network failure or
 * an unreadable reply moves the user to TransactionStatus2.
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BankStatus extends AppCompatActivity {
    TextView product, amount, account, total, fee,status,cname;
    Button submit, cancel;

    String okresp;
    JSONObject jb;

 /**
  * Filled in two stages: amounts in onCreate, then status, reference, bank, date and beneficiary
  * in setView. Printing before the reply arrives passes a partly filled record.
  */
 static    Results r ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh record on each creation stops a previous transfer's values from carrying over.
        r = new Results();
        setContentView(R.layout.activity_bank_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        cname= findViewById(R.id.cname);
        status= findViewById(R.id.status);

        product = findViewById(R.id.product);
        account = findViewById(R.id.account);
        amount = findViewById(R.id.amount);
        fee = findViewById(R.id.fee);
        total = findViewById(R.id.total);


        submit=findViewById(R.id.submit);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BankStatus.this, Menu.class);
                BankStatus.this.startActivity(intent);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                       // Any exception from printing is reported to the user as a printer that is
                       // not connected.
                       Printer2.printready(r, BankStatus.this);
                } catch (Exception e) {
                    Login.toast(BankStatus.this, "Please connect your printer");
                }
            }
        });


        product.setText("Product : Bank Transfer" );
        cname.setText("Name: " + BankDetails.nameval);
        account.setText("Account Number: " + BankDetails.accountval);

        // The strings saved at verification are parsed back to numbers. The default-locale
        // formatter with pattern "#,##0.00" turns 1234.5 into "1,234.50".
        Double feeval= Double.parseDouble(BankDetails.feeval);
        Double amountValue=Double.parseDouble(BankDetails.amountval);
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,##0.00");
        amount.setText("Amount: N" + formatter.format(amountValue));
        fee.setText("Fee: N"+formatter.format(feeval));
        // totalval is the fee-plus-amount sum computed in BankDetails.updateDetails.
        total.setText("Total: N"+formatter.format(BankDetails.totalval));



        r.Amount=formatter.format(amountValue);
        r.Fee=formatter.format(feeval);
        r.total=formatter.format(BankDetails.totalval);

        // The status request starts only after the labels and the record's amounts are set.
        checkStatus();

    }


    public void checkStatus() {


        final SpotsDialog waitingDialog = new SpotsDialog(this, "...Please Wait...");
        waitingDialog.show();
        OkHttpClient client = new OkHttpClient();


        RequestBody formBody = new FormBody.Builder()
                .add("transaction", ConfirmActivity.okresp)
                .build();
        Request request = new Request.Builder()
                .url("https://gateway.example/svc/api/bill_status")
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();


        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                waitingDialog.dismiss();

                Log.d("OKHTTP RESPONSE", "failed in callback");
                Login.toast(BankStatus.this.getApplicationContext(), String.valueOf(e.getLocalizedMessage()));



                // On a network failure the user is sent on to the transaction list.
                Intent intent = new Intent(BankStatus.this.getApplicationContext(), TransactionStatus2.class);

                BankStatus.this.startActivity(intent);

            }


            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                waitingDialog.dismiss();
                try {
                    okresp = response.body().string();
                    // setView runs on the UI thread because it writes to the status label.
                    BankStatus.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            BankStatus.this.setView();
                        }

                    });


                } catch (IOException d) {
                    Login.toast(BankStatus.this.getApplicationContext(), "An Error Occurred");
                    Intent intent = new Intent(BankStatus.this.getApplicationContext(), TransactionStatus2.class);

                    BankStatus.this.startActivity(intent);
                }


            }


        });
    }

    void setView() {
        String stat;
        try {
            jb = new JSONObject(okresp);

            stat = jb.getString("status");

            if (stat.equalsIgnoreCase("200")) {
                stat="Successful";
                // The message object's value is discarded, but if it is missing or not an object a
                // JSONException is thrown, which takes the catch path to TransactionStatus2.
                jb.getJSONObject("message");
            }
            // These checks run in sequence on the reassigned value, and "Successful" matches
            // neither later code. Any other code is shown as it came.
            if (stat.equalsIgnoreCase("100")) {

                stat="Failed";
            }
            if (stat.equalsIgnoreCase("300")) {

                stat="Pending";
            }


            status.setText("Transaction Status : "+stat);
            r.Status=stat;
            r.Reference=ConfirmActivity.okresp;
            // The bank name comes from the Product that BankDetails keeps statically.
            r.Benbank=BankDetails.product.ProductName;
            r.TransactionType="BANK TRANSFER";
            // The record gets the local time at which the reply was handled, not a server time;
            // 14:05 gives a time part of "2.05 PM".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h.mm aa");
            String currentDateandTime = sdf.format(new Date());
            r.Date=currentDateandTime;
            r.Beneficiaryname=BankDetails.nameval;
            r.Bacc=BankDetails.accountval;
        } catch (JSONException e) {

            e.printStackTrace();

            // If the reply is not the expected JSON, the parser's message is shown and the user is
            // moved to TransactionStatus2.
            Login.toast(BankStatus.this.getApplicationContext(), e.getMessage().toString());

            BankStatus.this.startActivity(new Intent(BankStatus.this.getApplicationContext(), TransactionStatus2.class));
        }

    }


}
