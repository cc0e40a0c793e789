/*
 * Account contract: authState streams signed-in or signed-out, and the actions report success or
 * an error.
 */
package ru.dorsator.market.data

import kotlinx.coroutines.flow.Flow

interface AuthRepository {
    val authState: Flow<AuthState>

    suspend fun register(name: String, email: String, password: String): AuthResult

    suspend fun signIn(email: String, password: String): AuthResult

    suspend fun signOut()
}
