/*
 * Runs the main dashboard. onCreate fills the name and account labels from PrinterApp's static
 * fields and builds eight MenuData tiles, which MenuAdapter shows in a two-column RecyclerView and
 * routes by title. It then starts updateDetails and checkPermissions. updateDetails posts the
 * device id in the background, parses balance and commission from the JSON reply and hands the
 * label updates to mHandler on the main thread. The power icon asks for confirmation before
 * sending the user back to Login in a cleared task.
 */
package melvivex.user.epaymentnas;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Menu extends AppCompatActivity {

    String device_unique_id;
    /**
     * balance and cval keep the raw strings from the latest details reply; the main-thread
     * runnable compares them with "0" before formatting.
     */
    static String nameval, emailval, phoneval, addressval, lgaval, payerIdVal, balance, cval, accountval;
    /**
     * Raw body of the latest details reply, kept so the JSON error path can show it.
     */
    static String okresp;
    /**
     * Bound to the main looper because OkHttp callbacks run on a background thread and views may
     * only be changed on the main thread.
     */
    Handler mHandler;

    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    String IMEI;
    MenuData md;

    /**
     * Requested when external-storage write access is missing; it also carries the location and
     * Bluetooth entries so one prompt covers both groups.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_PRIVILEGED
    };

    /**
     * Requested only when storage is already granted but Bluetooth scanning is not.
     */
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_PRIVILEGED
    };

    /**
     * Uses two permissions as triggers and asks for at most one group per call. If storage is
     * missing it requests PERMISSIONS_STORAGE; if storage is granted but BLUETOOTH_SCAN is missing
     * it requests PERMISSIONS_LOCATION; if both are granted it requests nothing. Both requests use
     * code 1.
     */
    private void checkPermissions(){
        int permission = ActivityCompat.checkSelfPermission(Menu.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ActivityCompat.checkSelfPermission(Menu.this, Manifest.permission.BLUETOOTH_SCAN);

        if (permission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    1
            );
        }
        else if(permission2 != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_LOCATION,
                    1
            );
        }
    }

    ImageView power;
    GridLayout mainGrid;
    TextView name, balancet, virtual_account, commission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_menu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Created before updateDetails runs so the response callback always finds a handler to
        // post to.
        mHandler = new Handler(Looper.getMainLooper());

        power = findViewById(R.id.power);
        // Logout goes through a confirmation dialog, which can also be dismissed by tapping
        // outside it because it is cancelable.
        power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(Menu.this);

                builder1.setTitle("Confirm Logout");
                builder1.setMessage("Will You Like To Logout?")
                        .setIcon(R.mipmap.ic_launcher)
                        .setCancelable(true)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Return to login in a fresh task
                                        Intent intent = new Intent(Menu.this,
                                                Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        // setFlags replaces the CLEAR_TOP added above. After the
                                        // next line the intent carries NEW_TASK and CLEAR_TASK, so
                                        // Login opens in an emptied task and Back cannot return to
                                        // this menu.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                });
                builder1.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface b, int id) {
                                b.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();


            }
        });

        balancet = findViewById(R.id.balance);
        virtual_account = findViewById(R.id.virtual_account);
        commission = findViewById(R.id.commission);
        name = findViewById(R.id.name);
        // append keeps the label's layout text as a prefix, so the name follows it after a colon.
        name.append(": " + PrinterApp.nameval);

        // accountval must be set before this screen opens. The placeholder "N/A", in any letter
        // case, is shown alone; any other value gets the bank name appended.
        if (PrinterApp.accountval.equalsIgnoreCase("N/A")) {
            virtual_account.append(PrinterApp.accountval);
        } else {
            virtual_account.append(PrinterApp.accountval + " (Providus Bank)");
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerview);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The titles are also routing keys. MenuAdapter matches them case-insensitively to pick
        // the activity to open, so renaming a tile here without changing the adapter leaves it
        // doing nothing on tap.
        List<MenuData> menuList = new ArrayList<>();
        md = new MenuData("Pay Bills", R.drawable.bill);
        menuList.add(md);
        md = new MenuData("Account History", R.drawable.history);
        menuList.add(md);
        md = new MenuData("Printer Setup", R.drawable.printer);
        menuList.add(md);
        md = new MenuData("Settings/Help", R.drawable.settings);
        menuList.add(md);
        md = new MenuData("Airtime", R.drawable.airtime);
        menuList.add(md);
        md = new MenuData("Data Bundles", R.drawable.data);
        menuList.add(md);
        md = new MenuData("Electricity Bills", R.drawable.electricity);
        menuList.add(md);
        md = new MenuData("Transfer Money", R.drawable.transfer);
        menuList.add(md);

        MenuAdapter adapter = new MenuAdapter(this, menuList);
        recyclerView.setAdapter(adapter);

        // The details request is asynchronous, so the permission prompt appears without waiting
        // for it and the labels fill in later.
        updateDetails();
        checkPermissions();
    }

    /**
     * Gives each child of the grid a click listener; every child must be a CardView or the cast
     * throws. Only the first card, at index 0, opens Register, and taps on the others do nothing.
     */
    private void setSingleEvent(GridLayout mainGrid){
        for (int i = 0;i<mainGrid.getChildCount();i++){
            // A per-iteration copy, since the anonymous listener can only capture an effectively
            // final variable.
            int finalI = i;
            final CardView cardview = (CardView) mainGrid.getChildAt(i);
            cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalI == 0){
                        Intent intent = new Intent(Menu.this, Register.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Identifies the device by Devices.id in a form post and expects a reply shaped like
     * {"balance": {"balance": ..., "commission": ...}}. Both values are read as strings and parsed
     * as doubles.
     */
    void updateDetails() {
        final OkHttpClient httpClient = new OkHttpClient();

        FormBody formBody = new FormBody.Builder()
                .add("device", Devices.id(this))
                .build();
        final Request request = new Request.Builder()
                .url("https://billing.example/api/get_details")
                .addHeader("Accept", "application/json")
                .post(formBody)
                .build();

        Call call = httpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the balance and commission labels keep their
                // layout text.
                Log.d("OKHTTP RESPONSE", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                try {
                    okresp = response.body().string();

                    try {
                        JSONObject json_data = new JSONObject(okresp);
                         JSONObject balanceobj = json_data.getJSONObject("balance");
                         balance = balanceobj.getString("balance");
                         Double balanceValue = Double.parseDouble(balance);
                         // Grouping and decimal symbols follow the device locale. With "#,##0.00",
                         // 12345.5 becomes "12,345.50" and 0.5 becomes "0.50".
                         DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
                         df.applyPattern("#,##0.00");

                        cval = balanceobj.getString("commission");
                        Double commissionValue = Double.parseDouble(cval);

                        // df, balanceValue and commissionValue are effectively final locals, which
                        // lets the runnable capture them. The views are touched only inside this
                        // main-thread runnable.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                // An exact "0" is special-cased and shown as "0.00".
                                if (balance.equalsIgnoreCase("0")){
                                    balancet.append(" N0.00");
                                }else{
                                    balancet.append(" N" + df.format(balanceValue));
                                }

                                // Commission follows the same rule. Exactly "0" prints N0.00, and
                                // anything else is grouped, so "1500" becomes N1,500.00 under a
                                // comma-grouping locale.
                                if (cval.equalsIgnoreCase("0")){
                                    commission.append(" N0.00");
                                }else{
                                    commission.append(" N" + df.format(commissionValue));
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // A body that is not JSON, or that lacks the balance object or its keys,
                        // is handed raw to Login.toast instead of updating the labels.
                        e.printStackTrace();
                        Login.toast(getApplicationContext(), okresp);
                    }
                } catch (IOException e) {
                    Login.toast(getApplicationContext(),"An Error Occurred");
                }
            }
        });
    }
}
