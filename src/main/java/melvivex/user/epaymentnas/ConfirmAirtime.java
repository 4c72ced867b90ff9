/*
 * Confirms an airtime purchase from the static AirtimeDetails fields and sends it to the vending
 * server. onCreate shows the product, customer name, identification number and formatted amount.
 * It wires cancel to Menu, and submit to payBill after submit disables itself. payBill posts a
 * JSON body, including the product code, operator and device id, through OkHttp while a waiting
 * dialog shows. From the reply, only the second '_'-separated part is kept in the public static
 * okresp before AirtimeStatus is opened. A network failure, a failed read or a reply without that
 * part shows a toast and opens TransactionStatus2.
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

public class ConfirmAirtime extends AppCompatActivity {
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
     * Public and static, so the next screen can read it by class name; each successful reply
     * replaces the previous value.
     */
    public static String okresp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_airtime);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar =getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true); //for back button
        cname =findViewById(R.id.cname);
        product =findViewById(R.id.product);
        account =findViewById(R.id.account);
        amount =findViewById(R.id.amount);
        product.setText("Product : "+AirtimeDetails.product.ProductName);
        cname.setText("Customer Name: "+AirtimeDetails.nameval);
        account.setText("Identification Number: "+AirtimeDetails.accountval);
        // amountval is a numeric string such as "2000"; null or non-numeric text makes parseDouble
        // throw before the buttons are wired.
        Double amt= Double.parseDouble(AirtimeDetails.amountval);

        // Default-locale formatter with "#,##0.00": 2000 shows as 2,000.00 and 0.5 as 0.50.
        DecimalFormat decim = (DecimalFormat) NumberFormat.getInstance();
        decim.applyPattern("#,##0.00");
        amount.setText("Amount: N"+ decim.format(amt));
        submit =findViewById(R.id.submit);
        cancel =findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(ConfirmAirtime.this, Menu.class);
                startActivity(intent);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit is turned off before sending and never turned on again in this class, so
                // repeated taps cannot send a second vend request.
                submit.setEnabled(false);
                submit.setClickable(false);
                payBill();
            }
        });
    }

    void payBill(){
        final android.app.AlertDialog waitingDialog = new SpotsDialog(ConfirmAirtime.this,"...Please Wait...");
        waitingDialog.show();
        JSONObject postData = new JSONObject();
        try{
            postData.put("amount",AirtimeDetails.amountval);
            postData.put("benname",AirtimeDetails.nameval);
            // transaction_type carries the product name, while bank is the fixed wallet label
            // rather than a value the user chose.
            postData.put("transaction_type",AirtimeDetails.product.ProductName);
            postData.put("bank","EPAYMENT WALLET");
            postData.put("account_number",AirtimeDetails.accountval);
            postData.put("customer_phone",AirtimeDetails.phoneval);
            // product_code and service add the vtu and operator values, which the bill and
            // transfer requests do not send.
            postData.put("product_code",AirtimeDetails.vtuval);
            postData.put("device",Devices.id(this));
            postData.put("service",AirtimeDetails.operatorval);

        }catch(JSONException e){
            // A failed put is only printed, and the request is still sent with the fields added so
            // far.
            e.printStackTrace();
        }

        // Connect, write and read are each limited to 60 seconds, and the client is built anew on
        // every payBill call.
        OkHttpClient client =new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60,TimeUnit.SECONDS)
                .readTimeout(60,TimeUnit.SECONDS)
                .build();
        RequestBody body =RequestBody.create(MediaType.parse("application/json; charset=utf-8"),postData.toString());
        Request request = new Request.Builder()
                .url("https://payments.example/api/pvtu_vend")
                .post(body)
                .build();
        // enqueue returns at once, and OkHttp later calls exactly one of the two methods below.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE", "failed in callback");
                // String.valueOf turns a missing message into the text "null" instead of throwing.
                Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));
                Intent intent = new Intent(getApplicationContext(),TransactionStatus2.class);
                startActivity(intent);

            }

            // OkHttp calls this for every HTTP reply whatever its status, and the status code is
            // not checked, so only the body's shape decides the next screen.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                waitingDialog.dismiss();

                try {
                    // Only the text between the first and second '_' is kept: "00_A1B2_ok" gives
                    // "A1B2". A reply without that part is an error and leads to the history.
                    okresp = response.body().string().split("_")[1];
                    Intent intent = new Intent(ConfirmAirtime.this,AirtimeStatus.class);
                    startActivity(intent);

                }catch(IOException | ArrayIndexOutOfBoundsException e){
                    // A failed read and a reply with no second part both end with the same toast
                    // and TransactionStatus2.
                    Login.toast(getApplicationContext(),"An Error Occurred");
                    Intent intent = new Intent(getApplicationContext(),TransactionStatus2.class);
                    startActivity(intent);
                }

            }
        });
    }
}
