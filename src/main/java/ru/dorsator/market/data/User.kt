/*
 * Holds a user's name and email as an immutable value with data-class equality.
 */
package ru.dorsator.market.data

data class User(
    val name: String,
    val email: String,
)
