package com.galsano.galsano;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The signed-in user, kept in SharedPreferences as the JSON that the shop's server returns on
 * sign-in (with "ID" and "subscription").
 */
public class SessionManager {

    public static final String KEY_USER = "user";
    private static final String PREF_NAME = "GalsanoSession";

    private final SharedPreferences pref;
    private final Context _context;

    public SessionManager(Context context) {
        _context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the signed-in user's JSON.
     */
    public void createLoginSession(String userJson) {
        pref.edit().putString(KEY_USER, userJson).apply();
    }

    /**
     * The user's JSON under KEY_USER, null when nobody is signed in.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_USER, pref.getString(KEY_USER, null));
        return user;
    }

    /**
     * Clears the session and opens the sign-in screen as a new task, so that Back doesn't return
     * to the signed-in screens.
     */
    public void logoutUser() {
        pref.edit().clear().apply();
        Intent intent = new Intent(_context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        _context.startActivity(intent);
    }
}
