package com.calbevik.pzii.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calbevik.pzii.Dashboard;
import com.calbevik.pzii.Doctor.DocDashboard;
import com.calbevik.pzii.FirstScreen;

import java.util.HashMap;

/**
 * The signed-in account, kept in the same preferences file and keys as DocSessionManager and the
 * associate's SessionManager, so every role's screens read one store.
 */
public class SessionManager {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "OnlineTestPref";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    public static final String KEY_USER_Id = "id";

    public static final String KEY_NAME = "name";

    // Absolute picture URL as the login answers it
    public static final String KEY_IMAGE = "image";

    // Mobile number, sent back as "mobile" by the change-password screens
    public static final String KEY_MONO = "mono";

    public static final String KEY_EMAIL = "email";

    // "client", "employee" or "doctor": the home FirstScreen opens
    public static final String KEY_ROLE = "role";

    // Constructor
    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Create login session
     * */
    public void createLoginSession(String id, String name, String image, String mono, String email, String role){
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_USER_Id, id);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_IMAGE, image);
        editor.putString(KEY_MONO, mono);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_ROLE, role);
        editor.commit();
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_USER_Id, pref.getString(KEY_USER_Id, null));
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_IMAGE, pref.getString(KEY_IMAGE, null));
        user.put(KEY_MONO, pref.getString(KEY_MONO, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        user.put(KEY_ROLE, pref.getString(KEY_ROLE, null));
        return user;
    }

    /**
     * Clears the store and opens FirstScreen as a new task with nothing behind it.
     * */
    public void logoutUser(){
        editor.clear();
        editor.commit();

        Intent i = new Intent(_context, FirstScreen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        _context.startActivity(i);
    }

    /** An associate (role "employee") is signed in. */
    public boolean isAssociate(){
        return "employee".equals(pref.getString(KEY_ROLE, null));
    }

    /** The signed-in role's home: the associate's, the doctor's, else the client's Dashboard. */
    public Class<?> homeScreen(){
        if (isAssociate()) return com.calbevik.pzii.Employee.Dashboard.class;
        return "doctor".equals(pref.getString(KEY_ROLE, null)) ? DocDashboard.class : Dashboard.class;
    }

    // Check for login
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }
}
