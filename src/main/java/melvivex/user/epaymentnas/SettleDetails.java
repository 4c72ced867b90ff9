/*
 * Displays each field of the chosen settlement record behind a label, and hides rows that do not
 * apply to its transaction type.
 */
package melvivex.user.epaymentnas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows one settlement record read entirely from Settlement.selected, which must be set, with a
 * non-null TransactionType, before this screen opens.
 */
public class SettleDetails extends AppCompatActivity {
    TextView pin, cname, account, amount, fee, total, commission, date, status, product, bank, set_date, bf, ba;
    Button cancel, submit;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        
        pin = findViewById(R.id.pin);
        set_date = findViewById(R.id.date_settled);
        bank=findViewById(R.id.bank);
        date=findViewById(R.id.date);
        commission=findViewById(R.id.commission);
        cname = findViewById(R.id.cname);
        bf=findViewById(R.id.bf);
        ba=findViewById(R.id.ba);
        status=findViewById(R.id.status);
        product=findViewById(R.id.product);
        account = findViewById(R.id.account);
        amount = findViewById(R.id.amount);
        fee = findViewById(R.id.fee);
        total = findViewById(R.id.total);

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel opens a new Settlement screen instead of finishing this one.
                Intent intent = new Intent(SettleDetails.this, Settlement.class);
                startActivity(intent);
            }
        });

        // String concatenation turns a null field into the text "null"; a record without Status
        // shows "Transaction Status : null".
        status.setText("Transaction Status : " + Settlement.selected.Status);
        // On this screen the Category field holds the settlement date.
        set_date.setText("Date Settled : " + Settlement.selected.Category);
        bank.setText("Bank : " + Settlement.selected.Benbank);
        date.setText("Transaction Date : " + Settlement.selected.Date);
        product.setText("Product : " + Settlement.selected.TransactionType);
        // Beneficiary name is the only value shown without a label.
        cname.setText(Settlement.selected.Beneficiaryname);
        account.setText("Identification Number: "+Settlement.selected.Bacc);
        // Amounts are shown as stored, with a naira sign in front; no number formatting is
        // applied.
        amount.setText("Amount: ₦"+Settlement.selected.Amount);
        fee.setText("Fee: ₦"+Settlement.selected.Fee);
        total.setText("Total:  ₦"+Settlement.selected.total);
        commission.setText("Commission:  ₦"+Settlement.selected.Commission);
        pin.setText("Pin/Receipt Number: "+ Settlement.selected.Pin);
        bf.setText("Balance Before:  ₦"+ Settlement.selected.bf);
        ba.setText("Balance After:  ₦"+ Settlement.selected.ba);

        // Matches are case-sensitive substrings. "AEDC PREPAID" keeps the pin row and hides the
        // bank row, "BANK TRANSFER" does the reverse, and any other type hides both.
        if(!Settlement.selected.TransactionType.contains("AEDC")){
            pin.setVisibility(View.GONE);
        }
        if(!Settlement.selected.TransactionType.contains("BANK TRANSFER")){
            bank.setVisibility(View.GONE);
        }
    }
}
