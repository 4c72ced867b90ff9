/*
 * Collects a phone number, amount and PIN, and submits a payment request to the process_paya
 * endpoint. The submit handler checks the fields in order, compares the PIN with Login.pinval,
 * disables itself and calls payBill. payBill posts the form with a five-minute read timeout. The
 * raw reply is saved in the static okresp, with the phone and amount already saved in phoneval and
 * amountval, before UssdStatus is opened; a network or read failure opens the TransactionStatus2
 * list instead.
 */
package melvivex.user.epaymentnas;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class USSD extends AppCompatActivity {
    EditText phone;
    EditText pin;
    EditText amount;
    Button submit;
    Button cancel;
    /**
     * Raw reply body of the last request, filled before UssdStatus is started.
     */
    static String okresp;
    static String phoneval;
    static String amountval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_s_s_d);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        phone = findViewById(R.id.phone);
        pin = findViewById(R.id.pin);
        amount = findViewById(R.id.amount);
        submit = findViewById(R.id.submit);
        cancel= findViewById(R.id.cancel);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in the order phone, amount, pin and stop at the first empty field,
                // with the error shown on that input. phoneval and amountval are saved as each of
                // their checks passes.
                if(phone.getText().toString().isEmpty()){
                    phone.setError("Please Input Phone Number");
                    return;
                }
                phoneval = phone.getText().toString();


                if(amount.getText().toString().isEmpty()){
                    amount.setError("Please Input Amount");
                    return;
                }
                amountval = amount.getText().toString();

                if(pin.getText().toString().isEmpty()){
                    pin.setError("Please Input Pin");
                    return;
                }

                // The PIN must match the one held by Login, compared ignoring case, before
                // anything is sent.
                if(!pin.getText().toString().equalsIgnoreCase(Login.pinval)){
                    Toast.makeText(USSD.this, "Invalid Pin", Toast.LENGTH_LONG).show();
                    return;
                }
                // Disabled before the request so repeated taps cannot send a second payment.
                submit.setEnabled(false);
                submit.setClickable(false);
                payBill();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(USSD.this, Menu.class);
                startActivity(i);
            }
        });



    }

    void payBill(){

        final SpotsDialog waitingDialog = new SpotsDialog(this, "...Please Wait...");
        waitingDialog.show();

        // The long read timeout lets the server take up to five minutes to answer before onFailure
        // is called.
        OkHttpClient client = new  OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.MINUTES)
                .build();

        // Field values are read from the inputs again here rather than taken from phoneval and
        // amountval.
        FormBody formBody = new FormBody.Builder()
                .add("amount", amount.getText().toString())
                .add("phone", phone.getText().toString())
                .add("device", Devices.id(this))
                // the server checks the pin that authorises the cashout
                .add("pin", pin.getText().toString())

                .build();


        String url = "https://api.payments.example/epayment/api/process_paya";
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE", "failed in callback");
                Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));
                // A network failure sends the user to the transaction list, where the payment can
                // be looked up.
                Intent i = new Intent(getApplicationContext(), TransactionStatus2.class);
                startActivity(i);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                waitingDialog.dismiss();

                try {

                    // The reply is not parsed here; UssdStatus is opened once the body has been
                    // read, whatever it contains.
                    okresp = response.body().string();


                        Intent i = new Intent(USSD.this, UssdStatus.class);

                        startActivity(i);


                } catch (IOException e) {
                    Login.toast(getApplicationContext(), "An Error Occurred");
                    Intent i = new Intent(getApplicationContext(), TransactionStatus2.class);
                    startActivity(i);

                }

            }
        });
    }

}
