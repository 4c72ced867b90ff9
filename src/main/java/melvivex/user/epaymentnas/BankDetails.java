/*
 * Collects a bank transfer in four steps. The user picks a bank from the Login.bankList2 spinner
 * and enters an account, a phone number and an amount. Verify posts these as JSON to the
 * verifybank service; a "200" reply stores the account name, the fee and the entered values in
 * static fields. Submit then requires that "200" status and a PIN equal to Login.pinval, after
 * which updateDetails fetches the wallet balance, computes totalval as fee plus amount, and opens
 * ConfirmActivity if the balance covers it. The static fields hand these values on to BankStatus.
 * A negative total calls disable, which posts the device id and restarts at Login in a cleared
 * task.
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
import java.util.concurrent.TimeUnit;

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

public class BankDetails extends AppCompatActivity {
    Spinner products;
    EditText amount, account, pin,phone;
    Button submit, cancel,verify;
    ArrayAdapter<Product> dataAdapter2;
    ArrayAdapter<Product> dataAdapter3;
    /**
     * Set in updateDetails to fee plus amount, and read by BankStatus for its total line.
     */
    static Double totalval;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    /**
     * Set by the spinner listener and read by verify and by BankStatus for the bank name. Being
     * static, it outlives this screen.
     */
    static Product product;

    String device_unique_id;
    String IMEI;
    TextView valid;
    String okresp;
    JSONObject jb = null;
    /**
     * The status code of the last verify reply, null until one is parsed. Submit is allowed only
     * while it equals "200".
     */
    String status;
/**
 * These are captured when verification succeeds. Later edits to the fields are not copied here,
 * and updateDetails and BankStatus use these copies, not the live fields.
 */
static String nameval,amountval,accountval,feeval,phoneval;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        products = findViewById(R.id.products);
        valid = findViewById(R.id.valid);
        amount = findViewById(R.id.amount);
        account = findViewById(R.id.account);
        phone = findViewById(R.id.phone);
        pin = findViewById(R.id.pin);
        verify=findViewById(R.id.verify);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The constant is the receiver, so a null status before any verification just
                // fails the check.
                if("200".equalsIgnoreCase(BankDetails.this.status)) {
                    if (pin.getText().toString().isEmpty()) {
                        pin.setError("Please Enter Pin");
                        return;
                    }


                    // The PIN is compared with the value held in Login.pinval. On a mismatch the
                    // request is never sent.
                    if (!pin.getText().toString().equalsIgnoreCase(Login.pinval)) {
                        Toast.makeText(BankDetails.this, "Invalid Pin", Toast.LENGTH_LONG).show();
                        return;
                    }


                    BankDetails.this.updateDetails();
                }else {
                    Toast.makeText(BankDetails.this, "Please verify the account details ", Toast.LENGTH_LONG).show();

                }

            }
        });
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Menu.class);
                startActivity(intent);
            }
        });

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // An empty product code is treated as no bank chosen. The checks run in order (bank,
              // account, phone, amount), and the first failure returns.
              if(product.ProductCode.isEmpty()){
                  Toast.makeText(BankDetails.this,"Please Select The Bank",Toast.LENGTH_LONG).show();
                  return;
              }
                if(account.getText().toString().isEmpty()){
                    account.setError("Please Fill In Account Number");
                    return;
                }

                if(phone.getText().toString().isEmpty()){
                    phone.setError("Please Fill In Customer Phone Number");
                    return;
                }

                if(amount.getText().toString().isEmpty()){
                    amount.setError("Please Fill In Amount");
                    return;
                }

                BankDetails.this.verifyAccount();
            }
        });

        // The spinner shows Login.bankList2 directly; each item's label comes from Product's
        // toString.
        dataAdapter2 = new ArrayAdapter<Product>(this, android.R.layout.simple_spinner_item, Login.bankList2);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        products.setAdapter(dataAdapter2);

 /*Track the selected bank*/
        products.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View arg1,
                                       int position, long arg3) {


                // The item is read from the spinner rather than by position, and cast to Product.
                product = (Product) BankDetails.this.products.getSelectedItem();


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

    }



    void updateDetails() {

        // The dialog is shown before the request and dismissed at the start of both callbacks.
        final SpotsDialog waitingDialog = new SpotsDialog(this, "...Please Wait...");
        waitingDialog.show();
        // A 92-second read timeout allows a slow balance lookup.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(92, TimeUnit.SECONDS)
                .build();




        // Only the device identifier is sent; the server works out the balance from it.
        RequestBody formBody = new FormBody.Builder()
                .add("device", Devices.id(this))
                .build();

        Request request = new Request.Builder()
                .url("https://gateway.example/svc/api/get_details")
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE", String.valueOf(e.getMessage()));
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {

                waitingDialog.dismiss();
                try {
                    // The body is read on OkHttp's callback thread, and string() consumes it, so
                    // it can be read only once.
                    okresp = response.body().string();


                    try {


                        JSONObject jb = new JSONObject(okresp);


                        JSONObject balanceObject = jb.getJSONObject("balance");
                        // The balance comes from a nested "balance" object whose "balance" field
                        // is a numeric string.
                        Double balance = Double.parseDouble(balanceObject.getString("balance"));

                        // Submit gets here only after a "200" verify, which set amountval and
                        // feeval.
                        Double amountValue = Double.parseDouble(amountval)   ;
                        // For example, fee "50" and amount "1000" give 1050.0. A balance of 2000
                        // opens confirmation, while 1000 shows the balance message.
                        totalval = Double.parseDouble(feeval) + amountValue;

                        // totalval goes negative only for a negative amount that outweighs the
                        // fee, for example -200 plus 50 gives -150, which calls disable instead of
                        // showing a message.
                        if (balance >= totalval && totalval >= 0) {

                            Intent intent = new Intent(BankDetails.this, ConfirmActivity.class);

                            BankDetails.this.startActivity(intent);
                        } else {

                            if (totalval < 0) {
                                disable();
                                return;
                            }
                            Login.toast(getApplicationContext(), "Sorry,your wallet balance can not cover this transaction amount");

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        // If the reply is not the expected JSON, the raw response text is shown as
                        // the toast.
                        Login.toast(getApplicationContext(), okresp);

                    } catch (NumberFormatException e) {
                        // This catches a non-numeric amount, fee or balance string.
                        Login.toast(getApplicationContext(), "Invalid Amount");
                    }

                } catch (IOException d) {
                    Login.toast(getApplicationContext(), "An Error Occurred");
                }


            }


        });


    }


    void verifyAccount() {

        final SpotsDialog waitingDialog = new SpotsDialog(this, "...Please Wait...");
        waitingDialog.show();
        // The JSON body carries the service name, the entered phone, amount and account, the
        // device id and the selected bank's code.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("service", "BANK TRANSFER");
            jsonObject.put("mobile", phone.getText().toString());
            jsonObject.put("amount",amount.getText().toString());
            jsonObject.put("accountnumber", account.getText().toString());
            jsonObject.put("device", Devices.id(this));
            jsonObject.put("bankcode", product.ProductCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());

        Request request = new Request.Builder()
                .url("https://gateway.example/svc/api/verifybank")
                .post(body)
                .build();


        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                waitingDialog.dismiss();

                Log.d("OKHTTP RESPONSE", "failed in callback");
                Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                waitingDialog.dismiss();

                try {
                    // The body is read off the UI thread, then parsing runs inside runOnUiThread
                    // because it updates the valid label.
                    okresp = response.body().string();
                    BankDetails.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            try {


                                jb = new JSONObject(okresp);


                                status = jb.getString("status");
                                // For codes 100 and 300 the server message is shown in both the
                                // toast and the label. status keeps that code, so Submit stays
                                // blocked.
                                if (status.equalsIgnoreCase("100") || status.equalsIgnoreCase("300")) {
                                    String message = jb.getString("message");

                                    Login.toast(getApplicationContext(), message);
                                    valid.setText(message);
                                }


                                if (status.equalsIgnoreCase("200")) {


                                    // The name and fee come from the reply, and the entered
                                    // account, amount and phone are frozen alongside them for the
                                    // later steps.
                                    nameval = jb.getString("name");

                                    feeval = jb.getString("fee");

                                    accountval=account.getText().toString();

                                    amountval=amount.getText().toString();
                                    phoneval=phone.getText().toString();
                                    valid.setText(nameval);


                                }


                            } catch (JSONException e) {

                                e.printStackTrace();
                                // Clearing status means a malformed reply blocks Submit even if an
                                // earlier verification succeeded.
                                status = null;
                                Login.toast(getApplicationContext(), okresp);
                            }
                        }
                    });
                } catch (Exception e) {
                    Login.toast(getApplicationContext(), "An Error Occurred");
                }
            }
        });
    }


    /**
     * Posts the device id, then moves to Login on any HTTP response. The body is closed unread, so
     * the reply's content plays no part.
     */
    void disable() {
        OkHttpClient client = new OkHttpClient();



        RequestBody formBody = new FormBody.Builder()
                .add("device", Devices.id(this))
                .build();

        Request request = new Request.Builder()
                .url("https://gateway.example/svc/api/disable")
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Log.d("OKHTTP RESPONSE", String.valueOf(e.getMessage()));
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {

                response.close();
                Intent i = new Intent(BankDetails.this, Login.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setFlags replaces the CLEAR_TOP set just before it, so the intent ends with
                // NEW_TASK plus CLEAR_TASK, which starts Login in a fresh task with the old one
                // removed.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                BankDetails.this.startActivity(i);
            }

        });








    }


}
