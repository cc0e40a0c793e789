/*
 * One order line: product, title, minor-unit price and quantity.
 */
package ru.dorsator.market.data

data class SwanOrderItem(
    val productId: String,
    val title: String,
    val unitPriceMinor: Int,
    val quantity: Int,
)
