/*
 * Shows the result of a payment transaction and lets the user print a receipt. onCreate fills the
 * labels from static fields of DataDetails, seeds the Results object with the formatted amount and
 * a zero fee, then calls checkStatus. checkStatus posts the transaction id held in
 * ConfirmBundle.okresp to the status endpoint on an OkHttp background thread. The response body is
 * stored in okresp, and setView runs on the UI thread to show the status and fill the remaining
 * receipt fields. A network failure, an unreadable body or bad JSON sends the user to
 * TransactionStatus2.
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

public class DataStatus extends AppCompatActivity {
    TextView amount,cname,status,product,account,fee,total;
    Button submit,cancel;
    JSONObject responseJson;
    /**
     * Raw body of the status response; it is written on the OkHttp thread and read by setView on
     * the UI thread.
     */
    String okresp;
    /**
     * Receipt data handed to the printer; Status, Reference, Date and the beneficiary fields are
     * only assigned in setView, after the status response arrives.
     */
    Results r;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        r = new Results();
        cname = findViewById(R.id.cname);
        status = findViewById(R.id.status);
        product = findViewById(R.id.product);
        account = findViewById(R.id.account);
        amount = findViewById(R.id.amount);
        fee = findViewById(R.id.fee);
        total = findViewById(R.id.total);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Any exception thrown while printing, not only a missing connection, ends in
                    // the same printer prompt.
                    Printer2.printready(r,DataStatus.this);
                }catch (Exception e){
                    Login.toast(DataStatus.this,"Please connect your printer");
                }

            }
        });

        cancel= findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DataStatus.this,Menu.class);
                startActivity(intent);
            }
        });
        product.setText("Product : "+ DataDetails.nameval);
        cname.setText("Name: "+ DataDetails.nameval);
        account.setText("Account Number: "+ DataDetails.phoneval);

        // bank_code must hold a numeric string; a null or non-number value makes parseDouble
        // throw, and onCreate fails.
        Double am = Double.parseDouble(DataDetails.amountp.bank_code);
        // NumberFormat.getInstance uses the default locale, so the grouping and decimal marks
        // follow it; in a US locale, 1500 formats as 1,500.00.
        DecimalFormat df = (DecimalFormat)NumberFormat.getInstance();
        df.applyPattern("#,##0.00");
        amount.setText("Amount: N"+df.format(am));
        fee.setText("Fee: N0.00");
        total.setText("Total: N"+df.format(am));
        r.Amount = df.format(am);
        r.Fee = "0.00";
        r.total = r.Amount;
        checkStatus();

    }

    public void checkStatus() {
        final SpotsDialog waitingDialog = new SpotsDialog(this,"...Please Wait...");
        waitingDialog.show();
        String URL = "https://api.paydesk.example/api/bill_status";
        //setup a new OkHttpClient and building the request
        OkHttpClient client = new OkHttpClient();

        // The transaction id is read from the static ConfirmBundle.okresp, and the same value
        // becomes the receipt reference in setView.
        FormBody formBody = new FormBody.Builder()
                .add("transaction", ConfirmBundle.okresp)
                .build();
        Request request = new Request.Builder()
                .url(URL)
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();
        //on request response added enqueue
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on OkHttp's background thread; the dialog is closed before the user is
                // routed to TransactionStatus2.
                waitingDialog.dismiss();

                Log.d("OKHTTP RESPONSE", "failed in callback");
                Login.toast(getApplicationContext(),String.valueOf(e.getLocalizedMessage()));
                Intent intent  = new Intent(getApplicationContext(),TransactionStatus2.class);
                startActivity(intent);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                waitingDialog.dismiss();
                try {
                    // An OkHttp body can be read only once, and here it is read on the background
                    // thread; setView is posted to the UI thread because it touches views.
                    okresp = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setView();
                        }
                    });

                } catch (Exception e) {
                    // Only failures while reading the body land here; JSON errors are handled
                    // inside setView.
                    Login.toast(getApplicationContext(),"An Error Occurred");
                    Intent intent  = new Intent(getApplicationContext(),TransactionStatus2.class);
                    startActivity(intent);
                }
            }
        });
    }

    void setView(){
        try {
            responseJson = new JSONObject(okresp);
            String stat ="";
            // Only a status string equal to 201, ignoring case, counts as success, so 200 shows
            // Failed; a missing status key throws JSONException and goes to the catch.
            if(responseJson.getString("status").equalsIgnoreCase("201")){
                stat = "Successful";
            }else{
                stat = "Failed";
            }
            status.setText("Transaction Status : "+stat);
            r.Status = stat;
            r.Benbank = "PAYDESK WALLET";
            r.Reference = ConfirmBundle.okresp;
            r.TransactionType = DataDetails.nameval;
            // Uses a 12-hour clock with an AM/PM marker and a dot between hours and minutes.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd h.mm aa").format(new Date());
            r.Date = currentDate;
            r.Beneficiaryname = DataDetails.nameval;
            r.Bacc = DataDetails.accountval;
            r.Fee = "0.00";
            r.total = r.Amount;


        } catch (JSONException e) {
            e.printStackTrace();
            Login.toast(getApplicationContext(),e.getMessage().toString());
            Intent c = new Intent(getApplicationContext(),TransactionStatus2.class);
            startActivity(c);

        }

    }
}
