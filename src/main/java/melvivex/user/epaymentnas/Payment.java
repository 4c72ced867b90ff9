/*
 * Runs a taxpayer registration form. onCreate builds two fixed spinner lists, thirteen LGAs and
 * two payer categories, each with a placeholder at index 0 whose code is empty. The spinner
 * listeners copy the current choice into the static lgaVal and payerVal. Submit checks name,
 * address, phone and both choices in that order before postHttpResponse posts the form in the
 * background. The reply's message is always shown, and a message containing "successful" opens
 * Login.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment extends AppCompatActivity {

    EditText name, phone, email, address, pin;
    Button submit,cancel;
    Spinner lga, payertype;
    /**
     * Raw body of the last registration reply.
     */
    String okresp;
    /**
     * formBody, httpClient and request are rebuilt on each submit by postHttpResponse.
     */
    RequestBody formBody;
    OkHttpClient httpClient;
    Request request;
    Response response = null;

    /**
     * Static, so they outlive this screen and are shared by every instance. The submit check and
     * postHttpResponse read whatever the spinners last stored here.
     */
    static Product lgaVal, payerVal;
    ArrayAdapter<Product> dataAdapter2, dataAdapter3;
    /**
     * Rebuilt from scratch in each onCreate, replacing any earlier list.
     */
    public static ArrayList<Product> lgaList;
    public static ArrayList<Product> payerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lga = findViewById(R.id.lga);
        payertype = findViewById(R.id.payertype);
        email = findViewById(R.id.email);
        name = findViewById(R.id.name);
        address = findViewById(R.id.address);
        phone = findViewById(R.id.phone);

        lgaList = new ArrayList<Product>();
        // Each LGA uses its code as its name too, so the name and the submitted code are the same
        // string.
        Product p = new Product();
        p.ProductCode = "AKWANGA";
        p.ProductName = p.ProductCode;
        lgaList.add(p);

        p = new Product();
        p.ProductCode = "AWE";
        p.ProductName = p.ProductCode;
        lgaList.add(p);

        p = new Product();
        p.ProductCode = "DOMA";
        p.ProductName = p.ProductCode;
        lgaList.add(p);

        p = new Product();
        p.ProductCode = "KARU";
        p.ProductName = p.ProductCode;
        lgaList.add(p);

        p = new Product();
        p.ProductCode = "KEANA";
        p.ProductName = p.ProductCode;
        lgaList.add(p);

        p = new Product();
        p.ProductCode = "KEFFI";
        p.ProductName = p.ProductCode;
        lgaList.add(p);

        p = new Product();
        p.ProductCode = "KOKONA";
        p.ProductName = p.ProductCode;
        lgaList.add(p);

        p = new Product();
        p.ProductCode = "LAFIA";
        p.ProductName = p.ProductCode;
        lgaList.add(p);

        p = new Product();
        p.ProductCode = "NASARAWA";
        p.ProductName = p.ProductCode;
        lgaList.add(p);

        p = new Product();
        p.ProductCode = "NASARAWA-EGGON";
        p.ProductName = p.ProductCode;
        lgaList.add(p);

        p = new Product();
        p.ProductCode = "OBI";
        p.ProductName = p.ProductCode;
        lgaList.add(p);

        p = new Product();
        p.ProductCode = "TOTO";
        p.ProductName = p.ProductCode;
        lgaList.add(p);

        p = new Product();
        p.ProductCode = "WAMBA";
        p.ProductName = p.ProductCode;
        lgaList.add(p);

        // Inserted at index 0 after the thirteen LGAs, which pushes them to indices 1 to 13. Its
        // empty code marks "nothing chosen", and the submit check rejects it.
        p = new Product();
        p.ProductCode = "";
        p.ProductName = "--Select LGA Here--";
        lgaList.add(0, p);



        // Codes "1" and "2" name Individual and Corporate; the placeholder again goes in at index
        // 0 with an empty code.
        payerList = new ArrayList<Product>();
        p = new Product();
        p.ProductCode = "1";
        p.ProductName = "Individual";
        payerList.add(p);

        p = new Product();
        p.ProductCode = "2";
        p.ProductName = "Corporate";
        payerList.add(p);

        p = new Product();
        p.ProductCode = "";
        p.ProductName = "--Select Category Here--";
        payerList.add(0, p);

        // Each list is wrapped in a platform ArrayAdapter with the stock spinner item and dropdown
        // layouts.
        dataAdapter3 = new ArrayAdapter<Product>(this, android.R.layout.simple_spinner_item, payerList);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payertype.setAdapter(dataAdapter3);

        payertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // getSelectedItem here is the item at position i, stored for the submit check.
                payerVal = (Product) payertype.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        dataAdapter2 = new ArrayAdapter<Product>(this, android.R.layout.simple_spinner_item, lgaList);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lga.setAdapter(dataAdapter2);

        lga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The LGA spinner follows the same pattern: lgaVal tracks the current selection.
                lgaVal = (Product) lga.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 // Checks stop at the first failure. For example, a filled name with an empty
                 // address shows only the address error. Email is not checked and may be sent
                 // empty.
                 if(name.getText().toString().isEmpty()){
                     name.setError("Please Enter Name");
                 }
                 else if (address.getText().toString().isEmpty()) {
                     address.setError("Please Enter Address");
                 }
                 else if (phone.getText().toString().isEmpty()) {
                     phone.setError("Please Enter Phone");
                 }
                 else if(lgaVal.ProductCode.isEmpty()){
                    Toast.makeText(Payment.this, "Please Choose LGA", Toast.LENGTH_SHORT).show();
                 }
                 else if(payerVal.ProductCode.isEmpty()){
                     Toast.makeText(Payment.this, "Please Choose Taxpayer Category", Toast.LENGTH_SHORT).show();
                 }
                 else {
                     postHttpResponse();
                 }
            }
        });

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts Menu instead of finishing, so Menu reloads its details.
                Intent intent = new Intent(Payment.this, Menu.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends name, phone, address, email and the chosen LGA code as form fields. The waiting dialog
     * stays up until a callback dismisses it.
     */
    public void postHttpResponse(){
        final SpotsDialog waitingDialog = new SpotsDialog(this, "...Please Wait...");
        waitingDialog.show();
        httpClient = new OkHttpClient();

        formBody = new FormBody.Builder()
                .add("name", this.name.getText().toString())
                .add("phone",this.phone.getText().toString())
                .add("address", this.address.getText().toString())
                .add("email", this.email.getText().toString() )
                .add("lga", lgaVal.ProductCode)
                .build();

         request = new Request.Builder()
                .url("https://billing.example/api/register")
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();

        Call call  = httpClient.newCall(request);
        // Both callbacks run on OkHttp's background thread, and each dismisses the dialog first.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE", "failed in callback");
                // String.valueOf turns a null message into "null" instead of throwing.
                Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                waitingDialog.dismiss();
                try {
                    okresp = response.body().string();

                    try {
                        JSONObject json_data = new JSONObject(okresp);
                         String errormsg = json_data.getString("message");
                        // The message is shown whatever it says. contains is case-sensitive, so
                        // "Registration successful" opens Login while "Registration Successful"
                        // leaves the form open.
                        Login.toast(getApplicationContext(), errormsg);
                         if(errormsg.contains("successful")) {
                             Intent intent = new Intent(getApplicationContext(), Login.class);
                             startActivity(intent);
                         }
                    } catch (JSONException e) {
                        // Any reply that is not JSON, or lacks "message", gets this fixed text
                        // instead of the raw body.
                        Login.toast(getApplicationContext(), "An Error Occurred Registering");;
                    }
                } catch (IOException e) {
                    Login.toast(getApplicationContext(),"An Error Occurred");
                }
            }
        });
    }

    void register(){
    }
}
