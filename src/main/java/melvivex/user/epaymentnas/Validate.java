/*
 * Checks a payer's phone number with the server and collects the data for a cable TV payment.
 * onCreate sets defaults and wires only the verify button, whose click calls verifyAccount once
 * the phone field is filled. The "code" in that reply sends the user to Register or CableTv, and
 * the payer's details are left in Menu's static fields. updateDetails compares the wallet balance
 * from get_details with the product's ProductCode, and if the balance covers it, stores the
 * entries in this class's static fields for ConfirmCable. loadPrices fills the amount spinner from
 * getPrices for the static product, and loadColl shows that product's price. Every request goes
 * through OkHttp's enqueue, so replies are handled on a worker thread, and all of them write the
 * shared okresp field.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.ArrayList;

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

public class Validate extends AppCompatActivity {

    EditText account;
    EditText amountb;
    Button submit;
    Button verify;
    String okresp;
    String status;
    EditText address;
    EditText pin;
    EditText phone;
    Button cancel;
    /**
     * Package list built by loadPrices, with a placeholder at index 0.
     */
    ArrayList<Bank> prices;
    Spinner amount;
    ArrayAdapter<Product> dataAdapter2;
    ArrayAdapter<Bank> dataAdapter3;
    TextView valid;
    /**
     * Static, so later screens can read them after startActivity; updateDetails sets them only
     * when the balance suffices.
     */
    static String amountval;
    static String nameval;
    static String addressval;
    static String phoneval;
    static String accountval;
    /**
     * Package picked in the spinner; onCreate gives it a placeholder named "Blank", so it is
     * non-null before any choice is made.
     */
    static Bank amountp ;
    /**
     * Product whose ProductCode drives loadPrices, loadColl and the balance check; no code in this
     * class assigns it.
     */
    static Product product;
    Spinner products;
    String device_unique_id;
    String IMEI;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // status starts at "0", which matches neither of the route codes checked in verifyAccount.
        status="0";
        amountp =new Bank();
        amountp.bank_name="Blank";

        setContentView(R.layout.activity_validatepayer);
        Toolbar myChildToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myChildToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        phone = findViewById(R.id.phone);
        verify = findViewById(R.id.verify);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phone.getText().toString().isEmpty()){
                    phone.setError("Please Fill In Phone Number");
                    return;
                }
                verifyAccount();
            }
        });


    }

    void verifyAccount() {
        final SpotsDialog waitingDialog = new SpotsDialog(this, "...Please Wait...");
        waitingDialog.show();
        // The phone number is sent as a JSON body, unlike the form bodies used by the other
        // requests here.
        JSONObject bal = new JSONObject();
        try {

            bal.put("phone",phone.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bal.toString());
        Request request = new Request.Builder()
                .url("https://api.payments.example/api/verify_account")
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE","failed in callback");
                Login.toast(getApplicationContext(),String.valueOf(e.getLocalizedMessage()));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                waitingDialog.dismiss();
                try {
                    okresp = response.body().string();
                    Log.d("Ver resmm",okresp);

                    // An empty body is taken to mean the number was not accepted, and no screen is
                    // opened.
                    if(okresp.isEmpty()){
                        Login.toast(getApplicationContext(),"Please Enter A Valid Phone Number");
                        return;
                    }
                    try{
                        JSONObject jb = new JSONObject(okresp);
                        // If "code" is missing, getString throws and the reply is shown. Codes
                        // other than "00" and "01" leave the screen unchanged.
                        status = jb.getString("code");
                        // "01": unknown payer, go to registration
                        if(status.equalsIgnoreCase("01")){
                            Menu.phoneval = phone.getText().toString();
                            Intent i = new Intent(Validate.this,Register.class);
                            startActivity(i);
                        }
                        // "00": known payer, keep the details and continue
                        if(status.equalsIgnoreCase("00")){
                            // getString throws if any of these keys is missing; the catch then
                            // shows the raw reply and no screen opens, but fields assigned before
                            // the missing key keep their new values, e.g. nameval when only
                            // "address" is absent.
                            Menu.nameval= jb.getString("name");
                            Menu.addressval = jb.getString("address");
                            Menu.accountval= jb.getString("payer_id");
                            Menu.phoneval = phone.getText().toString();
                            Intent i = new Intent(Validate.this,CableTv.class);
                            startActivity(i);
                        }

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        Login.toast(getApplicationContext(),okresp);
                    }
                } catch (IOException e) {

                    Login.toast(getApplicationContext(),"An Error Occurred");
                }
            }
        });
    }
    /**
     * Posts the device id to get_details and reads the wallet balance from a nested object shaped
     * like {"balance":{"balance":"500.00"}}, then checks it against the product amount.
     */
    void updateDetails(){
        final SpotsDialog waitingDialog = new SpotsDialog(this,"...Please Wait...");
        waitingDialog.show();
        OkHttpClient client = new OkHttpClient();


        RequestBody formBody = new FormBody.Builder()
                .add("device",Devices.id(this))
                .build();


        Request request = new Request.Builder()

                .url("https://api.payments.example/api/get_details")
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE",String.valueOf(e.getMessage()));


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException{
                waitingDialog.dismiss();
                try {

                    okresp = response.body().string();

                    try{
                        JSONObject jb = new JSONObject(okresp);
                        Double balanceValue = Double.parseDouble(jb.getJSONObject("balance").getString("balance"));
                        // ProductCode is read as the amount and must be numeric text: with a
                        // balance of 500.00, a code of "450" passes, while "600" shows the balance
                        // message.
                        Double amountValue = Double.parseDouble(product.ProductCode);
                        if(balanceValue>=amountValue){
                            // Entries are copied into the static fields only once the balance
                            // covers the amount, so ConfirmCable reads values that passed this
                            // check.
                            nameval=account.getText().toString();
                            amountval=product.ProductCode;
                            addressval = address.getText().toString();
                            phoneval= phone.getText().toString();
                            Intent i = new Intent(Validate.this,ConfirmCable.class);
                            startActivity(i);
                        }
                        else{
                            Login.toast(getApplicationContext(),"Sorry,your wallet balance can not cover this transaction amount");
                        }

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        Login.toast(getApplicationContext(),okresp);
                    }
                } catch (IOException e) {

                    Login.toast(getApplicationContext(),"An Error Occurred");
                }
            }
        });
    }

    /**
     * Does nothing without a product or with an empty ProductCode; otherwise it posts the code and
     * rebuilds the spinner from the reply.
     */
    public void loadPrices(){

        if (product == null){
            return;
        }
        if(product.ProductCode.isEmpty()){
            return;
        }

        OkHttpClient client = new OkHttpClient();
        final SpotsDialog waitingDialog = new SpotsDialog(this,"...Please Wait...");
        waitingDialog.show();

        RequestBody formBody = new FormBody.Builder()
                .add("code",product.ProductCode)
                .build();


        Request request = new Request.Builder()
                .url("https://api.payments.example/api/getPrices")
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE","failed in callback");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException{

                waitingDialog.dismiss();

                try {
                    okresp = response.body().string();
                    try{
                        JSONObject o = new JSONObject(okresp);
                        JSONArray jb = o.getJSONArray("prices");
                        prices = new ArrayList<Bank>();

                        // Each entry's "price" goes into bank_code and its "name" into bank_name;
                        // one missing key drops the whole list through the JSONException handler.
                        for(int i=0;i < jb.length();i++){
                            JSONObject oj = jb.getJSONObject(i);
                            String bank_code = oj.getString("price");
                            String bank_name = oj.getString("name");
                            Bank p1 = new Bank();
                            p1.bank_code = bank_code;
                            p1.bank_name = bank_name;
                            prices.add(p1);

                        }
                        // The placeholder is inserted at index 0 after the loop, so a reply with
                        // two prices gives three items; its bank_code stays unset.
                        Bank p2 = new Bank();
                        p2.bank_name ="--Choose Package Here--";
                        prices.add(0,p2);
                        // The adapter and listener are created on the main thread because they
                        // change the spinner.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // ArrayAdapter shows each Bank through its toString.
                                dataAdapter3 = new ArrayAdapter<Bank>(Validate.this, android.R.layout.simple_spinner_item, prices);
                                dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                amount.setAdapter(dataAdapter3);
                                amount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Any selection, including the placeholder at index 0,
                                        // replaces amountp.
                                        amountp = (Bank) amount.getSelectedItem();

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }
                        });


                    }
                    catch (JSONException e) {
                        Login.toast(getApplicationContext(),e.getMessage().toString());
                    }
                } catch (IOException e) {
                    Login.toast(getApplicationContext(),String.valueOf(e.getMessage()));
                }
            }
        });
    }







    /**
     * Uses the same guards as loadPrices, but shows ProductPrice from the product instead of a
     * value from the loaded price list.
     */
    public void loadColl(){
        if (product == null){
            return;
        }
        if(product.ProductCode.isEmpty()){
            return;
        }
        valid.setText("Price: "+product.ProductPrice);
    }
}
