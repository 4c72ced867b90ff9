/*
 * Collects a taxpayer's details and registers them with a remote service. onCreate builds two
 * spinners: a fixed category list and the LGA list held by Login. Each selection is kept in a
 * static field. Submitting needs a non-zero location fix first, then a name, address, phone, LGA
 * and category. Only then does postHttpResponse copy the values into Menu's static fields and post
 * them as a form. A "00" reply stores the returned tin in Menu.accountval and opens CableTv, while
 * "01" shows the server's message.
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

public class Register extends AppCompatActivity{
    EditText email, name, address, phone, pin;
    Spinner payertype, lga;
    /**
     * Static, so the last selection survives recreating this screen; the spinners set them on
     * selection and the submit checks read their codes.
     */
    static Product payerVal,lgaVal;
    Button submit, cancel;

    public static ArrayList<Product> payerList;

    ArrayAdapter<Product> dataAdapter2, dataAdapter3;


    LocationFinder finder;
    double latitude = 0.0;
    double longitude = 0.0;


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
        // Prefilled from the phone number Menu already holds.
        phone.setText(Menu.phoneval);



        // payer category list
        payerList = new ArrayList<Product>();


        // Codes "1" and "2" are what the server receives as the category; the name is what the
        // spinner shows through Product.toString.
        Product p9 = new Product();
        p9.ProductCode = "1";
        p9.ProductName = "Individual";
        payerList.add(p9);


        Product p17 = new Product();
        p17.ProductCode = "2";
        p17.ProductName = "Corporate";
        payerList.add(p17);


        Product pp = new Product();
        pp.ProductCode = "";
        pp.ProductName = "--Select Category Here--";
        // The placeholder goes in at index 0 after the real entries, giving placeholder,
        // Individual, Corporate; its empty code is what the submit check treats as no category
        // chosen.
        payerList.add(0, pp);


        // Creating adapter for spinner
        dataAdapter3 = new ArrayAdapter<Product>(this, android.R.layout.simple_spinner_item, payerList);

        // Drop down layout style - list view with radio button
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        payertype.setAdapter(dataAdapter3);

        // Spinner click listener
        payertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                // A spinner reports its initial position once laid out, so payerVal starts as the
                // placeholder instead of staying null.
                payerVal = (Product) payertype.getSelectedItem();


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });




        // Creating adapter for spinner
        dataAdapter2 = new ArrayAdapter<Product>(this, android.R.layout.simple_spinner_item, Login.lgaList);

        // Drop down layout style - list view with radio button
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        lga.setAdapter(dataAdapter2);

        // Spinner click listener
        lga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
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


                // A fresh LocationFinder is made on every tap, so the fix is read at submit time.
                finder = new LocationFinder(Register.this);

                if (finder.canGetLocation()) {

                    latitude = finder.getLatitude();
                    longitude = finder.getLongitude();


                    // Zero stands for no fix yet, since the fields start at 0.0. A reading with
                    // either coordinate exactly 0 is also turned away, for example latitude 0.0
                    // with longitude 7.49.
                    if (latitude != 0 && longitude != 0) {

                        // Location is checked before the form, so a missing fix is reported even
                        // when fields are empty. Email is not checked and may be sent blank.
                        if (name.getText().toString().isEmpty()) {
                            name.setError("Please Enter Name");
                            return;
                        }



                        if (address.getText().toString().isEmpty()) {
                            address.setError("Please Enter Address");
                            return;
                        }


                        if (phone.getText().toString().isEmpty()) {
                            phone.setError("Please Enter Phone");
                            return;
                        }

                        if (lgaVal.ProductCode.isEmpty()) {
                            Toast.makeText(Register.this, "Please Choose LGA", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Example: with the category placeholder still selected,
                        // payerVal.ProductCode is "" and this returns before any request is made.
                        if (payerVal.ProductCode.isEmpty()) {
                            Toast.makeText(Register.this, "Please Choose Taxpayer Category", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        postHttpResponse();
                    } else {
                        Toast.makeText(Register.this, "Please turn on your gps, wait a few seconds to get your current location,then try again", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // can't get location
                    // GPS or Network is not enabled
                    // ask user to enable GPS/network in settings
                    finder.showSettingsAlert();
                }


            }
        });



        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel opens a new Menu screen instead of finishing this one, so this screen
                // stays on the back stack.
                Intent intent = new Intent(Register.this, Menu.class);
                startActivity(intent);
            }
        });
    }


    void register() {
        Intent passwordintent = new Intent(getApplicationContext(), Payment.class);
        startActivity(passwordintent);

    }


    OkHttpClient httpClient;
    RequestBody formBody;
    Request request;
    Response response = null;
    String okresp;

    public void postHttpResponse() {
        // Menu's static fields are filled before the request goes out, so they hold the entered
        // values whether or not registration succeeds.
        Menu.nameval = name.getText().toString();
        Menu.phoneval = phone.getText().toString();
        Menu.addressval = address.getText().toString();
        Menu.emailval = email.getText().toString();
        Menu.lgaval = lgaVal.ProductCode;

        final SpotsDialog waitingDialog;
        waitingDialog = new SpotsDialog(Register.this, "...Please Wait...");
        waitingDialog.show();

        httpClient = new OkHttpClient();

        // Doubles become text through String.valueOf, so 9.0765 is sent as "9.0765"; category and
        // lga carry the codes, not the display names.
        formBody = new FormBody.Builder()
                .add("name", name.getText().toString())
                .add("phone", phone.getText().toString())
                .add("address", address.getText().toString())
                .add("category", payerVal.ProductCode)
                .add("email", email.getText().toString())
                .add("latitude", String.valueOf(latitude))
                .add("longitude", String.valueOf(longitude))
                .add("lga", lgaVal.ProductCode)

                .build();


        request = new Request.Builder()
                .url("https://service.example/portal/api/register")
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();

        // enqueue returns at once; OkHttp runs these callbacks on its own background thread, not
        // the UI thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                waitingDialog.dismiss();

                Log.d("OKHTTP RESPONSE", "failed in callback");
                Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                waitingDialog.dismiss();

                try {
                    // string() reads the whole body; a read failure lands in the outer catch with
                    // the generic message.
                    okresp = response.body().string();
                    try {
                        JSONObject object = new JSONObject(okresp);

                        // A reply without "code", or a "00" reply without "tin", throws
                        // JSONException and shows the registering error instead of opening
                        // CableTv. Any other code does nothing after the dialog closes.
                        String code = object.getString("code");
                        if (code.equalsIgnoreCase("00")) {
                            Menu.accountval = object.getString("tin");
                            Intent intent1 = new Intent(getApplicationContext(), CableTv.class);
                            startActivity(intent1);
                        }
                        if (code.equalsIgnoreCase("01")) {
                            String msg = object.getString("message");
                            Login.toast(getApplicationContext(), msg);
                            return;
                        }
                    } catch (JSONException e) {
                        Login.toast(getApplicationContext(), "An Error Occurred Registering");
                    }
                } catch (IOException e) {
                    Login.toast(getApplicationContext(), "An Error Occurred");
                }
            }
        });


    }

}
