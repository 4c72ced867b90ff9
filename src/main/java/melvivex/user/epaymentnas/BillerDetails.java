/*
 * Runs an electricity bill payment in two steps. First, the user picks a product from
 * Login.electricityList and enters the account, phone and amount, and verifyAccount posts them as
 * JSON to the verify endpoint. A "200" reply stores the returned name and the entered values in
 * static fields and sets status so submit is allowed. Submit then checks the pin against
 * Login.pinval and calls updateDetails, which fetches the wallet balance and opens ConfirmBill if
 * it covers amountval. A negative amount calls disable instead, which posts the device id and
 * restarts at Login in a cleared task.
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

public class BillerDetails extends AppCompatActivity {
    Spinner products;
    TextView valid;
    EditText amount, account, phone, pin;
    Button submit, cancel, verify;
    /**
     * status starts as "0" in onCreate and is changed only by a parsed verify reply; submit goes
     * ahead only while it equals "200". okresp holds the latest raw response body and is written
     * by both verifyAccount and updateDetails.
     */
    String device_unique_id, okresp, status;
    ArrayAdapter<Product> dataAdapter2;
    ArrayAdapter<Product> dataAdapter3;
    /**
     * These static copies are set only by a "200" verify reply and outlive this instance;
     * updateDetails parses amountval, so it uses the amount entered at verification time, not the
     * field's current text.
     */
    static String nameval;
    static String accountval;
    static String amountval;
    static String phoneval;
    /**
     * Set by the spinner's selection listener and read by the verify button and verifyAccount for
     * ProductCode.
     */
    static Product product;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    String IMEI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resetting status here means each new instance must be verified again before submit does
        // anything.
        status = "0";
        setContentView(R.layout.activity_biller_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        products = findViewById(R.id.products);
        valid = findViewById(R.id.valid);
        amount = findViewById(R.id.amount);
        account = findViewById(R.id.account);
        phone = findViewById(R.id.phone);
        pin = findViewById(R.id.pin);
        verify = findViewById(R.id.verify);
        submit = findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, after a verify reply with status "300", status is "300" and tapping
                // submit only shows the "verify" toast.
                if (status.equalsIgnoreCase("200")) {
                    if (pin.getText().toString().isEmpty()) {
                        pin.setError("Please Enter Pin");
                    } else {
                        // The pin is compared to Login.pinval ignoring case; only a match starts
                        // the balance check.
                        if (pin.getText().toString().equalsIgnoreCase(Login.pinval)) {
                            updateDetails();
                        } else {
                            Toast.makeText(BillerDetails.this, "Invalid Pin", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(BillerDetails.this, "Please verify the account details ", Toast.LENGTH_LONG).show();
                }
            }
        });

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Menu.class);
                startActivity(intent);
            }
        });

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order (product code, account, phone, amount), and only
                // the first missing value is reported per tap.
                if (product.ProductCode.isEmpty()) {
                    Toast.makeText(BillerDetails.this, "Please Select The Electricity Category", Toast.LENGTH_LONG).show();
                } else if (account.getText().toString().isEmpty()) {
                    account.setError("Please Fill In Identification Number");
                } else if (phone.getText().toString().isEmpty()) {
                    phone.setError("Please Fill In Customer Phone Number");
                } else if (amount.getText().toString().isEmpty()) {
                    amount.setError("Please Fill In Amount");
                } else {
                    verifyAccount();
                }
            }
        });

        // electricity product list
        dataAdapter2 = new ArrayAdapter<Product>(this, android.R.layout.simple_spinner_item, Login.electricityList);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        products.setAdapter(dataAdapter2);
        products.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each selection replaces the shared static product, so verification uses
                // whichever entry is selected when verify is tapped.
                product = (Product) products.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    void verifyAccount() {
        // The dialog is shown before the request and dismissed at the start of both callbacks, so
        // it closes on both failure and success.
        SpotsDialog waitingDialog = new SpotsDialog(BillerDetails.this, "...Please Wait...");
        waitingDialog.show();

        JSONObject jbody = new JSONObject();
        try {
            jbody.put("service", product.ProductCode);
            jbody.put("mobile", phone.getText().toString());
            jbody.put("amount", amount.getText().toString());
            jbody.put("accountnumber", account.getText().toString());
            jbody.put("device", Devices.id(this));
            Log.e("Eletricity Name Request", jbody.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient client = new OkHttpClient();
        // The JSON text is sent with a UTF-8 JSON content type through OkHttp 3's
        // create(MediaType, String).
        RequestBody body2 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jbody.toString());
        Request request2 = new Request.Builder()
                .url("https://api.billing.example/api/verify_account")
                .post(body2)
                .build();
        client.newCall(request2).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE", "failed in callback");
                Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                waitingDialog.dismiss();
                // The body is read here, on OkHttp's thread; only the views are set on the main
                // thread.
                try {
                    okresp = response.body().string();
                } catch (IOException e) {
                    Login.toast(getApplicationContext(), "An Error Occurred");
                    // Returning here leaves status unchanged, so submit stays in whatever state
                    // the previous verification left it.
                    return;
                }
                // Parsing and view updates run on the main thread because they set the valid label
                // and read the EditTexts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            Log.d("verify response", okresp);
                            try {
                                JSONObject jb = new JSONObject(okresp);
                                // status is overwritten by every parsed reply, so a later
                                // non-"200" reply blocks submit again even after an earlier
                                // success.
                                status = jb.getString("status");
                                if (status.equalsIgnoreCase("100") || status.equalsIgnoreCase("300")) {
                                    // This local nameval shadows the static field, so a "100" or
                                    // "300" reply shows its message text without changing the
                                    // stored name. Example: {"status":"300","message":"..."} puts
                                    // that message in a toast and in valid.
                                    String nameval = jb.getString("message");
                                    Login.toast(getApplicationContext(), nameval);
                                    valid.setText(nameval);
                                }
                                if (status.equalsIgnoreCase("200")) {
                                    // On "200", message is an object whose name is stored. The
                                    // account, amount and phone are captured at this moment, so
                                    // edits made after verification are not carried forward.
                                    JSONObject jbody = jb.getJSONObject("message");
                                    nameval = jbody.getString("name");
                                    accountval = account.getText().toString();
                                    amountval = amount.getText().toString();
                                    phoneval = phone.getText().toString();
                                    valid.setText(nameval);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Login.toast(getApplicationContext(), e.getMessage().toString());
                            }

                    }
                });

            }
        });
    }

    /**
     * Posts only the device id; the reply's "balance" object carries the balance as a string,
     * which is compared with the verified amount.
     */
    void updateDetails() {
        SpotsDialog waitingDialog = new SpotsDialog(BillerDetails.this, "...Please Wait...");
        waitingDialog.show();
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("device", Devices.id(this))
                .build();
        Request request = new Request.Builder()
                .url("https://api.billing.example/api/get_details")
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
                    okresp = response.body().string();
                    try {
                        JSONObject jb = new JSONObject(okresp);
                        JSONObject jsonObj = jb.getJSONObject("balance");
                        Double balance = Double.parseDouble(jsonObj.getString("balance"));
                        // Worked cases: balance "1500.00" and amountval "1000" open ConfirmBill;
                        // amountval "2000" shows the balance toast; "-5" calls disable; text that
                        // is not a number shows "Invalid Amount".
                        Double amountValue = Double.parseDouble(amountval);
                        if (balance >= amountValue && amountValue >= 0) {
                            Intent intent = new Intent(BillerDetails.this, ConfirmBill.class);
                            startActivity(intent);
                        } else if (amountValue < 0) {
                            disable();
                        } else {
                            Login.toast(getApplicationContext(), "Sorry,your wallet balance can not cover this transaction amount");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If the reply is not the expected JSON, the raw body itself is shown as
                        // the toast.
                        Login.toast(getApplicationContext(), okresp);
                    } catch (NumberFormatException e) {
                        Login.toast(getApplicationContext(), "Invalid Amount");
                    }
                } catch (IOException e) {
                    Login.toast(getApplicationContext(), "An Error Occurred");
                }
            }
        });
    }

    /**
     * Posts the device id with no waiting dialog. A failure is only logged and the user stays
     * here; any HTTP response, whatever its code, leads to Login.
     */
    void disable() {
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("device", Devices.id(this))
                .build();
        Request request = new Request.Builder()
                .url("https://api.billing.example/api/disable")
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
                // The body is never read, so the response is closed to release its connection.
                response.close();
                Intent intent = new Intent(BillerDetails.this, Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The setFlags call above replaced the CLEAR_TOP flag, so the intent ends with
                // NEW_TASK and CLEAR_TASK, which start Login as a fresh task with earlier screens
                // removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
