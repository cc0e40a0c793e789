/*
 * Persists the signed-in user's session as five string preferences in a DataStore and exposes them
 * as a flow. save writes every field and clear wipes the store; each change makes session emit
 * again, rebuilding a SwanSession or null from the stored token.
 */
package ru.dorsator.market.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * Keeps a single store per file name, since two DataStore instances must not open the same file.
 */
private val Context.sessionDataStore by preferencesDataStore(name = "swan_session")

class SessionRepository(context: Context) {
    // Uses the application context, so callers with any context share one store.
    private val dataStore = context.applicationContext.sessionDataStore

    // Read errors fall back to empty preferences; a blank token means no session.
    val session: Flow<SwanSession?> = dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { prefs ->
            val token = prefs[Keys.token].orEmpty()
            if (token.isBlank()) {
                null
            } else {
                // Fields other than token default to empty strings when a key is missing, so a
                // partly written store still yields a session.
                SwanSession(
                    token = token,
                    userId = prefs[Keys.userId].orEmpty(),
                    name = prefs[Keys.name].orEmpty(),
                    email = prefs[Keys.email].orEmpty(),
                    role = prefs[Keys.role].orEmpty(),
                )
            }
        }

    suspend fun save(session: SwanSession) {
        // All five keys change in one edit, so a reader never sees old and new fields mixed.
        dataStore.edit { prefs ->
            prefs[Keys.token] = session.token
            prefs[Keys.userId] = session.userId
            prefs[Keys.name] = session.name
            prefs[Keys.email] = session.email
            prefs[Keys.role] = session.role
        }
    }

    suspend fun clear() {
        // Removing the token makes session emit null.
        dataStore.edit { it.clear() }
    }

    private object Keys {
        val token = stringPreferencesKey("token")
        val userId = stringPreferencesKey("user_id")
        val name = stringPreferencesKey("name")
        val email = stringPreferencesKey("email")
        val role = stringPreferencesKey("role")
    }
}
