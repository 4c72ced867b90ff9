/*
 * Lets a user set a new password and PIN. The submit listener checks the four fields and their
 * confirmations on the main thread, and only after every check passes does it call updateDetails.
 * updateDetails posts the values, a device id and a phone number to the update_details endpoint.
 * The reply arrives on OkHttp's worker thread, where its "message" decides the outcome: any
 * message is shown, and on success a phone number is also saved under Account in the "mypref"
 * preferences and Login is opened.
 */
package melvivex.user.epaymentnas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import dmax.dialog.SpotsDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDetails extends AppCompatActivity {

    EditText password;
    EditText password2;
    EditText pin;
    EditText pin2;
    Button submit;
    /**
     * Opened in onCreate with the "mypref" name; the response callback writes to it, so it must be
     * set before updateDetails runs.
     */
    SharedPreferences sharedpreferences;
    public static final String mypreference = "mypref";
    /**
     * Preference key under which a successful update stores the phone number.
     */
    public static final String Account = "accountKey";
    String device_unique_id;
    /**
     * status and okresp hold the last reply's "message" value and its text; both are written from
     * the network callback.
     */
    String status;
    String okresp;
    Button cancel;
    String IMEI;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_details);
        Toolbar myChildToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myChildToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);


        password=findViewById(R.id.password);
        password2=findViewById(R.id.password2);
        pin=findViewById(R.id.pin);
        pin2=findViewById(R.id.pin2);
        submit =findViewById(R.id.submit);
        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);


        // Checks run in order and the first failure ends the click: empty password, empty
        // confirmation, empty pin, empty pin confirmation, then the two matches.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (password.getText().toString().isEmpty()){
                    password.setError("Please Enter Password");
                    return;
                }
                if (password2.getText().toString().isEmpty()){
                    password2.setError("Please Confirm Password");
                    return;
                }
                if (pin.getText().toString().isEmpty()){
                    pin.setError("Please Enter Pin");
                    return;
                }
                if (pin2.getText().toString().isEmpty()){
                    pin2.setError("Please Confirm Pin");
                    return;
                }
                // Passwords must match exactly, including case.
                if(!password.getText().toString().equals(password2.getText().toString())){
                    Toast.makeText(getApplicationContext(),"Please Make Sure Password is confirmed correctly",Toast.LENGTH_LONG).show();
                    return;
                }
                // PINs are compared ignoring case, so "ab12" and "AB12" pass; for all-digit PINs
                // this is the same as an exact match.
                if(!pin.getText().toString().equalsIgnoreCase(pin2.getText().toString())){
                    Toast.makeText(getApplicationContext(),"Please Make Sure Pin is confirmed correctly",Toast.LENGTH_LONG).show();
                    return;
                }
                updateDetails();
            }
        });
        cancel =findViewById(R.id.cancel);

        // Leaves without sending anything and starts Login.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UpdateDetails.this,Login.class);
                startActivity(i);
            }
        });


    }
    /**
     * Sends whatever the fields hold, so it relies on the checks in the submit listener having
     * passed; the dialog is dismissed in both callbacks.
     */
    void updateDetails(){
        final SpotsDialog waitingDialog = new SpotsDialog(this,"...Please Wait...");
        waitingDialog.show();
        OkHttpClient client = new OkHttpClient();


        // Form fields: terminal_id from Devices.id, the typed password and pin, and the phone
        // number held in Login.phoneval.
        FormBody formBody = new FormBody.Builder()
                .add("terminal_id",Devices.id(this))
                .add("password",password.getText().toString())
                .add("pin",pin.getText().toString())
                .add("phone",Login.phoneval)
                .build();


        Request request = new Request.Builder()

                .url("https://api.payments.example/api/update_details")
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();

        // enqueue returns at once; the callbacks below run on OkHttp's worker thread, not the main
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE","failed in callback");
                Login.toast(getApplicationContext(),String.valueOf(e.getLocalizedMessage()));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException{
                waitingDialog.dismiss();
                try {

                    // string() reads the whole body into memory and closes it, so the body can be
                    // read only once.
                    okresp = response.body().string();

                    try{
                        JSONObject jb = new JSONObject(okresp);
                        status = jb.getString("message");
                        // Success is recognised only by this exact text, ignoring case; any other
                        // message, including error text, is just shown.
                        if(status.equalsIgnoreCase("Details update was successful!")){
                            Login.toast(getApplicationContext(),status);
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            // Stores PrinterApp.phoneval, which is not the Login.phoneval that was
                            // sent; commit writes synchronously, before Login is started.
                            editor.putString(Account,PrinterApp.phoneval);
                            editor.commit();
                            Intent i = new Intent(UpdateDetails.this,Login.class);
                            startActivity(i);
                        }
                        else{
                            Login.toast(getApplicationContext(),status);
                        }
                    }
                    catch (JSONException e) {
                        // The reply is not JSON or has no "message" key, so the raw body is shown
                        // instead.
                        e.printStackTrace();
                        Login.toast(getApplicationContext(),okresp);
                    }
                } catch (IOException e) {

                    // Reached when reading the body fails after a response has arrived.
                    Login.toast(getApplicationContext(),"An Error Occurred");
                }
            }
        });
    }


}
