/*
 * Shows a confirmation screen for a cable TV payment and posts that payment as JSON to a
 * collection endpoint. The labels and request fields come from static values held by CableTv and
 * Menu, so those screens must have set them before this one opens. Submit calls payBill, which
 * sends invoice "Yes" plus a product_code field. Cancel calls nickles, which sends the same
 * payment with invoice "No". Both show a wait dialog and make an asynchronous OkHttp call. On a
 * response they store the raw body in the static okresp and open CableStatus; on failure they
 * toast the error and open TransactionStatus2.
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

public class ConfirmCable extends AppCompatActivity {
    TextView cname,product,address,account,amount;
    Button submit,cancel;
    String device_unique_id;
    String IMEI;
    /**
     * Raw body of the last response from either request, written on OkHttp's worker thread just
     * before CableStatus is started; it is static so it is shared across instances of this class.
     */
    static String okresp;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_cable);
        Toolbar topToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cname = findViewById(R.id.cname);
        product = findViewById(R.id.product);
        address = findViewById(R.id.address);
        account = findViewById(R.id.account);
        amount = findViewById(R.id.amount);
        // Each label concatenates a fixed prefix with a static value; for example, amountval
        // "1500" shows as "Amount: N1500".
        product.setText("Product : "+ CableTv.product.ProductName);
        cname.setText("Customer Name: "+Menu.nameval);
        account.setText("Phone Number: "+Menu.phoneval);
        address.setText("Customer Address: "+Menu.addressval);
        amount.setText("Amount: N"+CableTv.amountval);
         submit = findViewById(R.id.submit);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel does not simply close the screen: nickles still posts the collection,
                // only marked as having no invoice.
                nickles();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button before the request starts stops a second tap from queuing a
                // duplicate payment; nothing in this class turns it back on.
                submit.setEnabled(false);
                submit.setClickable(false);
                payBill();
            }
        });
    }

    // Posts the collection without an invoice
    void nickles() {
        final SpotsDialog waitingDialog = new SpotsDialog(ConfirmCable.this, "...Please Wait...");
        waitingDialog.show();
         final JSONObject js = new JSONObject();
        // If any put throws, the exception is only printed and the request is still sent with the
        // fields added up to that point.
        try {
            js.put("amount", CableTv.amountval);
            js.put("benname", Menu.nameval);
            js.put("transaction_type", CableTv.product.ProductName);
            js.put("bank", "EPAYMENT WALLET");
            js.put("account_number", Menu.accountval);
            js.put("customer_phone",Menu.phoneval);
            js.put("address",Menu.addressval);
            js.put("invoice", "No");
            // PayerID repeats the account number sent in account_number.
            js.put("PayerID", Menu.accountval);
            js.put("lga", CableTv.lgaVal.ProductName);
            js.put("revenue_code", CableTv.product.ProductCode);
            js.put("device", Devices.id(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


        // A new client is built on each call; each of the connect, read and write phases may wait
        // up to a minute before onFailure runs.
        OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

        RequestBody body2 = RequestBody.create(JSON, js.toString());
        Request request = new Request.Builder()
                .url("https://collections.paybridge.example/api/nassarawa_collection")
                .post(body2)
                .build();
        // enqueue returns at once, and both callbacks run on OkHttp's worker thread rather than
        // the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE", "failed in callback");
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null to the toast.
                Login.toast(getApplicationContext(),String.valueOf(e.getLocalizedMessage()));
                Intent intent = new Intent(getApplicationContext(), TransactionStatus2.class);
                startActivity(intent);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                waitingDialog.dismiss();
                try {
                    // The HTTP status is not checked, so an error response body also reaches
                    // CableStatus through okresp.
                    ConfirmCable.okresp = response.body().string();

                    Intent intent = new Intent(ConfirmCable.this, CableStatus.class);
                    startActivity(intent);
                } catch (IOException e) {
                    Login.toast(getApplicationContext(),"An Error Occurred");
                    Intent intent = new Intent(getApplicationContext(), TransactionStatus2.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Builds the same payload as nickles, but with invoice "Yes" and an extra product_code field;
     * the response handling is identical.
     */
    void payBill(){
        final SpotsDialog waitingDialog = new SpotsDialog(ConfirmCable.this, "...Please Wait...");
        waitingDialog.show();
       final  JSONObject jon = new JSONObject();

        try {
            jon.put("amount", CableTv.amountval);
            jon.put("benname", Menu.nameval);
            jon.put("product_code", CableTv.product.ProductCode);
            jon.put("transaction_type", CableTv.product.ProductName);
            jon.put("bank", "EPAYMENT WALLET");
            jon.put("account_number", Menu.accountval);
            jon.put("customer_phone",Menu.phoneval);
            jon.put("PayerID", Menu.accountval);
            jon.put("address",Menu.addressval);
            jon.put("lga", CableTv.lgaVal.ProductName);
            jon.put("invoice", "Yes");
            // revenue_code and product_code both carry the selected product's ProductCode.
            jon.put("revenue_code", CableTv.product.ProductCode);
            jon.put("device", Devices.id(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();


            RequestBody body2 = RequestBody.create(JSON, jon.toString());
            Request request = new Request.Builder()
                     .url("https://collections.paybridge.example/api/nassarawa_collection")
                    .post(body2)
                    .build();

        client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    waitingDialog.dismiss();
                    Log.d("OKHTTP RESPONSE", "failed in callback");
                    Login.toast(getApplicationContext(),String.valueOf(e.getLocalizedMessage()));
                    Intent intent = new Intent(getApplicationContext(), TransactionStatus2.class);
                    startActivity(intent);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    waitingDialog.dismiss();
                    try {
                        // The body can be read only once; if reading fails, the IOException branch
                        // sends the user to TransactionStatus2 instead.
                        ConfirmCable.okresp = response.body().string();

                        Intent intent = new Intent(ConfirmCable.this, CableStatus.class);
                        startActivity(intent);
                    } catch (IOException e) {
                        Login.toast(getApplicationContext(),"An Error Occurred");
                        Intent intent = new Intent(getApplicationContext(), TransactionStatus2.class);
                        startActivity(intent);
                    }
                }
            });
        }

}
