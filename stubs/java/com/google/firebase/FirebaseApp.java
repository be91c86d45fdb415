// Stand-in for Firebase's FirebaseApp: a push service needs a Firebase project and Google's
// servers, which can't be had here, so this only lets the app's start-up call run.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
