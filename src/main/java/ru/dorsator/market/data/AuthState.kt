/*
 * Signed-in user, or the field-less SignedOut singleton.
 */
package ru.dorsator.market.data

sealed interface AuthState {
    data class SignedIn(val user: User) : AuthState

    data object SignedOut : AuthState
}
