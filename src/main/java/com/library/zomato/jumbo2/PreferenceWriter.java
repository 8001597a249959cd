/*
 * Abstract helper whose subclasses supply a Context; each put method writes one value into the
 * private jumbo_prefs file with apply, which saves in the background and reports no failure to the
 * caller.
 */
package com.library.zomato.jumbo2;

import android.content.Context;

/**
 * Mixin to write to shared prefs. To be used only for writing, not reading.
 */
public abstract class PreferenceWriter {
    public abstract Context getContext();

    public final void putString(final String key, final String value) {
        getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public final void putLong(final String key, final long value) {
        getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public final void putBoolean(final String key, final boolean value) {
        getContext().getSharedPreferences("jumbo_prefs", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
