/*
 * Signed-in user's token and profile fields, as stored by SessionRepository.
 */
package ru.dorsator.market.data

data class SwanSession(
    val token: String,
    val userId: String,
    val name: String,
    val email: String,
    val role: String,
)
