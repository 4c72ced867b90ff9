/*
 * Shows the result of an airtime purchase and prepares a printable receipt. It is built from the
 * static values left by `AirtimeDetails` and from `ConfirmAirtime.okresp`, which is sent to the
 * bill status endpoint and printed as the reference. `onCreate` fills the amount lines and
 * `r.Amount` straight away, then calls `checkStatus`. The reply is handed to `setView` on the UI
 * thread, which sets the status text and the rest of `r`. Submit prints `r` through `Printer2`,
 * and failures to read or parse the reply lead to `TransactionStatus2`.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AirtimeStatus extends AppCompatActivity {
    TextView status, account, cname, product, amount,fee,total;
    Button cancel, submit;
    /**
     * Filled in two steps: `Amount` in `onCreate` and every other field in `setView`. Printing
     * before the status reply arrives therefore prints a partly filled receipt.
     */
    Results r;
    JSONObject jb;
    String okresp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airtime_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        r=new Results();
        cname=findViewById(R.id.cname);
        status=findViewById(R.id.status);
        product=findViewById(R.id.product);
        account=findViewById(R.id.account);
        amount=findViewById(R.id.amount);
        fee=findViewById(R.id.fee);
        total=findViewById(R.id.total);
        submit=findViewById(R.id.submit);
        cancel=findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(AirtimeStatus.this, Menu.class);
                startActivity(i);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception thrown while printing is shown as the printer-connection
                    // message.
                    Printer2.printready(r, AirtimeStatus.this);
                }catch(Exception e){
                    Login.toast(AirtimeStatus.this,"Please connect your printer");
                }
            }
        });
        product.setText("Product : "+AirtimeDetails.product.ProductName);
        cname.setText("Name: "+AirtimeDetails.nameval);
        account.setText("Account Number: "+AirtimeDetails.accountval);
        // `amountval` must hold a number. A null or non-numeric value throws here, while the
        // screen is being created.
        Double amt2=Double.parseDouble(AirtimeDetails.amountval);
        DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance();
        // The formatter uses the default locale. For example, 1234.5 formats as "1,234.50" under a
        // US-style locale.
        formatter.applyPattern("#,##0.00");
        amount.setText("Amount: N" + formatter.format(amt2));
        // The fee is always zero, so the total shown equals the amount.
        fee.setText("Fee: N0.00");
        total.setText("Total: N" + formatter.format(amt2));
        r.Amount=formatter.format(amt2);
        checkStatus();
    }
    public void checkStatus() {
        final SpotsDialog dialog = new SpotsDialog(this,"...Please Wait...");
        dialog.show();
        String url = "https://wallet-api.example/app/api/bill_status";
        // Each timeout is raised to 60 seconds for this status request.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        RequestBody formBody = new FormBody.Builder()
                .add("transaction", ConfirmAirtime.okresp)
                .build();
        Request request = new Request.Builder().url(url).addHeader("Accept", "application/json")
                .post(formBody).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                dialog.dismiss();
                Log.d("OKHTTP RESPONSE", "failed in callback");
                // A network failure only shows a toast. Unlike a body read error, it does not move
                // on to `TransactionStatus2`.
                Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialog.dismiss();
                try {
                    okresp = response.body().string();
                    // Read data in the worker thread
                    AirtimeStatus.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setView();
                        }
                    });
                } catch (IOException e) {
                    Login.toast(getApplicationContext(), "An Error Occurred");
                    Intent i=new Intent(getApplicationContext(),TransactionStatus2.class);
                    startActivity(i);
                }

            }
        });
    }

    void setView() {
        try {
            jb = new JSONObject(okresp);
        // The status is read as a string. Only "201" counts as success, and any other value,
        // including other 2xx codes, is shown as "Failed". A missing key throws and goes to the
        // catch.
        String statusval = jb.getString("status");
        String stat="Failed";
        if (statusval.equalsIgnoreCase("201"))
            stat="Successful";
        status.setText("Transaction Status : "+stat);
            r.Status=stat;
            r.Benbank="SAMPLE WALLET";
        r.Reference=ConfirmAirtime.okresp;
        r.TransactionType=AirtimeDetails.product.ProductName;
        // The pattern gives a 12-hour time, with a period between hour and minutes and an AM/PM
        // marker. The time is taken when the reply is shown, not when the payment was made.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h.mm aa");
        String format = sdf.format(new Date());
        r.Date=format;
            r.Beneficiaryname=AirtimeDetails.nameval;
            r.Bacc=AirtimeDetails.accountval;
            r.Fee="0.00";
            // Since the fee is fixed at "0.00", the total is the already formatted amount.
            r.total=r.Amount;
    } catch (JSONException e) {
        e.printStackTrace();
        // On a parse failure the exception message is shown and `TransactionStatus2` is opened,
        // leaving the receipt only partly filled.
        Login.toast(getApplicationContext(), e.getMessage().toString());
        Intent i=new Intent(getApplicationContext(),TransactionStatus2.class);
        startActivity(i);
    }
}
}
