package com.calbevik.pzii.Employee.Utils;

import android.content.Context;

/**
 * The associate's session: the same store as Utils.SessionManager (and DocSessionManager), so every
 * role's screens read one signed-in account.
 */
public class SessionManager extends com.calbevik.pzii.Utils.SessionManager {

    public SessionManager(Context context){
        super(context);
    }
}
