/*
 * Opens the SQLite database bioreg.db at version 1 through SQLiteAssetHelper, which supplies it
 * from the app's assets.
 */
package melvivex.user.epaymentnas;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseOpenHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "bioreg.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

}
