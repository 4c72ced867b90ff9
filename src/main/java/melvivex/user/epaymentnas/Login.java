/*
 * Signs a user in and loads the lookup data that the app's other screens share. A button tap
 * validates the phone and password fields and calls login(), which POSTs them with an app version
 * and a device id, then handles the JSON reply on an OkHttp background thread. On an accepted
 * reply the user's details go into static fields here and in PrinterApp, the phone is saved to
 * preferences, and each lookup array becomes a static list with a prompt entry at index 0. The
 * terminal id then decides which screen opens next. Messages from the background thread reach the
 * screen through toast(), which posts to the main looper.
 */
package melvivex.user.epaymentnas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields are written from the network callback and read by other screens without an
 * instance; Managewallet compares the entered pin with pinval. Each list is replaced by a new
 * object on every accepted login, so a screen that kept a reference to an older list does not see
 * the new data.
 */
public class Login extends AppCompatActivity {

    EditText phone;
    EditText password;
    Button register;
    Button loginButton;
    /**
     * nameval, requestsval and accval are never assigned in this class; the user's name is written
     * to PrinterApp.nameval instead.
     */
    public static String nameval;
    public static String phoneval;
    public static String pinval;
    public static String requestsval;
    public static String accval;
    public static String terminalval;
    Button reset;
    public static  ArrayList<Product> vtuList;
    public static  ArrayList<Product> statusList;
    public static  ArrayList<Product> bankList2;
    public static  ArrayList<Product> cableList;
    public static  ArrayList<Product> lgaList;
    public static  ArrayList<Product> electricityList;
    public static  ArrayList<Product> bundleList;
    public static  ArrayList<Product> collectionList;
    public static  ArrayList<Product> transactionList;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE =   0 ;
    String IMEI;

    /**
     * Name of the private preferences file that keeps the last phone number that signed in
     * successfully.
     */
    public static final String mypreference = "mypref";
    /**
     * Key under which that phone number is stored; it is written after a successful login and read
     * in onCreate.
     */
    public static final String Account = "accountKey";


    /**
     * Opened in onCreate and used again in the response callback, so onCreate must run before
     * login().
     */
    SharedPreferences sharedpreferences;
    /**
     * Holds the raw reply body; it is a field so the whole body is kept after the callback reads
     * the stream, which OkHttp allows only once.
     */
    String okresp;
    /**
     * These three are rebuilt on every call to login(), so each tap sends a fresh request with the
     * current field values.
     */
    RequestBody formBody;
    OkHttpClient httpClient;
    Request request;
    String device_unique_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // MODE_PRIVATE keeps the file readable only by this app.
        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);

        phone = findViewById(R.id.email);
        // On a first run the key is missing and the phone field stays empty; after one accepted
        // login it is pre-filled with the phone the server returned.
        if (sharedpreferences.contains(Account)) {
            phone.setText(sharedpreferences.getString(Account, ""));

        }
        password = findViewById(R.id.password);
        loginButton = findViewById(R.id.login);

        reset = findViewById(R.id.reset);
        // Opens ResetPassword without any check, so a user can reach it with empty fields.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Intent intent = new Intent(Login.this, ResetPassword.class);
                    startActivity(intent);
                }

        });

        // The checks run in order and stop at the first failure, so when both fields are empty
        // only the phone field shows an error.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty does not trim, so a phone of a single space passes and is sent as it is.
                if (phone.getText().toString().isEmpty()) {
                    phone.setError("Please Input Phone Number");
                    return;

                }
                if (password.getText().toString().isEmpty()) {
                    password.setError("Please Input Password");
                    return;

                }
                // Reached only when both fields contain at least one character.
                login();
            }

        });



    }

    /**
     * Sends the credentials and returns at once; the reply is handled later on OkHttp's worker
     * thread, so nothing after enqueue can depend on the result.
     */
    public void login() {

        // Shown here on the UI thread and dismissed by whichever callback runs, so it stays on
        // screen until the request ends either way.
        SpotsDialog waitingDialog = new SpotsDialog(this, "...Please Wait...");
        waitingDialog.show();

         // A new client is made for each login attempt instead of being shared.
         httpClient = new OkHttpClient();
         // Form fields sent as application/x-www-form-urlencoded: a fixed version string, the raw
         // phone and password text, and the id that Devices.id returns for this context.
         formBody = new FormBody.Builder()

                 .add("version", "1.9")

                 .add("phone", phone.getText().toString())
                 .add("password", password.getText().toString())
                 .add("device", Devices.id(this))

                 .build();

         // The Accept header asks for JSON, which the response handler parses without checking the
         // content type.
         request = new Request.Builder()

                         .url("https://service.example/epayment/api/login")
         .addHeader("Accept", "application/json")
                         .post(formBody)

                         .build();

    // enqueue runs the call asynchronously; exactly one of onFailure or onResponse runs for it.
    httpClient.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {

              // onFailure covers transport failures such as no network or a timeout; an HTTP error
              // status still arrives in onResponse.
              waitingDialog.dismiss();

        Log.d("OKHTTP RESPONSE", "failed in callback");

                                                        // toast() is used because this callback is not on
                                                        // the main thread; String.valueOf turns a null
                                                        // message into the text "null" so the toast is still
                                                        // shown.
                                                        toast(getApplicationContext(),String.valueOf(e.getLocalizedMessage()));


                                                    }

                                                    @Override
                                                    public void onResponse(Call call, Response response) throws IOException {
                                                        // The dialog is dismissed before the body is read,
                                                        // so a slow body download happens with no dialog
                                                        // showing.
                                                        waitingDialog.dismiss();

                                                        try {

                                                            // string() reads the whole body and closes it, so
                                                            // the body cannot be read a second time later.
                                                            okresp = response.body().string();

                                                            try {
                                                                // Any key that is missing or of the wrong type from
                                                                // here on throws JSONException, which skips the rest
                                                                // of the block and ends in the toasts at the bottom.
                                                                JSONObject obj = new JSONObject(okresp);

                                                                // contains is a case-sensitive substring test: a
                                                                // message of "Unauthorized" fails because it has a
                                                                // lowercase "a", while any message with "Authorized"
                                                                // anywhere in it takes the success path.
                                                                String res = obj.getString("message");

                                                                if (res.contains("Authorized")) {

                                                                    JSONObject info = obj.getJSONObject("user");
                                                                    // The full name is first and last name joined by one
                                                                    // space; for example "Ada" and "Obi" give "Ada Obi".
                                                                    PrinterApp.nameval = info.getString("fname") + " " + info.getString("lname");
                                                                    PrinterApp.emailval = info.getString("email");
                                                                    PrinterApp.phoneval = info.getString("phone");
                                                                    // org.json's getString returns the text "null" for a
                                                                    // JSON null, so only an empty string becomes "N/A"
                                                                    // here; a null bank account is stored as "null".
                                                                    if(info.getString("bank_account").isEmpty()){
                                                                        PrinterApp.accountval = "N/A";
                                                                    }else{
                                                                    PrinterApp.accountval = info.getString("bank_account");
                                                                    }

                                                                    // The phone saved is the one in the server reply,
                                                                    // not the text typed, so the next launch pre-fills
                                                                    // the server's form of the number.
                                                                    SharedPreferences.Editor editor = sharedpreferences.edit();

                                                                    editor.putString(Account, PrinterApp.phoneval);

                                                                    // commit writes synchronously on this background
                                                                    // thread and returns once the value is on disk.
                                                                    editor.commit();

                                                                    // phone, pin and terminal_id must all be present or
                                                                    // the login fails here, after the PrinterApp fields
                                                                    // above have already been set.
                                                                    phoneval = info.getString("phone");
                                                                    // Kept in memory so Managewallet can compare an
                                                                    // entered pin with it without another request.
                                                                    pinval = info.getString("pin");
                                                                    // Read again below to choose the next screen.
                                                                    terminalval = info.getString("terminal_id");

                                                                    // Every lookup array from here on is required; a
                                                                    // missing one aborts the login even though the
                                                                    // earlier lists are already rebuilt.
                                                                    JSONArray collection = obj.getJSONArray("collection");


                                                                    // The same pattern is repeated for each list: build
                                                                    // one Product per array element in order, then
                                                                    // insert a prompt entry at index 0, so a reply with
                                                                    // n items gives a list of n+1.
                                                                    collectionList = new ArrayList<Product>();


                                                                    // An empty array still yields a one-item list
                                                                    // holding only the prompt.
                                                                    for(int i = 0; i < collection.length(); i++){
                                                                        JSONObject mainObject = collection.getJSONObject(i);

                                                                        String pname = mainObject.getString("name");
                                                                        // Collection items are mapped differently from the
                                                                        // other lists: ProductCode takes the "price" value
                                                                        // and ProductPrice takes "p2".
                                                                        String pcode = mainObject.getString("price");
                                                                        String price = mainObject.getString("p2");

                                                                        Product p = new Product();
                                                                        p.ProductCode = pcode;
                                                                        p.ProductName = pname;
                                                                        p.ProductPrice = price;

                                                                        collectionList.add(p);

                                                                    }
                                                                    // The prompt has an empty code, so a screen can tell
                                                                    // the prompt apart from a real entry by its code.
                                                                    Product p = new Product();
                                                                    p.ProductCode = "";
                                                                    p.ProductName = "--Select Collection Item Here--";
                                                                    // add(0, …) shifts the server items up by one, so
                                                                    // item i from the reply sits at index i+1.
                                                                    collectionList.add(0, p);



                                                                    // Electricity, cable, VTU and bundle items all use
                                                                    // the product_name and product_code keys.
                                                                    JSONArray electricity = obj.getJSONArray("electricity");

                                                                    electricityList = new ArrayList<Product>();


                                                                    for(int i = 0; i < electricity.length(); i++){
                                                                        JSONObject mainObject = electricity.getJSONObject(i);

                                                                        String pname = mainObject.getString("product_name");
                                                                        String pcode = mainObject.getString("product_code");

                                                                        Product p2 = new Product();
                                                                        p2.ProductCode = pcode;
                                                                        p2.ProductName = pname;

                                                                        electricityList.add(p2);

                                                                    }
                                                                    // Only the name and code are set on this prompt; any
                                                                    // other Product field keeps whatever its default is.
                                                                    Product p2 = new Product();
                                                                    p2.ProductCode = "";
                                                                    p2.ProductName = "--Select Electricity Bill Category Here--";
                                                                    electricityList.add(0, p2);

                                                                    // For banks, the code shown to other screens is the
                                                                    // nip_bank_code value and the name is bank_name.
                                                                    JSONArray banks = obj.getJSONArray("banks");

                                                                    bankList2 = new ArrayList<Product>();

                                                                    for(int i = 0; i < banks.length(); i++){
                                                                        JSONObject mainObject = banks.getJSONObject(i);

                                                                        String pname = mainObject.getString("bank_name");
                                                                        // getString converts a numeric JSON value to its
                                                                        // text, so a bank code sent as a number is still
                                                                        // stored as a String.
                                                                        String pcode = mainObject.getString("nip_bank_code");
                                                                        Product p3 = new Product();
                                                                        p3.ProductCode = pcode;
                                                                        p3.ProductName = pname;

                                                                        bankList2.add(p3);

                                                                    }

                                                                    // Prompt for the bank list, with an empty code like
                                                                    // the others.
                                                                    Product p3 = new Product();
                                                                    p3.ProductCode = "";
                                                                    p3.ProductName = "--Select Bank Here--";
                                                                    bankList2.add(0, p3);

                                                                    // Cable products are built the same way as
                                                                    // electricity, from product_name and product_code.
                                                                    JSONArray cable = obj.getJSONArray("cable");

                                                                    cableList = new ArrayList<Product>();


                                                                    for(int i = 0; i < cable.length(); i++){
                                                                        JSONObject mainObject = cable.getJSONObject(i);

                                                                        String pname = mainObject.getString("product_name");
                                                                        String pcode = mainObject.getString("product_code");
                                                                        Product p4 = new Product();
                                                                        p4.ProductCode = pcode;
                                                                        p4.ProductName = pname;

                                                                        cableList.add(p4);

                                                                    }
                                                                    Product p4 = new Product();
                                                                    p4.ProductCode = "";
                                                                    p4.ProductName = "--Select Cable Bill Category Here--";
                                                                    cableList.add(0, p4);



                                                                    // VTU products come from the "vtu" array with the
                                                                    // same two keys.
                                                                    JSONArray vtu = obj.getJSONArray("vtu");

                                                                    vtuList = new ArrayList<Product>();


                                                                    for(int i = 0; i < vtu.length(); i++){
                                                                        JSONObject mainObject = vtu.getJSONObject(i);

                                                                        String pname = mainObject.getString("product_name");
                                                                        String pcode = mainObject.getString("product_code");

                                                                        Product p5 = new Product();
                                                                        p5.ProductCode = pcode;
                                                                        p5.ProductName = pname;

                                                                        vtuList.add(p5);

                                                                    }
                                                                    Product p5 = new Product();
                                                                    p5.ProductCode = "";
                                                                    p5.ProductName = "--Select VTU Category Here--";
                                                                    vtuList.add(0, p5);

                                                                    // Bundle products come from the "bundle" array with
                                                                    // the same two keys.
                                                                    JSONArray bundle = obj.getJSONArray("bundle");

                                                                    bundleList = new ArrayList<Product>();


                                                                    for(int i = 0; i < bundle.length(); i++){
                                                                        JSONObject mainObject = bundle.getJSONObject(i);

                                                                        String pname = mainObject.getString("product_name");
                                                                        String pcode = mainObject.getString("product_code");

                                                                        Product p6 = new Product();
                                                                        p6.ProductCode = pcode;
                                                                        p6.ProductName = pname;

                                                                        bundleList.add(p6);

                                                                    }

                                                                    Product p6 = new Product();
                                                                    p6.ProductCode = "";
                                                                    p6.ProductName = "--Select Bundle Here--";
                                                                    bundleList.add(0, p6);

                                                                    // Transaction types have a single value, used as
                                                                    // both the code and the name of each entry.
                                                                    JSONArray transactions = obj.getJSONArray("transaction_types");

                                                                    transactionList = new ArrayList<Product>();


                                                                    for(int i = 0; i < transactions.length(); i++){
                                                                        JSONObject mainObject = transactions.getJSONObject(i);

                                                                        // Both fields read the same key, so for a type
                                                                        // "Debit" the entry has code and name "Debit".
                                                                        String pname = mainObject.getString("transaction_type");
                                                                        String pcode = mainObject.getString("transaction_type");

                                                                        Product p7 = new Product();
                                                                        p7.ProductCode = pcode;
                                                                        p7.ProductName = pname;

                                                                        transactionList.add(p7);

                                                                    }

                                                                    // Unlike the earlier prompts, this one has a
                                                                    // non-empty code equal to its label, so a check on
                                                                    // an empty code would treat it as a real choice.
                                                                    Product p7 = new Product();
                                                                    p7.ProductCode = "--Type--";
                                                                    p7.ProductName = "--Type--";
                                                                    transactionList.add(0, p7);

                                                                    // Transaction statuses follow the same pattern as
                                                                    // the types, with the same kind of labelled prompt
                                                                    // at index 0.
                                                                    JSONArray status = obj.getJSONArray("transaction_status");

                                                                    statusList = new ArrayList<Product>();


                                                                    for(int i = 0; i < status.length(); i++){
                                                                        JSONObject mainObject = status.getJSONObject(i);

                                                                        String pname = mainObject.getString("transaction_status");
                                                                        String pcode = mainObject.getString("transaction_status");

                                                                        Product p8 = new Product();
                                                                        p8.ProductCode = pcode;
                                                                        p8.ProductName = pname;

                                                                        statusList.add(p8);

                                                                    }

                                                                    Product p8 = new Product();
                                                                    p8.ProductCode = "--Status--";
                                                                    p8.ProductName = "--Status--";
                                                                    statusList.add(0, p8);


                                                                    // This list is not taken from the reply: it is the
                                                                    // same fixed set of fourteen entries on every login,
                                                                    // each with code equal to name.
                                                                    lgaList = new ArrayList<Product>();




                                                                    // The first fixed entry is "STATE TAX"; the
                                                                    // remaining ones follow in the order they appear
                                                                    // here.
                                                                    Product p9 = new Product();
                                                                    p9.ProductCode = "STATE TAX";
                                                                    p9.ProductName = "STATE TAX";

                                                                    lgaList.add(p9);

                                                                    Product p10 = new Product();
                                                                    p10.ProductCode = "AKWANGA";
                                                                    p10.ProductName = "AKWANGA";

                                                                    lgaList.add(p10);

                                                                    Product p11 = new Product();
                                                                    p11.ProductCode = "AWE";
                                                                    p11.ProductName = "AWE";

                                                                    lgaList.add(p11);

                                                                    Product p12 = new Product();
                                                                    p12.ProductCode = "DOMA";
                                                                    p12.ProductName = "DOMA";

                                                                    lgaList.add(p12);

                                                                    Product p13 = new Product();
                                                                    p13.ProductCode = "KARU";
                                                                    p13.ProductName = "KARU";

                                                                    lgaList.add(p13);

                                                                    Product p14 = new Product();
                                                                    p14.ProductCode = "KEANA";
                                                                    p14.ProductName = "KEANA";

                                                                    lgaList.add(p14);

                                                                    Product p15 = new Product();
                                                                    p15.ProductCode = "KEFFI";
                                                                    p15.ProductName = "KEFFI";

                                                                    lgaList.add(p15);

                                                                    Product p16 = new Product();
                                                                    p16.ProductCode = "KOKONA";
                                                                    p16.ProductName = "KOKONA";

                                                                    lgaList.add(p16);

                                                                    Product p17 = new Product();
                                                                    p17.ProductCode = "LAFIA";
                                                                    p17.ProductName = "LAFIA";

                                                                    lgaList.add(p17);

                                                                    Product p18 = new Product();
                                                                    p18.ProductCode = "NASARAWA";
                                                                    p18.ProductName = "NASARAWA";

                                                                    lgaList.add(p18);

                                                                    Product p19 = new Product();
                                                                    p19.ProductCode = "NASARAWA-EGGON";
                                                                    p19.ProductName = "NASARAWA-EGGON";

                                                                    lgaList.add(p19);

                                                                    Product p20 = new Product();
                                                                    p20.ProductCode = "OBI";
                                                                    p20.ProductName = "OBI";

                                                                    lgaList.add(p20);

                                                                    Product p21 = new Product();
                                                                    p21.ProductCode = "TOTO";
                                                                    p21.ProductName = "TOTO";

                                                                    lgaList.add(p21);

                                                                    Product p22 = new Product();
                                                                    p22.ProductCode = "WAMBA";
                                                                    p22.ProductName = "WAMBA";

                                                                    lgaList.add(p22);

                                                                    // After the fourteen fixed entries this prompt is
                                                                    // inserted at index 0, giving a list of fifteen.
                                                                    Product pw = new Product();
                                                                    pw.ProductCode = "";
                                                                    pw.ProductName = "--Select LGA Here--";
                                                                    // This list is built only when every array above
                                                                    // parsed without error.
                                                                    lgaList.add(0, pw);


                                                                    // A terminal id that is empty, or that the server
                                                                    // sent as JSON null (read as the text "null"), sends
                                                                    // the user to UpdateDetails; any other value opens
                                                                    // Menu.
                                                                    if (terminalval.isEmpty() || terminalval.equalsIgnoreCase("null")) {

                                                                         // The application context is used because the
                                                                         // callback has no reference to a view; this screen
                                                                         // stays in the back stack under the new one.
                                                                         Intent intent1 = new Intent(getApplicationContext(), UpdateDetails.class);
                                                                        startActivity(intent1);
                                                                        return;
                                                                    }else{
                                                                    // Normal path once a terminal id is known.
                                                                    Intent intent = new Intent(getApplicationContext(), Menu.class);
                                                                    startActivity(intent);
                                                                    return;
                                                                    }


                                                                } else {
                                                                    // On a refused login the server's own message is
                                                                    // shown as it is.
                                                                    toast(getApplicationContext(),res);


                                                                }
                                                            } catch (JSONException e) {
                                                                // Two toasts are queued in a row: first the parser's
                                                                // message, then the generic text.
                                                                toast(getApplicationContext(),e.getMessage().toString());

                                                                toast(getApplicationContext(),"An Error Occurred");


                                                            }





                                                        } catch (IOException ex) {
                                                            // Reached when reading the body fails, for example
                                                            // if the connection drops partway through.
                                                            toast(getApplicationContext(),"An Error Occurred");


                                                        }

                                                    }

                                                }
        );






    }

    /**
     * Shows a short toast from any thread by posting to the main looper; a null context or null
     * message is ignored without any error.
     */
    public static void toast(final Context c, final String s){
        // Because the Runnable is posted, the toast appears after the calling code has returned,
        // not during the call.
        if(c!=null && s!=null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(c, s, Toast.LENGTH_SHORT).show();
                }
            });
    }

    public void loadStates() {}


}
