/*
 * Lets the user top up a wallet by card through the Rave payment SDK and then report the payment
 * to the backend. The submit button checks that an amount was typed and calls pay, which
 * configures RavePayManager for a live, card-only NGN charge and opens its payment screen. The
 * outcome returns through onActivityResult. On success, the txRef from the response JSON goes to
 * updateDetails, which posts the device id, amount and reference to the webhook endpoint and then
 * opens Managewallet. Errors and cancellations only show a toast.
 */
package melvivex.user.epaymentnas;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.flutterwave.raveandroid.RaveConstants;
import com.flutterwave.raveandroid.RavePayActivity;
import com.flutterwave.raveandroid.RavePayManager;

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

public class Funding extends AppCompatActivity {
    Button submit,cancel;
    /**
     * Its text is read when charging and again when reporting to the backend, so each step uses
     * whatever the field holds at that moment.
     */
    EditText amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funding);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cancel = findViewById(R.id.cancel);
        amount= findViewById(R.id.amount);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Funding.this,Managewallet.class);
                startActivity(intent);
            }
        });
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(amount.getText().toString().isEmpty()){
                    amount.setError("Please Enter An Amount");
                    return;
                }
                pay();
            }
        });

    }
    /**
     * Opens the Rave payment screen; its outcome arrives in onActivityResult under
     * RaveConstants.RAVE_REQUEST_CODE.
     */
    public void pay(){
        // The amount is parsed as an int, so a value such as 12.50 throws NumberFormatException,
        // because submit only rejects an empty field; the reference is an 8-character random
        // alphanumeric string from Config, and onStagingEnv(false) together with the live keys
        // charges real cards.
        new RavePayManager(this)
                .setAmount(Integer.parseInt(amount.getText().toString()))
                .setCountry("NG")
                .setCurrency("NGN")
                .setEmail(PrinterApp.emailval)
                .setfName(PrinterApp.nameval)
                .setlName("")
                .setNarration("Wallet Funding PayDesk")
                .setPublicKey(Config.livekey)
                .setEncryptionKey(Config.liveencrypt)
                .setTxRef(Config.randomAlphaNumeric(8))
                .acceptCardPayments(true)
                .acceptMpesaPayments(false)
                .acceptGHMobileMoneyPayments(false)
                .acceptAccountPayments(false)
                .onStagingEnv(false)
                .initialize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A Rave result with null data, or any other request code, falls through to the generic
        // error toast below.
        if (requestCode == RaveConstants.RAVE_REQUEST_CODE && data != null) {
            // The SDK returns its JSON response as a string extra named response.
            String message = data.getStringExtra("response");

            if (resultCode == RavePayActivity.RESULT_SUCCESS) {
                try {
                    JSONObject data1  =new JSONObject(message);
                    // Only the txRef inside the data object is taken from the response and sent to
                    // the backend.
                    JSONObject result = data1.getJSONObject("data");
                    updateDetails(result.getString("txRef"));
                } catch (JSONException e) {
                    // A malformed response is only logged, so the user sees no message and
                    // updateDetails is not called.
                    e.printStackTrace();
                }
            }
            else if (resultCode == RavePayActivity.RESULT_ERROR) {
                Toast.makeText(this, "There was an error processing your payment. Please try again.", Toast.LENGTH_SHORT).show();
            }
            else if (resultCode == RavePayActivity.RESULT_CANCELLED) {
                Toast.makeText(this, "Payment cancelled ", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(this, "There was an error processing your payment. Please try again.", Toast.LENGTH_SHORT).show();
            // Results for other request codes are passed to the superclass so that fragments can
            // receive them.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    void updateDetails(String ref){
        final SpotsDialog waitingDialog = new SpotsDialog(this,"...Please Wait...");
        waitingDialog.show();
        String URL = "https://api.paydesk.example/api/webhook";
        //setup a new OkHttpClient and building the request
        OkHttpClient client = new OkHttpClient();

        FormBody formBody = new FormBody.Builder()
                .add("device", Devices.id(this))
                .add("amount",amount.getText().toString())
                .add("ref", ref)
                .build();
        Request request = new Request.Builder()
                .url(URL)
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();
        //on request response added enqueue
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp background thread; after a failure the user stays on this
                // screen.
                waitingDialog.dismiss();

                Log.d("OKHTTP RESPONSE", "failed in callback");
                Login.toast(getApplicationContext(),String.valueOf(e.getLocalizedMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
             waitingDialog.dismiss();
                try{

                    // The raw response body becomes the toast text, whatever it contains; the HTTP
                    // status code is not checked, so any response leads to Managewallet.
                    String resp = response.body().string();
                    Login.toast(getApplicationContext(),resp);
                    Intent intent = new Intent(Funding.this,Managewallet.class);
                    startActivity(intent);

                }catch(IOException e){
                    Login.toast(getApplicationContext(),"An Error Occurred");
                }
            }
        });

    }
}
