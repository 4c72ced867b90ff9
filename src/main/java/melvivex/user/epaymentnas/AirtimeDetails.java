/*
 * Collects an airtime purchase (network, number, amount) and checks it with a JSON POST to the
 * validate endpoint. A reply whose `opts.iso` is "ng" sets `status` and fills static fields that
 * later screens read, such as `AirtimeStatus`, which reads `product`, `nameval`, `accountval` and
 * `amountval`. Submit then requires that status and a PIN equal to `Login.pinval`. After that,
 * `updateDetails` fetches the wallet balance and opens `ConfirmAirtime` when it covers the amount.
 * A negative amount instead calls `disable`, which posts the device id and restarts at `Login`.
 * The OkHttp callbacks run off the UI thread and switch to it only to touch views.
 */
package melvivex.user.epaymentnas;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import dmax.dialog.SpotsDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AirtimeDetails extends AppCompatActivity {
/**
 * Holds the raw body of the most recent response from either the verify or the balance request.
 */
public static String okresp=null;
EditText amount,account,phone,pin;
Spinner products;
TextView valid;
Button submit,cancel,verify;
/**
 * Static so that later screens can read the chosen network. It is assigned only by the spinner's
 * selection listener.
 */
static Product product;
JSONObject jb=null;
/**
 * Filled when a verification succeeds and kept after this activity ends. `amountval` is the amount
 * `updateDetails` checks, not the current text of the amount field.
 */
static String nameval,amountval,phoneval,accountval,operatorval,vtuval;
ArrayAdapter<Product> dataAdapter2,dataAdapter3;
/**
 * Set on the OkHttp worker thread from `opts.iso`, and reset to null when the reply cannot be
 * parsed. Only "ng", in any letter case, lets submit go on.
 */
String status;
private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
String IMEI,device_unique_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airtime_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        products=findViewById(R.id.products);
        valid=findViewById(R.id.valid);
        amount=findViewById(R.id.amount);
        account=findViewById(R.id.account);
        phone=findViewById(R.id.phone);
        pin=findViewById(R.id.pin);
        verify=findViewById(R.id.verify);
        submit=findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


if("ng".equalsIgnoreCase(status)) {
    if(pin.getText().toString().isEmpty()){
        pin.setError("Please Enter Pin");
    } else{
        // The entered PIN is compared with `Login.pinval` ignoring letter case.
        if (!pin.getText().toString().equalsIgnoreCase(Login.pinval)) {
            Toast.makeText(AirtimeDetails.this, "Invalid Pin", Toast.LENGTH_LONG).show();
        } else {
            updateDetails();
        }
    }
} else {
    Toast.makeText(AirtimeDetails.this,"Please verify the account details ",Toast.LENGTH_LONG).show();
}
            }


            });

        cancel=findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens `Menu` without finishing this activity.
                Intent i=new Intent(getApplicationContext(), Menu.class);
                startActivity(i);
            }
        });

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check comes first, then the number, then the amount. Only the first
                // failing check is reported.
                if(product.ProductCode.isEmpty()){
                    Toast.makeText(AirtimeDetails.this,"Please Select The Airtime Network",Toast.LENGTH_LONG).show();
                } else{
                    if(account.getText().toString().isEmpty()){
                        account.setError("Please Fill In  Number To Be Recharged");
                    } else {
                        if(amount.getText().toString().isEmpty()){
                            amount.setError("Please Fill In Amount");
                        }else {
                            verifyAccount();
                        }
                    }
                }
            }
        });
        // The spinner lists `Login.vtuList` directly, so its order and contents come from that
        // list.
        dataAdapter2 = new ArrayAdapter<Product>(this, android.R.layout.simple_spinner_item, Login.vtuList);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        products.setAdapter(dataAdapter2);
        products.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected item is read from the spinner rather than from the position
                // argument.
                product=(Product)products.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    void verifyAccount() {
        final SpotsDialog dialog = new SpotsDialog(this,"...Please Wait...");
        dialog.show();
        JSONObject postdata = new JSONObject();
        String url = "https://wallet-api.example/app/api/pvtu_validate";
        try {
            // Both `mobile` and `accountnumber` are taken from the same account field. The phone
            // field is not sent.
            postdata.put("service", product.ProductCode);
            postdata.put("mobile", account.getText().toString());
            postdata.put("amount", amount.getText().toString());
            postdata.put("accountnumber", account.getText().toString());
            postdata.put("device", Devices.id(this));
        } catch (JSONException e) {
            // If building the JSON fails, the request is still sent with whatever keys were
            // already put.
            e.printStackTrace();
        }

        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, postdata.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                dialog.dismiss();
                Log.d("OKHTTP RESPONSE", "failed in callback");
                Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialog.dismiss();
                try {
                    // The body can be read only once, so it is kept in `okresp` for the error
                    // toast below.
                    okresp = response.body().string();
                    // Read data in the worker thread
                    try {
                        jb = new JSONObject(okresp);
                        JSONObject result = jb.getJSONObject("opts");
                       // `status` is assigned before it is compared. A later parse failure in this
                       // block resets it to null, so submit stays blocked.
                       status = result.getString("iso");
                        if (!status.equalsIgnoreCase("ng")) {
                            AirtimeDetails.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                   String err="Unable to validate phone number";
                                    Login.toast(AirtimeDetails.this.getApplicationContext(), err);
                                        // `valid` is a view, so it is updated inside
                                        // `runOnUiThread`.
                                        valid.setText(err);
                                    }
                            });
                        } else {
                            // Takes `product_id` from the first entry of `products`. An empty or
                            // missing array throws and lands in the catch.
                            vtuval=jb.getJSONArray("products").getJSONObject(0).getString("product_id");
                            operatorval = result.getString("operator");
                            AirtimeDetails.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The values are copied from the fields at the moment the
                                    // reply arrives. Edits made afterwards are not picked up
                                    // unless the user verifies again.
                                    nameval = product.ProductName;
                                    accountval = account.getText().toString();
                                    amountval=amount.getText().toString();
                                    // `phoneval` repeats the account field, not the phone field.
                                    phoneval=account.getText().toString();
                                    valid.setText(nameval);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        status = null;
                        Login.toast(getApplicationContext(), okresp);
                    }
                } catch (IOException e) {
                    Login.toast(getApplicationContext(), "An Error Occurred");
                }
            }
        });
    }
    void updateDetails() {
        final SpotsDialog dialog = new SpotsDialog(this,"...Please Wait...");
        dialog.show();
        String url = "https://wallet-api.example/app/api/get_details";
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("device", Devices.id(this))
                .build();
        Request request = new Request.Builder().url(url).addHeader("Accept", "application/json")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                dialog.dismiss();
                Log.d("OKHTTP RESPONSE", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialog.dismiss();
                try {
                    okresp = response.body().string();
                    // Read data in the worker thread
                    try {
                        // The balance comes as a string under `balance.balance` and is parsed to a
                        // double. A non-numeric string raises `NumberFormatException`, handled
                        // below.
                        double balance=Double.parseDouble(new JSONObject(okresp).getJSONObject("balance").getString("balance"));
                        double val=Double.parseDouble(amountval);
                        // Example: with a balance of 500, an amount of "200" opens
                        // `ConfirmAirtime`, "600" shows the balance toast and "-5" calls
                        // `disable`. A zero amount passes as long as the balance is not negative.
                        if(balance>=val && val>=0) {
                            Intent i = new Intent(AirtimeDetails.this, ConfirmAirtime.class);
                            startActivity(i);
                        } else {
                            if(val<0){
                                disable();
                            }else {
                                Login.toast(getApplicationContext(), "Sorry,your wallet balance can not cover this transaction amount");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Login.toast(getApplicationContext(), okresp);
                    } catch (NumberFormatException e) {
                        // Reached when either the balance string or `amountval` is not a number.
                        Login.toast(getApplicationContext(), "Invalid Amount");
                    }
                } catch (IOException e) {
                    Login.toast(getApplicationContext(), "An Error Occurred");

                }
            }
        });
    }
    /**
     * Posts the device id and, on any HTTP response, returns to `Login`. A network failure is only
     * logged, and the user stays here.
     */
    void disable(){
        String url = "https://wallet-api.example/app/api/disable";
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("device", Devices.id(this))
                .build();
        Request request = new Request.Builder().url(url).addHeader("Accept", "application/json")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("OKHTTP RESPONSE", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response status is not checked. The body is closed only to release the
                // connection.
                response.close();
                Intent i = new Intent(AirtimeDetails.this, Login.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // `setFlags` replaces the `CLEAR_TOP` added on the previous line, so the final
                // flags are `NEW_TASK` with `CLEAR_TASK`, which starts `Login` in a fresh task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }
}
