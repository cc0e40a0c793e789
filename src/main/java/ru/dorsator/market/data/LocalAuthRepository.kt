/*
 * Keeps a single device-local account in a Preferences DataStore. Registration stores the trimmed
 * name, the normalized email, a random salt, a salted SHA-256 hash of the password and a signed-in
 * flag. Sign-in recomputes the hash with the stored salt, and sign-out clears only the flag.
 * authState maps every DataStore emission to SignedIn or SignedOut, so observers see these edits
 * through that flow.
 */
package ru.dorsator.market.data

import android.content.Context
import android.util.Patterns
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class LocalAuthRepository(
    context: Context
) : AuthRepository {

    private val dataStore: DataStore<Preferences> = getAuthDataStore(context.applicationContext)

    /**
     * A read error becomes empty preferences, so the flow emits SignedOut instead of ending.
     */
    override val authState: Flow<AuthState> = dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { preferences ->
        val user = preferences.toUserOrNull()
        // Both checks matter: a true flag with a blank stored name or email still yields
        // SignedOut.
        if (preferences[Keys.isSignedIn] == true && user != null) {
            AuthState.SignedIn(user)
        } else {
            AuthState.SignedOut
        }
    }

    override suspend fun register(
        name: String,
        email: String,
        password: String
    ): AuthResult {
        val normalizedName = name.trim()
        val normalizedEmail = email.normalizeEmail()

        // The name and email are checked after trimming, but the password is checked raw, so
        // spaces count toward its six characters.
        validateRegistration(
            name = normalizedName,
            email = normalizedEmail,
            password = password
        )?.let { validationError ->
            return AuthResult.Error(validationError)
        }

        val existingPreferences = dataStore.data.first()
        // Any non-blank stored email blocks a second registration, which allows one account per
        // device.
        if (!existingPreferences[Keys.email].isNullOrBlank()) {
            return AuthResult.Error("На этом устройстве уже есть аккаунт. Войдите в него.")
        }

        // Each registration gets a new salt, so two accounts with the same password get different
        // hashes.
        val salt = UUID.randomUUID().toString()
        val user = User(
            name = normalizedName,
            email = normalizedEmail
        )

        dataStore.edit { preferences ->
            preferences[Keys.name] = user.name
            preferences[Keys.email] = user.email
            preferences[Keys.passwordSalt] = salt
            preferences[Keys.passwordHash] = hashWith(password, salt)
            preferences[Keys.isSignedIn] = true
        }

        return AuthResult.Success(user)
    }

    override suspend fun signIn(email: String, password: String): AuthResult {
        val normalizedEmail = email.normalizeEmail()
        // Only a format check happens here; the six-character minimum applies at registration
        // alone.
        if (!Patterns.EMAIL_ADDRESS.matcher(normalizedEmail).matches() || password.isBlank()) {
            return AuthResult.Error("Введите корректные email и пароль.")
        }

        val preferences = dataStore.data.first()
        val storedEmail = preferences[Keys.email]
        val storedHash = preferences[Keys.passwordHash]
        val salt = preferences[Keys.passwordSalt]
        val user = preferences.toUserOrNull()

        // Every mismatch returns the same message, so the caller cannot tell whether the email or
        // the password was wrong.
        if (
            user == null ||
            normalizedEmail != storedEmail ||
            salt == null ||
            storedHash != hashWith(password, salt)
        ) {
            return AuthResult.Error("Неверный email или пароль.")
        }

        // The stored credentials stay untouched, so signOut followed by signIn restores the same
        // account.
        dataStore.edit { preferences ->
            preferences[Keys.isSignedIn] = true
        }
        return AuthResult.Success(user)
    }

    override suspend fun signOut() {
        dataStore.edit { preferences ->
            preferences[Keys.isSignedIn] = false
        }
    }

    private fun validateRegistration(
        name: String,
        email: String,
        password: String
    ): String? = when {
        // The first failing check wins: the name "A" with a bad email reports only the name error.
        name.length < 2 -> "Имя должно содержать минимум 2 символа."
        !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> "Введите корректный email."
        password.length < 6 -> "Пароль должен содержать минимум 6 символов."
        else -> null
    }

    private fun String.normalizeEmail(): String = trim().lowercase()

    private fun Preferences.toUserOrNull(): User? {
        val name = this[Keys.name].orEmpty()
        val email = this[Keys.email].orEmpty()
        if (name.isBlank() || email.isBlank()) return null
        return User(name = name, email = email)
    }

    // Hex-encoded SHA-256 of "salt:password".
    private fun hashWith(password: String, salt: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val saltedPassword = "$salt:$password".toByteArray(Charsets.UTF_8)
        // Each byte becomes two lowercase hex digits, so the 32-byte digest gives a 64-character
        // string.
        return digest.digest(saltedPassword).joinToString("") { byte ->
            "%02x".format(byte)
        }
    }

    /**
     * These key strings are what sits on disk, so renaming one hides existing data from the code.
     */
    private object Keys {
        val name = stringPreferencesKey("account_name")
        val email = stringPreferencesKey("account_email")
        val passwordHash = stringPreferencesKey("password_hash")
        val passwordSalt = stringPreferencesKey("password_salt")
        val isSignedIn = booleanPreferencesKey("is_signed_in")
    }
}
