/*
 * Pairs a DemoProduct with an integer quantity; equality compares both fields.
 */
package ru.dorsator.market.ui

internal data class CartLine(
    val product: DemoProduct,
    val quantity: Int,
)
