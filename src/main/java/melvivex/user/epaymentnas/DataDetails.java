/*
 * Lets the user buy a data bundle. The user picks a network product from Login.bundleList and
 * types a phone number, then loads the bundle prices offered for that number and picks one. After
 * an optional verify step, the user enters the PIN, and the wallet balance is checked before
 * ConfirmBundle opens. A bundle must be loaded and chosen first: amountp starts as a "Blank"
 * placeholder and is set only by the price spinner, so verify and submit refuse until a real
 * bundle is picked. Each step shows a SpotsDialog, posts asynchronously with OkHttp, and switches
 * to the UI thread where it changes views. Results are kept in static fields that outlive this
 * activity instance.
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataDetails extends AppCompatActivity {
    Spinner products, amount;
    EditText account, phone, pin, amountb;
    Button submit, verify, cancel,bundle;
    /**
     * Filled by loadPrices and verifyAccount; nameval is the operator label or the verified name,
     * while accountval and phoneval both hold the typed phone number.
     */
    static String nameval, serviceval, amountval, accountval,phoneval;
    ArrayAdapter<Product> dataAdapter2;
    ArrayAdapter<Bank> dataAdapter3;
    /**
     * status holds the status string from the last verify response; it starts as "0" on each
     * onCreate.
     */
    String okresp, status;
    String IMEI;
    String device_unique_id;
    /**
     * The network product currently selected in the products spinner; its ProductCode is sent as
     * "service" when verifying.
     */
    static Product product;
    TextView valid;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    ArrayList<Bank> prices;
    /**
     * The bundle selected in the price spinner. It reuses Bank: bank_code and display_price hold
     * the topup value, bank_name holds the label, and bundle_list holds the product id.
     */
    static  Bank amountp;
    JSONObject jb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        status = "0";
        // amountp is reset to a "Blank" placeholder on every creation, so a bundle chosen on an
        // earlier visit cannot pass the submit and verify checks.
        amountp=new Bank();
        amountp.bank_name="Blank";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_details);
        Toolbar topToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        products = findViewById(R.id.products);
        valid = findViewById(R.id.valid);
        amount = findViewById(R.id.amount);
        account = findViewById(R.id.account);
        phone = findViewById(R.id.phone);
        pin = findViewById(R.id.pin);
        verify = findViewById(R.id.verify);
        bundle=findViewById(R.id.getbundle) ;
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order: phone present, real bundle selected, PIN present, PIN
                // matching; only then is updateDetails called.
                if (account.getText().toString().isEmpty()) {
                    account.setError("Please Fill In Phone Number");
                } else {
                    // "--Choose" matches the header row that loadPrices puts at index 0, and
                    // "Blank" matches the initial placeholder.
                    if (amountp.bank_name.contains("--Choose") ||amountp.bank_name.contains("Blank")) {
                        Toast.makeText(DataDetails.this, "Please Select A Bundle", Toast.LENGTH_LONG).show();
                    } else {
                        if (pin.getText().toString().isEmpty()) {
                            pin.setError("Please Enter Pin");
                        } else {
                            // The PIN is compared locally, case-insensitively, against
                            // Login.pinval; no request is made to check it.
                            if(!pin.getText().toString().equalsIgnoreCase(Login.pinval)){
                                Toast.makeText(DataDetails.this, "Invalid Pin", Toast.LENGTH_LONG).show();
                            }else {
                                updateDetails();
                            }

                        }
                    }
                }

            }
        });
        cancel=findViewById(R.id.cancel) ;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Menu is started on top, and this activity is not finished, so it stays in
                    // the back stack.
                    Intent intent = new Intent(getApplicationContext(), Menu.class);
                    startActivity(intent);
            }
        });

        bundle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (account.getText().toString().isEmpty()) {
                    account.setError("Please Fill In Phone Number");
                }else{
                    // Requests the bundle list for the typed number; this is the way to reload
                    // prices after the number changes.
                    loadPrices();
                }
            }
        });
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (account.getText().toString().isEmpty()) {
                    account.setError("Please Fill In Phone Number");
                } else {
                    if (amountp.bank_name.contains("--Choose") || amountp.bank_name.contains("Blank")) {
                        Toast.makeText(DataDetails.this, "Please Select A Bundle", Toast.LENGTH_LONG).show();
                    } else {
                        verifyAccount();
                    }
                }

            }
        });
        // The product spinner shows Login.bundleList directly, so that list must be filled before
        // this screen opens.
        dataAdapter2 = new ArrayAdapter<Product>(this, android.R.layout.simple_spinner_item, Login.bundleList);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        products.setAdapter(dataAdapter2);
        // A Spinner normally reports its initial selection as well, so this can fire, and call
        // loadPrices, as soon as the adapter is set, before a number is typed.
        products.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                product = (Product) products.getSelectedItem();
                Toast.makeText(DataDetails.this, product.ProductName, Toast.LENGTH_LONG).show();
                loadPrices();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Posts the phone number and the selected bundle to verify_bundle and writes the outcome into
     * the valid label. For status "100" or "300", "message" is a string that is shown. For "200",
     * "message" is an object whose "name" is stored. Any other status changes nothing.
     */
    void verifyAccount() {
        final SpotsDialog waitingDialog = new SpotsDialog(DataDetails.this, "...Please Wait...");
        waitingDialog.show();
        final JSONObject jon = new JSONObject();
        // "amount" is the raw top-up value of the selected bundle, without thousands separators
        try {
            jon.put("service", product.ProductCode);
            jon.put("mobile", account.getText().toString());
            jon.put("amount", amountp.bank_code);
            // mobile and accountnumber both carry the same typed phone number.
            jon.put("accountnumber", account.getText().toString());
            jon.put("device", Devices.id(this));
            jon.put("bundle",amountp.bundle_list);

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
                .url("https://collections.paybridge.example/api/verify_bundle")
                .post(body2)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE", "failed in callback");
                Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                waitingDialog.dismiss();
                // The body is read here, on OkHttp's thread; only the views are set on the main
                // thread.
                try {
                    okresp = response.body().string();
                } catch (IOException e) {
                    Login.toast(getApplicationContext(),"An Error Occurred");
                    // Returning here skips the UI update entirely, so the label keeps its earlier
                    // text when the body cannot be read.
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                            try {
                                JSONObject jb = new JSONObject(okresp);
                                DataDetails.this.status = jb.getString("status");
                                // getString turns a numeric JSON status into text, so both 200 and
                                // "200" match these string comparisons.
                                if (DataDetails.this.status.equalsIgnoreCase("100") || DataDetails.this.status.equalsIgnoreCase("300")) {
                                    String message = jb.getString("message");
                                    Login.toast(getApplicationContext(), message);
                                    valid.setText(message);
                                }
                                if (DataDetails.this.status.equalsIgnoreCase("200")) {
                                    nameval = jb.getJSONObject("message").getString("name");
                                    // Only a successful verify overwrites these statics with the
                                    // typed number; the error statuses leave them as they were.
                                    accountval=account.getText().toString();
                                    phoneval=account.getText().toString();

                                    valid.setText(nameval);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // When the body is not the expected JSON, the raw body itself is
                                // shown as the toast.
                                Login.toast(getApplicationContext(), okresp);
                            }

                    }
                });
            }
        });
    }


    /**
     * Fetches the wallet for this device and continues only if the balance covers the bundle
     * price. For example, a balance of "1500.00" against a display_price of "1000" opens
     * ConfirmBundle, and an equal balance also passes. The balance is read from the nested path
     * balance.balance.
     */
    void updateDetails(){
        final SpotsDialog waitingDialog = new SpotsDialog(DataDetails.this, "...Please Wait...");
        waitingDialog.show();

        // A default client is used here, so OkHttp's default timeouts of ten seconds apply instead
        // of the longer ones set in verifyAccount.
        OkHttpClient client = new OkHttpClient();


        FormBody formBody = new FormBody.Builder()
                .add("device", Devices.id(this))
                .build();
        Request request = new Request.Builder()
                .url("https://collections.paybridge.example/api/get_details")
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                waitingDialog.dismiss();
                // A network failure only closes the dialog and logs; the user gets no toast.
                Log.d("OKHTTP RESPONSE", String.valueOf(e.getMessage()));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                waitingDialog.dismiss();
                try {
                    okresp = response.body().string();
                    try {
                        JSONObject jb = new JSONObject(okresp);
                        Double balance = Double.parseDouble(jb.getJSONObject("balance").getString("balance"));
                        Double amountxt = Double.parseDouble(amountp.display_price);
                        // Both values are parsed from strings to doubles, so the comparison is
                        // numeric rather than textual.
                        if (balance >= amountxt) {
                            Intent intent = new Intent(DataDetails.this, ConfirmBundle.class);
                            startActivity(intent);
                        }else{
                            Login.toast(getApplicationContext(), "Sorry,your wallet balance can not cover this transaction amount");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Login.toast(getApplicationContext(), okresp);
                    }
                } catch (IOException e) {

                    Login.toast(getApplicationContext(), "An Error Occurred");
                    }
                }

        });
    }

    /**
     * Posts the typed phone number to pbundle_validate and turns each entry of "products" into a
     * Bank used as a spinner row. It also inserts a placeholder header and, when at least one
     * bundle came back, reads the operator from "opts" for the label. Calling it again replaces
     * the whole price list.
     */
    public void loadPrices(){
        OkHttpClient client = new OkHttpClient();
        final SpotsDialog waitingDialog = new SpotsDialog(DataDetails.this, "...Please Wait...");
        waitingDialog.show();
            FormBody formBody = new FormBody.Builder()
                    .add("phone",account.getText().toString())
                    .build();
            Request request = new Request.Builder()
                    .url("https://collections.paybridge.example/api/pbundle_validate")
                    .addHeader("Accept", "application/json")
                    .post(formBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    waitingDialog.dismiss();
                    Log.d("OKHTTP RESPONSE", "failed in callback");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    waitingDialog.dismiss();
                    try {
                        okresp = response.body().string();
                        try {
                            // The response is kept in the field jb because the UI-thread runnable
                            // below reads "opts" from it later.
                            jb = new JSONObject(okresp);
                            JSONArray jArray = jb.getJSONArray("products");
                             prices = new ArrayList<Bank>();
                             for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jo = jArray.getJSONObject(i);
                                String topup_value_small = jo.getString("topup_value");
                                 String dataAmount= jo.getString("data_amount");
                                 double megabytes= Double.parseDouble(dataAmount);
                                String unit;
                                // Data amounts of 1000 MB and above are shown in GB
                                if (megabytes<1000){
                                    unit="MB";
                                }else{
                                    unit="GB";
                                    // For example, data_amount "1500" becomes "1.50" GB, while
                                    // "500" stays "500" MB; String.format uses the default locale,
                                    // so the decimal separator can differ.
                                    dataAmount=String.format("%.2f", megabytes/1000);
                                }
                                // topup_value is read a second time; the same string ends up in
                                // both bank_code and display_price.
                                String topup_value= jo.getString("topup_value");
                                double topup_value_double= Double.parseDouble(topup_value);
                                 // For example, topup_value "1000" with 1500 MB gives the label
                                 // "1.50 GB (N1,000.00)".
                                 String bank_name = dataAmount+" "+unit+" (N"+new DecimalFormat("#,##0.00").format(topup_value_double)+")";
                                 String bundle_list= jo.getString("product_id");
                                 Bank bank = new Bank();
                                 bank.bank_code = topup_value_small;
                                 bank.bank_name = bank_name;
                                 bank.display_price = topup_value;
                                 bank.bundle_list = bundle_list;
                                 prices.add(bank);
                            }
                             // The header row has no price or code and sits at index 0, so it is
                             // the spinner's default selection and sets amountp to a value that
                             // submit and verify reject.
                             Bank bank = new Bank();
                             bank.bank_name = "--Choose Bundle Here--";
                             prices.add(0, bank);
                             // The list is built on OkHttp's thread, but the adapter and label
                             // must be set on the main thread.
                             runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Size greater than one means at least one real bundle besides
                                    // the header; for operator "X" the label becomes "X BUNDLE",
                                    // and serviceval becomes "X".
                                    if (prices.size() > 1) {
                                        try {
                                            JSONObject jbo = jb.getJSONObject("opts");
                                            serviceval = jbo.getString("operator");
                                            nameval = jbo.getString("operator") + " BUNDLE";
                                            accountval=account.getText().toString();
                                            phoneval=account.getText().toString();
                                            valid.setText(nameval);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // A fresh adapter is built on each load, so rows from a
                                    // previous number or product are discarded.
                                    dataAdapter3 = new ArrayAdapter<Bank>(DataDetails.this, android.R.layout.simple_spinner_item, prices);
                                    dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    amount.setAdapter(dataAdapter3);
                                    amount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                              // Each selection overwrites the static amountp that
                                              // the submit, verify and balance checks read.
                                              amountp =(Bank) amount.getSelectedItem();

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                    });
                                }
                            });

                        } catch (JSONException e) {
                            // A response without "products" or "opts" lands here, and the JSON
                            // error text is shown to the user.
                            Login.toast(getApplicationContext(), e.getMessage().toString());
                        }
                    } catch (IOException e) {

                        Login.toast(getApplicationContext(), String.valueOf(e.getMessage()));

                    }
                }

            });
        }

}
