/*
 * Shows the result of a cable TV payment and builds a printable receipt. onCreate fills the labels
 * from static values held by CableTv and Menu. It then calls checkStatus, which posts
 * ConfirmCable.okresp as the transaction reference to the bill status endpoint. The reply's status
 * and invoice_number reach setView on the main thread, which completes the Results object r that
 * submit hands to Printer2.printready. A network failure, an unreadable body, a parse error or any
 * exception inside setView opens TransactionStatus2 instead.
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

public class CableStatus extends AppCompatActivity {
    TextView cname, status, product, address, account, amount, fee, invoice, total;
    Button submit, cancel;
    /**
     * okresp first holds the raw reply body and is then overwritten with the status string that
     * setView displays.
     */
    String okresp, invoice_val;
    JSONObject jb;
    /**
     * r is filled in two stages: Amount and Address in onCreate, everything else in setView.
     * Printing before the reply arrives therefore passes r with only those two set.
     */
    Results r;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cable_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        r = new Results();

        cname = findViewById(R.id.cname);
        status = findViewById(R.id.status);
        product = findViewById(R.id.product);
        address = findViewById(R.id.address);
        account = findViewById(R.id.account);
        amount = findViewById(R.id.amount);
        fee = findViewById(R.id.fee);
        total = findViewById(R.id.total);
        invoice = findViewById(R.id.invoice_no);
        submit = findViewById(R.id.submit);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CableStatus.this, Menu.class);
                startActivity(intent);
            }
        });

        product.setText("Product : " + CableTv.product.ProductName);
        cname.setText("Name: " + Menu.nameval);
        account.setText("Account Number/TIN: " + Menu.accountval);
        address.setText("Customer Address: " + Menu.addressval);
        // Example: CableTv.amountval "2500" formats as "2,500.00" under the pattern #,##0.00,
        // giving "Amount: N2,500.00"; the separators follow the default locale's symbols.
        Double amountd = Double.parseDouble(CableTv.amountval);
        DecimalFormat myFormatter = (DecimalFormat) NumberFormat.getInstance();
        myFormatter.applyPattern("#,##0.00");
        String output = myFormatter.format(amountd);
        amount.setText("Amount: N" + output);
        fee.setText("Fee: N" + "0.00");
        // Total shows ProductPrice exactly as stored, not the formatted amount, and the fee is the
        // constant 0.00.
        total.setText("Total: N" + (CableTv.product.ProductPrice));
        r.Amount = myFormatter.format(amountd);
        r.Address = Menu.addressval;

        checkStatus();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception from printing, whatever its cause, is reported as a printer
                    // connection problem.
                    Printer2.printready(r, CableStatus.this);
                } catch (Exception e) {
                    Login.toast(CableStatus.this, "Please connect your printer");
                }
            }
        });

    }

    public void checkStatus() {
        SpotsDialog waitingDialog = new SpotsDialog(CableStatus.this, "...Please Wait...");
        waitingDialog.show();

        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("transaction", ConfirmCable.okresp)
                .build();
        Request request = new Request.Builder()
                .url("https://api.billing.example/api/bill_status")
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE", "failed in callback");
                Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));
                Intent intent = new Intent(getApplicationContext(), TransactionStatus2.class);
                startActivity(intent);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                waitingDialog.dismiss();
                try {
                    okresp = response.body().string();
                    try {
                        jb = new JSONObject(okresp);
                        // Both keys must be present; if either is missing, a JSONException sends
                        // the user to TransactionStatus2.
                        okresp = jb.getString("status");
                        invoice_val = jb.getString("invoice_number");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Login.toast(getApplicationContext(), e.getMessage());
                        Intent intent = new Intent(getApplicationContext(), TransactionStatus2.class);
                        startActivity(intent);
                        // Returning skips setView, so the labels and receipt keep only what
                        // onCreate set.
                        return;
                    }

                    // setView changes TextViews, so it is posted to the main thread rather than
                    // run on OkHttp's callback thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setView();
                        }
                    });
                } catch (IOException e) {
                    Login.toast(getApplicationContext(), "An Error Occurred");
                    Intent intent = new Intent(getApplicationContext(), TransactionStatus2.class);
                    startActivity(intent);
                }
            }
        });
    }

    void setView() {
        try {
            status.setText("Transaction Status : " + okresp);
            r.Status = okresp;
            r.Benbank = "EPAYMENT WALLET";
            r.Reference = ConfirmCable.okresp;
            r.TransactionType = CableTv.product.ProductName;
            // The receipt time uses a 12-hour clock with a dot between hour and minutes and an
            // AM/PM marker.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd h.mm aa");
            String currentDateTime = dateformat.format(new Date());
            r.Date = currentDateTime;
            r.InvoiceNumber = invoice_val;
            r.Beneficiaryname = Menu.nameval;
            r.Bacc = Menu.accountval;
            r.Fee = "0.00";
            r.Address = Menu.addressval;
            invoice.setText("Invoice Number: " + invoice_val);
        } catch (Exception e) {
            e.printStackTrace();
            Login.toast(getApplicationContext(), String.valueOf(e.getMessage()));
            Intent intent = new Intent(getApplicationContext(), TransactionStatus2.class);
            startActivity(intent);
        }
    }
}
