/*
 * Confirms a bill payment from the static BillerDetails fields and posts it to the payment server.
 * onCreate shows the product, customer name, identification number and formatted amount. Cancel
 * opens Menu, and submit disables itself and calls payBill. payBill builds the JSON body, shows a
 * waiting dialog and enqueues the POST with OkHttp. A reply body is stored whole in the static
 * okresp, logged, and Transactionstatus is opened; a network failure or a failed read shows a
 * toast and opens TransactionStatus2.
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

public class ConfirmBill extends AppCompatActivity {
    TextView cname;
    TextView product;
    TextView account;
    TextView amount;
    Button submit;
    Button cancel;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    String IMEI;
    String device_unique_id;
    /**
     * Static, so the reply can be reached by class name once Transactionstatus is running; each
     * reply overwrites the previous one.
     */
    static String okresp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_bill);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar =getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true); //for back button
        cname =findViewById(R.id.cname);
        product =findViewById(R.id.product);
        account =findViewById(R.id.account);
        amount =findViewById(R.id.amount);
        product.setText("Product : "+BillerDetails.product.ProductName);
        cname.setText("Customer Name: "+BillerDetails.nameval);
        account.setText("Identification Number: "+BillerDetails.accountval);
        // amountval must be numeric text such as "12500"; null or anything else makes parseDouble
        // throw before the buttons are wired.
        Double amt= Double.parseDouble(BillerDetails.amountval);

        // Default-locale formatter with "#,##0.00": 12500 shows as 12,500.00 and 0.25 as 0.25.
        DecimalFormat decim = (DecimalFormat) NumberFormat.getInstance();
        decim.applyPattern("#,##0.00");
        amount.setText("Amount: N"+ decim.format(amt));
        submit =findViewById(R.id.submit);
        cancel =findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(ConfirmBill.this, Menu.class);
                startActivity(intent);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit is disabled before sending and never re-enabled in this class, so one
                // screen issues at most one payment from this button.
                submit.setEnabled(false);
                submit.setClickable(false);
               payBill();
            }
        });
    }

    void payBill(){
        final android.app.AlertDialog waitingDialog = new SpotsDialog(ConfirmBill.this,"...Please Wait...");
        waitingDialog.show();
        JSONObject postData = new JSONObject();
        try{
            // The amount is sent as the stored string, not the parsed double; a null value drops
            // its key from the body.
            postData.put("amount",BillerDetails.amountval);
            postData.put("benname",BillerDetails.nameval);
            // transaction_type is the biller's product name, and bank is the fixed wallet label,
            // so the wallet is named as the payment source.
            postData.put("transaction_type",BillerDetails.product.ProductName);
            postData.put("bank","EPAYMENT WALLET");
            postData.put("account_number",BillerDetails.accountval);
            postData.put("customer_phone",BillerDetails.phoneval);
            postData.put("device",Devices.id(this));

        }catch(JSONException e){
            // A failed put only prints the stack trace, and the POST still goes out with what
            // postData holds.
            e.printStackTrace();
        }

        // A new client is built per payment; each of connect, read and write is limited to 60
        // seconds.
        OkHttpClient client =new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60,TimeUnit.SECONDS)
                .build();
        RequestBody body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),postData.toString());
        Request request = new Request.Builder()
                .url("https://payments.example/api/electricity")
                .post(body)
                .build();
        // enqueue returns immediately, and exactly one of the callbacks below runs later.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE", "failed in callback");
                // String.valueOf shows "null" when the exception carries no message.
                Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));
                Intent intent = new Intent(getApplicationContext(),TransactionStatus2.class);
                startActivity(intent);
            }

            // OkHttp calls this for any HTTP status, so an error page's body is stored and shown
            // as the status just like a success.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                waitingDialog.dismiss();

                try {
                    okresp = response.body().string();
                    // The full reply is logged at error level whatever outcome it reports.
                    Log.e("Elect Payment Response",okresp);
                    Intent intent = new Intent(ConfirmBill.this,Transactionstatus.class);
                    startActivity(intent);

                }catch(IOException e){
                    // Only an IOException from reading the body leads here.
                    Login.toast(getApplicationContext(),"An Error Occurred");
                    Intent intent = new Intent(getApplicationContext(),TransactionStatus2.class);
                    startActivity(intent);
                }

            }
        });
    }
}
