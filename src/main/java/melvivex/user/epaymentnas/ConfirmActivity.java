/*
 * Shows a bank transfer's name, account, amount, fee and total, read from static fields of
 * BankDetails, and sends the transfer to the payment server once the user confirms. onCreate fills
 * the labels and wires two buttons: cancel opens Menu, and submit disables itself and calls
 * payBill. payBill builds a JSON body from the same BankDetails fields plus Devices.id. It then
 * posts the body asynchronously with OkHttp and shows a waiting dialog until a callback arrives. A
 * readable reply is kept whole in the static okresp and BankStatus is opened; a network failure or
 * a failed body read opens TransactionStatus2 instead.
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
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmActivity extends AppCompatActivity {
    TextView cname;
    TextView product;
    TextView account;
    TextView amount;
    Button submit;
    Button cancel;
    TextView fee,total;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    String IMEI;
    String device_unique_id;

    /**
     * Static, so the reply text can be reached by class name after this screen starts the next
     * one; each new reply overwrites the last.
     */
    static String okresp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar =getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true); //for back button
        cname =findViewById(R.id.cname);
        product =findViewById(R.id.product);
        account =findViewById(R.id.account);
        amount=findViewById(R.id.amount);
        fee=findViewById(R.id.fee);
        total=findViewById(R.id.total);
        product.setText("Product : "+"Bank Transfer");
        cname.setText("Name: "+BankDetails.nameval);
        account.setText("Account Number: "+BankDetails.accountval);
        // Fee and amount are stored as strings, so "1500" parses to 1500.0; null or non-numeric
        // text makes parseDouble throw and onCreate stops here.
        Double amt= Double.parseDouble(BankDetails.feeval);
        Double amt2= Double.parseDouble(BankDetails.amountval);

        // Uses the default-locale formatter, so separators follow the device locale. With
        // "#,##0.00", 1500 shows as 1,500.00 and 0.5 as 0.50.
        DecimalFormat decim = (DecimalFormat) NumberFormat.getInstance();
        decim.applyPattern("#,##0.00");
        amount.setText("Amount: N"+ decim.format(amt2));
        fee.setText("Fee: N"+decim.format(amt));
        // The total is BankDetails.totalval as stored, not amount plus fee computed here.
        total.setText("Total: N"+decim.format(BankDetails.totalval));
        submit =findViewById(R.id.submit);
        cancel =findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Menu is started on top, and this screen is not finished here.
                Intent intent =new Intent(ConfirmActivity.this, Menu.class);
                startActivity(intent);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit is disabled before the request and never re-enabled in this class, so the
                // button can send only one transfer; every outcome moves on to another screen.
                submit.setEnabled(false);
                submit.setClickable(false);
               payBill();
            }
        });
    }

    void payBill(){
        // The dialog stays up until either callback dismisses it, because payBill returns as soon
        // as the call is enqueued.
        final android.app.AlertDialog waitingDialog = new SpotsDialog(ConfirmActivity.this,"...Please Wait...");
        waitingDialog.show();
        JSONObject postData = new JSONObject();
        try{
            // Values go in as the stored strings; with Android's JSONObject a null value removes
            // the key instead of writing null.
            postData.put("amount",BankDetails.amountval);
            postData.put("benname",BankDetails.nameval);
            postData.put("transaction_type","BANK TRANSFER");
            postData.put("bank",BankDetails.product.ProductName);
            postData.put("account_number",BankDetails.accountval);
            postData.put("customer_phone",BankDetails.phoneval);
            postData.put("device",Devices.id(this));

        }catch(JSONException e){
            // A failed put only prints the stack trace, and the request below is still built from
            // whatever postData holds.
            e.printStackTrace();
        }

        // A new client is built for each payment; connect, read and write are each limited to 60
        // seconds, since 1 minute equals 60 seconds.
        OkHttpClient client =new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60,TimeUnit.SECONDS)
                .build();
        RequestBody body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),postData.toString());
        Request request = new Request.Builder()
                .url("https://payments.example/api/bank")
                .post(body)
                .build();
        // enqueue returns at once, and OkHttp later calls exactly one of the two methods below.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE", "failed in callback");
                Intent intent = new Intent(getApplicationContext(),TransactionStatus2.class);
                startActivity(intent);
            }

            // OkHttp calls this for any HTTP reply, error statuses included, so a 4xx or 5xx body
            // is stored and BankStatus is opened just the same.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                waitingDialog.dismiss();

                try {
                    // string() reads the whole body at once; only an IOException from this read
                    // reaches the catch below.
                    okresp = response.body().string();
                    Intent intent = new Intent(ConfirmActivity.this,BankStatus.class);
                    startActivity(intent);

                }catch(IOException e){
                    Login.toast(getApplicationContext(),"An Error Occurred");
                    Intent intent = new Intent(getApplicationContext(),TransactionStatus2.class);
                    startActivity(intent);
                }

            }
        });
    }
}
