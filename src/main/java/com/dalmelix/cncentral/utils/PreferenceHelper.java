/*
 * Reads and writes single values and string sets in the context's default SharedPreferences.
 * Writes pick the typed editor method from the value's runtime class and commit at once; reads
 * pick the typed getter from the default value's class, so a read must use a default of the same
 * type the key was written with. Every method is static synchronized, so calls lock on the class.
 */
package com.dalmelix.cncentral.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class PreferenceHelper {


    public static synchronized void putToPreference(final Context context, final String key, final Object value) {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preference.edit();

        // Anything that is not a Boolean, Float, Long or Integer is stored as text through
        // String.valueOf: a Double 2.5 is saved as "2.5" and null as "null".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            //assuming it's String
            editor.putString(key, String.valueOf(value));
        }

        // commit writes synchronously and returns whether it succeeded; that result is discarded
        // here.
        editor.commit();
    }


    public static synchronized void putStringSetToPreference(final Context context, final String key, final Set<String> value) {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preference.edit();
        editor.putStringSet(key, value);
        editor.commit();
    }

    //Get data from sharedPreference
    public static synchronized <T> T getFromPreference(final Context context, final String key, final T defaultValue) {

        // A default of any other type, including null, falls through to getString with
        // String.valueOf of the default. Reading a key that was stored as a different type throws
        // ClassCastException.
        if (defaultValue instanceof Boolean) {
            return (T) ((Boolean) PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Float) {
            return (T) ((Float) PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, (Float) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) ((Long) PreferenceManager.getDefaultSharedPreferences(context).getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Integer) {
            return (T) ((Integer) PreferenceManager.getDefaultSharedPreferences(context).getInt(key, (Integer) defaultValue));
        } else {
            //assuming it's String
            return ((T) PreferenceManager.getDefaultSharedPreferences(context).getString(key, String.valueOf(defaultValue)));
        }
    }


    public static synchronized Set<String> getStringSetFromPreference(final Context context, final String key, final Set<String> defaultValue) {
        // Do not modify the returned set; copy it, change the copy and write it back with
        // putStringSetToPreference.
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(key, defaultValue);
    }

}
