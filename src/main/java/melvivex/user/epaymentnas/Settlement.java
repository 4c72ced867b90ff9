/*
 * Shows a paged list of settlement records fetched from a remote endpoint. onCreate wires the
 * search, prev and next buttons and a transaction-type spinner, then loads the first page.
 * loadPage builds a GET query from the device id, an optional type and date, and the page number.
 * Its asynchronous callback parses the JSON, takes page and max_page from the server, turns each
 * row into a Results with formatted amounts, and hands the list to a new StatusAdapter on the UI
 * thread. The listeners and the callback share the transaction, page and max_page fields and the
 * static transactionsList.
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

public class Settlement extends AppCompatActivity {
Button next,prev;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

    TextView pagev, txt_error;

    /**
     * transactionsList is replaced with a new list on every load rather than cleared, and it is
     * the list each new StatusAdapter wraps.
     */
    public static ArrayList<Results> vtuList,cableList,bundleList,transactionsList;
    String ball, tcount, tsum,IMEI,device_unique_id,datep;
    /**
     * transaction is set to an empty Product in onCreate before the first loadPage, so loadPage
     * can read transaction.ProductCode before the spinner reports any selection.
     */
    static Product statusP, product, transaction;
    ProgressDialog pd;

    Spinner trans;
EditText date,ac;
    ArrayAdapter<Bank> dataAdapter3;
    Bank transval;

    RecyclerView recyclerView;
    TextView name,sum;
    Button search,cont;

    /**
     * Set by StatusAdapter when a row is tapped.
     */
    public static Results selected;
    ArrayAdapter<Product> transAdapter,statusAdapter;
    ArrayList<Bank> ttype;

      /**
       * page is sent as the page query value, and both fields are then overwritten from the
       * response's current_page and last_page, so the prev and next bounds follow the server.
       */
      int page = 0;
      int max_page = 0;
    MyEditTextDatePicker ed2;
    public static String Commission;
    private StatusAdapter adapter;
    private List<Results> resultList;

    private ListView listView;

    Spinner status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);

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
                // Resetting to 0 sends page=0. The response then sets page and max_page, so a new
                // search drops the paging position of the previous filter.
                page = 0;
                max_page = 0;
                loadPage();
            }
        });
        prev = findViewById(R.id.prev);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging back needs page above 1. For example, page 2 of 5 loads page 1, while
                // page 1 shows the toast and sends no request.
                if(page>1)
                {
                    page--;
                    loadPage();

                }
                else

                Login.toast(getApplicationContext(),"Record Limit Reached");
            }
        });

        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging forward needs page below max_page. For example, page 4 of 5 loads page 5,
                // while page 5 of 5 shows the toast.
                if(page< max_page)
                {
                    page++;
                    loadPage();

                }
                else

                    Login.toast(getApplicationContext(),"Record Limit Reached");
            }
        });

        date = findViewById(R.id.date);

        trans = findViewById(R.id.trans);
        // The spinner is backed by the shared Login.transactionList, so its items are whatever
        // that list holds when this screen opens.
        transAdapter = new ArrayAdapter<Product>(this, android.R.layout.simple_spinner_item, Login.transactionList);
        transAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        trans.setAdapter(transAdapter);
        trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This only records the choice. loadPage() reads transaction.ProductCode on the next
                // search, so changing the spinner does not reload the list by itself.
                transaction = (Product) trans.getSelectedItem();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // ed2 is bound to the date field, whose text loadPage sends as prd.
        ed2 = new MyEditTextDatePicker(this, R.id.date);

         LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);



         recyclerView.setLayoutManager(linearLayoutManager);

        // The first load sends page=0 with no type filter unless transaction already has a code.
        loadPage();

     }




    public void loadStates() {
    }

    public void loadPage() {
        // The label is cleared first and is set again only when the response has rows.
        pagev.setText("");

        // Dismissed in both onFailure and onResponse, so a request that never completes leaves it
        // showing.
        SpotsDialog waitingDialog = new SpotsDialog(Settlement.this, "...Please Wait...");
        waitingDialog.show();


        //Client for default settings
        OkHttpClient client = new OkHttpClient();
        String uri = "https://api.paygate.example/api/settlement";

    // With a type code T, an empty date field and page 2, the query becomes
    // ?device=<id>&type=T&page=2.
    String q = "?device="+Devices.id(Settlement.this);

        // An item whose code contains "--" adds no type filter, the same as a null code.
        if (transaction.ProductCode!=null && !transaction.ProductCode.contains("--")) {

            q += "&type=" + transaction.ProductCode;

        }
        String wx = date.getText().toString();
        if (!wx.isEmpty()) {

            q += "&prd=" + wx;

        }
        q += "&page=" + page;



        String url = uri+q;


        //Create request
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json")
                .get()
                .build();

        // enqueue runs the request off the main thread, and OkHttp calls these callbacks on a
        // background thread, so view changes below go through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                waitingDialog.dismiss();
                Log.d("OKHTTP RESPONSE", "failed in callback");

                Login.toast(getApplicationContext(), String.valueOf(e.getLocalizedMessage()));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {






                // Dismissed before the body is read, so the dialog closes even when parsing fails.
                waitingDialog.dismiss();

                try {
                    String rsp = response.body().string();


                    try {


                        JSONObject jsonResponse = new JSONObject(rsp);
                        JSONObject jsonTrans = jsonResponse.getJSONObject("transactions");

                        // The server's values replace the requested page. If page=0 is sent and
                        // current_page comes back as 1, prev stays blocked until the user moves
                        // forward.
                        max_page = jsonTrans.getInt("last_page");
                        page = jsonTrans.getInt("current_page");

                        // Captured as effectively final Strings so the UI Runnable shows the
                        // values of this response.
                        String last = String.valueOf(max_page);
                        String current = String.valueOf(page);


                       JSONArray jsonmessage =   jsonTrans.getJSONArray("data");
                        Results results;
                        // With no rows, the list is emptied and the page label stays blank.
                        if (jsonmessage.length()>0 ) {


                            Settlement.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    pagev.setText("Page "+current+" of " + last);
                                }
                            });

                            // A fresh list per response, so rows from an earlier page are not
                            // kept.
                            transactionsList = new ArrayList<>();

                            for (int i = 0; i < jsonmessage.length(); i++) {
                                JSONObject row = jsonmessage.getJSONObject(i);
results = new Results();
                                results.Resp = row.getString("resp");
                                // resp2 stays an empty JSONObject unless the type contains "AEDC".
                                // It is read only by the two exact AEDC checks below.
                                String resp = Helper.strip(results.Resp);
                                JSONObject resp2 = new JSONObject();
                                results.TransactionType = row.getString("transaction_type");

                                // For AEDC types, the stripped resp text must parse as JSON with a
                                // "message" object. Otherwise a JSONException sends the whole page
                                // to the catch below, and no row of it is shown.
                                if (results.TransactionType.contains("AEDC")) {

                                  resp2 = new JSONObject(resp).getJSONObject("message");


                                }

                                results.SenderPhone = row.getString("sender_phone");

                                results.AmountWithdrawn = row.getString("amount");

                                results.Date = row.getString("transaction_date");

                                results.Benbank = row.getString("bank");

                                results.Beneficiaryname = row.getString("bname");

                                results.Bacc = row.getString("account_number");
                                // The row id becomes Reference, which the adapter shows as "Ref".
                                results.Reference = row.getString("id");


                                results.Fee = row.getString("fee");

                                // Category carries settled_on, which the adapter shows as the
                                // settlement date.
                                results.Category = row.getString("settled_on");


                                // getString returns the text "null" for a JSON null, so it is
                                // mapped to "0" before parseDouble below.
                                if (results.Fee.equalsIgnoreCase("null")) {

                                    results.Fee = "0";

                                }
                                // The prepaid Pin comes from message.Token and the postpaid Pin
                                // from message.receipt. Other types leave Pin unset.
                                if (results.TransactionType.equalsIgnoreCase("AEDC PREPAID")) {

                                    results.Pin = resp2.getString("Token");



                                }

                                if (results.TransactionType.equalsIgnoreCase("AEDC POSTPAID")) {

                                    results.Pin = resp2.getString("receipt");



                                }

                                // pa gets the same "null" to "0" mapping as the fee.
                                results.Commission =row.getString("pa");

                                if (results.Commission.equalsIgnoreCase("null")) {

                                    results.Commission = "0";

                                }

                                Double com = Double.parseDouble(results.Commission);


                                // amount and fee may have a decimal part, such as "100.50".
                                double amt = Double.parseDouble(results.AmountWithdrawn);
                                double fe = Double.parseDouble(results.Fee);

                                // Amount shows the net and total shows the gross. For example,
                                // amount 1000 and fee 50 give Amount "950.00" and total
                                // "1,000.00".
                                double net = amt - fe;




                                //balance

                                results.ba = row.getString("balance_after");

                                results.bf = row.getString("balance_before");

                                // The balances default to zero, so a null balance_before or
                                // balance_after shows as "0.00".
                                Double balanceAfter = 0.00;
                                Double balanceBefore = 0.00;


                     // Each stays 0.00 when its field is null.
                     if (results.ba != null && !results.ba.equals("null")) {
                     balanceAfter = Double.parseDouble(results.ba);
                     }

                 if (results.bf != null && !results.bf.equals("null")) {

                    balanceBefore = Double.parseDouble(results.bf);
                    }



                                // Create a DecimalFormat that fits your requirements
                                DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
                                // The pattern keeps the leading zero below 1, so 0 formats as
                                // "0.00".
                                formatter.applyPattern("#,##0.00");
                                String formattedNumber = formatter.format(net);
                                String fee = formatter.format(fe);
                                String tot = formatter.format(amt);
                                String com_ = formatter.format(com);
                                // Fee and Commission are overwritten with their formatted text, so
                                // later reads get display strings, not raw API values.
                                results.Amount = formattedNumber;
                                results.Fee = fee;
                                results.total = tot;
                              results.Commission = com_;


                                // Only the fee is checked for ".00", which the pattern no longer
                                // gives.
                                if(results.Fee.equalsIgnoreCase(".00")) {

                                    results.Fee = "0.00";

                                }
                                 // The raw balance strings are replaced with formatted values, for
                                 // example 2500 becomes "2,500.00".
                                 results.ba = formatter.format(balanceAfter);
                                results.bf = formatter.format(balanceBefore);
                                results.Status = row.getString("transaction_status");

                                // A row is added only after all its fields parse, and any
                                // JSONException discards the rows already built.
                                transactionsList.add(results);

                            }



                        }

                        else

                        {



                            // An empty data array still gets an empty list, so the adapter refresh
                            // below clears the old rows.
                            Login.toast(getApplicationContext(), "No Transactions Found");
                            transactionsList = new ArrayList<>();


                        }

                    } catch ( JSONException e) {
                        // After a JSON error, the adapter refresh below shows an empty list, not
                        // a part of the page.
                        Login.toast(getApplicationContext(), e.getMessage().toString());
                        transactionsList = new ArrayList<>();

                                          Login.toast(getApplicationContext(), "An Error Occurred");


                    }

                    // A new adapter is built on each load after success, empty data or a JSON
                    // error. An IOException reading the body skips this step.
                    Settlement.this.runOnUiThread(new Runnable() {
                        public void run() {
                            adapter = new StatusAdapter(transactionsList);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();


                        }

                    });

                } catch (IOException e) {

                    // A failed body read only shows a toast, so the previous list and the page
                    // label stay as they were.
                    Login.toast(getApplicationContext(), "An Error Occurred");

                }


            }




        });

    }



}
