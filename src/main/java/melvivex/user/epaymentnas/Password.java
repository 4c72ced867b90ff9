/*
 * Lets the user change the password. Submit runs doPassword, which checks the three fields in
 * order. Once all checks pass, it posts the device id with the current and new password while a
 * waiting dialog is shown. The reply's "message" is always shown, and only the exact success text
 * sends the user to Login in a cleared task; Cancel starts Menu.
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Password extends AppCompatActivity {

    /**
     * p1 holds the current password, p2 the new one and p3 its confirmation.
     */
    EditText p1, p2, p3;
    Button submit, cancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        p1 = findViewById(R.id.p1);
        p2 = findViewById(R.id.p2);
        p3 = findViewById(R.id.p3);

        submit = findViewById(R.id.submit);
        cancel =  findViewById(R.id.cancel);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPassword();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts Menu instead of finishing, so Menu's onCreate runs again and refetches
                // the balance.
                Intent intent = new Intent(Password.this, Menu.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Validation stops at the first failure, so one tap reports one problem. For example, all
     * three fields filled with p2 "abc" and p3 "abd" gives the mismatch toast and sends nothing.
     */
    void doPassword(){

        if (p1.getText().toString().isEmpty()) {
            p1.setError("Please Enter Current Password");
        } else if (p2.getText().toString().isEmpty()) {
            p2.setError("Please Enter New Password");
        } else if (p3.getText().toString().isEmpty()) {
            p3.setError("Please Confirm New Password");
        } else if (!p2.getText().toString().equals(p3.getText().toString())) {
            Toast.makeText(getApplicationContext(), "The Password Does Not Match", Toast.LENGTH_LONG).show();
        } else {

            // Stays up until a callback dismisses it, which both the failure and response paths do
            // first.
            final SpotsDialog waitingDialog = new SpotsDialog(this, "...Please Wait...");
            waitingDialog.show();

            final OkHttpClient httpClient = new OkHttpClient();

            FormBody formBody = new FormBody.Builder()
                    .add("terminal_id", Devices.id(this))
                    .add("password1", this.p1.getText().toString())
                    .add("password2", this.p2.getText().toString())
                    .build();
            final Request request = new Request.Builder()
                    .url("https://billing.example/api/change_password")
                    .addHeader("Accept", "application/json")
                    .post(formBody)
                    .build();

            Call call = httpClient.newCall(request);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    waitingDialog.dismiss();
                    Log.d("OKHTTP RESPONSE", "failed in callback");
                    // String.valueOf turns a null message into "null" rather than failing.
                    Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));
                }

                @Override
                public void onResponse(Call call, Response response)
                        throws IOException {

                    waitingDialog.dismiss();
                    try {
                        String res = response.body().string();

                        try {
                            JSONObject json_data = new JSONObject(res);
                            String errormsg = json_data.getString("message");
                            // Success is recognised only by this exact message, ignoring case. Any
                            // other text, including a differently worded success, is shown and the
                            // user stays here.
                            if (errormsg.equalsIgnoreCase("Password update was successful!")) {
                                Login.toast(getApplicationContext(), errormsg);
                                Intent intent = new Intent(Password.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                // setFlags drops the CLEAR_TOP added above. The intent ends with
                                // NEW_TASK and CLEAR_TASK, so Login opens in an emptied task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                Login.toast(getApplicationContext(), errormsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not JSON, or has no "message", is shown raw.
                            Login.toast(getApplicationContext(), res);
                        }
                    } catch (IOException e) {
                        Login.toast(getApplicationContext(),
                                "An Error Occurred");
                    }
                }
            });

        }
    }
}
