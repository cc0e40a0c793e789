/*
 * Immutable store record; distance is held as a String, not a number.
 */
package ru.dorsator.market.data

data class CatalogStore(
    val id: String,
    val chain: String,
    val title: String,
    val address: String,
    val distance: String,
    val isDemo: Boolean,
)
