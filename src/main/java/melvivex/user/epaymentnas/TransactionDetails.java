/*
 * onCreate fills read-only labels from the Results held in TransactionStatus2.selected and hides
 * the pin and bank lines by transaction type. The pending button posts that row's Reference to a
 * verify endpoint, maps a bare body of 200, 100 or 300 to a toast, and then opens
 * TransactionStatus2. The submit button hands the same row and this activity to
 * Printer2.printready, and cancel opens TransactionStatus2. Each button reads the static selected
 * at tap time.
 */
package melvivex.user.epaymentnas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import dmax.dialog.SpotsDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Detail view of the row chosen in TransactionStatus2, read from its static selected field. The
 * buttons verify the transaction, print it or go back.
 */
public class TransactionDetails extends AppCompatActivity {
    TextView invoice,bank,cname,address,ba,bf,product,account,amount,fee,commission,total,status;

    /**
     * cx keeps this activity for the print listener, where this would refer to the listener.
     */
    Context cx;
    Button submit,cancel,pending;
    TextView pin,date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_details);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        invoice =    findViewById(R.id.invoice);
        pin =    findViewById(R.id.pin);
        bank =    findViewById(R.id.bank);
        date = findViewById(R.id.date);
        commission = findViewById(R.id.commission);
        cname = findViewById(R.id.cname);
        bf = findViewById(R.id.bf);
        ba = findViewById(R.id.ba);
  address = findViewById(R.id.address);
  cx = this;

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

                // A new TransactionStatus2 is started, and this activity is not finished here.
                Intent i = new Intent(TransactionDetails.this, TransactionStatus2.class);
                startActivity(i);





            }
        });
        pending = findViewById(R.id.pending);
        pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissed in either callback.
                SpotsDialog waitingDialog = new SpotsDialog(TransactionDetails.this, "...Please Wait...");
                waitingDialog.show();


                //Client for default settings
                OkHttpClient client = new OkHttpClient();
                //Build body params
                FormBody formBody = new FormBody.Builder()
                        .add("id", TransactionStatus2.selected.Reference)
                                                .build();




                String url = "https://api.paygate.example/api/verify";

                //Create request
                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("Accept", "application/json")
                        .post(formBody)
                        .build();

                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {

                        waitingDialog.dismiss();
                        Log.d("OKHTTP RESPONSE", "failed in callback");

                        Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {

                        waitingDialog.dismiss();

                        String rsp = response.body().string();

                        // The whole body is compared as text, so only an exact "200", "100" or
                        // "300" in any letter case shows a toast. Any other body shows nothing and
                        // still navigates.
                        if(rsp.equalsIgnoreCase("200")) {

                            Login.toast(getApplicationContext(), "Transaction was successful");


                        }
                        if(rsp.equalsIgnoreCase("100")) {

                            Login.toast(getApplicationContext(), "Transaction failed");


                        }


                        if(rsp.equalsIgnoreCase("300")) {

                            Login.toast(getApplicationContext(), "Transaction pending");


                        }




                                // This runs after the status checks for every response body. It
                                // does not run on a network failure.
                                Intent mainIntent = new Intent(getApplicationContext(),
                                        TransactionStatus2.class);
                                startActivity(mainIntent);




                    }


                });


            }
        });



        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Any exception from printing is caught and shown as a long toast, so the
                    // screen stays open.
                    Printer2.printready(TransactionStatus2.selected, cx);

                } catch (Exception e) {

                    Toast.makeText(getApplicationContext(), String.valueOf(e.getLocalizedMessage()), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }




            }
        });

        // TransactionStatus2.selected must already be set before this activity starts, because
        // every field below reads from it.
        invoice.setText("Invoice Number: "+TransactionStatus2.selected.InvoiceNumber);
        status.setText("Status : "+TransactionStatus2.selected.Status);
        bank.setText("Bank : "+TransactionStatus2.selected.Benbank);
        date.setText("Transaction Date : "+TransactionStatus2.selected.Date);
        product.setText("Product : "+TransactionStatus2.selected.TransactionType);
        cname.setText("Name: "+TransactionStatus2.selected.Beneficiaryname);
        address.setText("Address: "+TransactionStatus2.selected.Address);
       account.setText("Identification Number: "+TransactionStatus2.selected.Bacc);

        amount.setText("Amount: ₦"+TransactionStatus2.selected.Amount);
        fee.setText("Fee: ₦"+TransactionStatus2.selected.Fee);
        total.setText("Total:  ₦"+TransactionStatus2.selected.total);
        commission.setText("Commission:  ₦"+TransactionStatus2.selected.Commission);
        pin.setText("Pin/Receipt Number: "+TransactionStatus2.selected.Pin);
        bf.setText("Balance Before:  ₦"+TransactionStatus2.selected.bf);
        ba.setText("Balance After:  ₦"+TransactionStatus2.selected.ba);

        // The pin line stays only for types that contain PREPAID or POSTPAID. For example, "AEDC
        // PREPAID" keeps it and "BANK TRANSFER" hides it.
        if (!TransactionStatus2.selected.TransactionType.contains("PREPAID")) {


            if (!TransactionStatus2.selected.TransactionType.contains("POSTPAID")) {

                pin.setVisibility(View.GONE);




            }
        }

        // The bank line is shown only when the type contains "BANK TRANSFER".
        if (!TransactionStatus2.selected.TransactionType.contains("BANK TRANSFER")) {

            bank.setVisibility(View.GONE);






        }

        // pending is made visible only when Status contains this exact text. Otherwise its
        // visibility is left as the layout sets it.
        if (TransactionStatus2.selected.Status.contains("popoplolokj")) {

            pending.setVisibility(View.VISIBLE);






        }





    }
}
