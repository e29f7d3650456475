package com.evlador.manage.sms.pojo;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlador.manage.sms.AppController;

/**
 * Small key/value store for app flags, kept in SharedPreferences so they survive restarts.
 */
public class ServiceModel {
    private static final String PREFS_NAME = "sms_manager_prefs";
    private static final ServiceModel instance = new ServiceModel();

    public static ServiceModel getInstance() {
        return instance;
    }

    // Read on every call: the application (and its context) may be replaced, e.g. between tests.
    private SharedPreferences prefs() {
        return AppController.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A null value removes the key. */
    public void store(String key, String value) {
        if (value == null)
            prefs().edit().remove(key).apply();
        else
            prefs().edit().putString(key, value).apply();
    }

    public void store(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String fetch(String key) {
        return prefs().getString(key, null);
    }

    public boolean fetchBoolean(String key) {
        return prefs().getBoolean(key, false);
    }
}
