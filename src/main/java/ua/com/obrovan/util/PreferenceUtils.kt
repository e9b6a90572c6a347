/*
 * Reads and writes the app's default shared preferences, reached through a Fragment's context, a
 * passed Context or a given SharedPreferences. Every write goes through apply, which changes the
 * in-memory values at once and saves them to disk in the background.
 */
package ua.com.obrovan.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.fragment.app.Fragment

/** The app's default preferences. */
val Fragment.preferences: SharedPreferences get() = PreferenceManager.getDefaultSharedPreferences(requireContext())

/** The stored value of the key, or the default when none is stored. */
@Suppress("UNCHECKED_CAST")
fun <T> SharedPreferences.get(key: String, default: T): T = (all[key] as T?) ?: default

object PreferenceUtils {

    fun getValue(preferences: SharedPreferences, key: String, default: Int) = preferences.getInt(key, default)

    fun putValue(preferences: SharedPreferences, key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    /**
     * A stored null string also falls back to the default, so the result is never null.
     */
    fun getValue(context: Context, key: String, default: String): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString(key, default) ?: default

    fun putValue(context: Context, key: String, value: String) =
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply()
}
