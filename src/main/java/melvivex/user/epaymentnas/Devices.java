package melvivex.user.epaymentnas;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id of this install, which the backend binds an agent's terminal to. It is made once and kept
 * in the app's preferences, so it stays the same from one start to the next.
 */
public class Devices {

    private static final String mypreference = "device";
    private static final String Id = "terminal_id";

    public static synchronized String id(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        String id = sharedpreferences.getString(Id, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sharedpreferences.edit().putString(Id, id).commit();
        }
        return id;
    }
}
