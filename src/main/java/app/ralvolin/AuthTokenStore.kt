/*
 * Keeps an auth token and its timestamp in SharedPreferences. A missing token reads as null and a
 * missing timestamp reads as 0. Each save runs as its own edit block, so the two values are not
 * written together.
 */
package app.ralvolin

import android.content.SharedPreferences
import androidx.core.content.edit

class AuthTokenStore(private val prefs: SharedPreferences) : TokenStore {

    override fun getToken() = prefs.getString("key_authentication_token", null)
    override fun getTimestamp() = prefs.getLong("key_authentication_timestamp", 0L)
    override fun saveToken(value: String?) = prefs.edit { putString("key_authentication_token", value) }
    override fun saveTimestamp(value: Long) = prefs.edit { putLong("key_authentication_timestamp", value) }
}
