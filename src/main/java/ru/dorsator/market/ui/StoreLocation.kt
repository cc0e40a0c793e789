/*
 * Store record of identifiers and display strings, with distance kept as text, plus a demo flag.
 */
package ru.dorsator.market.ui

internal data class StoreLocation(
    val id: String,
    val chain: String,
    val title: String,
    val address: String,
    val distance: String,
    val isDemo: Boolean,
)
