package com.calbevik.pzii.Database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the prebuilt shaadi.sqlite from assets into the app's database path, then lets
 * SQLiteOpenHelper open that copy. If the copy's user_version is 0 the helper calls onCreate,
 * which must stay empty so the copied tables survive.
 */
public class NewAssetDatabaseOpenHelper extends SQLiteOpenHelper {

    // versions
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "shaadi.sqlite";

    // preferences
    private static final String SP_KEY_DB_VER = "db_ver";

    // context
    private final Context mContext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to
     * the application assets and resources.
     * @param context Context to use for opening the database
     */
    public NewAssetDatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // Runs in the constructor, so the copy happens on the calling thread before any database
        // is opened.
        initialize();
    }

    /**
     * Initialize the database. Called from the constructor.
     */
    private void initialize() {
        if (databaseExists()) {
            // database exists and if the current version is not equal to the intended version:
            // we would want to delete the database and start over.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // A missing preference reads as 1, so while DATABASE_VERSION is 1 an existing file is
            // never replaced.
            int currentDbVersion = prefs.getInt(SP_KEY_DB_VER, 1);
            // Raising DATABASE_VERSION deletes the file and copies it again on the next
            // construction, losing any rows written to it.
            if (DATABASE_VERSION != currentDbVersion) {
                final File dbFile = mContext.getDatabasePath(DATABASE_NAME);
                // If deletion fails the old file stays, and the next existence check skips the
                // copy.
                if (!dbFile.delete()) {
                    Log.w("ContentValues", "Unable to update database");
                }
            }
        }
        // Checked again so that a file deleted above is copied again in the same call.
        if (!databaseExists()) {
            createDatabase();
        }
    }

    /**
     * verify the existence of database file
     * @return true if exists, false otherwise
     */
    private boolean databaseExists() {
        return mContext.getDatabasePath(DATABASE_NAME).exists();
    }

    private void createDatabase() {
        final String dbPath = mContext.getDatabasePath(DATABASE_NAME).getParent();
        final String dbFile = mContext.getDatabasePath(DATABASE_NAME).getPath();
        File destFile = new File(dbPath);
        if (!destFile.exists()) {
            // mkdir creates a single level, so the parent of the database directory must already
            // exist.
            if (!destFile.mkdir()) {
                Log.w("ContentValues", "Unable to create database directory");
                return;
            }
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            // Opening the source file (That is the file that
            // you have located in your project)
            is = mContext.getAssets().open(DATABASE_NAME);
            // Opening the destination file (that is internal
            // storage file that you will use it in your application
            // to access your database)
            os = new FileOutputStream(dbFile);
            // Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
            // Update preferences with current database version
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // The version is recorded only after the copy finishes without an IOException.
            prefsEditor.putInt(SP_KEY_DB_VER, DATABASE_VERSION);
            // commit writes synchronously, so the version is stored before the helper continues.
            prefsEditor.commit();
        }
        catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so the next construction copies the file again.
            new File(dbFile).delete();
        }
        finally {
            // Closing the streams
            try {
                if (is != null) {
                    is.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
