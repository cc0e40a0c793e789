/*
 * Outcome of register or sign-in: the user, or a message to show.
 */
package ru.dorsator.market.data

sealed interface AuthResult {
    data class Success(val user: User) : AuthResult

    data class Error(val message: String) : AuthResult
}
