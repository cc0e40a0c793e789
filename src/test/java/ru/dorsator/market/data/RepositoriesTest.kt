/*
 * Robolectric supplies the Context for the DataStores, and the auth store is cleared before each
 * test. The tests cover input checks, trimming and case-folding of the email, the rule of one
 * account per device, sign-out and sign-in, and saving and clearing a session.
 */
package ru.dorsator.market.data

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun removeAccount() = runBlocking<Unit> { getAuthDataStore(context).edit { it.clear() } }

    @Test
    fun accountRegistersSignsOutAndSignsInAgain() = runBlocking {
        val auth = LocalAuthRepository(context)
        // The name is trimmed before its length is checked: " А " becomes one letter and fails the
        // two-letter minimum.
        assertEquals(AuthResult.Error("Имя должно содержать минимум 2 символа."), auth.register(" А ", "a@kazan.ru", "secret1"))
        assertEquals(AuthResult.Error("Введите корректный email."), auth.register("Анна", "anna@", "secret1"))
        assertEquals(AuthResult.Error("Пароль должен содержать минимум 6 символов."), auth.register("Анна", "a@kazan.ru", "12345"))

        val anna = User("Анна", "anna@kazan.ru")
        // Surrounding spaces are dropped and the email is lowercased, so the stored user equals
        // the plain, lowercase one.
        assertEquals(AuthResult.Success(anna), auth.register(" Анна ", "Anna@Kazan.ru ", "secret1"))
        assertEquals(AuthState.SignedIn(anna), auth.authState.first())
        // While an account exists, a second registration fails even with a different email.
        assertEquals(
            AuthResult.Error("На этом устройстве уже есть аккаунт. Войдите в него."),
            auth.register("Борис", "boris@kazan.ru", "secret2"),
        )

        auth.signOut()
        assertEquals(AuthState.SignedOut, auth.authState.first())
        // An address without a domain fails the format check before any password comparison.
        assertEquals(AuthResult.Error("Введите корректные email и пароль."), auth.signIn("anna", "secret1"))
        assertEquals(AuthResult.Error("Неверный email или пароль."), auth.signIn("anna@kazan.ru", "secret2"))
        // The email match ignores case.
        assertEquals(AuthResult.Success(anna), auth.signIn("ANNA@kazan.ru", "secret1"))
        assertEquals(AuthState.SignedIn(anna), auth.authState.first())
    }

    @Test
    fun sessionReadsBackAndClears() = runBlocking {
        val sessions = SessionRepository(context)
        val session = SwanSession("token-1", "u1", "Анна", "anna@kazan.ru", "customer")
        // The flow gives back the saved session, and null once the session is cleared.
        sessions.save(session)
        assertEquals(session, sessions.session.first())
        sessions.clear()
        assertNull(sessions.session.first())
    }
}
