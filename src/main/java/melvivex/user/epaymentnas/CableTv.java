/*
 * Fills a payer form with the account, address and phone that Menu holds in static fields, and
 * backs two spinners with Login's collection and LGA lists. Choosing a collection item stores it
 * in the inherited product field and calls loadColl. Choosing an LGA stores it in the static
 * lgaVal. Submit checks the item, the LGA, that a pin was typed and that it matches Login.pinval,
 * in that order, and only then calls the inherited updateDetails; cancel starts Menu.
 */
package melvivex.user.epaymentnas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

/**
 * The collection form for the payer that Validate found or Register added: the payer's details
 * from Menu, the collection item (its price through loadColl), the LGA and the agent's pin. On
 * submit, Validate.updateDetails checks the wallet balance and opens ConfirmCable.
 */
public class CableTv extends Validate {

    /**
     * Static, so the chosen LGA outlives this screen instance; only the lga spinner's listener
     * sets it.
     */
    static Product lgaVal;
    Spinner lga;
    ArrayAdapter<Product> lgaAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cable_tv);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These fields are not declared here but inherited from Validate, so the superclass's
        // methods work on the views this layout supplies.
        account = findViewById(R.id.account);
        address = findViewById(R.id.address);
        phone = findViewById(R.id.phone);
        pin = findViewById(R.id.pin);
        valid = findViewById(R.id.valid);
        products = findViewById(R.id.products);
        lga = findViewById(R.id.lga);
        account.setText(Menu.nameval);
        address.setText(Menu.addressval);
        phone.setText(Menu.phoneval);

        // The adapter wraps Login.collectionList as it stands when the screen opens, and each
        // row's text comes from the Product's toString.
        dataAdapter2 = new ArrayAdapter<Product>(this, android.R.layout.simple_spinner_item, Login.collectionList);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        products.setAdapter(dataAdapter2);
        products.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // When the list is not empty, Android's spinner reports its first item after
                // layout, so product is set before any tap on submit.
                product = (Product) products.getSelectedItem();
                loadColl();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Same pattern as the collection spinner, over Login.lgaList, but nothing is loaded on a
        // change; the choice is only kept.
        lgaAdapter = new ArrayAdapter<Product>(this, android.R.layout.simple_spinner_item, Login.lgaList);
        lgaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lga.setAdapter(lgaAdapter);
        lga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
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
                // A Product whose ProductCode is empty counts as not chosen, which lets a list
                // hold a prompt row that blocks submit.
                if (product.ProductCode.isEmpty()) {
                    Toast.makeText(CableTv.this, "Please Select A Collection Item", Toast.LENGTH_LONG).show();
                    return;
                }
                if (lgaVal.ProductCode.isEmpty()) {
                    Toast.makeText(CableTv.this, "Please Choose LGA", Toast.LENGTH_LONG).show();
                    return;
                }
                // Each check stops at the first failure, so one tap shows at most one message and
                // never reaches updateDetails.
                if (pin.getText().toString().isEmpty()) {
                    pin.setError("Please Enter Pin");
                    return;
                }
                // The typed pin must equal Login.pinval ignoring case; for a digit pin that is an
                // exact match, so 1234 passes only against 1234.
                if (!pin.getText().toString().equalsIgnoreCase(Login.pinval)) {
                    Toast.makeText(CableTv.this, "Invalid Pin", Toast.LENGTH_LONG).show();
                    return;
                }
                updateDetails();
            }
        });

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts Menu without finishing this screen, so this screen stays on the back
                // stack beneath it.
                Intent intent = new Intent(getApplicationContext(), Menu.class);
                startActivity(intent);
            }
        });
    }
}
