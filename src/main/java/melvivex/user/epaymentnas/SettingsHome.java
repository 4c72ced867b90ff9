/*
 * Wires four buttons to one click handler, which chooses the screen to open by comparing the
 * tapped view against each button, and then starts it.
 */
package melvivex.user.epaymentnas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The "Settings/Help" tile: opens the password change, the wallet, the USSD cashout and support.
 */
public class SettingsHome extends AppCompatActivity implements View.OnClickListener {
    Button password, wallet, ussd, support;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        password = findViewById(R.id.password);
        wallet = findViewById(R.id.wallet);
        ussd = findViewById(R.id.ussd);
        support = findViewById(R.id.support);
        password.setOnClickListener(this);
        wallet.setOnClickListener(this);
        ussd.setOnClickListener(this);
        support.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Support is the default, so the support button, and any other view routed here, opens
        // Support; only the three compared buttons change the choice.
        Class<?> screen = Support.class;
        if (v == password) {
            screen = Password.class;
        } else if (v == wallet) {
            screen = Managewallet.class;
        } else if (v == ussd) {
            screen = USSD.class;
        }
        // Starts the screen on top of this one without finishing it, so back returns here.
        startActivity(new Intent(SettingsHome.this, screen));
    }
}
