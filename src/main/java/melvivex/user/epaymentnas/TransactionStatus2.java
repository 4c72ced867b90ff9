/*
 * Shows a paged, filterable list of the device's transactions fetched from the payments API. The
 * search, previous and next buttons and the first call in onCreate all go through loadPage.
 * loadPage builds a query from the two filter spinners, the date field and the page counter, sends
 * it asynchronously, and turns each JSON row into a formatted Results entry. The spinner listeners
 * write the chosen filters into the static transaction and statusP fields, and the response
 * handler writes back page and max_page, so these fields carry state from one request to the next.
 * The parsed rows go into the static transactionsList, and a fresh AllAdapter is then bound to the
 * RecyclerView on the UI thread.
 */
package melvivex.user.epaymentnas;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionStatus2 extends AppCompatActivity {
    Button search;
    Button next;
    EditText ac;
    Button prev;
    Button cont;

    Bank transval;
    ArrayList<Bank> ttype;
    String ball;
    TextView sum;
    TextView name;
    private List<Results> resultList;
    TextView txt_error;
    EditText date;
    Spinner status;
    Spinner trans;
    public static Results selected;
    /**
     * Rows of the last loaded page. Every reply replaces it with a new list, which is empty when
     * nothing was found or the JSON could not be parsed, and that list is handed to AllAdapter.
     */
    public static ArrayList<Results> transactionsList;
    public static ArrayList<Results> bundleList;
    public static ArrayList<Results> cableList;
    public static ArrayList<Results> vtuList;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    String IMEI;
    private ListView listView;
    static Product product;
    /**
     * Current type filter, written by the trans spinner and read by loadPage. It starts as a fresh
     * Product until a spinner selection replaces it.
     */
    static Product transaction;
    /**
     * Current status filter, written by the status spinner and read by loadPage the same way as
     * the type filter.
     */
    static Product statusP;
    public static String Commission;
    ProgressDialog pd;
    String tsum;
    String tcount;
    String datep;
    TextView pagev;
    /**
     * Page sent with the next request. After each reply it holds the server's current_page, so 0
     * only means that no reply has been read yet.
     */
    int page=0;
    /**
     * Last page reported by the server, used as the upper bound for the next button.
     */
    int max_page=0;
    String device_unique_id;
    ArrayAdapter<Bank> dataAdapter3;
    ArrayAdapter<Product> transAdapter;
    ArrayAdapter<Product> statusAdapter;

    private AllAdapter adapter;
    MyEditTextDatePicker ed2;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        transaction = new Product();
        statusP = new Product();
        recyclerView = findViewById(R.id.recyclerview);
        pagev = findViewById(R.id.page);
        search = findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search starts over: page 0 is requested, and the page actually shown comes
                // from the current_page in the reply.
                page=0;
                max_page=0;
                loadPage();
            }

        });
        prev = findViewById(R.id.prev);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back only while page is above 1, so page 1 is the lowest one requested
                // this way; e.g. on page 3 of 5 a tap loads page 2.
                if (page>1){
                    page= page-1;
                    loadPage();
                }else{
                    Login.toast(getApplicationContext(), "Record Limit Reached");

                }

            }

        });

        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Bounded by max_page from the last reply. Before any reply both counters are 0,
                // so the button only shows the toast.
                if (page<  max_page){
                    page= page+1;
                    loadPage();
                }else{
                    Login.toast(getApplicationContext(), "Record Limit Reached");
                }

            }

        });

        date = findViewById(R.id.date);
        status = findViewById(R.id.status);
        trans = findViewById(R.id.trans);

        // Both spinners are filled from the shared lists held by Login, and their selections reach
        // the query through the static filter fields.
        statusAdapter = new ArrayAdapter<Product>(TransactionStatus2.this, android.R.layout.simple_spinner_item, Login.statusList);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        status.setAdapter(statusAdapter);

        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                statusP = (Product) status.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        transAdapter = new ArrayAdapter<Product>(TransactionStatus2.this, android.R.layout.simple_spinner_item, Login.transactionList);
        transAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        trans.setAdapter(transAdapter);

        trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                transaction = (Product) trans.getSelectedItem();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });



        // Attaches a date picker to the date field, whose text loadPage sends as the prd
        // parameter.
        ed2 = new MyEditTextDatePicker(this, R.id.date);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        // Loads the first page at once, using whatever filter values the static fields hold at
        // this moment.
        loadPage();


    }

    public void loadStates() {
    }


    public void loadPage(){

        // Cleared here and refilled only after a reply has been handled, so the label stays blank
        // while loading.
        pagev.setText("");
        final SpotsDialog waitingDialog = new SpotsDialog(TransactionStatus2.this, "...Please Wait...");
        waitingDialog.show();
        final OkHttpClient client = new OkHttpClient();
        // query string only; the base address is prepended below
        String url = "?device=" + Devices.id(TransactionStatus2.this);
        // A null code, or one containing "--", adds no filter, so a placeholder spinner entry is
        // ignored; e.g. type X, status "--", an empty date and page 2 give
        // ?device=<id>&type=X&page=2.
        if (transaction.ProductCode != null && !transaction.ProductCode.contains("--") ) {
            url += "&type=" + transaction.ProductCode;
        }

        if (statusP.ProductCode != null && !statusP.ProductCode.contains("--") ) {
            url += "&status=" + statusP.ProductCode;
        }

        String ptb = date.getText().toString();
        // The date text is sent as typed; an empty field sends no prd parameter.
        if ( !ptb.isEmpty() ) {
            url += "&prd=" + ptb;
        }
        url += "&page=" + page;



        final String address = "https://api.payments.example/epayment/api/transactions" + url;
        Request request = new Request.Builder()
                .url(address)
                .addHeader("Accept", "application/json")
                .get()
                .build();

        // enqueue runs the callbacks on an OkHttp background thread, which is why the list is
        // bound through runOnUiThread below.
        client.newCall(request).enqueue(new Callback() {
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

                    // A response body can be read only once, so it is kept as a string before
                    // parsing.
                    final String myResponse = response.body().string();

                    try {

                        JSONObject   r = new JSONObject(myResponse);

                        JSONObject rst = r.getJSONObject("transactions");

                        // The server's paging values replace the local counters, so the prev and
                        // next buttons follow the range the server reports.
                        max_page = rst.getInt("last_page");
                        page = rst.getInt("current_page");

                        JSONArray dd = rst.getJSONArray("data");






                        // Both branches start a fresh list. An empty data array only adds a toast,
                        // and an empty list is then shown.
                        if (dd.length() > 0) {
                            transactionsList = new ArrayList<>();

                        } else {
                            Login.toast(getApplicationContext(), "No Transactions Found");

                            transactionsList = new ArrayList<>();
                        }

                        for (int i = 0; i < dd.length(); i++) {

                            JSONObject c = dd.getJSONObject(i);
                            Results state = new Results();
                            state.Status = c.getString("transaction_status");
                            state.TransactionType = c.getString("transaction_type");


                            // Only successful rows whose type mentions AEDC or JED carry a resp
                            // payload that is parsed here. Its message object gives Token and
                            // units for PREPAID types, or receipt for POSTPAID ones; all other
                            // rows leave Pin and Units unset.
                            if ((state.Status.equalsIgnoreCase("Successful") && state.TransactionType.contains("AEDC") )
                                    || (state.Status.equalsIgnoreCase("Successful") && state.TransactionType.contains("JED") )

                            ) {
                                state.Resp = c.getString("resp");
                                String msg = Helper.strip(state.Resp);
                                JSONObject message = new JSONObject(msg).getJSONObject("message");
                                if (state.TransactionType.contains("PREPAID")) {
                                    state.Pin = message.getString("Token");
                                    state.Units = message.getString("units");
                                }
                                if (state.TransactionType.contains("POSTPAID")) {

                                    state.Pin = message.getString("receipt");
                                }

                            }
                            state.SenderPhone = c.getString("sender_phone");
                            state.AmountWithdrawn = c.getString("amount");
                            state.Date = c.getString("transaction_date");
                            state.Benbank = c.getString("bank");
                            state.Beneficiaryname = c.getString("bname");
                            state.Bacc = c.getString("account_number");
                            state.Reference = c.getString("id");
                            state.Fee = c.getString("fee");
                            state.InvoiceNumber = c.getString("teasy_ref");

                            state.Address = c.getString("jedc_address");
                            // org.json's getString returns the text "null" for a JSON null, so
                            // fee, commission and amount are replaced with "0" before they are
                            // parsed as numbers.
                            if (state.Fee.equalsIgnoreCase("null")) {
                                state.Fee = "0";
                            }
                            state.Commission = c.getString("pa");
                            if (state.Commission.equalsIgnoreCase("null")) {
                                state.Commission = "0";
                            }
                            if (state.AmountWithdrawn.equalsIgnoreCase("null")) {
                                state.AmountWithdrawn = "0";
                            }
                            Double com = Double.parseDouble(state.Commission);
                            Double amountValue = Double.parseDouble(state.AmountWithdrawn);
                            Double feeValue = Double.parseDouble(state.Fee);
                            // The shown amount is the gross amount less the fee; e.g. amount 1500
                            // and fee 50 give a net of 1450, while total keeps 1500.
                            Double netValue = amountValue - feeValue;

                            state.ba = c.getString("balance_after");
                            state.bf = c.getString("balance_before");


                            Double balanceAfter = 0.0;
                            Double balanceBefore = 0.0;
                            // A balance that is missing or the text "null" becomes 0.0 rather than
                            // failing to parse.
                            if (state.ba != null && !state.ba.equals("null")) {
                                balanceAfter = Double.parseDouble(state.ba);
                            }

                            if (state.bf != null && !state.bf.equals("null")) {
                                balanceBefore = Double.parseDouble(state.bf);
                            }

                            // Groups thousands and keeps two decimals, so 1450 becomes "1,450.00".
                            // getInstance takes the device locale, so the separator symbols follow
                            // that locale.
                            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
                            formatter.applyPattern("#,##0.00");


                            state.Amount = formatter.format(netValue);
                            state.Fee = formatter.format(feeValue);
                            state.total = formatter.format(amountValue);
                            state.Commission = formatter.format(com);
                            if (state.Fee.equalsIgnoreCase(".00")) {
                                state.Fee = "0.00";
                            }
                            state.ba = formatter.format(balanceAfter);
                            state.bf = formatter.format(balanceBefore);


                            state.Status = c.getString("transaction_status");


                            transactionsList.add(state);


                        }
                    } catch (JSONException e) {
                        // A parse error anywhere in the reply drops the rows read so far and
                        // leaves an empty list. page and max_page may already have been updated by
                        // then.
                        Login.toast(getApplicationContext(), e.getMessage().toString());

                        Login.toast(getApplicationContext(), "An Error Occurred");
                        transactionsList = new ArrayList<>();

                    }


                    // Runs after a parse error too, so the page label and an empty list are still
                    // shown.
                    TransactionStatus2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            final String last = String.valueOf(max_page);
                            final String cur = String.valueOf(page);

                            pagev.setText("Page " + cur + " of " + last);
                            // A new adapter is built for each page instead of updating the
                            // previous one.
                            adapter =  new AllAdapter(transactionsList);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        }
                    });

                } catch (IOException e) {
                    // Reached when the body cannot be read. The page label stays blank and the
                    // RecyclerView keeps its previous adapter.
                    Login.toast(getApplicationContext(), "An Error Occurred");

                }

            }
        });



    }

}
