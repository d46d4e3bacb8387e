/*
 * Reads app settings from the private "setting" preferences file.
 */
package com.dorvaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import com.dorvaza.awazradio.R;

public class SharedPref {

    private final Context context;
    private final SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * The theme's first colour: the stored one, else the app's primary colour.
     */
    public int getFirstColor() {
        // Until a colour is stored under "first_color", the colorPrimary resource is returned.
        return sharedPreferences.getInt("first_color", ContextCompat.getColor(context, R.color.colorPrimary));
    }
}
