/*
 * Declares a StateStore built from SharedPreferences; the constructor parameter is not kept as a
 * property.
 */
package app.ralvolin

import android.content.SharedPreferences

internal class PrefsBackedStore(prefs: SharedPreferences) : StateStore
