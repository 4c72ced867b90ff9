/*
 * Once the phone field is filled, posts it as a form to the reset endpoint and shows a waiting
 * dialog. OkHttp runs the call on its own thread and answers through callbacks, and both outcomes
 * close the dialog. The message field of the reply is toasted, and a message containing
 * "successful" in any case sends the agent to Login. A reply that is not JSON with a message is
 * toasted as raw text, and a network failure toasts the exception's text.
 */
package melvivex.user.epaymentnas;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * Asks the backend to reset the password of the agent with the given phone number. The server's
 * message is shown; on success the agent goes back to Login to sign in again.
 */
public class ResetPassword extends AppCompatActivity {

    EditText phone;
    Button submit, cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        phone = findViewById(R.id.phone);
        submit = findViewById(R.id.submit);
        cancel = findViewById(R.id.cancel);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty phone stops here with a field error, so reset only ever sends a
                // non-empty number.
                if (phone.getText().toString().isEmpty()) {
                    phone.setError("Please Input Phone Number");
                    return;
                }
                reset();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ResetPassword.this, Login.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Each call builds its own client and dialog; the dialog is dismissed first in both callbacks,
     * before any parsing.
     */
    void reset() {
        final SpotsDialog waitingDialog = new SpotsDialog(this, "...Please Wait...");
        waitingDialog.show();

        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("phone", phone.getText().toString())
                .build();
        Request request = new Request.Builder()
                .url("https://service.example/epayment/api/reset_password")
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();

        // enqueue returns at once; onFailure and onResponse run later on an OkHttp worker thread,
        // not the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE", "failed in callback");
                // String.valueOf turns a null localized message into the text "null" instead of
                // failing.
                Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                waitingDialog.dismiss();
                try {
                    // string() reads the whole body once; an error while reading falls to the
                    // outer catch and shows a generic message.
                    String res = response.body().string();
                    try {
                        String message = new JSONObject(res).getString("message");
                        Login.toast(getApplicationContext(), message);
                        // The match is a lower-cased substring test, so a reply such as "Password
                        // Reset Successful" counts and leads back to Login.
                        if (message.toLowerCase().contains("successful")) {
                            Intent intent = new Intent(ResetPassword.this, Login.class);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON, or lacks a message field, is shown as is, so
                        // the server's text still reaches the agent.
                        Login.toast(getApplicationContext(), res);
                    }
                } catch (IOException e) {
                    Login.toast(getApplicationContext(), "An Error Occurred");
                }
            }
        });
    }
}
